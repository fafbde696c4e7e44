/*
 * Final step of password recovery. It reads "code" and "phone_number" from the fragment arguments
 * and takes a new password typed twice. It sends the phone, code and password to
 * ApiService.setForgetNewPassword, with this fragment as the callback. After starting the request
 * it shows a progress dialog. onResetPasswordReceived dismisses the dialog, then either returns to
 * the login form or shows an error toast.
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

public class FragmentResetPassword extends Fragment implements ApiService.OnResetPasswordReceived {

    private EditText etNewPass;
    private EditText etRepeatNewPass;
    private Button btnDone;
    private ImageButton ibBack;
    /**
     * Filled from the arguments in onCreateView and passed unchanged to the reset request together
     * with phone.
     */
    private String code;
    private String phone;
    private DialogProgressBar dialogProgressBar;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reset_password, container, false);

        etNewPass = view.findViewById(R.id.et_forget_pass_enter_new_password);
        etRepeatNewPass = view.findViewById(R.id.et_forget_pass_enter_new_password_repeat);
        btnDone = view.findViewById(R.id.btn_set_changes_forget_pass_new_pass_fragment);
        ibBack = view.findViewById(R.id.ib_forget_password_form_back);
        // getArguments() must be non-null here, so this fragment has to be created with a Bundle;
        // a missing key leaves code or phone null.
        code = getArguments().getString("code");
        phone = getArguments().getString("phone_number");


        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // String.valueOf on the Editable yields the typed text, so the two fields can be
                // compared as plain strings.
                String newPass = String.valueOf(etNewPass.getText());
                String reNewPass = String.valueOf(etRepeatNewPass.getText());

                // Empty fields send nothing, as on the code page; otherwise both must match.
                if (newPass.isEmpty()) {
                    return;
                }
                // The comparison is exact and case-sensitive; for example, "abc1" and "abc1 " do
                // not match and take the toast-and-shake branch.
                if (newPass.equals(reNewPass)) {

                    ApiService accept = new ApiService(getContext());
                    // The request goes out before the dialog is created; the callback relies on
                    // dialogProgressBar having been set by this click.
                    accept.setForgetNewPassword(phone,code, newPass,FragmentResetPassword.this);

                    dialogProgressBar=new DialogProgressBar();
                    Bundle bundle=new Bundle();
                    bundle.putString("message" , "در حال تغییر رمز عبور ...");
                    dialogProgressBar.setArguments(bundle);
                    dialogProgressBar.show(getChildFragmentManager() ,  "PB");


                } else {
                    // On a mismatch nothing is sent, and both fields shake for 1000 ms.
                    Toast.makeText(getContext(), "رمز ها مطابقت ندارند!", Toast.LENGTH_SHORT).show();

                    YoYo.with(Techniques.Tada).duration(1000).playOn(etNewPass);
                    YoYo.with(Techniques.Tada).duration(1000).playOn(etRepeatNewPass);

                }


            }
        });

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back builds a new FragmentForgetPassword and records this transaction on the
                // back stack, rather than popping the stack.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentForgetPassword())
                        .addToBackStack(null).commit();

            }
        });


        return view;
    }

    @Override
    public void onResetPasswordReceived(boolean state) {

        // Dismissed before the state is checked, so the dialog closes whether the reset succeeded
        // or not.
        dialogProgressBar.dismiss();

        if (state) {
            Toast.makeText(getContext(), "رمز عبور با موفقیت تغییر کرد ، لطفا وارد حساب کاربری خود شوید", Toast.LENGTH_SHORT).show();
            // On success a new login form replaces this step, and the transaction is added to the
            // back stack.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                    .replace(R.id.fl_sign_up_layout, new FragmentLoginForm())
                    .addToBackStack(null).commit();

        } else
            Toast.makeText(getContext(), "خطایی رخ داده است ، لطفا مدتی دیگر امتحان کنید", Toast.LENGTH_SHORT).show();

    }
}
