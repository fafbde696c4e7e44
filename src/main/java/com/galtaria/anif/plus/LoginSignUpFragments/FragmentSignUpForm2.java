/*
 * Second sign-up step. It shows a progress dialog as soon as its view is built and waits for the
 * SMS result that FragmentSignUpForm1 requested with this fragment as callback. The user then
 * submits the received code to ApiService.verifyPhone, using the phone number read back from
 * LoginSignUpActivity.userObject. A 60-second CountDownTimer drives canSendCodeAgain, so a resend
 * is only allowed after the countdown ends, and each resend restarts it. A successful verification
 * moves on to FragmentSignUpForm3; a failed one clears the code field.
 */
package com.galtaria.anif.plus.LoginSignUpFragments;

import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.R;

import org.json.JSONException;

public class FragmentSignUpForm2 extends Fragment implements ApiService.OnSmsReceived, ApiService.OnVeriFyReceived {

    private LinearLayout layoutDots;
    private ImageButton next;
    private ImageButton prev;
    private Button btnSendAgain;
    private Button btnAccept;
    private EditText etCodeNumber;
    private TextView tvTimer;
    private TextView[] dots = new TextView[4];
    private CountDownTimer countDownTimer;
    /**
     * Cleared by setTimer and set only by the timer's onFinish; it gates the resend button.
     */
    private boolean canSendCodeAgain = false;
    /**
     * Holds the message text from a successful SMS response.
     */
    private String codeNumberAPI;
    private DialogProgressBar dialogProgressBar;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_sign_up_layout2, container, false);

        layoutDots = view.findViewById(R.id.ll_for_show_dots_of_sign_up2);
        next = view.findViewById(R.id.ib_next_login_sign_up2);
        prev = view.findViewById(R.id.ib_previous_login_sign_up2);
        btnSendAgain = view.findViewById(R.id.btn_sign_up2_send_code_again);
        btnAccept = view.findViewById(R.id.btn_sign_up2_set_code_number);
        tvTimer = view.findViewById(R.id.tv_sign_up2_timer);
        etCodeNumber = view.findViewById(R.id.et_sign_up2_code_number);


        // This one dialog instance is shown under "PB" on the child manager here, and is dismissed
        // by onSmsReceived or onVerifyReceived.
        dialogProgressBar=new DialogProgressBar();
        Bundle bundle=new Bundle();
        bundle.putString("message" , "لطفا چند لحظه صبر کنید");
        dialogProgressBar.setArguments(bundle);
        dialogProgressBar.show(getChildFragmentManager(),"PB");


        // Index 1 lights the first two dots, marking the second of four steps.
        adDots(1);
        setTimer();

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm1())
                        .commit();

            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The same dialog instance is shown on the parent FragmentManager under "pb";
                    // onVerifyReceived dismisses it.
                    dialogProgressBar.show(getFragmentManager(), "pb");

                    ApiService apiService = new ApiService(getContext());
                    // The code is sent as typed, with no length check. If userObject has no
                    // "phone_number", get throws JSONException before any request is made.
                    apiService.verifyPhone(LoginSignUpActivity.userObject.get("phone_number").toString(), etCodeNumber.getText().toString(), FragmentSignUpForm2.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        btnSendAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // True only after a full countdown has finished without being restarted.
                if (canSendCodeAgain) {

                    ApiService service = new ApiService(getContext());
                    try {
                        // The resend reports to this fragment's onSmsReceived, which dismisses
                        // dialogProgressBar and stores the new message.
                        service.smsRequestSignUp(LoginSignUpActivity.userObject.get("phone_number").toString(), FragmentSignUpForm2.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Restarting the timer clears canSendCodeAgain, so another resend needs a
                    // further 60 s.
                    setTimer();

                } else {
                    Toast.makeText(getContext(), "لطفا تا پایان زمان مجاز صبر نمایید", Toast.LENGTH_SHORT).show();
                    // While the countdown runs, the timer text bounces for 900 ms, repeat(2), as a
                    // hint to wait.
                    YoYo.with(Techniques.RubberBand).duration(900).repeat(2).playOn(tvTimer);
                }

            }
        });

        return view;
    }

    /**
     * Works the same way as FragmentSignUpForm1.adDots: it appends four new dots per call, with
     * dot i white when i <= index.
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

    public void setTimer() {

        // Cancelling first stops an older countdown from writing tvTimer, or setting the flag,
        // alongside the new one.
        if (countDownTimer != null)
            countDownTimer.cancel();

        // 60000 ms in total, ticking every 1000 ms. onTick receives the remaining milliseconds,
        // and integer division shows whole seconds; for example, 59400 becomes "59".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long l) {

                // Only the displayed text changes per tick; canSendCodeAgain stays false until
                // onFinish.
                tvTimer.setText(String.valueOf(l / 1000));


            }

            @Override
            public void onFinish() {
                canSendCodeAgain = true;
                // onFinish writes "0" explicitly, since the last tick can still show a non-zero
                // value.
                tvTimer.setText("0");
            }
        }.start();
        // CountDownTimer posts its callbacks through a Handler on this thread, so onFinish cannot
        // run before this reset to false.
        canSendCodeAgain = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown writes tvTimer, which goes with the view; a new view starts its own.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onSmsReceived(boolean state, String message) {


        // On success the returned message is kept as codeNumberAPI and a fixed toast is shown.
        if (state) {
            dialogProgressBar.dismiss();
            codeNumberAPI = message;
            Toast.makeText(getContext(), "کد تایید برای شما ارسال شد", Toast.LENGTH_SHORT).show();

        } else {
            dialogProgressBar.dismiss();

            // Concatenating with "" turns a null message into the text "null" instead of passing
            // null to makeText.
            Toast.makeText(getContext(), "" + message, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onVerifyReceived(boolean state, String message) {
        // Dismissed before the state is checked, so the dialog closes on both outcomes.
        dialogProgressBar.dismiss();
        if (state) {
            // No back-stack entry is added, so Back from step three does not return to code entry.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragments_fade_out, R.anim.fragment_fade_in, R.anim.fragments_fade_out)
                    .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm3())
                    .commit();

        } else{
            // The code field is emptied before the toast and shake, so the user retypes the whole
            // code.
            etCodeNumber.setText("");
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            YoYo.with(Techniques.Tada).duration(700).repeat(1).playOn(etCodeNumber);
        }
    }
}
