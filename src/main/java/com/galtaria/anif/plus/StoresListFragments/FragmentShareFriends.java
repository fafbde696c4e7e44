/*
 * Shows the signed-in user's referral code, with an explanation text and image, and lets them
 * submit another user's code. When the login flag is set, onCreateView requests the referral info
 * and shows a progress dialog. onRegentReceived fills the views and only then wires the send
 * button, which sends the entered code through chargingTM. onChargingTMReceived hides the dialog
 * and shows the returned message in a DialogOffCode. Both requests share one progress dialog
 * field, so the callbacks depend on it having been created in onCreateView.
 */
package com.galtaria.anif.plus.StoresListFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogOffCode;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.ObjectsClasses.RegentObject;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.squareup.picasso.Picasso;

public class FragmentShareFriends extends Fragment implements ApiService.OnRegentReceived, ApiService.OnChargingTMReceived {

    private View view;
    private SharedPrefUserData prefUserData;
    private TextView tvShowOff,tvShowCode;
    private Button btnSend;
    private ImageView ivShowOff;
    private ImageButton ibBack;
    private EditText etAnifCode;
    /**
     * Created only on the logged-in path of onCreateView. Both API callbacks dismiss it, and the
     * send button shows the same instance again.
     */
    private DialogProgressBar dialogProgressBar;
    public FragmentShareFriends() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_share_friends, container, false);
        prefUserData = new SharedPrefUserData(getContext());
        tvShowOff = view.findViewById(R.id.tv_show_off_share_friends);
        tvShowCode = view.findViewById(R.id.tv_show_user_code_share_friends);
        btnSend = view.findViewById(R.id.btn_send_off_code_share_friends);
        ivShowOff = view.findViewById(R.id.iv_show_off_share_friends);
        ibBack = view.findViewById(R.id.ib_guide_page_form_back);
        etAnifCode = view.findViewById(R.id.et_input_off_code_share_friends);


        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops the back stack and then removes this fragment in a separate transaction,
                // with fade animations for enter, exit and their pop counterparts.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager()
                        .beginTransaction().
                        setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out,
                                R.anim.fragment_fade_in, R.anim.fragments_fade_out).remove(FragmentShareFriends.this).commit();
            }
        });

        // When the user is not logged in, nothing is requested: the code view keeps its layout
        // state and the send button never gets a listener.
        if (prefUserData.getIsLogin()) {
            ApiService apiService = new ApiService(getContext());
            apiService.getUserRegentInfo(new SharedPrefUserData(getContext()).getUserApiToken(),
                    FragmentShareFriends.this);
            dialogProgressBar = new DialogProgressBar();
            Bundle bundle = new Bundle();
            bundle.putString("message", "در حال دریافت کد اشتراک");
            dialogProgressBar.setArguments(bundle);
            dialogProgressBar.show(getChildFragmentManager(), "PB");
        }


        return view;
    }

    @Override
    public void onRegentReceived(RegentObject object) {
        dialogProgressBar.dismiss();

        tvShowCode.setVisibility(View.VISIBLE);
        tvShowCode.setText("کد معرف شما : " + object.getCode());

        tvShowOff.setText(object.getExplain());
        Picasso.get().load(object.getImg()).into(ivShowOff);
        Log.i("ContentValues", "onRegentReceived: " + object.getImg());



        // The listener is attached only after the referral info has loaded, so before that the
        // button does nothing.
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows a toast and sends nothing; any non-empty text, even spaces
                // only, is sent as the code.
                if (String.valueOf(etAnifCode.getText()).equals("")) {
                    Toast.makeText(getContext(), "آنیف کد معرف خود را وارد کنید!", Toast.LENGTH_SHORT).show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "در حال بررسی کد اشتراک");
                    // Reuses the dialog instance from onCreateView with a new message argument and
                    // shows it again under the same "PB" tag.
                    dialogProgressBar.setArguments(bundle);
                    dialogProgressBar.show(getChildFragmentManager(), "PB");
                    new ApiService(getContext()).chargingTM(new SharedPrefUserData(getContext()).getUserApiToken(),String.valueOf(etAnifCode.getText()), FragmentShareFriends.this);

                }
            }
        });

    }

    @Override
    public void onChargingTMReceived(String message) {
        // Closes the progress dialog and shows the server's message text in a DialogOffCode
        // through the parent fragment manager rather than the child one.
        dialogProgressBar.dismiss();
        DialogOffCode dialogOffCode = new DialogOffCode();
        Bundle bundle = new Bundle();
        bundle.putString("message", message);
        dialogOffCode.setArguments(bundle);
        dialogOffCode.show(getFragmentManager(), "dd");

    }
}
