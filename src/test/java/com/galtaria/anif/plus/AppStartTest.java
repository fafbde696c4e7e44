package com.galtaria.anif.plus;

import android.app.Activity;

import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.Activity.LoginSignUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheEntryPageForANewUser() {
        Host.prepare();
        Activity screen = Host.launch(HomeActivity.class);
        assertTrue(screen instanceof LoginSignUpActivity);
        assertNotNull(Host.byText(screen.getWindow().getDecorView(), "ورود / ثبت نام"));
        assertNotNull(Host.byText(screen.getWindow().getDecorView(), "انتخاب شهر و منطقه"));
    }
}
