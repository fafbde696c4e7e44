/*
 * First sign-up step: accepts an 11-character phone number and stores it under "phone_number" in
 * the shared LoginSignUpActivity.userObject, where later steps read it back. It then shows
 * FragmentSignUpForm2 and calls ApiService.smsRequestSignUp with that form2 instance as the
 * callback for the SMS result. The dot row marks this as the first of four steps. Prev returns to
 * the login form without a back-stack entry.
 */
package com.galtaria.anif.plus.LoginSignUpFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galtaria.anif.plus.Activity.LoginSignUpActivity;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.R;

import org.json.JSONException;

public class FragmentSignUpForm1 extends Fragment {


    private LinearLayout layoutDots;
    private ImageButton next;
    private ImageButton prev;
    private Button btnAccept;
    /**
     * Four step indicators, rebuilt by adDots; the loop there is fixed at 4, matching this array
     * size.
     */
    private TextView[] dots = new TextView[4];
    private EditText etPhoneNumber;
    private String  phoneNumber;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sign_up_layout1, container, false);

        layoutDots = view.findViewById(R.id.ll_for_show_dots_of_sign_up1);
        etPhoneNumber = view.findViewById(R.id.et_sign_up1_phone_number);
        next = view.findViewById(R.id.ib_next_login_sign_up1);
        prev = view.findViewById(R.id.ib_previous_login_sign_up1);
        btnAccept = view.findViewById(R.id.btn_sign_up1_set_phone_number);

        // Index 0 lights only the first dot, giving one white dot and three silver ones.
        adDots(0);

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the character count is checked; for example, 10 characters leads to a 700
                // ms shake and a toast, and nothing is sent.
                if (etPhoneNumber.getText().length() == 11) {
                    phoneNumber = etPhoneNumber.getText().toString();


                    try {
                        // A JSONException is only printed; the flow still continues, and the SMS
                        // request uses the local phoneNumber.
                        LoginSignUpActivity.userObject.put("phone_number" , phoneNumber);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // form2 is shown before the SMS request, which gets it as the callback for the
                    // result, so the answer can't reach it before its view (and dialog) exist.
                    FragmentSignUpForm2 form2=new FragmentSignUpForm2();

                    // No addToBackStack here, so Back does not reopen this step once form2 is
                    // shown.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                            .replace(R.id.fl_sign_up_layout, form2)
                            .commit();
                    ApiService service = new ApiService(getContext());
                    // The result arrives in form2's onSmsReceived, which dismisses the dialog that
                    // form2 shows when its view is created.
                    service.smsRequestSignUp(phoneNumber , form2 );
                } else {
                    YoYo.with(Techniques.Tada).duration(700).repeat(1).playOn(etPhoneNumber);
                    Toast.makeText(getContext(), "لطفا شماره خود را به درستی وارد کنید.", Toast.LENGTH_SHORT).show();

                }

            }
        });

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentLoginForm())
                        .commit();

            }
        });


        return view;
    }

    /**
     * Each call creates four new TextViews and appends them to layoutDots without removing
     * existing children. Dot i is white when i <= index and silver otherwise; for example, index 1
     * gives two white dots and two silver.
     */
    public void adDots(int index) {

        for (int i = 0; i < 4; i++) {

            dots[i] = new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            if (index >= i) {
                dots[i].setTextColor(getResources().getColor(R.color.standard_white));
            } else {
                dots[i].setTextColor(getResources().getColor(R.color.gray_silver));
            }
            layoutDots.addView(dots[i]);

        }
    }
}
