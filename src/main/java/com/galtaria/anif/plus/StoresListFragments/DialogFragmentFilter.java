/*
 * Shows a dialog with four descending store orderings (by created_at, visit_count, member_count
 * and rank) and, on a tap, reloads the store list in that order. The current city, region, filter
 * type and store category arrive in the fragment arguments and are copied into a StoresIDs object,
 * so a new order leaves the other choices in place. Each ordering has a checkbox and a label wired
 * to the same action, which calls sendRequest. sendRequest starts the store request through
 * ApiService, shows HomeActivity's shared progress dialog and closes this dialog.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ObjectsClasses.StoresIDs;
import com.galtaria.anif.plus.R;

public class DialogFragmentFilter extends DialogFragment {
    private CheckBox cbNewset, cbMostview, cbMostUser, cbTheBest;
    private TextView tvNewset, tvMostview, tvMostUser, tvTheBest;
    /**
     * sortType and sortBy hold the order last chosen; every option sets sortType to "desc", so
     * only sortBy differs between them.
     */
    private String sortType = "", sortBy = "", cityID = "", regionId = "", filterType = "", storeCategory = "";
    /**
     * Holds the query received in the arguments, so a new request repeats the city, region, filter
     * type and category already in use.
     */
    private StoresIDs storesIDs = new StoresIDs();

    /**
     * The framework recreates a DialogFragment through a public no-argument constructor, so any
     * data must come through the arguments bundle, not constructor parameters.
     */
    public DialogFragmentFilter() {
        //Empty Constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_fiter, container, false);
        // Removes the title bar so the dialog shows only the inflated layout.
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        cbNewset = view.findViewById(R.id.cb_newest_dialog_filter);
        cbMostview = view.findViewById(R.id.cb_most_view_dialog_filter);
        cbMostUser = view.findViewById(R.id.cb_most_user_dialog_filter);
        cbTheBest = view.findViewById(R.id.cb_the_best_dialog_filter);

        tvNewset = view.findViewById(R.id.tv_newest_dialog_filter);
        tvMostview = view.findViewById(R.id.tv_most_view_dialog_filter);
        tvMostUser = view.findViewById(R.id.tv_most_user_dialog_filter);
        tvTheBest = view.findViewById(R.id.tv_the_best_dialog_filter);

        // Arguments must be set before the dialog is shown; the defaults 0 and null are used when
        // a key is absent.
        Bundle bundle = getArguments();
        storesIDs.setCityID(bundle.getInt("cityID", 0));
        storesIDs.setRegionID(bundle.getInt("regionID", 0));
        storesIDs.setFilterType(bundle.getString("filterType", null));
        // The sortType and sortBy received here are stored but never sent; sendRequest receives
        // the newly chosen order instead.
        storesIDs.setSortType(bundle.getString("sortType", null));
        storesIDs.setSortBy(bundle.getString("sortBy", null));
        storesIDs.setStoreCategory(bundle.getInt("storeCategory", 0));

        // Checkbox and label act the same and send at once; the checkbox's checked state is never
        // read, so tapping a box that is already checked still sends the request.
        cbNewset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: with cityID 5 and regionID 2 in the arguments, tapping this option
                // requests stores of city 5, region 2 ordered by created_at, descending.
                sortType = "desc";
                sortBy = "created_at";
                sendRequest(sortType, sortBy);
            }
        });
        tvNewset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "created_at";
                sendRequest(sortType, sortBy);
            }
        });
        cbMostview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "visit_count";
                sendRequest(sortType, sortBy);
            }
        });
        tvMostview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "visit_count";
                sendRequest(sortType, sortBy);
            }
        });
        cbMostUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "member_count";
                sendRequest(sortType, sortBy);
            }
        });
        tvMostUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "member_count";
                sendRequest(sortType, sortBy);
            }
        });
        cbTheBest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "rank";
                sendRequest(sortType, sortBy);
            }
        });
        tvTheBest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortType = "desc";
                sortBy = "rank";
                sendRequest(sortType, sortBy);
            }
        });


        return view;
    }

    /**
     * The given order is combined with the saved city, region, filter type and category from the
     * arguments.
     */
    public void sendRequest(String sortType, String sortBy) {
        ApiService apiService = new ApiService(getContext());
        apiService.getStores(storesIDs.getCityID(), storesIDs.getRegionID(),
                storesIDs.getFilterType(), sortType, sortBy, storesIDs.getStoreCategory());
        // Needs the fragment to be attached, since getActivity() supplies the fragment manager;
        // dismiss() then closes this dialog, leaving only the progress dialog on screen.
        HomeActivity.dialogProgressBar.show(getActivity().getSupportFragmentManager(), "PB");
        dismiss();
    }
}
