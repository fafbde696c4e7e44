/*
 * Last sign-up step: requires first name, last name and address, adds them to the static
 * userObject, and sends the whole object through ApiService.registerIsDone while a progress dialog
 * is shown. When registration succeeds, onRegisterDoneReceived logs in with the stored
 * phone_number and password through loginToAnifAfterRegister. onLoginStateReceived then closes the
 * dialog, saves the login flag and token in SharedPrefUserData if logged in, and opens
 * HomeActivity in either case. A failed registration closes the dialog and keeps the user on this
 * screen.
 */
package com.galtaria.anif.plus.LoginSignUpFragments;

import android.content.Intent;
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
import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.Activity.LoginSignUpActivity;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.DialogProgressBar;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import org.json.JSONException;

/**
 * Implements both ApiService callbacks so the registration result and the follow-up login result
 * both come back to this instance.
 */
public class FragmentSignUpForm4 extends Fragment implements ApiService.OnRegisterDoneReceived, ApiService.OnLoginStateReceived {

    private LinearLayout layoutDots;
    private TextView[] dots=new TextView[4];

    private ImageButton prev;
    private ImageButton next;

    private Button btnFinish;

    private EditText name;
    private EditText family;
    private EditText address;

    /**
     * Created in onCreateView and used to save the login flag after a successful login.
     */
    private SharedPrefUserData prefUserData;

    /**
     * Shown by the finish button and dismissed by whichever callback ends the flow. It stays null
     * until the first valid submit.
     */
    private DialogProgressBar dialogProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_sign_up_layout4, container,false);

        prefUserData=new SharedPrefUserData(getContext());

        name=view.findViewById(R.id.et_sign_up4_name);
        family=view.findViewById(R.id.et_sign_up4_family);
        address=view.findViewById(R.id.et_sign_up4_address);
        next=view.findViewById(R.id.ib_next_login_sign_up4);
        prev=view.findViewById(R.id.ib_previous_login_sign_up4);
        btnFinish=view.findViewById(R.id.btn_sign_up4_finish_sign_up);
        layoutDots= view.findViewById(R.id.ll_for_show_dots_of_sign_up4);

        // Index 3 lights all four dots, since every i from 0 to 3 is at most 3, marking the final
        // step.
        adDots(3);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Going back builds a new FragmentSignUpForm3 whose fields start empty, while the
                // password already in userObject stays until that step is submitted again.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out,R.anim.fragment_fade_in,R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm3())
                        .commit();
            }
        });

        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // All three fields must be non-empty; whitespace counts as content, so a single
                // space passes.
                if(name.getText().length()>0 && family.getText().length()>0 && address.getText().length()>0)
                {
                    try
                    {
                        // These keys join the entries already in userObject, so the request sent
                        // next carries everything the earlier steps put there.
                        LoginSignUpActivity.userObject.put("first_name",name.getText().toString());
                        LoginSignUpActivity.userObject.put("last_name",family.getText().toString());
                        LoginSignUpActivity.userObject.put("address",address.getText().toString());
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }

                    // Both callbacks dismiss dialogProgressBar, which is assigned and shown just
                    // below in this same handler.
                    new ApiService(getContext()).registerIsDone(LoginSignUpActivity.userObject,FragmentSignUpForm4.this);

                    dialogProgressBar = new DialogProgressBar();
                    Bundle bundle=new Bundle();
                    // The dialog text goes in under the "message" argument key, and "PB" is the
                    // tag it is shown with in the child fragment manager.
                    bundle.putString("message","در حال نهایی سازی ثبت نام ...");
                    dialogProgressBar.setArguments(bundle);
                    dialogProgressBar.show(getChildFragmentManager(),"PB");
                }
                else if(name.getText().length()==0)
                {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(name);

                }
                else if(family.getText().length()==0)
                {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(family);
                }
                else if(address.getText().length()==0)
                {
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(address);
                }
                else
                {
                    Toast.makeText(getContext(),"فیلدهای اجباری را پر کنید",Toast.LENGTH_SHORT).show();

                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(name);
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(family);
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .playOn(address);
                }
            }
        });

        return view;
    }

    public void adDots(int currentPage)
    {
        for (int i=0;i<4;i=i+1)
        {
            dots[i]=new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);

            if (currentPage>=i)
            {
                dots[i].setTextColor(getResources().getColor(R.color.standard_white));
            }
            else
            {
                dots[i].setTextColor(getResources().getColor(R.color.gray_silver));
            }

            layoutDots.addView(dots[i]);
        }
    }


    /**
     * A successful registration chains straight into a login instead of navigating; a refused one
     * closes the dialog so the user can press finish again.
     */
    @Override
    public void onRegisterDoneReceived(boolean isDone)
    {
        if(isDone)
        {
            Toast.makeText(getContext(),"ثبت نام با موفقیت انجام شد",Toast.LENGTH_SHORT).show();
            try
            {
                // getString throws JSONException when a key is absent, and that is only printed.
                new ApiService(getContext()).loginToAnifAfterRegister(LoginSignUpActivity.userObject.getString("phone_number"),LoginSignUpActivity.userObject.getString("password"), FragmentSignUpForm4.this);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            dialogProgressBar.dismiss();
            Toast.makeText(getContext(),"در مراحل ثبت نام مشکلی پیش آمده است ، لطفا دقایقی دیگر امتحان کنید",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flow ends here on both outcomes: the token and login flag are saved only when isLoggedIn
     * is true, the received message is toasted either way, and HomeActivity is started.
     */
    @Override
    public void onLoginStateReceived(boolean isLoggedIn, String message, String token)
    {
        // The dialog shown by the finish button is dismissed here, or in onRegisterDoneReceived
        // when the registration is refused.
        dialogProgressBar.dismiss();
        if(isLoggedIn)
        {
            prefUserData.setIsLogin(true);
            // The flag is saved first, then the token, through a second SharedPrefUserData built
            // on the same context.
            new SharedPrefUserData(getContext()).setUserApiToken(token);
            Toast.makeText(getContext(),message,Toast.LENGTH_SHORT).show();
        }
        else
        {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }

        // finish() ends the sign-up activity, so pressing back in HomeActivity does not return to
        // this form.
        startActivity(new Intent(getActivity(), HomeActivity.class));
        getActivity().finish();
    }
}
