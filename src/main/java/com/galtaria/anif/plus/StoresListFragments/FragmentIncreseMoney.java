/*
 * Account page showing the user's name, current credit and a per-store credit list, with buttons
 * leading to transactions, credit differences, a credit password change and buying credit
 * packages. onCreateView builds the views and shows a progress dialog. onResume starts two
 * ApiService requests, one for the per-store list and one for the account data, and each is
 * answered by its own callback method. The account callback dismisses the dialog and stores
 * userId, which the charge button later passes to DialogBuyTMPackage. Because the requests start
 * in onResume, the data reloads each time the page returns to the foreground.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galtaria.anif.plus.Activity.TmTransactionActivity;
import com.galtaria.anif.plus.Adapters.ListStoreTMsOfUserAdapter;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.UserObject;
import com.galtaria.anif.plus.ObjectsClasses.UserTMsOfStoreObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class FragmentIncreseMoney extends Fragment implements ApiService.OnAllTMsOfUserReceived, ApiService.OnUserAccountDataReceived {

    private TextView tvUserName, tvAnifCode, tvAllTM, tvNoTmFound;
    private Button btnChangeTmPass, btnTmsDiffrence, btnChargeTms, btnMyTransaction;
    private RecyclerView rvUserTMs;
    private ImageButton ivBack;
    private DialogProgressBar dialogProgressBar;
    /**
     * Locale-aware formatter for the credit amount. It is created in onCreateView, before any
     * callback can use it.
     */
    private NumberFormat numberFormat;
    /**
     * Null until onUserAccountDataReceived runs; the charge button passes whatever value is here
     * at the moment of the click.
     */
    private String userId;

    public FragmentIncreseMoney() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_account, container, false);

        // Shown once per view creation; only onUserAccountDataReceived dismisses it, and the list
        // callback leaves it alone.
        dialogProgressBar = new DialogProgressBar();
        Bundle bundle = new Bundle();
        bundle.putString("message", "در حال دریافت اطلاعات کاربری");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getChildFragmentManager(), "PB");

        tvUserName = view.findViewById(R.id.tv_show_user_name_account);
        tvAnifCode = view.findViewById(R.id.tv_show_anif_code_account);
        tvAllTM = view.findViewById(R.id.tv_show_anif_tm_account);
        tvNoTmFound = view.findViewById(R.id.tv_no_tm_in_stores_user_account_fragment);

        btnChangeTmPass = view.findViewById(R.id.btn_change_tm_password_user_account);
        btnTmsDiffrence = view.findViewById(R.id.btn_show_difrence_of_tm_user_account);
        btnChargeTms = view.findViewById(R.id.btn_chrge_tms_user_account_fragment);
        btnMyTransaction = view.findViewById(R.id.btn_my_tm_transaction);
        ivBack = view.findViewById(R.id.ib_user_account_form_back);
        rvUserTMs = view.findViewById(R.id.rv_store_tms_of_user_account);

        numberFormat = NumberFormat.getNumberInstance();

        // ORs the underline flag into the existing paint flags, so the other text flags are kept.
        btnTmsDiffrence.setPaintFlags(btnTmsDiffrence.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentIncreseMoney.this).commit();
            }
        });

        btnMyTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the transaction history as a separate activity instead of a fragment in
                // this container.
                Intent intent = new Intent(getActivity(), TmTransactionActivity.class);
                startActivity(intent);
            }
        });

        btnTmsDiffrence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the difference page over this one in the shared container with a back stack
                // entry, so going back returns here.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).add(R.id.fl_stores_list_page_for_show_fragments, new FragmentTMsDifference()).addToBackStack(null).commit();
            }
        });

        btnChangeTmPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds the credit password page over this one in the same way, with a back stack
                // entry.
                getActivity().getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragments_fade_out).add(R.id.fl_stores_list_page_for_show_fragments, new FragmentChangeTmPassword()).addToBackStack(null).commit();
            }
        });

        btnChargeTms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives userId under the key "userId" and is shown in this
                // fragment's child fragment manager.
                DialogBuyTMPackage dbtmp = new DialogBuyTMPackage();
                Bundle bundle1 = new Bundle();
                bundle1.putString("userId", userId);
                dbtmp.setArguments(bundle1);
                dbtmp.show(getChildFragmentManager(), "BuyTM");
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Uses two separate ApiService instances with the same stored token. The responses can
        // arrive in either order, and each callback updates only its own views.
        ApiService apiService1 = new ApiService(getContext());
        apiService1.getUserTMsOfAllStores(new SharedPrefUserData(getContext()).getUserApiToken(), this);
        ApiService apiService2 = new ApiService(getContext());
        apiService2.getUser(new SharedPrefUserData(getContext()).getUserApiToken(), this);
    }

    /**
     * Builds 26 identical sample entries, each with a fixed store name and a credit of "2500".
     */
    public List<UserTMsOfStoreObject> generateFakeData() {

        List<UserTMsOfStoreObject> list = new ArrayList<>();

        for (int i = 0; i < 26; i++) {
            UserTMsOfStoreObject object = new UserTMsOfStoreObject();
            object.setStoreName("تست نام مجموعه");
            object.setTM("2500");
            list.add(object);
        }

        return list;
    }

    @Override
    public void onAllTMsOfUserReceived(List<UserTMsOfStoreObject> userTMsOfStores) {
        // An empty list makes the no-data label visible and leaves the RecyclerView without a new
        // adapter.
        if (userTMsOfStores.size() > 0) {
            ListStoreTMsOfUserAdapter adapter = new ListStoreTMsOfUserAdapter(userTMsOfStores, getContext());
            // A layout manager and a new adapter are set on each non-empty response, replacing the
            // previous list after every onResume.
            rvUserTMs.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            rvUserTMs.setAdapter(adapter);
        } else {
            tvNoTmFound.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserAccountDataReceived(UserObject userAccountData) {

        dialogProgressBar.dismiss();

        // Joins the names with one space; a null part appears as the text "null" through string
        // concatenation.
        String fullName = userAccountData.getFirstName() + " " + userAccountData.getLastName();
        tvUserName.setText(fullName);

        // The credit goes through Integer.valueOf and is formatted with the locale's grouping;
        // e.g. 150000 shows as 150,000 in an English locale.
        tvAllTM.setText("اعتبار فعلی : " + numberFormat.format(Integer.valueOf(userAccountData.getTM())) + " تومان ");
        // Stored as text so the charge button can put it in the dialog's Bundle.
        userId = String.valueOf(userAccountData.getUserId());

    }
}
