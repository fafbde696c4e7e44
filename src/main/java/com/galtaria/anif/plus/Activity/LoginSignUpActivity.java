package com.galtaria.anif.plus.Activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.galtaria.anif.plus.LoginSignUpFragments.FragmentLoginFirstPage;
import com.galtaria.anif.plus.LoginSignUpFragments.FragmentLoginForm;
import com.galtaria.anif.plus.R;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import org.json.JSONObject;

/**
 * Host of the entry page, login, sign-up and password reset screens (all in fl_sign_up_layout).
 * Without a stored city it opens on the entry page, otherwise on the login form.
 */
public class LoginSignUpActivity extends AppCompatActivity {

    /**
     * The sign-up steps collect the new user's fields here.
     */
    public static JSONObject userObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sign_up);
        userObject = new JSONObject();

        if (savedInstanceState == null) {
            Fragment fragment;
            if (new SharedPrefUserData(this).getUserCurentCityID() == -1) {
                fragment = new FragmentLoginFirstPage();
            } else {
                fragment = new FragmentLoginForm();
            }
            getSupportFragmentManager().beginTransaction().add(R.id.fl_sign_up_layout, fragment).commit();
        }
    }
}
