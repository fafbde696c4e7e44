/*
 * Shows the regions of the user's stored city and applies the chosen one to the store search.
 * onCreateView sends the region request, shows a progress dialog and records the city id it asked
 * for. onRegionsReceived reveals the hidden controls, fills the list and wires row clicks and the
 * all-regions button. Each of those requests stores, saves the region choice in shared preferences
 * and removes this fragment. setUserVisibleHint and checkCity reload the regions when the stored
 * city has changed since the last request; isViewShown holds this back until the view exists.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.Adapters.ListSelectRegionAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.RegionStoresObject;
import com.galtaria.anif.plus.Others.ItemClickSupport;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentSelectRegion extends Fragment implements ApiService.OnRegionReceived {

    private DialogProgressBar dialogProgressBar;
    private View view;
    private TextView btnAllRegions, tvShowselectedCityRegions;

    /**
     * The city id the current region list was requested for. checkCity compares it with the stored
     * id.
     */
    private int userCity;
    /**
     * Set only at the end of onCreateView, so visibility changes that arrive earlier do not reach
     * checkCity while context is still null.
     */
    private boolean isViewShown = false;

    private Context context;
private CardView crdAllRegions;
    public FragmentSelectRegion() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_select_region, container, false);
        // Inflate the layout for this fragment

        btnAllRegions = view.findViewById(R.id.btn_show_all_regions_select_region_fragment);
        // The button stays hidden until regions arrive, so it cannot be pressed before
        // onRegionsReceived has given it a click listener.
        btnAllRegions.setVisibility(View.INVISIBLE);
        tvShowselectedCityRegions = view.findViewById(R.id.tv_show_selected_city_regions);

        crdAllRegions = view.findViewById(R.id.its_just_for_giving_space);

        ApiService apiService = new ApiService(getContext());
        SharedPrefUserData userData = new SharedPrefUserData(getContext());
        String currentCity = "" + userData.getUserCurentCityID();
        apiService.getRegions(currentCity, this);
        dialogProgressBar = new DialogProgressBar();
        Bundle bundle = new Bundle();
        bundle.putString("message", "در حال دریافت مناطق");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getChildFragmentManager(), "PB");

        // Kept for checkCity, which reads shared preferences through it.
        context = getContext();
        userCity = new SharedPrefUserData(getContext()).getUserCurentCityID();
        isViewShown = true;


        return view;

    }

    @Override
    public void onRegionsReceived(final List<RegionStoresObject> list) {
        btnAllRegions.setVisibility(View.VISIBLE);
        crdAllRegions.setVisibility(View.VISIBLE);
        dialogProgressBar.dismiss();
        // The heading is replaced only when a city name is stored; with an empty name the layout
        // text stays.
        if (!"".equals(new SharedPrefUserData(getContext()).getUserCurentCityName()))
            tvShowselectedCityRegions.setText("   مناطق تحت پوشش شهر " + new SharedPrefUserData(getContext()).getUserCurentCityName() + "   ");
        ListSelectRegionAdapter adapter = new ListSelectRegionAdapter(getContext(), list);
        RecyclerView recyclerView = view.findViewById(R.id.rv_select_region_fragment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {

                ApiService apiService = new ApiService(getContext());
                // The city id comes from the tapped region itself, parsed from a string, rather
                // than from the stored city.
                apiService.getStores(Integer.parseInt(list.get(position).getCityID()), list.get(position).getId(), null, null, null, 0);
                new SharedPrefUserData(getContext()).setUserCurrentRegion(list.get(position).getRegionName());
                new SharedPrefUserData(getContext()).setUserCurrentRegionId(list.get(position).getId());
                // HomeActivity's static dialog is shown on the activity's fragment manager, so
                // removing this fragment just below does not take it down.
                HomeActivity.dialogProgressBar.show(getActivity().getSupportFragmentManager(), "PB");
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentSelectRegion.this).commit();

            }
        });


        btnAllRegions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiService apiService = new ApiService(getContext());
                // Passes 0 where a row click passes a region id. This is the path for all regions
                // of the stored city, stored as no region (id -1, empty name) like ListRegionAdapter's row.
                apiService.getStores(new SharedPrefUserData(getContext()).getUserCurentCityID(), 0, null, null, null, 0);
                new SharedPrefUserData(getContext()).setUserCurrentRegion("");
                new SharedPrefUserData(getContext()).setUserCurrentRegionId(-1);
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentSelectRegion.this).commit();

            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before onCreateView has run, isViewShown is false and the check is skipped; onCreateView
        // itself sends the first request.
        if (isViewShown) {
            checkCity();
        }
    }

    public static FragmentSelectRegion newInstance() {
        Bundle args = new Bundle();
        FragmentSelectRegion fragment = new FragmentSelectRegion();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Requests regions again only when the stored city differs from userCity, then records the
     * stored id on every call. For example, userCity 5 with 7 stored requests regions for "7" and
     * sets userCity to 7. A later call with 7 still stored sends nothing.
     */
    public void checkCity() {
        int storedCityId = new SharedPrefUserData(context).getUserCurentCityID();
        if (userCity != storedCityId) {
            ApiService apiService = new ApiService(getContext());
            SharedPrefUserData userData = new SharedPrefUserData(getActivity());
            String currentCity = "" + userData.getUserCurentCityID();
            // No progress dialog is shown for this reload. The reply again goes to
            // onRegionsReceived, which builds a new adapter and sets the click listeners again.
            apiService.getRegions(currentCity, this);
        }
        userCity = storedCityId;
    }

}
