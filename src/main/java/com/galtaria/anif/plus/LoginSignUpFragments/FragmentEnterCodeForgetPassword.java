/*
 * Second step of password recovery: the user types the code sent to the number in the
 * "phone_number" argument, and ApiService.verifyPhone checks it with this fragment as the
 * callback. On success it opens FragmentResetPassword carrying the code and the phone number. On
 * failure it clears the field, toasts the message passed to the callback and shakes the input. The
 * back button shows a new FragmentForgetPassword by replacing the container.
 */
package com.galtaria.anif.plus.LoginSignUpFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

public class FragmentEnterCodeForgetPassword extends Fragment implements ApiService.OnVeriFyReceived {

    private Button btnDone;
    private EditText etCode;
    private ImageButton ibBack;
    /**
     * code keeps the last submitted value so onVerifyReceived forwards exactly the code that was
     * checked, even if the field changes meanwhile.
     */
    private String code, phone;
    private DialogProgressBar dialogProgressBar;

    public FragmentEnterCodeForgetPassword() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_enter_code_forget_password, container, false);

        etCode = view.findViewById(R.id.et_forget_pass_enter_code);
        btnDone = view.findViewById(R.id.btn_set_changes_forget_pass_enter_code_fragment);
        ibBack = view.findViewById(R.id.ib_forget_password_form_back);

        // The arguments must hold "phone_number"; FragmentForgetPassword puts it there before
        // showing this page.
        phone = this.getArguments().getString("phone_number");

        Bundle bundle = new Bundle();
        // One dialog instance is built here and reused for every attempt; its message argument is
        // set once.
        dialogProgressBar = new DialogProgressBar();
        bundle.putString("message","لطفا چند لحظه صبر کنید");
        dialogProgressBar.setArguments(bundle);


        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field sends nothing and gives no feedback.
                if (etCode.getText().toString().equals("")) {
                    return;
                }
                // Shown before the request because onVerifyReceived always dismisses it. It is
                // shown at once, so a second tap while it is up sends nothing.
                if (dialogProgressBar.isAdded()) {
                    return;
                }
                dialogProgressBar.showNow(getFragmentManager(), "pb");

                code = etCode.getText().toString();
                // The fragment itself is the callback, so the result arrives in onVerifyReceived.
                new ApiService(getContext()).verifyPhone(phone, code, FragmentEnterCodeForgetPassword.this);
            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The transaction is added to the back stack, so the system back key returns to
                // this page.
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentForgetPassword())
                        .addToBackStack(null)
                        .commit();
            }
        });

        return view;
    }

    @Override
    public void onVerifyReceived(boolean isVerified, String message) {
        // The dialog is dismissed on both outcomes, so after a rejected code the user can edit the
        // field and try again.
        dialogProgressBar.dismiss();
        if (isVerified) {
            FragmentResetPassword fragment = new FragmentResetPassword();

            Bundle bundle = new Bundle();
            // FragmentResetPassword receives the verified code and phone number under the keys
            // "code" and "phone_number".
            bundle.putString("code", code);
            bundle.putString("phone_number", phone);
            fragment.setArguments(bundle);

            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                    .replace(R.id.fl_sign_up_layout, fragment)
                    .addToBackStack(null)
                    .commit();
        } else {
            // On rejection the field is emptied before the toast and a 700 ms Tada shake with
            // repeat(1).
            etCode.setText("");
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            YoYo.with(Techniques.Tada).duration(700).repeat(1).playOn(etCode);
        }
    }
}
