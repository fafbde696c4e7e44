/*
 * Lets the user pick a region of a given city, then saves that city as the current one.
 * newInstance packs the city id and name into arguments, onCreate reads them back, and
 * onCreateView requests the city's regions from WebServices. The result fills a list whose adapter
 * also gets this fragment as its RegionListener. OnClickRegion stores the city and ends the host
 * activity with RESULT_OK.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galtaria.anif.plus.Adapters.ListRegionAdapter;
import com.galtaria.anif.plus.ApiService.Response;
import com.galtaria.anif.plus.ApiService.WebServices;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.OnClickListener.RegionListener;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.plus.model.Region;

import java.util.List;

public class FragmentSelectPlusRegion extends Fragment implements Response.ReceivedRegion, RegionListener {

    private static final String ARG_CITY_ID = "city_id";
    private static final String ARG_CITY_Name = "city_name";

    private RecyclerView recyclerView;
    private int cityId = -1;
    private String cityName = "";
    private ProgressBar progressBar;
    private View view;

    private DialogProgressBar dialogProgressBar;


    /**
     * The city travels in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static FragmentSelectPlusRegion newInstance(int cityId, String cityName) {

        FragmentSelectPlusRegion fragment = new FragmentSelectPlusRegion();
        Bundle args = new Bundle();
        args.putInt(ARG_CITY_ID, cityId);
        args.putString(ARG_CITY_Name, cityName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay, so the region request is made with city id -1 and
        // an empty name.
        if (getArguments() != null) {
            cityId = getArguments().getInt(ARG_CITY_ID);
            cityName = getArguments().getString(ARG_CITY_Name);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_select_city, container, false);
        recyclerView = view.findViewById(R.id.rv_select_city_fragment);
        progressBar = view.findViewById(R.id.pb_wait_region);

        WebServices webServices = new WebServices(getContext());
        webServices.getTehranRegions(cityId, this);
        return view;
    }

    @Override
    public void OnReceivedRegion(List<Region> regionList) {
        // The progress bar is hidden only on success; on error it stays visible beside the toast.
        progressBar.setVisibility(View.GONE);
        ListRegionAdapter adapter = new ListRegionAdapter(getContext(), regionList, cityId, cityName, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void OnReceivedErrorRegion() {
        Toast.makeText(getContext(), "خطایی رخ داده لطفا دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnClickRegion() {
        SharedPrefUserData sharedPrefUserData = new SharedPrefUserData(getContext());
        // Writes the city this fragment was created for, not anything taken from the tapped row.
        // RESULT_OK goes back to whichever activity started the host activity for a result.
        sharedPrefUserData.setUserCurrentCityID(cityId);
        sharedPrefUserData.setUserCurrentCityName(cityName);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
