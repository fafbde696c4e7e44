/*
 * Drives the entry, login, sign-up and password-reset screens through their real activities and
 * fragments under Robolectric. Each test starts with Host.prepare(), moves between screens by
 * clicking views and taking the next started activity with Host.follow, and checks toasts, views
 * and what SharedPrefUserData holds afterwards. Server answers come from ShopStandIn, whose
 * SMS_CODES map supplies the verification code a phone was sent. loginForm brings a new user to
 * LoginSignUpActivity via the entry page. newPhone builds a fresh number from the clock and a
 * counter, and registered signs a number up directly through chained ApiService callbacks so the
 * reset test has an account to change.
 */
package com.galtaria.anif.plus;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtaria.anif.plus.Activity.CityActivity;
import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.Activity.LoginSignUpActivity;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import standin.ShopStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4: entry page with city and region, log in, sign up, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Both entry buttons must show this toast until a city and region are chosen; the assertions
     * compare it with the latest toast.
     */
    private static final String NO_CITY = "لطفا ابتدا شهر و منطقه خود را انتخاب کنید";
    /**
     * Mixed into newPhone so that two calls in the same millisecond still give different numbers.
     */
    private static final AtomicInteger PHONES = new AtomicInteger();

    @Test
    public void entryPageStoresCityAndRegionThenEntersHome() {
        Host.prepare();
        Activity entry = Host.launch(HomeActivity.class);
        Spinner spinner = entry.findViewById(R.id.spinner_first_login_select_city);
        // Exactly two cities must be loaded before the buttons are tried, so the later
        // setSelection(1) has a second entry to choose.
        assertTrue(Host.until(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 2));
        Host.idle(300);
        // With no region chosen, both the go-to-app and sign-up buttons stay on this page: each
        // shows NO_CITY and no activity is started.
        entry.findViewById(R.id.btn_first_login_page_go_to_app).performClick();
        assertEquals(NO_CITY, ShadowToast.getTextOfLatestToast());
        assertTrue(entry.findViewById(R.id.btn_first_login_go_to_sign_up).performClick());
        assertEquals(NO_CITY, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());

        // The spinner picks the city; CityActivity then opens on its tab, one tab per city.
        spinner.setSelection(1);
        Host.idle(200);
        entry.findViewById(R.id.ll_select_region).performClick();
        // The start is read from the for-result queue because its intent must later be handed back
        // to receiveResult to match the request.
        Intent pick = shadowOf(entry).getNextStartedActivityForResult().intent;
        // Robolectric also lists the same start among plain started activities; removing it here
        // keeps Host.follow(entry) below from landing on CityActivity instead of home.
        shadowOf(entry).getNextStartedActivity();
        // The screen turns while the cities load.
        Activity city = Robolectric.buildActivity(CityActivity.class, pick).create().recreate().get();
        TabLayout tabs = city.findViewById(R.id.tab_layout_select_city_region_view_pager);
        assertTrue(Host.until(() -> tabs.getTabCount() == 2));
        assertNull("no progress dialog is left", ((FragmentActivity) city).getSupportFragmentManager().findFragmentByTag("PB"));
        assertEquals("تهران", tabs.getTabAt(0).getText().toString());
        assertEquals("کرج", tabs.getTabAt(1).getText().toString());
        // The selected tab follows the entry spinner's choice (index 1), not the first tab.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertTrue(Host.until(() -> Host.byText(city.getWindow().getDecorView(), "عظیمیه") != null));
        String regions = Host.texts(city.getWindow().getDecorView());
        // Host.texts gives one line per text view, so the city's regions must appear in this
        // order, one per line.
        assertTrue(regions, regions.contains("همه مناطق\nگوهردشت\nعظیمیه"));
        ((View) Host.byText(city.getWindow().getDecorView(), "عظیمیه").getParent()).performClick();
        // Clicking the row that holds the region text must finish CityActivity with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
        assertTrue(city.isFinishing());
        // The result is delivered to the entry activity by hand, together with the original
        // request intent.
        shadowOf(entry).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        // The label joins the city and the region with a hyphen.
        assertEquals("کرج-عظیمیه", ((TextView) entry.findViewById(R.id.tv_select_region)).getText().toString());

        entry.findViewById(R.id.btn_first_login_page_go_to_app).performClick();
        Activity home = Host.follow(entry);
        assertTrue(home instanceof HomeActivity);
        // After choosing that region the stored current region id must be 5.
        assertEquals(5, new SharedPrefUserData(home).getUserCurrentRegionId());
    }

    @Test
    public void logInShakesOnEmptyShowsServerMessageThenEntersHome() {
        Host.prepare();
        Activity form = loginForm();
        // Both fields are empty here.
        form.findViewById(R.id.btn_login_page_sign_in).performClick();
        // The cards shake (Robolectric runs animators to their end at once), and nothing is sent.
        Host.idle(300);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // The number is right but 111111 is refused: the server's message arrives as a toast and
        // the login flag stays false.
        type(form, R.id.et_login_page_user_name, "09121111111");
        type(form, R.id.et_login_page_pass_word, "111111");
        form.findViewById(R.id.btn_login_page_sign_in).performClick();
        assertTrue(Host.until(() -> "شماره همراه یا رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(new SharedPrefUserData(form).getIsLogin());

        // Only the password is retyped; the user name keeps its value from the failed try.
        type(form, R.id.et_login_page_pass_word, "654321");
        form.findViewById(R.id.btn_login_page_sign_in).performClick();
        // Success shows as a pending activity start rather than a toast.
        assertTrue(Host.until(() -> shadowOf(form).peekNextStartedActivity() != null));
        Activity home = Host.follow(form);
        assertTrue(home instanceof HomeActivity);
        SharedPrefUserData prefs = new SharedPrefUserData(home);
        assertTrue(prefs.getIsLogin());
        // A successful login stores a 32-character api token.
        assertEquals(32, prefs.getUserApiToken().length());
        assertEquals("09121111111", prefs.getUserData().getPhoneNumber());
        // Home's menu reflects the login: the logout entry is visible and the login entry hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_home_menu_logout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.btn_home_menu_login).getVisibility());
    }

    @Test
    public void signUpAsksCodeWaitsToResendThenRegistersAndLogsIn() {
        Host.prepare();
        Activity form = loginForm();
        String phone = newPhone();
        form.findViewById(R.id.btn_login_page_go_to_sign_up).performClick();
        Host.idle(200);
        // Dropping the leading zero leaves 10 digits, which is refused on the click itself, so the
        // toast is read without waiting.
        type(form, R.id.et_sign_up1_phone_number, phone.substring(1));
        form.findViewById(R.id.btn_sign_up1_set_phone_number).performClick();
        assertEquals("لطفا شماره خود را به درستی وارد کنید.", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_sign_up1_phone_number, phone);
        form.findViewById(R.id.btn_sign_up1_set_phone_number).performClick();
        assertTrue(Host.until(() -> "کد تایید برای شما ارسال شد".equals(ShadowToast.getTextOfLatestToast())));
        // Kept so the resend below can be detected by the code changing.
        String firstCode = ShopStandIn.SMS_CODES.get(phone);

        // A resend before the countdown ends is refused at once.
        form.findViewById(R.id.btn_sign_up2_send_code_again).performClick();
        assertEquals("لطفا تا پایان زمان مجاز صبر نمایید", ShadowToast.getTextOfLatestToast());
        // A wrong five-digit code is rejected by the server, so this toast is awaited.
        type(form, R.id.et_sign_up2_code_number, "00000");
        form.findViewById(R.id.btn_sign_up2_set_code_number).performClick();
        assertTrue(Host.until(() -> "کد وارد شده صحیح نیست".equals(ShadowToast.getTextOfLatestToast())));

        // Advancing the main looper by 61 seconds runs the countdown past its end; the timer label
        // must then read 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("0", ((TextView) form.findViewById(R.id.tv_sign_up2_timer)).getText().toString());
        form.findViewById(R.id.btn_sign_up2_send_code_again).performClick();
        // The resend counts only once ShopStandIn's code for this phone differs from the first
        // one.
        assertTrue(Host.until(() -> !firstCode.equals(ShopStandIn.SMS_CODES.get(phone))));
        type(form, R.id.et_sign_up2_code_number, ShopStandIn.SMS_CODES.get(phone));
        form.findViewById(R.id.btn_sign_up2_set_code_number).performClick();
        // The password fragment's field appearing marks that the code was accepted.
        assertTrue(Host.until(() -> form.findViewById(R.id.et_sign_up3_password) != null));

        // Five characters break the six-character minimum; the check is local and the toast is
        // immediate.
        type(form, R.id.et_sign_up3_password, "12345");
        type(form, R.id.et_sign_up3_password_accept, "12345");
        form.findViewById(R.id.btn_sign_up3_set_password).performClick();
        assertEquals("رمز عبور نمی تواند کمتر از 6 کاراکتر باشد", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_sign_up3_password, "secret7");
        type(form, R.id.et_sign_up3_password_accept, "secret7");
        form.findViewById(R.id.btn_sign_up3_set_password).performClick();
        // The password step sends nothing here; after a short idle the next fragment's fields can
        // be typed.
        Host.idle(200);

        type(form, R.id.et_sign_up4_name, "سارا");
        // A family name of one space goes out and comes back refused, which is why the toast below
        // is awaited.
        type(form, R.id.et_sign_up4_family, " ");
        type(form, R.id.et_sign_up4_address, "خیابان ولیعصر");
        form.findViewById(R.id.btn_sign_up4_finish_sign_up).performClick();
        assertTrue(Host.until(() -> "در مراحل ثبت نام مشکلی پیش آمده است ، لطفا دقایقی دیگر امتحان کنید".equals(ShadowToast.getTextOfLatestToast())));
        Host.idle(100);
        assertFalse("the refused registration's progress dialog is gone", ShadowDialog.getLatestDialog().isShowing());
        // Fixing only the family name and submitting again succeeds, so the refused attempt leaves
        // the form usable.
        type(form, R.id.et_sign_up4_family, "احمدی");
        form.findViewById(R.id.btn_sign_up4_finish_sign_up).performClick();
        assertTrue(Host.until(() -> shadowOf(form).peekNextStartedActivity() != null));
        Activity home = Host.follow(form);
        assertTrue(home instanceof HomeActivity);
        SharedPrefUserData prefs = new SharedPrefUserData(home);
        assertTrue(prefs.getIsLogin());
        assertEquals(phone, prefs.getUserData().getPhoneNumber());
        assertEquals("سارا", prefs.getUserData().getFirstName());
    }

    @Test
    public void forgotPasswordSetsANewOneThatLogsIn() {
        Host.prepare();
        Activity form = loginForm();
        // An account made directly through ApiService with the password oldpass.
        String phone = registered("oldpass");
        form.findViewById(R.id.btn_login_page_forget_password).performClick();
        Host.idle(200);
        type(form, R.id.et_forget_pass_enter_phone_number, phone);
        form.findViewById(R.id.btn_set_changes_forget_pass_enter_phone_fragment).performClick();
        // The code field appearing marks the move to the code step; the code typed is the one
        // ShopStandIn recorded for this phone.
        assertTrue(Host.until(() -> form.findViewById(R.id.et_forget_pass_enter_code) != null));
        type(form, R.id.et_forget_pass_enter_code, ShopStandIn.SMS_CODES.get(phone));
        // The confirm button is clicked twice in a row, and the test still expects to reach the
        // new-password step.
        form.findViewById(R.id.btn_set_changes_forget_pass_enter_code_fragment).performClick();
        form.findViewById(R.id.btn_set_changes_forget_pass_enter_code_fragment).performClick();
        assertTrue(Host.until(() -> form.findViewById(R.id.et_forget_pass_enter_new_password) != null));

        type(form, R.id.et_forget_pass_enter_new_password, "newpass");
        // The repeat lacks the last letter, which is caught locally with the mismatch toast.
        type(form, R.id.et_forget_pass_enter_new_password_repeat, "newpas");
        form.findViewById(R.id.btn_set_changes_forget_pass_new_pass_fragment).performClick();
        assertEquals("رمز ها مطابقت ندارند!", ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_forget_pass_enter_new_password_repeat, "newpass");
        form.findViewById(R.id.btn_set_changes_forget_pass_new_pass_fragment).performClick();
        // A successful change returns to the login page and shows the success toast.
        assertTrue(Host.until(() -> form.findViewById(R.id.btn_login_page_sign_in) != null));
        assertEquals("رمز عبور با موفقیت تغییر کرد ، لطفا وارد حساب کاربری خود شوید", ShadowToast.getTextOfLatestToast());

        type(form, R.id.et_login_page_user_name, phone);
        // The old password must now be refused.
        type(form, R.id.et_login_page_pass_word, "oldpass");
        form.findViewById(R.id.btn_login_page_sign_in).performClick();
        assertTrue(Host.until(() -> "شماره همراه یا رمز عبور اشتباه است".equals(ShadowToast.getTextOfLatestToast())));
        type(form, R.id.et_login_page_pass_word, "newpass");
        form.findViewById(R.id.btn_login_page_sign_in).performClick();
        assertTrue(Host.until(() -> shadowOf(form).peekNextStartedActivity() != null));
        assertTrue(Host.follow(form) instanceof HomeActivity);
        assertTrue(new SharedPrefUserData(form).getIsLogin());
    }

    /** A new user's way to the login form: the entry page, a place, "log in / sign up". */
    private static Activity loginForm() {
        // A place is chosen first because, as the first test shows, the sign-up button only shows
        // NO_CITY until one is chosen.
        Activity entry = Host.launch(HomeActivity.class);
        Host.choosePlace(entry, 1);
        entry.findViewById(R.id.btn_first_login_go_to_sign_up).performClick();
        Activity form = Host.follow(entry);
        assertTrue(form instanceof LoginSignUpActivity);
        // The sign-in button belongs to a fragment, so it is looked up only after idling.
        Host.idle(200);
        assertNotNull(form.findViewById(R.id.btn_login_page_sign_in));
        return form;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String newPhone() {
        // The remainder keeps the clock part to at most 8 digits and %08d pads it, giving an
        // 11-character number; for example a sum ending in 00001234 gives 09300001234.
        return String.format("093%08d", (System.currentTimeMillis() * 10 + PHONES.incrementAndGet()) % 100000000);
    }

    /** Signs a new user up through the stand-in (SMS code, verify, register) and returns the phone. */
    private static String registered(String password) {
        String phone = newPhone();
        // Each callback starts the next step, so verifyPhone reads SMS_CODES only after
        // smsRequestSignUp has answered.
        ApiService api = new ApiService(org.robolectric.RuntimeEnvironment.getApplication());
        // Stays 0 until registerIsDone answers, then becomes 1 on success or 2 on failure; the
        // wait below requires 1.
        AtomicInteger done = new AtomicInteger();
        api.smsRequestSignUp(phone, (ok, m) -> api.verifyPhone(phone, ShopStandIn.SMS_CODES.get(phone), (v, m2) -> {
            try {
                api.registerIsDone(new JSONObject().put("phone_number", phone).put("password", password)
                        .put("first_name", "علی").put("last_name", "رضایی").put("address", "-"), d -> done.set(d ? 1 : 2));
            } catch (Exception e) {
                // JSONObject.put declares a checked JSONException, which the callback lambda
                // cannot throw, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        }));
        assertTrue(Host.until(() -> done.get() == 1));
        return phone;
    }
}
