/*
 * Lets the user add an address by moving a map so that its center sits on the spot, with a
 * nickname and an address text filled in from a reverse lookup. onViewCreated binds the form and
 * requests the map asynchronously. onMapReady sets the camera listeners and then moves to the last
 * known location if location permission is held, or asks for it. Each time the camera comes to
 * rest, its center is sent to WebServices.latLngToAddress, with at most one lookup pending at a
 * time. Done sends the nickname, the text and the current map center to insertUserAddress, and the
 * reply closes the screen.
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

public class NewAddressFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener,
        GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnCameraMoveListener, GoogleMap.OnMapClickListener,
        ApiService.OnUserAddAddressReceived, Response.ReceivedAddressFromLatLng {


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int MY_LOCATION_REQUEST_CODE = 1;
    ImageView imgLocation;
    private ImageButton imgBack;
    private LocationManager locationManager;
    private Location myLocation;
    private EditText etNickName, etAddress;
    private Button btnCancel, btnDone;
    private DialogProgressBar dialogProgressBar;


    private static final String TAG = "EditAddress";
    private GoogleMap mMap;
    private double lat, lng;
    private FusedLocationProviderClient client;
    private String addressNickName, addressText, addressId;
    private View view;
    private ImageView back;
    /**
     * True while a reverse lookup is pending. It is set in onCameraIdle and cleared by either
     * lookup callback.
     */
    private boolean sendedResponse = false;

    /**
     * Returns a fragment with an empty argument bundle; no values are passed in.
     */
    public static NewAddressFragment newInstance() {
        NewAddressFragment fragment = new NewAddressFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public NewAddressFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_address, container, false);
    }


    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        etNickName = view.findViewById(R.id.et_new_nickname_new_address);
        etAddress = view.findViewById(R.id.et_new_address);
        btnCancel = view.findViewById(R.id.btn_cancel_new_address);
        btnDone = view.findViewById(R.id.btn_done_new_address);


        etNickName.setText(addressNickName);
        etAddress.setText(addressText);

        imgBack = view.findViewById(R.id.ib_new_address_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToAddress();
            }
        });


        imgLocation = view.findViewById(R.id.img_location_center);


        initialMap();


        //add new address
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields need at least one character, or a toast is shown and nothing is
                // sent. The coordinates come from getCenter at click time, which reads mMap as set
                // in onMapReady.
                if (etAddress.getText().length() > 0 && etNickName.getText().length() > 0) {
                    ApiService apiService = new ApiService(getContext());
                    apiService.insertUserAddress(new SharedPrefUserData(getContext()).getUserApiToken(),
                            String.valueOf(etNickName.getText()), String.valueOf(etAddress.getText()), getCenter().latitude,
                            getCenter().longitude, NewAddressFragment.this);

                    // The dialog is shown after the request has started and is dismissed in
                    // onUserAddAddressReceived.
                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "در حال ثبت آدرس جدید ...");
                    dialogProgressBar.setArguments(bundle);
                    dialogProgressBar.show(getChildFragmentManager(), "PB");
                } else {
                    Toast.makeText(getContext(), "فیلدهای لازم را پر کنید!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //cancel the add new address fragment -->
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToAddress();
            }
        });
    }


    //back to user addresses
    private void backToAddress() {
        // Pops the back stack, then removes this fragment in a separate transaction with fade
        // animations. The back button, the cancel button and the add reply all use it.
        getActivity().getSupportFragmentManager().popBackStack();
        getActivity().getSupportFragmentManager()
                .beginTransaction().
                setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(NewAddressFragment.this).commit();
    }


    //add address response --> go back in both cases
    @Override
    public void onUserAddAddressReceived(boolean isAdd) {
        dialogProgressBar.dismiss();
        // Only the toast differs by result; the form input is discarded in both cases.
        if (isAdd) {
            Toast.makeText(getContext(), "آدرس با موفقیت اضافه شد", Toast.LENGTH_SHORT).show();
            backToAddress();
        } else {
            Toast.makeText(getContext(), "خطایی رخ داده است ، مجددا امتحان کنید", Toast.LENGTH_SHORT).show();
            backToAddress();
        }
    }


    //init map-->
    private void initialMap() {
        // The map is a child fragment in this fragment's layout, so it is looked up in the child
        // fragment manager, and the cast expects a SupportMapFragment under that id.
        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // Only Resources.NotFoundException is caught here; any other failure while getting the
        // client propagates.
        try {
            client = LocationServices.getFusedLocationProviderClient(getContext());
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style. Error: ", e);
        }
        mMap.setOnCameraIdleListener(this);
        mMap.setOnCameraMoveStartedListener(this);
        mMap.setOnCameraMoveListener(this);
        mMap.setOnMapClickListener(this);
        // The camera listeners are registered before the camera moves, so the idle that follows
        // the jump to the current location triggers a lookup.
        getCurrentLocation();
    }


    //send user to current location on map -->
    private void getCurrentLocation() {
        // The request branch runs only when neither fine nor coarse permission is held, so either
        // one is enough to continue. Below API 23 no request is made and the method just returns.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION}, MY_LOCATION_REQUEST_CODE);
            }
            return;
        } else {
            mMap.setMyLocationEnabled(true);
            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            // The passive provider returns the last fix any provider has cached, without starting
            // a new one. If there is none, the camera stays where it is.
            myLocation = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (myLocation != null) {
                gotoLatLong(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            }
        }
    }


    //camera size of google map
    @Override
    public void onCameraMove() {
        Log.d(TAG, "onCameraSize: " + mMap.getCameraPosition().zoom);
    }

    @Override
    public void onCameraIdle() {
        final LatLng target = mMap.getCameraPosition().target;
        // Logs the target and looks up its address once, then stays silent until one of the
        // address-from-LatLng callbacks clears the flag.
        if (!sendedResponse) {
            Log.d(TAG, "run: " + target.longitude);
            sendedResponse = true;
            new WebServices(getContext()).latLngToAddress(target.latitude, target.longitude, this);
        }
    }

    @Override
    public void onCameraMoveStarted(int reason) {

    }

    @Override
    public void onMapClick(LatLng latLng) {


    }


    //give us center of map -->
    public LatLng getCenter() {
        return mMap.getCameraPosition().target;
    }


    //animate the map camera to current location -->
    private void gotoLatLong(LatLng point) {
        // Animates to zoom level 17 over 2000 ms, with no completion callback.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, 17), 2000, null);
    }


    //permission result request -->
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Only results for MY_LOCATION_REQUEST_CODE are handled. A grant calls
            // getCurrentLocation; a denial does not ask again.
            case MY_LOCATION_REQUEST_CODE: {
                // Needs exactly one permission in the result and checks only its first entry,
                // which matches the single permission that was requested.
                if (permissions.length == 1 &&
                        Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[0]) &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    getCurrentLocation();

                } else {
                    // Permission denied.
                }
                break;
            }

        }
    }

    @Override
    public void OnReceivedAddressFromLatLng(String addressText) {
        sendedResponse = false;
        String address = "";
        // Splits on the Arabic comma and rejoins the parts with " - ", dropping any part that
        // contains either of the two filter phrases. For example, with three parts where the
        // middle one matches, the result is the first part, " - ", the third part and a trailing "
        // - ".
        String[] arraydata = addressText.split("،");
        for (int i = 0; i < arraydata.length; i++) {
            if (!arraydata[i].contains("استان تهران")) {
                if (!arraydata[i].contains(" ایران")) {
                    address = address + arraydata[i] + " - ";

                }
            }
        }
        // Overwrites whatever the user typed in the address field each time a lookup succeeds.
        etAddress.setText(address);


    }

    @Override
    public void OnReceivedErrorAddressFromLatLng() {
        // Clearing the flag lets the next camera idle start a new lookup, and the address field
        // keeps its previous text.
        sendedResponse = false;
    }
}
