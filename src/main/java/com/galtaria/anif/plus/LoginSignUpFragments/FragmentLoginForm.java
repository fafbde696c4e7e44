/*
 * Shows the login form inside the sign-up container and sends the typed username and password to
 * ApiService.loginToAnif, with this fragment as the result callback. The sign-in click sends the
 * request and then creates and shows a progress dialog, and onLoginStateReceived dismisses that
 * dialog. On success the callback stores the login flag and token through SharedPrefUserData, then
 * opens HomeActivity and finishes the host activity. On failure it only shows the returned
 * message. The sign-up and forgot-password buttons swap this fragment for the next step in
 * fl_sign_up_layout.
 */
package com.galtaria.anif.plus.LoginSignUpFragments;

import android.content.Intent;
import android.graphics.Paint;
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
import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

public class FragmentLoginForm extends Fragment implements ApiService.OnLoginStateReceived {


    private Button btnSignUp;
    private Button btnForgetPassWord;
    private Button btnGetIntoApp;
    private EditText etUser;
    private EditText etPassword;
    private CardView crdUser;
    private CardView crdPass;
    private ImageButton btnBack;
    /**
     * Created anew on each valid sign-in click and dismissed by onLoginStateReceived, so it stays
     * null until the first request.
     */
    private DialogProgressBar dialogProgressBar;
    /**
     * Built from the fragment's context in onCreateView; the login callback uses it to set the
     * logged-in flag.
     */
    private SharedPrefUserData prefUserData;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login_form, container, false);

        prefUserData=new SharedPrefUserData(getContext());

        btnSignUp = view.findViewById(R.id.btn_login_page_go_to_sign_up);
        // OR-ing UNDERLINE_TEXT_FLAG into the current paint flags underlines the text without
        // clearing any flags the button already has.
        btnSignUp.setPaintFlags(btnSignUp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnBack = view.findViewById(R.id.ib_login_form_back);
        btnGetIntoApp = view.findViewById(R.id.btn_login_page_sign_in);
        btnForgetPassWord = view.findViewById(R.id.btn_login_page_forget_password);
        btnForgetPassWord.setPaintFlags(btnForgetPassWord.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        crdUser = view.findViewById(R.id.crd_login_page_user_name);
        crdPass = view.findViewById(R.id.crd_login_page_pass_word);
        etUser = view.findViewById(R.id.et_login_page_user_name);
        etPassword = view.findViewById(R.id.et_login_page_pass_word);


        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fragment is replaced rather than added, and addToBackStack(null) lets Back
                // return to this form; the same fade pair is used for enter, exit, pop enter and
                // pop exit.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm1())
                        .addToBackStack(null).commit();

            }
        });

        btnGetIntoApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A request is sent only when both fields hold at least one character; each such
                // click builds a new ApiService and a new dialog.
                if (etUser.getText().length() > 0 && etPassword.getText().length() > 0) {

                    ApiService login = new ApiService(getContext());
                    login.loginToAnif(etUser.getText().toString(), etPassword.getText().toString(), FragmentLoginForm.this);
                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "در حال دریافت اطلاعات ورود ...");
                    dialogProgressBar.setArguments(bundle);
                    dialogProgressBar.show(getChildFragmentManager(),"PB");


                } else if (etPassword.getText().length() == 0 && etUser.getText().length() == 0) {
                    // The both-empty case has to be tested before the single-field cases: with
                    // both fields empty, the user-only branch would also match and shake only the
                    // user card.
                    YoYo.with(Techniques.Tada).duration(1000).playOn(crdUser);
                    YoYo.with(Techniques.Tada).duration(1000).playOn(crdPass);
                } else if (etUser.getText().length() == 0) {
                    YoYo.with(Techniques.Tada).duration(1000).playOn(crdUser);
                } else if (etPassword.getText().length() == 0) {
                    // Reached only when the user field has text and the password field is empty.
                    YoYo.with(Techniques.Tada).duration(1000).playOn(crdPass);

                }

            }
        });

        btnForgetPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentForgetPassword())
                        .addToBackStack(null).commit();

            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back leaves the login flow entirely: it starts HomeActivity and finishes the
                // host activity instead of popping a fragment.
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
            }
        });
        return view;
    }

    @Override
    public void onLoginStateReceived(boolean state, String message, String TOKEN) {

        // The dialog is dismissed before the outcome is checked, so it closes on both success and
        // failure.
        dialogProgressBar.dismiss();

        if (state) {

            prefUserData.setIsLogin(true);
            // The token is written through a second SharedPrefUserData built on the same context,
            // not through prefUserData.
            new SharedPrefUserData(getContext()).setUserApiToken(TOKEN);

            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

            startActivity(new Intent(getActivity(), HomeActivity.class));
            // Finishing the host activity means Back from HomeActivity does not return to the
            // login screen.
            getActivity().finish();


        } else {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

    }
}
