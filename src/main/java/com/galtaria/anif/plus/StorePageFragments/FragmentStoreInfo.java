/*
 * Shows a store's details and its location on a map. onCreateView starts two independent async
 * operations: getMapAsync, which reports to onMapReady, and an ApiService request, which reports
 * to onStoreInfoReceived. The isMapReady and isInfoReceived flags let whichever callback runs
 * second call setMarkerOnMap, which needs both the map and the coordinates. The info callback also
 * fills the text fields and wires the call, Telegram and Instagram buttons. The Telegram and
 * Instagram buttons fall back to a browser intent when the target app is missing.
 */
package com.galtaria.anif.plus.StorePageFragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.CustomViews.C_TextView;
import com.galtaria.anif.plus.CustomViews.WorkaroundMapFragment;
import com.galtaria.anif.plus.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.plus.R;

public class FragmentStoreInfo extends Fragment implements ApiService.OnStoreInfoReceived, OnMapReadyCallback {


    private C_TextView tvStoreRanking;
    private C_TextView tvWorkingHours;
    private C_TextView tvStoreAddress;
    private C_TextView tvStoreAccessories;
    private C_TextView tvStoreMembers;
    private C_TextView tvSupportedRegions;
    private NestedScrollView nestedScrollView;
    private ImageButton ibStoreTelegram;
    private ImageButton ibStoreInsta;
    private ImageButton ibTelegramOrdering;
    private RatingBar ratingBar;
    private GoogleMap googleMap;
    private LatLng storeLatLong;
    /**
     * Each flag is set by its own callback. Each callback checks the other flag so the marker is
     * placed exactly when both the map and the store data exist.
     */
    private boolean isInfoReceived = false;
    private boolean isMapReady = false;
    private String storeName = "";
    public static int isOpen, isOnlineOrder;
    private String storeNumber, storeTelegram;
    private Button ibCallStore;
    private int storeIdForCategory;

    public FragmentStoreInfo() {
    }

    public static FragmentStoreInfo newInstance(int storeIdForCategory) {
        Bundle bundle = new Bundle();
        bundle.putInt("storeIdForCategory", storeIdForCategory);
        FragmentStoreInfo fragment = new FragmentStoreInfo();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_info, container, false);
        tvStoreRanking = view.findViewById(R.id.tv_store_info_ranking);
        tvWorkingHours = view.findViewById(R.id.tv_store_info_working_hours);
        tvStoreAddress = view.findViewById(R.id.tv_store_info_address);
        tvStoreAccessories = view.findViewById(R.id.tv_store_page_accessories);
        tvStoreMembers = view.findViewById(R.id.tv_store_info_crm_members);
        tvSupportedRegions = view.findViewById(R.id.tv_store_info_supported_regions);
        nestedScrollView = view.findViewById(R.id.nsv_store_info);
        ibCallStore = view.findViewById(R.id.ib_store_page_call_store);
        ibStoreTelegram = view.findViewById(R.id.ib_telegram_store_info_page);
        ibTelegramOrdering = view.findViewById(R.id.ib_telegram_ordering_store_info_page);
        ibStoreInsta = view.findViewById(R.id.ib_instagram_store_info_page);
        ratingBar = view.findViewById(R.id.rb_store_info_fragment);

        //set number of stars
        ratingBar.setNumStars(5);
        ratingBar.setIsIndicator(true);

        // The map is a child fragment declared in the layout under R.id.map. onMapReady casts the
        // same fragment to WorkaroundMapFragment, so the layout must use that subclass.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);

        storeIdForCategory = getArguments().getInt("storeIdForCategory");

        // onMapReady is called once the map is ready, possibly before or after the store info
        // arrives.
        mapFragment.getMapAsync(this);
        new ApiService(getContext()).sendSelectedStore(String.valueOf(storeIdForCategory), this);

