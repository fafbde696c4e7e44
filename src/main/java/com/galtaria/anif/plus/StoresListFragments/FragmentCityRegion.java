/*
 * Shows a tabbed pager of cities so the user can pick a city and region, with the currently saved
 * city and region in a header. onCreateView inflates the layout, fills the header from
 * SharedPrefUserData, shows a DialogProgressBar and asks ApiService for the cities, with this
 * fragment as the callback. onCitiesReceived then dismisses the dialog, builds the pager adapter
 * from the list, links the tabs, moves to the saved city's page and restyles the tab labels. That
 * callback reads the view fields and the prefs object that onCreateView sets, so it depends on the
 * view having been created first.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtaria.anif.plus.Adapters.VPCityRegionAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.CitiesObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentCityRegion extends Fragment implements ApiService.OnCitiesReceived {
    /**
     * Bundle key read into regionId in onCreate; getInt returns 0 when the key is absent, which
     * matches the field's default.
     */
    private static final String ARG_REGION_ID = "region_id";
    private int regionId = 0;
    private ImageButton ibBack;

    private View view;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TextView tvShowCity;
    private SharedPrefUserData prefUserData;
    private DialogProgressBar dialogProgressBar;



    public FragmentCityRegion() {
    }

    /**
     * Attaches an empty arguments Bundle, so getArguments() is non-null in onCreate but holds no
     * region id.
     */
    public static FragmentCityRegion newInstance() {
        FragmentCityRegion fragment = new FragmentCityRegion();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            regionId = getArguments().getInt(ARG_REGION_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_city_region_layout, container, false);
        viewPager = view.findViewById(R.id.vp_select_region_and_city);
        tabLayout = view.findViewById(R.id.tab_layout_select_city_region_view_pager);
        tvShowCity = view.findViewById(R.id.tv_city_region_show_current_city);
        prefUserData = new SharedPrefUserData(getContext());
        // The header is the city name, followed by "-" and the region name only when the stored
        // region name is non-empty; e.g. city A with region B gives "A-B", and an empty region
        // gives just "A".
        tvShowCity.setText(prefUserData.getUserCurentCityName() + (!prefUserData.getUserCurentRegionName().equals("")? "-" + prefUserData.getUserCurentRegionName():""));
        ibBack = view.findViewById(R.id.ib_city_region_form_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the top back stack entry, then removes this fragment explicitly in a
                // separate transaction that uses the fade animations.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentCityRegion.this).commit();
            }
        });

        // The progress message is passed through the "message" argument, and the dialog stays up
        // until onCitiesReceived dismisses it.
        dialogProgressBar = new DialogProgressBar();
        Bundle bundle = new Bundle();
        bundle.putString("message", "در حال دریافت لیست شهرها ...");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getChildFragmentManager(), "PB");

        // The request is asynchronous, and its result arrives through onCitiesReceived on this
        // fragment.
        new ApiService(getContext()).getCities(this);


        return view;
    }


    /**
     * Treats the TabLayout's first child as the container of tab views and sets the asset typeface
     * on each TextView directly inside each tab. It must run after setupWithViewPager has created
     * the tabs, otherwise there is nothing to style.
     */
    public void setFontOnViewPager(){
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        // The typeface is created once per call and shared by all tab labels.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/iran_sans_light.ttf");
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCount = vgTab.getChildCount();

            for (int i = 0; i < tabChildCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                }
            }
        }
    }

    @Override
    public void onCitiesReceived(List<CitiesObject> cities) {
        dialogProgressBar.dismiss();
        // The adapter gets the child fragment manager, so its pages are nested under this
        // fragment.
        VPCityRegionAdapter vpAdapter = new VPCityRegionAdapter(getChildFragmentManager(), cities);
        viewPager.setAdapter(vpAdapter);


        int cityID = prefUserData.getUserCurentCityID();
        // Tabs are built from the adapter here, before the selection loop and before
        // setFontOnViewPager, which needs the tab views to exist.
        tabLayout.setupWithViewPager(viewPager);
        // Selects the first city whose id equals the saved city id; if none matches, the pager
        // stays on page 0. E.g. saved id 7 with city ids [3, 7, 9] selects page 1.
        for (int i = 0; i < cities.size(); i++) {
            if(cities.get(i).getId() == cityID){
                viewPager.setCurrentItem(i);
                break;
            }
        }

        setFontOnViewPager();


    }
}
