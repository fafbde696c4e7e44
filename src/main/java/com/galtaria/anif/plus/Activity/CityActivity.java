/*
 * Lets the user pick a city and region: the header shows the saved current city, with the region
 * appended when one is set, while a progress dialog covers the screen until ApiService returns the
 * city list. The list arrives through onCitiesReceived, the OnCitiesReceived callback, which
 * closes the dialog, fills the pager through VPCityRegionAdapter, links the tabs, opens the page
 * of the saved city and then restyles the tab labels. The order matters, because the tab views
 * that setFontOnViewPager walks exist only after setupWithViewPager has run.
 */
package com.galtaria.anif.plus.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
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

public class CityActivity extends AppCompatActivity implements ApiService.OnCitiesReceived{
    private TextView tvShowCity;
    private DialogProgressBar dialogProgressBar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton ibBack;
    private View view;
    private SharedPrefUserData prefUserData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);

        viewPager = findViewById(R.id.vp_select_region_and_city);
        tabLayout = findViewById(R.id.tab_layout_select_city_region_view_pager);
        tvShowCity = findViewById(R.id.tv_city_region_show_current_city);
        prefUserData = new SharedPrefUserData(CityActivity.this);
        // The region part is added only when the stored region name is non-empty, so city "A" with
        // region "" shows "A", and with region "B" shows "A-B".
        tvShowCity.setText(prefUserData.getUserCurentCityName() + (prefUserData.getUserCurentRegionName().equals("") ? "" : "-" + prefUserData.getUserCurentRegionName()));


        ibBack = findViewById(R.id.ib_city_region_form_back);
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialogProgressBar = new DialogProgressBar();
        Bundle bundle = new Bundle();
        bundle.putString("message" , "در حال دریافت لیست شهرها ...");
        dialogProgressBar.setArguments(bundle);
        // DialogProgressBar reads its text from the "message" argument, and onCitiesReceived
        // dismisses it again.
        dialogProgressBar.show(getSupportFragmentManager(),"PB");

        ApiService apiService = new ApiService(this);
        // This activity is passed as the callback, so the reply lands in onCitiesReceived.
        apiService.getCities(this);

    }

    public void setFontOnViewPager(){
        // Child 0 of the TabLayout is taken as the strip that holds one view group per tab, and
        // every TextView directly inside each tab gets the font.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabCnt = vg.getChildCount();
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_light.ttf");
        for (int j = 0; j < tabCnt; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildCnt = vgTab.getChildCount();
            for (int i = 0; i < tabChildCnt; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(tf);
                }
            }
        }
    }

    @Override
    public void onCitiesReceived(List<CitiesObject> listCities) {
        dialogProgressBar.dismiss();
        VPCityRegionAdapter adapter = new VPCityRegionAdapter(getSupportFragmentManager(),listCities);
        viewPager.setAdapter(adapter);
        int curentCityForFragment = prefUserData.getUserCurentCityID();
        // This creates the tabs from the adapter, so it has to come after setAdapter and before
        // setFontOnViewPager.
        tabLayout.setupWithViewPager(viewPager);
        // The first city whose id equals the saved id is selected; if none matches, the pager
        // stays on its default page.
        for (int i = 0; i < listCities.size() ; i++){
            if (listCities.get(i).getId() == curentCityForFragment){
                viewPager.setCurrentItem(i);
                break;
            }
        }
        setFontOnViewPager();
    }
}
