/*
 * Third sign-up step: takes a password twice, requires the two entries to match and to be at least
 * six characters long, then stores it under "password" in the static userObject on
 * LoginSignUpActivity and swaps fl_sign_up_layout to FragmentSignUpForm4. The back button swaps
 * the container to a new FragmentSignUpForm2 with the same fade animations. adDots builds the
 * four-dot progress row shown above the form.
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
import com.galtaria.anif.plus.R;

import org.json.JSONException;

public class FragmentSignUpForm3 extends Fragment {

    /**
     * Holds the four indicator dots built by adDots; its length must match that loop's bound of 4.
     */
    private TextView[] dots=new TextView[4];
    private LinearLayout layoutDots;

    private ImageButton prev;
    private ImageButton next;

    private Button btnSetPass;
    private EditText password;
    private EditText passwordAccept;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching (false) because the fragment manager adds the returned view
        // to the container itself.
        View view=inflater.inflate(R.layout.fragment_sign_up_layout3, container,false);

        layoutDots= view.findViewById(R.id.ll_for_show_dots_of_sign_up3);
        password=view.findViewById(R.id.et_sign_up3_password);
        passwordAccept=view.findViewById(R.id.et_sign_up3_password_accept);
        btnSetPass=view.findViewById(R.id.btn_sign_up3_set_password);
        next=view.findViewById(R.id.ib_next_login_sign_up3);
        prev=view.findViewById(R.id.ib_previous_login_sign_up3);

        // Index 2 is zero-based, so the first three dots are lit to mark the third of four steps.
        adDots(2);

        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // replace removes this fragment and no addToBackStack is used, so a fresh
                // FragmentSignUpForm2 is built and the system back key does not come back here.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out,R.anim.fragment_fade_in,R.anim.fragments_fade_out)
                        .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm2())
                        .commit();
            }
        });

        btnSetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Equality is checked before length, so a mismatched pair never reaches the length
                // rule; for example, "abc" and "abd" get the mismatch toast even though both are
                // short.
                if(password.getText().toString().equals(passwordAccept.getText().toString()))
                {
                    // Only the first field is measured, which is enough because both are equal
                    // here: 5 characters is rejected and 6 is accepted.
                    if(password.getText().length() <6)
                    {
                        // Both fields are cleared so the user retypes the pair from scratch.
                        password.setText("");
                        passwordAccept.setText("");

                        YoYo.with(Techniques.Tada)
                                .duration(700)
                                .repeat(1)
                                .playOn(password);
                        YoYo.with(Techniques.Tada)
                                .duration(700)
                                .repeat(1)
                                .playOn(passwordAccept);

                        Toast.makeText(getContext(), "رمز عبور نمی تواند کمتر از 6 کاراکتر باشد", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        try
                        {
                            // put replaces any earlier "password" value, so coming back to this
                            // step and submitting again overwrites it. A JSONException is only
                            // printed, and navigation goes ahead anyway.
                            LoginSignUpActivity.userObject.put("password",password.getText().toString());
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        // FragmentSignUpForm4 reads this password back from userObject to log in
                        // after registering, so it is stored before this transaction.
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.fragment_fade_in,R.anim.fragments_fade_out,R.anim.fragment_fade_in,R.anim.fragments_fade_out)
                                .replace(R.id.fl_sign_up_layout, new FragmentSignUpForm4())
                                .commit();
                    }

                }
                else
                {
                    YoYo.with(Techniques.Tada)
                        .duration(700)
                        .repeat(1)
                        .playOn(password);
                    YoYo.with(Techniques.Tada)
                            .duration(700)
                            .repeat(1)
                            .playOn(passwordAccept);

                    password.setText("");
                    passwordAccept.setText("");

                    Toast.makeText(getContext(),"عدم تطابق پسورد ها",Toast.LENGTH_SHORT).show();
                }

            }
        });

        return view;
    }

    /**
     * Appends four bullet TextViews to layoutDots, lighting every dot whose index is at most
     * currentPage. Each call adds four more views, so it runs once per onCreateView on the freshly
     * inflated layout.
     */
    public void adDots(int currentPage)
    {
        for (int i=0;i<4;i=i+1)
        {
            dots[i]=new TextView(getContext());
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);

            // With currentPage 2, dots 0, 1 and 2 are white and dot 3 is silver.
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
}
