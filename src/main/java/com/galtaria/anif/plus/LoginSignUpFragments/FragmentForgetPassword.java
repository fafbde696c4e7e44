/*
 * First step of password recovery: the user enters a phone number of exactly 11 characters, and
 * ApiService.forgetPassSendVarifyCode requests a code for it with this fragment as the callback. A
 * progress dialog is shown in the child fragment manager while the request runs. A non-null code
 * in the callback opens FragmentEnterCodeForgetPassword with the code and the number; a null code
 * shows an error toast. The back button replaces the container with FragmentLoginForm.
 */
package com.galtaria.anif.plus.LoginSignUpFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.R;

public class FragmentForgetPassword extends Fragment implements ApiService.OnVarifyCodeFogetPassReceived {


    private EditText etPhoneNumber;
    private Button btnSendCode;
    private CardView cardView;
    private ImageButton ibBack;
    /**
     * Stays null until the first valid tap, and is then replaced by a new dialog on each valid
     * tap.
     */
    private DialogProgressBar dialogProgressBar;


    public FragmentForgetPassword() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_forget_password, container, false);

        etPhoneNumber = view.findViewById(R.id.et_forget_pass_enter_phone_number);
        btnSendCode = view.findViewById(R.id.btn_set_changes_forget_pass_enter_phone_fragment);
        cardView = view.findViewById(R.id.cv_enter_phone_forget_pass_fragment);
        ibBack = view.findViewById(R.id.ib_forget_password_form_back);


        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentLoginForm())
                        .addToBackStack(null)
                        .commit();
            }
        });


        /**
         * requests a verification code for the entered phone number
         * once the phone number has been checked
         */
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                /**
                 * a phone number is accepted when it has exactly 11 characters
                 */
                if (etPhoneNumber.getText().length() == 11) {
                    ApiService apiService = new ApiService(getContext());
                    // Each valid tap starts its own request and stores a new dialog in the field.
                    apiService.forgetPassSendVarifyCode(String.valueOf(etPhoneNumber.getText()), FragmentForgetPassword.this);
                    dialogProgressBar = new DialogProgressBar();
                    Bundle args = new Bundle();
                    args.putString("message", "در حال درخواست کد تایید ...");
                    dialogProgressBar.setArguments(args);
                    dialogProgressBar.show(getChildFragmentManager(), "PB");
                } else {
                    YoYo.with(Techniques.Tada).duration(1000).playOn(etPhoneNumber);
                    Toast.makeText(getContext(), "شماره خود را به درستی وارد کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }


    /**
     * on success, opens the code entry page with the received code and the phone number
     */

    @Override
    public void onVarifyCodeFogetPassReceived(String code) {

        // Dismisses the dialog created by the latest valid tap, before either branch runs.
        dialogProgressBar.dismiss();

        // A null code is the failure signal from forgetPassSendVarifyCode; any other value counts
        // as success.
        if (code != null) {
            FragmentEnterCodeForgetPassword fragment = new FragmentEnterCodeForgetPassword();

            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            // The number is read from the field again at callback time, so the next page gets
            // whatever the field holds at that moment.
            bundle.putString("phone_number", String.valueOf(etPhoneNumber.getText()));
            fragment.setArguments(bundle);

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                    .replace(R.id.fl_sign_up_layout, fragment)
                    .addToBackStack(null)
                    .commit();

        } else {
            // The user stays on this page and can tap send again.
            Toast.makeText(getContext(), "خطایی رخ داده است ، لطفا مدتی بعد دوباره امتحان کنید.", Toast.LENGTH_SHORT).show();
        }


    }

}
