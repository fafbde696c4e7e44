/*
 * Shows a dialog that narrows the store list to one store category (values 1 to 4) and a filter
 * type of "offer" or "best", then reloads the list through ApiService. City, region, sort type and
 * sort order come from the fragment arguments and are kept in a StoresIDs object, so applying a
 * filter leaves the current order in place. Taps on checkboxes and labels only update the two
 * fields storeCategory and filterType; nothing is sent until the apply button is pressed. The
 * clear button instead sends a request with a null filter type and category 0. Both buttons close
 * the dialog after sendRequest has shown HomeActivity's progress dialog.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ObjectsClasses.StoresIDs;
import com.galtaria.anif.plus.R;

public class DialogFragmentSortType extends DialogFragment {
    private CheckBox cbResturant, cbFastFood, cbKatering, cbCofeeShop, cbOfferStores, cbBestStores;
    private TextView tvResturant, tvFastFood, tvKatering, tvCofeeShop, tvOfferStores, tvBestStores;
    private Button btnSetChange, btnCancle;
    /**
     * Selected category: 0 means none, and 1 to 4 match the restaurant, fast food, catering and
     * coffee shop boxes. Only one value is held, so the box tapped last decides it.
     */
    private int storeCategory = 0;
    /**
     * Filter type: "" for none, "offer" or "best", following the same last-tap rule as
     * storeCategory.
     */
    private String filterType = "";
    private StoresIDs storesIDs = new StoresIDs();


    /**
     * Kept public and empty because the framework recreates DialogFragments through it; all input
     * comes through the arguments.
     */
    public DialogFragmentSortType() {
        //Empty Constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_sort_type, container, false);
        getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
        cbResturant = view.findViewById(R.id.cb_resturant_dialog_sort);
        cbFastFood = view.findViewById(R.id.cb_fast_food_dialog_sort);
        cbKatering = view.findViewById(R.id.cb_katering_dialog_sort);
        cbCofeeShop = view.findViewById(R.id.cb_cofee_shop_dialog_sort);
        cbOfferStores = view.findViewById(R.id.cb_offer_stores_dialog_sort);
        cbBestStores = view.findViewById(R.id.cb_best_stores_dialog_sort);

        tvResturant = view.findViewById(R.id.tv_resturant_dialog_sort);
        tvFastFood = view.findViewById(R.id.tv_fast_food_dialog_sort);
        tvKatering = view.findViewById(R.id.tv_katering_dialog_sort);
        tvCofeeShop = view.findViewById(R.id.tv_cofee_shop_dialog_sort);
        tvOfferStores = view.findViewById(R.id.tv_offer_stores_dialog_sort);
        tvBestStores = view.findViewById(R.id.tv_best_stores_dialog_sort);

        btnSetChange = view.findViewById(R.id.btn_set_sorts_sort_dialog);
        btnCancle = view.findViewById(R.id.btn_delete_filters_sort_dialog);

        // Arguments must be set before the dialog is shown; the defaults 0 and null are used for
        // absent keys.
        Bundle bundle = getArguments();
        storesIDs.setCityID(bundle.getInt("cityID", 0));
        storesIDs.setRegionID(bundle.getInt("regionID", 0));
        storesIDs.setFilterType(bundle.getString("filterType", null));
        storesIDs.setSortType(bundle.getString("sortType", null));
        storesIDs.setSortBy(bundle.getString("sortBy", null));
        storesIDs.setStoreCategory(bundle.getInt("storeCategory", 0));

        // A CheckBox has already toggled itself when its click listener runs, so isChecked() gives
        // the new state: checking sets category 1, unchecking sets 0.
        cbResturant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbResturant.isChecked())
                    storeCategory = 1;
                else storeCategory = 0;
            }
        });

        // A label tap does not toggle the box, so the category is taken from the state before the
        // toggle: an unchecked box is about to become checked, giving 1. The box is then flipped
        // by hand so the label and the checkbox end in the same state.
        tvResturant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbResturant.isChecked())
                    storeCategory = 0;
                else storeCategory = 1;
                cbResturant.setChecked(!cbResturant.isChecked());
            }
        });
        // Same pattern with category 2. Checking this after restaurant replaces 1 with 2, while
        // the restaurant box stays checked on screen.
        cbFastFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbFastFood.isChecked())
                    storeCategory = 2;
                else storeCategory = 0;
            }
        });
        tvFastFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbFastFood.isChecked())
                    storeCategory = 0;
                else storeCategory = 2;
                cbFastFood.setChecked(!cbFastFood.isChecked());
            }
        });
        // Same pattern with category 3.
        cbKatering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbKatering.isChecked())
                    storeCategory = 3;
                else storeCategory = 0;
            }
        });
        tvKatering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbKatering.isChecked())
                    storeCategory = 0;
                else storeCategory = 3;
                cbKatering.setChecked(!cbKatering.isChecked());
            }
        });
        // Same pattern with category 4.
        cbCofeeShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbCofeeShop.isChecked())
                    storeCategory = 4;
                else storeCategory = 0;
            }
        });
        tvCofeeShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbCofeeShop.isChecked())
                    storeCategory = 0;
                else storeCategory = 4;
                cbCofeeShop.setChecked(!cbCofeeShop.isChecked());
            }
        });
        // Offer and best share filterType in the same way the category boxes share storeCategory:
        // checking sets "offer", and unchecking clears it to "".
        cbOfferStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbOfferStores.isChecked())
                    filterType = "offer";
                else filterType = "";
            }
        });
        tvOfferStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbOfferStores.isChecked())
                    filterType = "";
                else filterType = "offer";
                cbOfferStores.setChecked(!cbOfferStores.isChecked());
            }
        });
        // Checking sets "best", so if offer was chosen earlier it is replaced, while both boxes
        // stay checked.
        cbBestStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbBestStores.isChecked())
                    filterType = "best";
                else filterType = "";

            }
        });
        tvBestStores.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cbBestStores.isChecked())
                    filterType = "";
                else filterType = "best";

                cbBestStores.setChecked(!cbBestStores.isChecked());
            }
        });


        // Sends the dialog's own filterType and storeCategory, not the values received in the
        // arguments; with nothing tapped, that means "" and 0.
        btnSetChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequest(filterType, storeCategory);
                dismiss();
            }
        });
        // Clears filtering: filter type null and category 0, while city, region and the sort from
        // the arguments are kept.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequest(null, 0);
                dismiss();
            }
        });

        return view;
    }

    /**
     * Unlike DialogFragmentFilter.sendRequest, this does not dismiss the dialog; both buttons call
     * dismiss() after it returns.
     */
    public void sendRequest(String filterType, int storeCategory) {
        ApiService apiService = new ApiService(getContext());
        apiService.getStores(storesIDs.getCityID(), storesIDs.getRegionID(),
                filterType, storesIDs.getSortType(),
                storesIDs.getSortBy(), storeCategory);
        HomeActivity.dialogProgressBar.show(getActivity().getSupportFragmentManager(), "PB");
    }
}
