/*
 * Entry screen that makes the user pick a city before entering the app or signing up. It loads
 * cities through ApiService.getCities behind a progress dialog and fills a spinner with each
 * city's getFaName value. Picking an item stores that city in SharedPrefUserData and clears the
 * region. The region row opens CityActivity for a result and, on RESULT_OK, rebuilds its label
 * from the same preferences. All three entry buttons refuse with a toast while the stored city id
 * is -1; otherwise they start HomeActivity or LoginSignUpActivity and finish the host activity.
 */
package com.galtaria.anif.plus.LoginSignUpFragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.anif.plus.Activity.CityActivity;
import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.Activity.LoginSignUpActivity;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.CitiesObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.util.List;

public class FragmentLoginFirstPage extends Fragment implements ApiService.OnCitiesReceived {

    private Button btnGetIntoApp, btnSignUp;
    private ImageButton ibGetIntoApp;
    private Spinner spinner;
    private LinearLayout llRegion;
    private TextView tvRegion;
    private ProgressBar progressBar;
    private DialogProgressBar dialogProgressBar;

    /**
     * Request code for CityActivity; onActivityResult compares against it to pick out that result.
     */
    private static final int FIST_REGION = 1012;

    public FragmentLoginFirstPage() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_first_page, container, false);

        btnGetIntoApp = view.findViewById(R.id.btn_first_login_page_go_to_app);
        btnSignUp = view.findViewById(R.id.btn_first_login_go_to_sign_up);
        ibGetIntoApp = view.findViewById(R.id.ib_first_login_go_to_app);

        spinner = view.findViewById(R.id.spinner_first_login_select_city);
        tvRegion = view.findViewById(R.id.tv_select_region);
        llRegion = view.findViewById(R.id.ll_select_region);
        llRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CityActivity.class);
                startActivityForResult(intent, FIST_REGION);
            }
        });

        // Made visible here and again in onCitiesReceived, so the buttons show even before the
        // city list arrives.
        btnGetIntoApp.setVisibility(View.VISIBLE);
        ibGetIntoApp.setVisibility(View.VISIBLE);

        SharedPrefUserData prefUserData = new SharedPrefUserData(getActivity());
        int cityId = prefUserData.getUserCurentCityID();
        // -1 means no city is stored yet. The label is the city name, followed by "-" and the
        // region name only when the stored region id is not -1; with a city stored and region id
        // -1 it is just the city name.
        if (cityId != -1) {
            tvRegion.setText(prefUserData.getUserCurentCityName() + (prefUserData.getUserCurrentRegionId() == -1 ? "" : "-" + prefUserData.getUserCurentRegionName()));
        }


        btnGetIntoApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id is read at click time, not in onCreateView, so a city chosen later in the
                // spinner or in CityActivity counts.
                int id = new SharedPrefUserData(getActivity()).getUserCurentCityID();
                if (id == -1) {
                    Toast.makeText(getContext(), "لطفا ابتدا شهر و منطقه خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                    return;
                }

                startActivity(new Intent(getActivity(), HomeActivity.class));
                // finish closes the host activity, so pressing back in HomeActivity does not
                // return to this screen.
                getActivity().finish();
            }
        });
        ibGetIntoApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = new SharedPrefUserData(getActivity()).getUserCurentCityID();
                if (id == -1) {
                    Toast.makeText(getContext(), "لطفا ابتدا شهر و منطقه خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                    return;
                }

                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
            }
        });

        /**
         * here we send user to the sign up activity where he/she can register
         */

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = new SharedPrefUserData(getActivity()).getUserCurentCityID();
                if (id == -1) {
                    Toast.makeText(getContext(), "لطفا ابتدا شهر و منطقه خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Sign up opens LoginSignUpActivity after the same city check as the other two
                // buttons.
                startActivity(new Intent(getActivity(), LoginSignUpActivity.class));
                getActivity().finish();
            }
        });

        // The dialog goes up before the request and is dismissed in onCitiesReceived, the callback
        // passed to getCities.
        dialogProgressBar = new DialogProgressBar();
        dialogProgressBar.show(getChildFragmentManager(), "PB");
        new ApiService(getContext()).getCities(this);
        return view;
    }


    @Override
    public void onCitiesReceived(final List<CitiesObject> cities) {
        btnGetIntoApp.setVisibility(View.VISIBLE);
        ibGetIntoApp.setVisibility(View.VISIBLE);
        dialogProgressBar.dismiss();
        // Names are copied in list order, so spinner position i maps straight to cities.get(i) in
        // the listener below.
        final String[] citiesNames = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            citiesNames[i] = cities.get(i).getFaName();
        }
        final ArrayAdapter<String> adapter = new ArrayAdapter<>
                (getContext(), android.R.layout.simple_spinner_dropdown_item, citiesNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0, false);

        /**here we detected which city has the user selected*/
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the picked city's id and name and resets the region to an empty name and
                // id -1, so a region left from an earlier city is treated as unset.
                new SharedPrefUserData(getActivity()).setUserCurrentCityID(cities.get(i).getId());
                new SharedPrefUserData(getActivity()).setUserCurrentCityName(cities.get(i).getFaName());
                new SharedPrefUserData(getActivity()).setUserCurrentRegion("");
                new SharedPrefUserData(getActivity()).setUserCurrentRegionId(-1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from the region request updates the label; it is rebuilt from
        // SharedPrefUserData, and data is not read.
        if (requestCode == FIST_REGION) {
            if (resultCode == Activity.RESULT_OK) {
                SharedPrefUserData prefUserData = new SharedPrefUserData(getActivity());
                tvRegion.setText(prefUserData.getUserCurentCityName() + (prefUserData.getUserCurrentRegionId() == -1 ? "" : "-" + prefUserData.getUserCurentRegionName()));
            }
        }
    }
}
