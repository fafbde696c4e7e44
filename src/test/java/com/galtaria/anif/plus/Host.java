package com.galtaria.anif.plus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.galtaria.anif.plus.Activity.CityActivity;
import com.galtaria.anif.plus.Activity.HomeActivity;

import standin.ShopStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part that Android does on a device: servers, providers, starting the next activity. */
public final class Host {

    private Host() {}

    /** Starts the server stand-in and the Picasso provider (the manifest's providers aren't created by Robolectric). */
    public static void prepare() {
        ShopStandIn.start();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Launches the activity and follows every activity it starts while it finishes itself. */
    public static Activity launch(Class<? extends Activity> type) {
        return follow(Robolectric.buildActivity(type).setup().get());
    }

    /** Returns the screen the user sees after activity a: the next started one, if a has started one. */
    public static Activity follow(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        while (next != null && next.getComponent() != null) {
            try {
                a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle(200);
            next = shadowOf(a).getNextStartedActivity();
        }
        return a;
    }

    /** Lets the main looper and the network run for about ms milliseconds. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the condition holds or ten seconds pass; returns the condition. */
    public static boolean until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(60);
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper one task at a time until the condition holds or ten seconds pass, so no
     * answer that arrives later slips in first; returns the condition.
     */
    public static boolean step(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return condition.getAsBoolean();
    }

    /** The texts of every shown TextView (buttons and fields included), one a line. */
    public static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The shown view whose text is exactly text, or null. */
    public static View byText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Binds row from, then row to, to one holder, as a scrolled list reuses its rows; returns that row. */
    @SuppressWarnings("unchecked")
    public static View rebind(RecyclerView list, int from, int to) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(from));
        adapter.bindViewHolder(holder, from);
        adapter.bindViewHolder(holder, to);
        return holder.itemView;
    }

    /** Writes a PNG of the activity's window. */
    public static void screenshot(Activity a, String path) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** On the entry page: taps the region row and picks row `row` of the first city's regions (0 is "all regions"). */
    public static void choosePlace(Activity entry, int row) {
        entry.findViewById(R.id.ll_select_region).performClick();
        Intent pick = shadowOf(entry).getNextStartedActivityForResult().intent;
        shadowOf(entry).getNextStartedActivity();
        Activity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        assertTrue(until(() -> city.findViewById(R.id.rv_select_city_fragment) != null
                && ((RecyclerView) city.findViewById(R.id.rv_select_city_fragment)).getChildCount() > row));
        ((RecyclerView) city.findViewById(R.id.rv_select_city_fragment)).getChildAt(row).performClick();
        shadowOf(entry).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        idle(100);
    }

    /** A new user's way home: launcher, entry page, a place (the first city's first region), "enter". */
    public static Activity homeAsGuest() {
        Activity entry = launch(HomeActivity.class);
        choosePlace(entry, 1);
        entry.findViewById(R.id.btn_first_login_page_go_to_app).performClick();
        return follow(entry);
    }

    /** The login form's way home: a place, "log in / sign up", the phone and password, "enter". */
    public static Activity homeLoggedIn(String phone, String password) {
        Activity entry = launch(HomeActivity.class);
        choosePlace(entry, 1);
        entry.findViewById(R.id.btn_first_login_go_to_sign_up).performClick();
        Activity form = follow(entry);
        idle(200);
        ((EditText) form.findViewById(R.id.et_login_page_user_name)).setText(phone);
        ((EditText) form.findViewById(R.id.et_login_page_pass_word)).setText(password);
        form.findViewById(R.id.btn_login_page_sign_in).performClick();
        assertTrue(until(() -> shadowOf(form).peekNextStartedActivity() != null || form.isFinishing()));
        return follow(form);
    }
}