        return view;
    }

    @Override
    public void onStoreInfoReceived(final StoreInfoObject storeInfoObject) {
        // The coordinates are stored before the flag is raised, so a later onMapReady finds a
        // position to mark.
        storeLatLong = new LatLng(storeInfoObject.getLatitude(), storeInfoObject.getLongitude());
        isInfoReceived = true;
        tvStoreRanking.setText("" + storeInfoObject.getRank());
        tvStoreAddress.setText(storeInfoObject.getAddress());
        tvWorkingHours.setText(storeInfoObject.getWorkingHours());
        tvStoreAccessories.setText(storeInfoObject.getFeatures());
        tvStoreMembers.setText("" + storeInfoObject.getMemberCount());
        storeNumber = storeInfoObject.getTelePhoneNumber();
        ratingBar.setRating(storeInfoObject.getRank());
        storeName = storeInfoObject.getStoreName();
        // The regions are joined with " - ", so {"A","B","C"} becomes "A - B - C". append adds to
        // any text already in the view, so a second callback would extend it rather than replace
        // it.
        String[] regions = storeInfoObject.getRegions();
        for (int i = 0; i < storeInfoObject.getRegions().length; i++) {
            tvSupportedRegions.append(regions[i]);
            if ((i + 1) != regions.length)
                tvSupportedRegions.append(" - ");
        }
        // if  store telegram is null hid telegram button
        if ("".equals(storeInfoObject.getTelegram()) || "null".equals(storeInfoObject.getTelegram())) {
            ibStoreTelegram.setVisibility(View.GONE);
        }
        //if store instagram is null hid instagram button
        if ("".equals(storeInfoObject.getInstagram()) || "null".equals(storeInfoObject.getInstagram())) {
            ibStoreInsta.setVisibility(View.GONE);
        }

        // ask for confirmation before calling the store
        ibCallStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogSureToCallStore dialog = new DialogSureToCallStore();
                Bundle bundle = new Bundle();
                // storeNumber is read from the field at click time, so it holds the value set by
                // the latest info callback.
                bundle.putString("storeNumber", storeNumber);
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "SureToCall");

            }
        });


        //When click on telegram ordering icon in store Info Fragment open telegram bot for order
        ibTelegramOrdering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is limited to the named package. If no activity handles it,
                // ActivityNotFoundException is caught and a plain browser intent without a package
                // is started instead.
                Uri uri = Uri.parse(storeInfoObject.getTelegramBot());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Set the package of the TelegramMessenger,
                intent.setPackage("com.telegram.android");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleStoreBot?start=store-example_shop")));
                }
            }
        });

        //open telegram for store telegram icon  click in storeInfoFragment
        ibStoreTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create the URI from the media
                Uri uri = Uri.parse(storeInfoObject.getTelegram());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Set the package of the TelegramMessenger,
                intent.setPackage("com.telegram.android");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/ExampleStoreBot?start=store-example_shop")));
                }
            }
        });
        //when click on instagram icon in StoreInfoFragment open instagram page of store
        ibStoreInsta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri;
                // A null handle falls back to a fixed profile address instead of passing null to
                // Uri.parse.
                if (storeInfoObject.getInstagram() != null) {
                    uri = Uri.parse(storeInfoObject.getInstagram());
                } else {
                    uri = Uri.parse("https://www.instagram.com/example_store");
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Set the package of Instagram
                intent.setPackage("com.instagram.android");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example_store")));
                }
            }
        });

        // If the map is already ready, the marker is placed now. Otherwise onMapReady will place
        // it once the map arrives.
        if (isMapReady) {
            setMarkerOnMap();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        isMapReady = true;
        // All gestures are off, so the map only shows the marker and cannot be panned or zoomed.
        googleMap.getUiSettings().setAllGesturesEnabled(false);
        WorkaroundMapFragment mapFragment = (WorkaroundMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.setListener(new WorkaroundMapFragment.OnTouchListener() {
            @Override
            public void onTouch() {
                // A touch on the map tells the surrounding scroll view not to intercept the event,
                // so the scroll view does not take over touches that land on the map.
                nestedScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });

        // Mirrors the check in onStoreInfoReceived. The marker waits here only if the coordinates
        // have not arrived yet.
        if (isInfoReceived) {
            setMarkerOnMap();
        }
    }

    /**
     * Precondition: googleMap and storeLatLong must both be set. The two flags guarantee this for
     * the internal calls, but calling it earlier would fail on a null. The camera animates to the
     * store at zoom level 17.
     */
    public void setMarkerOnMap() {

        googleMap.addMarker(new MarkerOptions()
                .position(storeLatLong)
                .title(storeName));
        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(storeLatLong, 17);

        googleMap.animateCamera(center);
    }
}
