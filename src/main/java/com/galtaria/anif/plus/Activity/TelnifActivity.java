/*
 * Loads this user's telnif data from the backend and shows it. It also lets the user register a
 * student id, a name and an address, and opens the matching store page. Startup and
 * pull-to-refresh both go through getTelnifInfo, which parses the JSON into the shared telnif
 * field and then calls setResultApi to fill the views and bind both buttons. The settings dialog
 * builds a StuObject from its fields and from selectedAddress, which arrives through
 * onReciveAddress. setStudentDetails posts it and calls setResultApi again. The start button works
 * only once telnif holds a student object.
 */
package com.galtaria.anif.plus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.galtaria.anif.plus.Adapters.ListAddressDialog;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.AddressObject;
import com.galtaria.anif.plus.ObjectsClasses.StoreInfoObject;
import com.galtaria.anif.plus.ObjectsClasses.StuObject;
import com.galtaria.anif.plus.ObjectsClasses.TelnifObject;
import com.galtaria.anif.plus.OnClickListener.AddressListener;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreInfo;
import com.galtaria.anif.plus.utils.MyApplication;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AddressListener so the address list in the settings dialog can report the chosen row
 * back through onReciveAddress.
 */
public class TelnifActivity extends AppCompatActivity implements AddressListener {

    private ImageView imgBack, imgTop, gifView;
    private TextView txtExplain , txtTime ,txtDescription;
    private Button btnSetting, btnTelnif;
    /**
     * Parsed server state that every button handler reads. It is null until the first parse
     * succeeds, and later loads replace it.
     */
    private TelnifObject telnif;
    private DialogProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private SharedPrefUserData usernameShared;
    /**
     * The one active countdown. It is kept so setTimer and onDestroy can cancel it.
     */
    private CountDownTimer count;
    /**
     * Last address picked in the dialog. It is not cleared, so it carries over to later openings
     * of the dialog.
     */
    private AddressObject selectedAddress ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telnif);
        setInflation();
    }


    /**
     * Binds views, creates the shared progress dialog and pref helper, and then starts the first
     * load. The views must be bound before getTelnifInfo because its callback writes to them.
     */
    private void setInflation() {
        usernameShared = new SharedPrefUserData(this);
        imgBack = findViewById(R.id.img_back_telnif);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        imgTop = findViewById(R.id.img_top_telnif);
        gifView = findViewById(R.id.img_gif_telnif);
        txtExplain = findViewById(R.id.txt_explain_telnif);
        txtTime = findViewById(R.id.txt_timer_telnif);
        txtDescription = findViewById(R.id.txt_description_telnif);

        btnSetting = findViewById(R.id.btn_settings_telnif);
        btnTelnif = findViewById(R.id.btn_start_telnif);

        progressBar = new DialogProgressBar();

        refreshLayout = findViewById(R.id.refresh_telnif);
        // The swipe spinner is turned off at once; the modal progress dialog shown by
        // getTelnifInfo covers the wait instead.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTelnifInfo();
                refreshLayout.setRefreshing(false);
            }
        });

        getTelnifInfo();
    }


    /**
     * POSTs the api token and rebuilds telnif from the response. Any missing key or wrong type
     * throws JSONException, which drops the whole parse and shows an error toast. The progress
     * dialog is dismissed on every path: success, not-ok, parse error and network error.
     */
    public void getTelnifInfo() {
        progressBar.show(getSupportFragmentManager(), "PB");
        String url = "https://backend.example/api/v1/getTelnifInfo";
        StringRequest jsObjReq = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar.dismiss();
                            Log.d("get telnif ", "onResponse: " + response);
                            JSONObject mainObject = new JSONObject(response);
                            // When "ok" is false, telnif is left as it was. A refresh that fails
                            // keeps showing the last good data.
                            if (mainObject.getBoolean("ok")) {
                                JSONObject result = mainObject.getJSONObject("result");
                                telnif = new TelnifObject();
                                telnif.setUser_id(result.getInt("user_id"));
                                telnif.setMedia_link(result.getString("media_link"));
                                telnif.setExplain(result.getString("explain"));
                                telnif.setStore_id(result.getInt("store_id"));
                                telnif.setMedia_type(result.getInt("media_type"));
                                telnif.setTimer(result.getInt("timer"));
                                telnif.setStart_timer(result.getInt("start_timer"));
                                telnif.setDate_start(result.getString("date_start"));
                                telnif.setDescription(result.getString("description"));
                                telnif.setGif_link(result.getString("gif_link"));

                                // A JSON null value turns into the text "null", so this tells an
                                // unregistered user apart from a registered one. If the key is
                                // missing, get throws instead.
                                if (!result.get("stu_object").toString().equals("null")){
                                    JSONObject stuObj = result.getJSONObject("stu_object");
                                    StuObject stu = new StuObject();
                                    stu.setId(stuObj.getInt("id"));
                                    stu.setFull_name(stuObj.getString("full_name"));
                                    stu.setUser_id(stuObj.getString("user_id"));
                                    stu.setStu_id(stuObj.getString("stu_id"));
                                    stu.setStartup_id(stuObj.getString("startup_id"));
                                    stu.setFk(stuObj.getString("fk"));
                                    stu.setAddress_id(stuObj.getString("address_id"));
                                    stu.setRoommates(stuObj.getString("roommates"));
                                    stu.setExpire_date(stuObj.getString("expire_date"));
                                    stu.setActive_service(stuObj.getString("active_service"));
                                    telnif.setStu_object(stu);
                                } else {
                                    // Clearing this makes the start button refuse until settings
                                    // are saved.
                                    telnif.setStu_object(null);
                                }

                                // Each entry keeps id as a string (for example 7 becomes "7"),
                                // which is the form later sent back as address_id.
                                List<AddressObject> addresses = new ArrayList<>();
                                JSONArray array = result.getJSONArray("addresses_obj");
                                for (int i = 0; i < array.length(); i++) {
                                    AddressObject addressObject = new AddressObject();
                                    JSONObject obj = array.getJSONObject(i);
                                    addressObject.setId(obj.getInt("id") +"");
                                    addressObject.setUser_id(obj.getInt("user_id"));
                                    addressObject.setNickName(obj.getString("nick_name"));
                                    addressObject.setAddress(obj.getString("address"));
                                    addresses.add(addressObject);
                                }
                                telnif.setAddress(addresses);

                                // The store object is always attached. When store_obj is null it
                                // stays a blank StoreInfoObject, so the start button's getStore()
                                // calls still have an object to read.
                                StoreInfoObject stoe = new StoreInfoObject();
                                if (!result.get("store_obj").toString().equals("null")){
                                    JSONObject storeObj = result.getJSONObject("store_obj");
                                    stoe.setImage(storeObj.getString("image"));
                                    stoe.setWorkingHours(storeObj.getString("working_hours"));
                                    stoe.setIcon(storeObj.getString("icon"));
                                    stoe.setStoreName(storeObj.getString("name"));
                                    stoe.setIsOpen(storeObj.getInt("is_open"));
                                }

                                telnif.setStore(stoe);
                            } else {
                                Toast.makeText(TelnifActivity.this, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                            // Runs after both the ok and not-ok branches, so views and button
                            // handlers are rebound after every parsed response, once there is data.
                            if (telnif != null) {
                                setResultApi();
                            }

                        } catch (JSONException e) {
                            Log.d("get telnif ", "onResponse: " + response + " " + e.getMessage());
                            Toast.makeText(TelnifActivity.this, "خطایی رخ داده!! ", Toast.LENGTH_SHORT).show();
                            progressBar.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("get telnif ", "onResponse:  " + error.getMessage());
                        Toast.makeText(TelnifActivity.this, "خطا در اتصال لطفا تنظیمات اینترنت را بررسی کنید.", Toast.LENGTH_SHORT).show();
                        progressBar.dismiss();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Volley form-encodes these params into the POST body.
                params.put("api_token", usernameShared.getUserApiToken());
                return params;
            }
        };
        // 10-second initial timeout with up to five retries after the first try. Volley grows the
        // timeout by the backoff multiplier on each retry.
        jsObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 5, 1f));
        MyApplication.getInstance().addToRequestQueue(jsObjReq);
    }

    /**
     * Pushes telnif into the views and rebinds both click handlers against the current telnif. It
     * runs after each parsed load and after each setStu response.
     */
    private void setResultApi() {
        // Both the placeholder and the error fallback use the telnif icon, so a bad media link
        // still leaves an image in place.
        Picasso.get().load(telnif.getMedia_link()).error(R.drawable.ic_telnif).placeholder(R.drawable.ic_telnif).into(imgTop);
        txtExplain.setText(telnif.getExplain());
        txtDescription.setText(telnif.getDescription());
        Glide.with(this).load(telnif.getGif_link()).into(gifView);
        // Remaining time is timer minus date_start read as a long. For example, timer 600000 and
        // date_start "540000" give 60000, a one-minute countdown. A result of zero or less, or a
        // timer of -1, leaves txtTime as it was.
        if (telnif.getTimer() != -1 && telnif.getDate_start()!= null &&(telnif.getTimer()- Long.valueOf(telnif.getDate_start())) > 0) {
            setTimer(telnif.getTimer()- Long.valueOf(telnif.getDate_start()));
        }
        // Builds a fresh dialog on each click, so field values and the adapter reflect telnif at
        // that moment.
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(TelnifActivity.this);
                View dialog = LayoutInflater.from(TelnifActivity.this).inflate(R.layout.dialog_setting_stu, null);
                alertDialog.setView(dialog);
                AlertDialog myDialog = alertDialog.create();
                EditText stu = dialog.findViewById(R.id.et_insert_stu_code_dialog);
                EditText name = dialog.findViewById(R.id.et_full_name_dialog);
                RecyclerView rcvAddress = dialog.findViewById(R.id.rcv_address_dialog);
                rcvAddress.setLayoutManager(new LinearLayoutManager(TelnifActivity.this));
                ListAddressDialog listAddressDialog ;
                // Both branches build the same address adapter. Only a registered user gets the id
                // and name fields pre-filled.
                if (telnif.getStu_object()!= null){
                    StuObject stuObj = telnif.getStu_object();
                    stu.setText(stuObj.getStu_id());
                    name.setText(stuObj.getFull_name());
                    List<AddressObject> addressObjectList = telnif.getAddress();
                    listAddressDialog = new ListAddressDialog(TelnifActivity.this, TelnifActivity.this ,addressObjectList);
                }else {
                    List<AddressObject> addressObjectList = telnif.getAddress();
                    listAddressDialog = new ListAddressDialog(TelnifActivity.this, TelnifActivity.this ,addressObjectList);
                }
                rcvAddress.setAdapter(listAddressDialog);


                Button save = dialog.findViewById(R.id.btn_save_telnif_dialog);
                // Checks the fields in order, id before name, so only the first empty one is
                // reported. The dialog closes afterward in every case, including a failed check.
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StuObject stuObj = new StuObject();
                        if (stu.getText().toString().equals("")){
                            Toast.makeText(TelnifActivity.this,"لطفا شماره دانشجویی خود را وارد کنید",Toast.LENGTH_SHORT).show();
                        }else if (name.getText().toString().equals("")){
                            Toast.makeText(TelnifActivity.this,"لطفا نام ونام خانودگی را وارد کنید",Toast.LENGTH_SHORT).show();
                        }else {
                            // With no address picked, "-1" stands for none, and setStudentDetails
                            // checks it before sending address_id.
                            if (selectedAddress != null){
                                stuObj.setAddress_id(selectedAddress.getId());
                            }else {
                                stuObj.setAddress_id("-1");
                            }

                            stuObj.setStu_id(stu.getText().toString());
                            stuObj.setFull_name(name.getText().toString());
                            setStudentDetails(stuObj);
                        }
                        myDialog.dismiss();
                    }
                });

                Button cancel = dialog.findViewById(R.id.btn_cancel_telnif_dialog);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        myDialog.dismiss();
                    }
                });
                myDialog.show();
            }
        });


        // Opens the store page only for a registered user. The intent carries store fields from
        // telnif plus fixed values.
        btnTelnif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (telnif.getStu_object() != null){
                    Intent intent = new Intent(TelnifActivity.this, StorePageActivity.class);
                    intent.putExtra("store_name", "تلنیف");
                    intent.putExtra("images", telnif.getStore().getImage());
                    intent.putExtra("icon", telnif.getStore().getIcon());
                    intent.putExtra("is_online_order", 1);
                    intent.putExtra("working_hours", telnif.getStore().getWorkingHours());
                    intent.putExtra("store_id", telnif.getStore_id());
                    intent.putExtra("store_members", 0);
                    intent.putExtra("message_join_crm", "تلنیف ");
                    // These static fields are set before startActivity so the store fragment can
                    // read them when it builds.
                    FragmentStoreInfo.isOpen = telnif.getStore().getIsOpen();
                    FragmentStoreInfo.isOnlineOrder = 1;
                    startActivity(intent);
                }else {
                    Toast.makeText(TelnifActivity.this, "لطفا ابتدا وارد تنظیمات شوید!!", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }


    /**
     * Counts down from time milliseconds with one-second ticks. Any earlier timer is cancelled
     * first, because setResultApi can run many times and two timers would both write to txtTime.
     */
    private void setTimer(long time) {
        txtTime.setVisibility(View.VISIBLE);
        if (count != null){
            count.cancel();
        }
        count = new CountDownTimer(time , 1000) {
            @Override
            public void onTick(long l) {
                // Splits the milliseconds left into minutes and seconds without zero padding. For
                // example, 125000 gives 2 minutes, a remainder of 5000, 5 seconds, and the text "2
                // : 5".
                Long minutes = l/ (60*1000);
                long s = l% (60*1000);
                Long second = s/1000;
                txtTime.setText(minutes + " : "+second);
            }

            @Override
            public void onFinish() {
                txtTime.setText("00 : 00");
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown writes txtTime and keeps this screen; it ends with it.
        if (count != null) {
            count.cancel();
        }
    }

    /**
     * POSTs the student id, name and optional address. On ok, the local stu, which holds only
     * those three fields, replaces telnif's student object. setResultApi then runs on ok and
     * not-ok alike, so the countdown restarts from the stored timer and date_start values.
     */
    private void setStudentDetails(StuObject stu) {
        progressBar.show(getSupportFragmentManager(), "PB");
        String url = "https://backend.example/api/v1/setStu";
        StringRequest jsObjReq = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            progressBar.dismiss();
                            Log.d("get Stu ", "onResponse: " + response);
                            JSONObject mainObject = new JSONObject(response);
                            if (mainObject.getBoolean("ok")) {
                                Toast.makeText(TelnifActivity.this, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                                telnif.setStu_object(stu);
                            } else {
                                Toast.makeText(TelnifActivity.this, mainObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                            setResultApi();
                        } catch (JSONException e) {
                            Log.d("get telnif ", "onResponse: " + response + " " + e.getMessage());
                            Toast.makeText(TelnifActivity.this, "خطایی رخ داده!! ", Toast.LENGTH_SHORT).show();
                            progressBar.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("get telnif ", "onResponse:  " + error.getMessage());
                        Toast.makeText(TelnifActivity.this, "خطا در اتصال لطفا تنظیمات اینترنت را بررسی کنید.", Toast.LENGTH_SHORT).show();
                        progressBar.dismiss();
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("api_token", usernameShared.getUserApiToken());
                params.put("stu_id", stu.getStu_id());
                params.put("full_name", stu.getFull_name());
                // Leaves out address_id when the dialog stored the no-address marker.
                if (stu.getAddress_id() != "-1"){
                    params.put("address_id", stu.getAddress_id() + "");
                }

                return params;
            }
        };
        jsObjReq.setRetryPolicy(new DefaultRetryPolicy(10000, 5, 1f));
        MyApplication.getInstance().addToRequestQueue(jsObjReq);
    }

    /**
     * Only records the choice. Nothing is sent until Save calls setStudentDetails.
     */
    @Override
    public void onReciveAddress(AddressObject address) {
        selectedAddress = address;
    }
}
