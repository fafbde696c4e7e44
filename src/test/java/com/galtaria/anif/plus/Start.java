/*
 * Launches HomeActivity, runs Host.idle(3000), prints the decor view's texts under the activity's
 * simple name and saves a screenshot to target/screen.png; native graphics mode lets the
 * screenshot hold real drawn pixels.
 */
package com.galtaria.anif.plus;

import android.app.Activity;

import com.galtaria.anif.plus.Activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the app's launcher activity, prints the screen's texts and saves target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host.prepare();
        Activity screen = Host.launch(HomeActivity.class);
        Host.idle(3000);
        System.out.println("== " + screen.getClass().getSimpleName() + " ==\n" + Host.texts(screen.getWindow().getDecorView()));
        Host.screenshot(screen, "target/screen.png");
    }
}
