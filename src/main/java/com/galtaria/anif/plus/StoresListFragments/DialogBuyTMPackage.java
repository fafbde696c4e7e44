/*
 * Dialog for buying a package, or a custom amount, in a browser. onCreateView asks ApiService for
 * the package list. onTMPackagesRecived drops the first entry, shows the rest in a two-column
 * grid, and records and highlights the tapped cell's id. The amount field reformats itself with
 * grouping separators and a currency suffix while the user types. Buy builds a buyTMPackage URL
 * from the userId argument plus either the typed price or packageId, opens it in Chrome or the
 * default browser, then calls the parent fragment's onCreate and closes.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.galtaria.anif.plus.Adapters.ListChargeTmsAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ApiService.Urls;
import com.galtaria.anif.plus.ObjectsClasses.TmPackagesObject;
import com.galtaria.anif.plus.Others.ItemClickSupport;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.text.NumberFormat;
import java.util.List;

public class DialogBuyTMPackage extends DialogFragment implements ApiService.OnTMPackagesReceived,TextWatcher {


    private RecyclerView recyclerView;
    private Button btnBuy;
    private EditText etDesiredPack;
    /**
     * -1 means no cell tapped yet; otherwise it is the layout position of the highlighted cell, so
     * its colour can be reset on the next tap.
     */
    private int lastChoicePosition = -1;
    /**
     * Stays null until a cell is tapped; string concatenation then writes "null" into the URL.
     */
    private String packageId;
    private String userId;
    private NumberFormat numberFormat;

    /**
     * Last formatted number without the suffix; onTextChanged compares against it so it ignores
     * its own setText.
     */
    private String current = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view  = inflater.inflate(R.layout.dialog_buy_tm_package,container,false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // ارتباط همه المان ها با ویژگی های لی اوت
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_show_tm_packages_to_buy);
        btnBuy = (Button) view.findViewById(R.id.btn_buy_tm_pack_tm_package_dialog);
        etDesiredPack = (EditText) view.findViewById(R.id.et_desired_tm_pack_tm_package_dialog);
        etDesiredPack.addTextChangedListener(this);

        // پارس کردن اطلاعات کاربر
        new SharedPrefUserData(getActivity()).getUserData();
        // The user id used in the purchase URL comes from the arguments, not from the
        // SharedPrefUserData call above, whose result is not kept.
        userId = getArguments().getString("userId");

        numberFormat = NumberFormat.getNumberInstance();
        new ApiService(getActivity()).getTMPackage(this);
        
        // کلیک روی دکمه خرید پکیج و یا شارژ دلخواه
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Strips grouping commas and the currency suffix, so text shown as "12,000" plus
                // the suffix becomes "12000".
                String desiredCharge = String.valueOf(etDesiredPack.getText()).replace(",","").replace(" تومان","").replace("","");
                // Any typed amount wins over a tapped package; custom amounts always go with
                // package_id=1 and the price parameter.
                if (desiredCharge.length()>0) { // شارژ دلخواه کاربر
                    String url = Urls.getBaseUrlAnif() + "buyTMPackage?user_id=" + userId + "&package_id=1" + "&price=" + desiredCharge;
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        // Targets Chrome's launcher activity directly; without Chrome this throws
                        // ActivityNotFoundException and the catch opens the URL with a plain
                        // ACTION_VIEW.
                        intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Chrome is probably not installed
                        // Try with the default browser
                        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(i);
                    }
                }else { // خرید پکیج
                    String url = Urls.getBaseUrlAnif() + "buyTMPackage?user_id=" + userId + "&package_id=" + packageId;
                    try {
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Chrome is probably not installed
                        // Try with the default browser
                        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivity(i);
                    }
                }
                // Called on the parent directly, before dismiss; onDestroy below also calls the
                // parent's onResume afterwards.
                getParentFragment().onCreate(null);
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        Window window = getDialog().getWindow();
        int deviceWidth = ((android.app.Activity) getActivity()).getWindowManager().getDefaultDisplay().getWidth();
        int deviceHeight = ((android.app.Activity) getActivity()).getWindowManager().getDefaultDisplay().getHeight();

        // For example a 1080×1920 screen gives 99*1080/100 = 1069 by 75*1920/100 = 1440.
        window.setLayout(99*deviceWidth/100,75*deviceHeight/100);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs however the dialog closes, Buy or back, so the parent refreshes in both cases.
        getParentFragment().onResume();
    }

    @Override
    public void onTMPackagesRecived(final List<TmPackagesObject> list) {

        // The first entry is never shown; the list must hold at least one item or remove(0)
        // throws. The same shortened list backs the adapter, so grid position i maps to
        // list.get(i).
        list.remove(0);

        final ListChargeTmsAdapter adapter;

        adapter = new ListChargeTmsAdapter(getContext(),list);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int i, View view) {

                if (lastChoicePosition != -1 )
                {
                    // Puts the plain background back on the previously chosen cell before the new
                    // one is highlighted.
                    recyclerView.findViewHolderForLayoutPosition(lastChoicePosition).itemView.setBackgroundColor(Color.parseColor("#fbf8e9"));
                }

                view.setBackgroundColor(Color.parseColor("#F9BF3B"));
                lastChoicePosition = i;

                packageId = String.valueOf(list.get(i).getId());
            }
        });

        etDesiredPack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the amount field only clears the highlight; packageId is kept, but a
                // typed amount takes precedence on Buy anyway.
                if (lastChoicePosition!=-1){
                    recyclerView.findViewHolderForLayoutPosition(lastChoicePosition).itemView.setBackgroundColor(Color.parseColor("#fbf8e9"));
                }
            }
        });


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Skips the text it set itself, empty text, and a field holding only the suffix.
        if (!s.toString().equals(current) && !s.toString().equals("") && !s.toString().equals(" تومان")){
            // The listener is removed while setText runs, so the change does not re-enter
            // onTextChanged.
            etDesiredPack.removeTextChangedListener(this);
            String cleanString =  s.toString().replace(",","").replace(" تومان","");
            // For example, typing "12000" parses to 12000.0; in a locale that groups with commas
            // the number format gives "12,000", shown followed by the suffix.
            double parsed = Double.parseDouble(cleanString);
            current = numberFormat.format(parsed);
            etDesiredPack.setText(current+ " تومان");
            // Puts the cursor right after the digits, before the suffix.
            etDesiredPack.setSelection(current.length());
            etDesiredPack.addTextChangedListener(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
