/*
 * Lets the user edit or delete one saved address. The nickname and address fields start from the
 * fragment arguments. A Google map starts at the stored coordinates, or at the device's last known
 * position when both are -1, and picks the location. Each time the camera settles, its centre is
 * sent for reverse geocoding and the reply replaces the address text. Done sends the nickname, the
 * address and the current camera centre through ApiService, and Delete sends only the id. Each
 * shows a progress dialog that the matching callback closes before showing a toast and going back
 * on success.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ApiService.Response;
import com.galtaria.anif.plus.ApiService.WebServices;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

/**
 * Acts as its own listener for both ApiService replies, the map lifecycle, camera events and the
 * reverse-geocoding reply, so all of these callbacks share the fields below.
 */
public class EditAddressFragment extends Fragment implements
        ApiService.OnDeleteAddressReceived, ApiService.OnUpdateAddressReceived, OnMapReadyCallback, GoogleMap.OnCameraIdleListener
        , GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnMapClickListener
        , Response.ReceivedAddressFromLatLng {

    private static final String AD_TAG = "EditAddress";
    private ImageButton imgBack;

    private View view;
    private EditText etAddress;
    private EditText etNickName;

    private Button btnCancel;
    private Button btnDone;
    private Button btnDelete;
    private DialogProgressBar dialogProgressBar;
    private FusedLocationProviderClient client;
    ImageView imgLocation;
    private GoogleMap mMap;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_LOCATION_REQUEST_CODE = 1;
    private LocationManager locationManager;
    private Location myLocation;

    private String addressId;
    private String addressNickName;
    private String addressText;
    private static final String ADDRESS_ID = "id";
    private static final String ADDRESS_NICK_NAME = "nickName";
    private static final String ADDRESS = "address";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    /**
     * Opening coordinates. The pair -1/-1 marks "no stored position", and getCenter falls back to
     * these values until the map is ready.
     */
    private double lat, lng;
    /**
     * True while a reverse-geocoding request is pending. onCameraIdle sets it and either geocoding
     * callback clears it, so at most one lookup runs at a time.
     */
    private boolean sendedResponse = false;


    public EditAddressFragment() {
        // Required empty public constructor
    }

    /**
     * Packs every value into the arguments bundle so the framework can recreate the fragment with
     * them, and onCreate reads them back. Pass -1 for both lat and lng to start from the device
     * location.
     */
    public static EditAddressFragment newInstance(String id, String nickName, String address, double lat, double lng) {
        EditAddressFragment fragment = new EditAddressFragment();
        Bundle args = new Bundle();
        args.putString(ADDRESS_ID, id);
        args.putString(ADDRESS_NICK_NAME, nickName);
        args.putString(ADDRESS, address);
        args.putDouble(LAT, lat);
        args.putDouble(LNG, lng);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the strings stay null and lat/lng stay 0.0, so the map opens at 0,0
        // rather than at the device location.
        if (getArguments() != null) {
            addressId = getArguments().getString(ADDRESS_ID);
            addressNickName = getArguments().getString(ADDRESS_NICK_NAME);
            addressText = getArguments().getString(ADDRESS);
            lat = getArguments().getDouble(LAT);
            lng = getArguments().getDouble(LNG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_edit_address, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etNickName = view.findViewById(R.id.et_edit_nickname_edit_address);
        etAddress = view.findViewById(R.id.et_edit_address);
        btnCancel = view.findViewById(R.id.btn_cancel_edit_address);
        btnDelete = view.findViewById(R.id.btn_delete_edit_address);
        btnDone = view.findViewById(R.id.btn_done_edit_address);
        imgLocation = view.findViewById(R.id.img_location_center);
        etNickName.setText(addressNickName);
        etAddress.setText(addressText);

        imgBack = view.findViewById(R.id.ib_edit_address_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToAddress();
            }
        });
        // The layout must hold a SupportMapFragment with id map. getMapAsync calls onMapReady
        // later, and until then mMap is null.
        initialMap();
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is kept in the field so that onDeleteAddressReceived can dismiss
                // it.
                dialogProgressBar = new DialogProgressBar();
                Bundle bundle = new Bundle();
                bundle.putString("message", "در حال حذف آدرس ...");
                dialogProgressBar.setArguments(bundle);
                dialogProgressBar.show(getChildFragmentManager(), "PB");
                new ApiService(getContext()).deleteUserAddress(new SharedPrefUserData(getContext()).getUserApiToken()
                                                               , addressId
                                                               , EditAddressFragment.this);
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields fall back to the values the fragment was opened with
                String address = String.valueOf(etAddress.getText()).length() != 0 ? String.valueOf(etAddress.getText()) : String.valueOf(addressText);
                String nickName = String.valueOf(etNickName.getText()).length() != 0 ? String.valueOf(etNickName.getText()) : String.valueOf(addressNickName);
                // The saved position is wherever the camera centres at tap time, not the original
                // lat/lng. Before onMapReady has set mMap, getCenter gives the opened position.
                new ApiService(getContext())
                        .updateUserAddress(new SharedPrefUserData(getContext()).getUserApiToken()
                                           , addressId
                                           , nickName
                                           , address
                                           , getCenter().latitude
                                           , getCenter().longitude
                                           , EditAddressFragment.this);
                // The dialog is shown after the request is started, and onUpdateAddressReceived
                // dismisses it.
                dialogProgressBar = new DialogProgressBar();
                Bundle bundle = new Bundle();
                bundle.putString("message", "در حال ثبت تغییرات ...");
                dialogProgressBar.setArguments(bundle);
                dialogProgressBar.show(getChildFragmentManager(), "PB");
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToAddress();
            }
        });

    }

    /**
     * Shared exit for the back button, Cancel and both success callbacks. It pops the activity's
     * back stack, then removes this fragment with fade animations in a separate transaction.
     */
    private void backToAddress(){
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.fragment_fade_in
                        ,R.anim.fragments_fade_out,R.anim.fragment_fade_in,R.anim.fragments_fade_out)
                .remove(this).commit();
    }

    @Override
    public void onUpdateAddressReceived(boolean isSuccessful) {
        // Dismissing before the isAdded check closes the dialog even when the screen is already
        // gone.
        dialogProgressBar.dismiss();
        // A screen left before the answer has nothing to show it on.
        if (!isAdded()) {
            return;
        }
        if (isSuccessful) {
            Toast.makeText(getContext(), "آدرس با موفقیت تغییر یافت", Toast.LENGTH_SHORT).show();
            backToAddress();
        } else {
            Toast.makeText(getContext(), "خطایی رخ داده است ، لطفا دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteAddressReceived(boolean isSuccessful) {
        dialogProgressBar.dismiss();
        if (!isAdded()) {
            return;
        }
        if (isSuccessful) {
            Toast.makeText(getContext(), "آدرس با موفقیت حذف شد", Toast.LENGTH_SHORT).show();
            backToAddress();
        } else {
            Toast.makeText(getContext(), "خطایی رخ داده است ، لطفا دوباره امتحان کنید", Toast.LENGTH_SHORT).show();
        }
    }

    private void initialMap() {
        SupportMapFragment mapFragment = (SupportMapFragment)
                getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        try {
            client = LocationServices.getFusedLocationProviderClient(getContext());
        } catch (Resources.NotFoundException e) {
            Log.e(AD_TAG, "Can't find style. Error: ", e);
        }
        // Registering these listeners is what routes each camera stop into a reverse-geocoding
        // lookup.
        mMap.setOnCameraIdleListener(this);
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnMapClickListener(this);
        // When permission is missing, this may start a permission request whose answer comes back
        // through onRequestPermissionsResult.
        checkEnableLocation();
        // -1/-1 means no stored position, so start from the device location
        if (lat == -1 && lng == -1) {
            getCurrentLocation();
        } else {
            gotoLatLong(new LatLng(lat, lng));
        }
    }

    /**
     * When neither fine nor coarse location is granted, it asks for fine location on API 23 and up
     * and does nothing below that. Otherwise it turns on the my-location layer. mMap must already
     * be set.
     */
    private void checkEnableLocation() {
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_REQUEST_CODE);
        } else {
            mMap.setMyLocationEnabled(true);
        }
    }

    /**
     * Uses the same permission gate as checkEnableLocation. Once permission is granted, it moves
     * the camera to the last cached fix without waiting for a new one.
     */
    private void getCurrentLocation() {
        if (ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_REQUEST_CODE);
        } else {
            mMap.setMyLocationEnabled(true);
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // The passive provider only returns fixes that other requests produced, so this can be
            // null. In that case the camera stays where it is.
            myLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (myLocation != null) {
                gotoLatLong(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            }
        }
    }

    @Override
    public void onCameraMoveStarted(int i) {

    }

    @Override
    public void onCameraMove() {
        Log.d(AD_TAG, "onCameraSize: " + mMap.getCameraPosition().zoom);
    }

    /**
     * Logs the camera target and looks up its address once, then stays quiet until one of the
     * address lookup callbacks clears the flag.
     */
    @Override
    public void onCameraIdle() {
        final LatLng target = mMap.getCameraPosition().target;
        // Idle events that arrive while a lookup is pending are dropped. If the user moves the map
        // again before the reply, the address field reflects the earlier stop, not where the
        // camera ended.
        if (!sendedResponse) {
            Log.d(AD_TAG, "run: " + target.longitude);
            sendedResponse = true;
            new WebServices(getContext()).latLngToAddress(target.latitude, target.longitude, this);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    public LatLng getCenter() {
        return mMap == null ? new LatLng(lat, lng) : mMap.getCameraPosition().target;
    }

    private void gotoLatLong(LatLng latLng) {
        // Animates to zoom 18 over 2000 ms. The camera then goes idle, which triggers a lookup, so
        // opening at a stored position replaces the prefilled address text with the geocoded one.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18.0f), 2000, null);
    }

    /**
     * A grant turns on the my-location layer through checkEnableLocation and, when the screen was
     * opened without a stored position, moves the camera to the device location; a denial or a
     * non-matching result does not ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_LOCATION_REQUEST_CODE:
                // A cancelled request comes back with empty arrays and fails the length check, so
                // nothing happens.
                if (permissions.length == 1 &&
                        Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkEnableLocation();
                    if (lat == -1 && lng == -1) {
                        getCurrentLocation();
                    }
                }
        }
    }

    @Override
    public void OnReceivedAddressFromLatLng(String receivedAddress) {
        // Cleared first so that the next camera stop can start a new lookup.
        sendedResponse = false;
        // Drop the province and country parts of the returned address
        String[] spliter = receivedAddress.split("،");
        // Each kept part is appended with " - ", keeping its own spaces. For example, parts "a"
        // and " b" give "a -  b - ", which always ends in the separator. The country check
        // includes a leading space, so that word only matches when a space precedes it, and if
        // every part is dropped the field becomes empty.
        String address = "";
        for (int i = 0; i < spliter.length; i++) {
            if (!spliter[i].contains("استان تهران") && !spliter[i].contains(" ایران")) {
                address += spliter[i] + " - ";
            }
        }
        // Overwrites anything the user typed in the address field.
        etAddress.setText(address);
    }

    @Override
    public void OnReceivedErrorAddressFromLatLng() {
        // On failure the address field keeps its text; only the flag is reset so that later camera
        // stops can retry.
        sendedResponse = false;
    }
}
