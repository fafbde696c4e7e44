/*
 * Robolectric tests that drive HomeActivity's menu entries (orders, wallet, profile, invite, log
 * out, student service) against the server that ApiService talks to. They check the texts, toasts,
 * dialogs and intents each screen produces. Host supplies login, polling and view search, and the
 * private helpers open menu entries, find dialog fragments by tag and fill the password form. Some
 * tests sign up a fresh user with newUser so their changes stay off the seeded account. The wallet
 * test changes the seeded user's TM password and restores it in a finally block.
 */
package com.galtaria.anif.plus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.Activity.StorePageActivity;
import com.galtaria.anif.plus.Activity.TelnifActivity;
import com.galtaria.anif.plus.Activity.TmTransactionActivity;
import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import standin.ShopStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16-19, 21 and 23: the account screens opened from the home page's menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Called before every test method, ahead of any login the test does.
     */
    @Before
    public void setUp() {
        Host.prepare();
    }

    /**
     * Logs in, opens the orders list, and sends the app to the background and back while the list
     * loads. It then checks one seeded order's row, its item page and its call button.
     */
    @Test
    public void myOrdersListTheOrdersAndARowOpensItsItems() {
        Host.homeLoggedIn("09120000000", "123456");
        // The app goes to the background while the list loads, and comes back.
        ActivityController<HomeActivity> app = Robolectric.buildActivity(HomeActivity.class).setup();
        Activity home = app.get();
        // These are the same two clicks as the menu helper but without its idle, so the lifecycle
        // change below lands while the request is still out.
        home.findViewById(R.id.btn_home_menu).performClick();
        home.findViewById(R.id.btn_home_menu_orders).performClick();
        // pause, saveInstanceState and stop, then restart and resume after the idle, walk the
        // activity through a trip to the background; the list must still fill afterwards.
        app.pause().saveInstanceState(new Bundle()).stop();
        Host.idle(500);
        app.restart().resume();
        RecyclerView list = home.findViewById(R.id.rv_orders_list);
        // The seeded order 2 (Parseh, step 2) is next to last: newer orders of other tests stand above it.
        assertTrue(Host.until(() -> list.getChildCount() > 0));
        // The list lives in a fragment in fl_stores_list_page_for_show_fragments. That fragment's
        // child manager holds the progress dialog tagged PB, which must be gone once rows appear.
        Fragment orders = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fl_stores_list_page_for_show_fragments);
        assertTrue("no progress dialog is left", Host.until(() -> orders.getChildFragmentManager().findFragmentByTag("PB") == null));
        // RecyclerView only lays out rows near the visible ones, so the test scrolls to the last
        // position before it searches for the next-to-last order's date.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(Host.until(() -> Host.byText(list, "1398/05/12 - 19:05") != null));
        // findContainingItemView climbs from the matched text view to the whole row, so Host.texts
        // reads every text of that order and not just the date.
        View row = list.getLayoutManager().findContainingItemView(Host.byText(list, "1398/05/12 - 19:05"));
        String shown = Host.texts(row);
        assertTrue(shown, shown.contains("فست فود پارسه") && shown.contains("250250 تومان")
                && shown.contains("در حال آماده سازی") && shown.contains("لطفا منتظر مراحل بعد بمانید"));

        // Tapping the row opens the order's items; the page is ready once the text ending in :2
        // for order 2 appears.
        row.performClick();
        assertTrue(Host.until(() -> Host.byText(root(home), "کد پیگری سفارش :2") != null));
        String order = Host.texts(root(home));
        assertTrue(order, order.contains("پیتزا مخصوص") && order.contains("همبرگر")
                && order.contains("آدرس :تهران، انقلاب، خیابان قدس، پلاک 21") && order.contains("243250 تومان")
                && order.contains("محل تحویل:\nمحل کار"));
        // The call button must start an ACTION_DIAL intent with the store's number as a tel: URI;
        // getNextStartedActivity pops it from the activity's queue of started intents.
        home.findViewById(R.id.btn_call_store_order_item).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02166000002", dial.getDataString());
    }

    /**
     * Covers the wallet from end to end: the balance and store TMs, the buy dialog, the
     * transaction list, the difference page, and a TM password change that is undone afterwards.
     */
    @Test
    public void walletShowsBalancesTransactionsPackagesAndChangesTheTmPassword() {
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        menu(home, R.id.btn_home_menu_wallet);
        TextView balance = home.findViewById(R.id.tv_show_anif_tm_account);
        // Only the prefix is checked, so the test passes whatever amount the seeded user holds.
        assertTrue(Host.until(() -> balance.getText().toString().startsWith("اعتبار فعلی : ")));
        assertEquals("علی رضایی", ((TextView) home.findViewById(R.id.tv_show_user_name_account)).getText().toString());
        RecyclerView storeTms = home.findViewById(R.id.rv_store_tms_of_user_account);
        assertTrue(Host.until(() -> Host.byText(storeTms, "رستوران نارنج") != null
                && Host.byText(storeTms, "فست فود پارسه") != null));

        // Charge: the packages (the first, "any amount", is left out) and a typed amount.
        home.findViewById(R.id.btn_chrge_tms_user_account_fragment).performClick();
        // The buy dialog is a DialogFragment tagged BuyTM; the idle lets it be added before
        // dialog() looks it up.
        Host.idle(100);
        DialogFragment buy = dialog(home, "BuyTM");
        RecyclerView packs = buy.getView().findViewById(R.id.rv_show_tm_packages_to_buy);
        assertTrue(Host.until(() -> packs.getChildCount() == 3));
        assertNotNull(Host.byText(packs, "بسته نقره ای"));
        // The assertion requires the price view to be VISIBLE on a row bound again, so the adapter
        // has to set that visibility on every bind, because a reused row keeps whatever the last
        // binding left.
        View silver = Host.rebind(packs, 0, 1);
        assertEquals("a reused row shows the original price", View.VISIBLE, silver.findViewById(R.id.tv_package_price_charge_tm_item).getVisibility());
        EditText amount = buy.getView().findViewById(R.id.et_desired_tm_pack_tm_package_dialog);
        // The amount field reformats what is typed: 12500 becomes 12,500 with a thousands comma
        // and the currency word after it. The URL below still carries the plain 12500, so the buy
        // step reads the digits back out of the formatted text.
        amount.setText("12500");
        assertEquals("12,500 تومان", amount.getText().toString());
        // Buying opens a page by intent rather than charging inside the app; the URL carries the
        // logged-in user's id, package_id 1 and the typed price.
        buy.getView().findViewById(R.id.btn_buy_tm_pack_tm_package_dialog).performClick();
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals("https://shop.example/buyTMPackage?user_id=1&package_id=1&price=12500", page.getDataString());
        Host.idle(200);

        // Transactions, in their own activity.
        home.findViewById(R.id.btn_my_tm_transaction).performClick();
        // The transactions button only starts TmTransactionActivity by intent, so the test builds
        // that activity itself from the captured intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(TmTransactionActivity.class.getName(), opened.getComponent().getClassName());
        // The screen turns while the list loads.
        Activity transactions = Robolectric.buildActivity(TmTransactionActivity.class, opened).create().recreate().get();
        RecyclerView rows = transactions.findViewById(R.id.rv_tm_transaction);
        assertTrue(Host.until(() -> rows.getChildCount() > 0));
        // This screen tags its progress dialog pb in the activity's own fragment manager, unlike
        // the PB tag the orders fragment uses.
        assertNull("no progress dialog is left", ((FragmentActivity) transactions).getSupportFragmentManager().findFragmentByTag("pb"));
        // The oldest, the seeded wallet charge, is the last row.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // The test scrolls before searching for the same reason as in the orders test: rows far
        // from view are not laid out.
        assertTrue(Host.until(() -> Host.byText(rows, "شارژ کیف پول") != null));

        // The difference page opens over the wallet; onBackPressed leaves it before the password
        // form is opened.
        home.findViewById(R.id.btn_show_difrence_of_tm_user_account).performClick();
        assertTrue(Host.until(() -> Host.byText(root(home), "تفاوت TM ها") != null));
        home.onBackPressed();
        Host.idle(200);

        home.findViewById(R.id.btn_change_tm_password_user_account).performClick();
        Host.idle(200);
        // The seeded user's TM password changes on the server, so finally restores it even when an
        // assertion fails, because other tests of this JVM use the old value.
        try {
            ((EditText) home.findViewById(R.id.et_current_tm_pass_tm_pass_fragment)).setText("0000");
            ((EditText) home.findViewById(R.id.et_new_tm_pass_tm_pass_fragment)).setText("1111");
            ((EditText) home.findViewById(R.id.et_repeat_new_tm_pass_tm_pass_fragment)).setText("1111");
            home.findViewById(R.id.btn_set_changes_tm_pass_fragment).performClick();
            assertTrue(Host.until(() -> "رمز عبور با موفقیت تغییر کرد".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
            Host.idle(200);
            // After a successful change the password form must remove itself; a count of 2 would
            // mean the form is still on the back stack.
            assertEquals("only the wallet stays on the back stack", 1, ((FragmentActivity) home).getSupportFragmentManager().getBackStackEntryCount());
        } finally {
            restoreTmPassword(home, "1111", "0000");
        }
    }

    /**
     * A fresh user has no store TMs and no credit, so the empty-state message shows and the
     * balance text reads exactly 0, trailing space included.
     */
    @Test
    public void walletOfAUserWithoutStoreTmsSaysSo() throws Exception {
        Activity home = Host.homeLoggedIn(newUser("secret1"), "secret1");
        menu(home, R.id.btn_home_menu_wallet);
        assertTrue(Host.until(() -> Host.byText(root(home), "هنوز در هیچ مجموعه ای TM ندارید.") != null));
        assertEquals("اعتبار فعلی : 0 تومان ", ((TextView) home.findViewById(R.id.tv_show_anif_tm_account)).getText().toString());
    }

    /**
     * Uses a new user because the test changes both the username and the login password.
     */
    @Test
    public void profileChangesAreSavedAndTheNewPasswordLogsIn() throws Exception {
        String phone = newUser("secret1");
        Activity home = Host.homeLoggedIn(phone, "secret1");
        menu(home, R.id.btn_home_menu_edit_profile);
        // Saving an untouched form only shows a toast, so the assertion reads the toast at once
        // without waiting for the server.
        home.findViewById(R.id.btn_set_changes_edit_fragment).performClick();
        assertEquals("تغییری برای اعمال وجود ندارد", ShadowToast.getTextOfLatestToast());

        ((EditText) home.findViewById(R.id.et_edit_user_name_edit_fragment)).setText("sara_k");
        home.findViewById(R.id.btn_set_changes_edit_fragment).performClick();
        assertTrue(Host.until(() -> "مشخصات شما با موفقیت تغییر کرد".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        Host.idle(200);
        menu(home, R.id.btn_home_menu_edit_profile);
        // After the form is reopened, the assertion reads the field's hint and not its text: the
        // saved name is expected as the hint.
        assertEquals("sara_k", ((EditText) home.findViewById(R.id.et_edit_user_name_edit_fragment)).getHint().toString());

        home.findViewById(R.id.et_change_pass).performClick();
        Host.idle(200);
        // A wrong current password comes first: the refusal toast must appear, and the form must
        // still work for the second try.
        changePassword(home, "000000", "secret2");
        assertTrue(Host.until(() -> "رمز عبور فعلی اشتباه است".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        Host.idle(200);
        home.findViewById(R.id.et_change_pass).performClick();
        Host.idle(200);
        changePassword(home, "secret1", "secret2");
        assertTrue(Host.until(() -> "رمز عبور با موفقیت تغییر کرد".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        Host.idle(200);
        // As in the wallet test, the password form must remove itself after success and leave only
        // the profile form on the back stack.
        assertEquals("only the profile form stays on the back stack", 1, ((FragmentActivity) home).getSupportFragmentManager().getBackStackEntryCount());

        // A new install: the new password logs in.
        home.getSharedPreferences("userData", Context.MODE_PRIVATE).edit().clear().commit();
        Activity again = Host.homeLoggedIn(phone, "secret2");
        assertTrue(new SharedPrefUserData(again).getIsLogin());
    }

    /**
     * A new user's invite code must be a fixed prefix followed by digits. An empty code field is
     * refused locally with a toast; a friend's code then charges the account and shows the result
     * in the dialog tagged dd.
     */
    @Test
    public void inviteFriendsShowsTheCodeAndChargesWithAFriendsCode() throws Exception {
        Activity home = Host.homeLoggedIn(newUser("secret1"), "secret1");
        menu(home, R.id.btn_home_menu_share);
        TextView code = home.findViewById(R.id.tv_show_user_code_share_friends);
        // The wait needs both isShown and the pattern, so a view that is still hidden or still
        // holds other text does not pass.
        assertTrue(Host.until(() -> code.isShown() && code.getText().toString().matches("کد معرف شما : ANIF\\d+")));
        assertTrue(Host.texts(root(home)).contains("این کد را برای دوستانتان بفرستید"));
        ImageView image = home.findViewById(R.id.iv_show_off_share_friends);
        assertTrue(Host.until(() -> image.getDrawable() != null));

        home.findViewById(R.id.btn_send_off_code_share_friends).performClick();
        assertEquals("آنیف کد معرف خود را وارد کنید!", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.et_input_off_code_share_friends)).setText("MARYAM200");
        home.findViewById(R.id.btn_send_off_code_share_friends).performClick();
        assertTrue(Host.until(() -> dialog(home, "dd") != null));
        assertEquals("اعتبار شما با موفقیت شارژ شد",
                ((TextView) dialog(home, "dd").getView().findViewById(R.id.txt_message_off_code_dialog)).getText().toString());
    }

    /**
     * Cancelling the dialog tagged Exit must keep the login and the activity. Confirming it clears
     * the login and finishes home, and the new home shows the login entry with the logout entry
     * gone.
     */
    @Test
    public void logOutAsksFirstAndReturnsHomeAsAGuest() {
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        menu(home, R.id.btn_home_menu_logout);
        dialog(home, "Exit").getView().findViewById(R.id.btn_cancel_exit_sure_to_exit_dialog).performClick();
        Host.idle(100);
        assertTrue(new SharedPrefUserData(home).getIsLogin());
        assertFalse(home.isFinishing());

        menu(home, R.id.btn_home_menu_logout);
        dialog(home, "Exit").getView().findViewById(R.id.btn_im_sure_exit_sure_to_exit_dialog).performClick();
        assertTrue(home.isFinishing());
        // The guest state is checked on the activity that home started, not on the one that is
        // finishing.
        Activity guest = Host.follow(home);
        assertFalse(new SharedPrefUserData(guest).getIsLogin());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.btn_home_menu_login).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.btn_home_menu_logout).getVisibility());
    }

    /**
     * Student service: its info text and timer, settings validation, saving with an address,
     * starting the store, reloading the saved values, and an unknown token.
     */
    @Test
    public void studentServiceShowsItsInfoSavesTheStudentAndOpensTheStore() {
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        menu(home, R.id.btn_home_menu_telnif);
        Activity telnif = Host.follow(home);
        assertTrue(telnif instanceof TelnifActivity);
        assertTrue(Host.until(() -> Host.byText(root(telnif), "غذای دانشجویی با تخفیف ویژه هر روز ظهر") != null));
        TextView timer = telnif.findViewById(R.id.txt_timer_telnif);
        assertEquals(View.VISIBLE, timer.getVisibility());
        // The timer must read as two numbers joined by space, colon, space, such as 12 : 45; any
        // other separator fails the pattern.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("\\d+ : \\d+"));
        assertTrue(Host.until(() -> ((ImageView) telnif.findViewById(R.id.img_top_telnif)).getDrawable() != null));

        // Starting before any settings are saved is refused with a toast.
        telnif.findViewById(R.id.btn_start_telnif).performClick();
        assertEquals("لطفا ابتدا وارد تنظیمات شوید!!", ShadowToast.getTextOfLatestToast());

        telnif.findViewById(R.id.btn_settings_telnif).performClick();
        Dialog settings = ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.et_insert_stu_code_dialog)).setText("9876543");
        // Saving with only the student code is refused until the full name is filled as well.
        settings.findViewById(R.id.btn_save_telnif_dialog).performClick();
        assertEquals("لطفا نام ونام خانودگی را وارد کنید", ShadowToast.getTextOfLatestToast());

        telnif.findViewById(R.id.btn_settings_telnif).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.et_insert_stu_code_dialog)).setText("9876543");
        ((EditText) again.findViewById(R.id.et_full_name_dialog)).setText("علی رضایی");
        RecyclerView addresses = again.findViewById(R.id.rcv_address_dialog);
        // The idle lets the dialog's address list bind its rows before one is searched for and
        // tapped.
        Host.idle(100);
        Host.byText(addresses, "تهران، انقلاب، خیابان قدس، پلاک 21").performClick();
        again.findViewById(R.id.btn_save_telnif_dialog).performClick();
        assertTrue(Host.until(() -> "اطلاعات دانشجویی شما ثبت شد".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));

        telnif.findViewById(R.id.btn_start_telnif).performClick();
        Intent store = shadowOf(telnif).getNextStartedActivity();
        assertEquals(StorePageActivity.class.getName(), store.getComponent().getClassName());
        // The store page must get store_id 1 as an int extra; the default of -1 makes a missing
        // extra fail the check.
        assertEquals(1, store.getIntExtra("store_id", -1));

        // Saved on the server: a new visit fills the settings with them.
        Activity next = Host.launch(TelnifActivity.class);
        assertTrue(Host.until(() -> Host.byText(root(next), "غذای دانشجویی با تخفیف ویژه هر روز ظهر") != null));
        next.findViewById(R.id.btn_settings_telnif).performClick();
        Dialog saved = ShadowDialog.getLatestDialog();
        // A fresh activity fills its dialog from the server, so these values show that the save
        // reached it.
        assertEquals("9876543", ((EditText) saved.findViewById(R.id.et_insert_stu_code_dialog)).getText().toString());
        assertEquals("علی رضایی", ((EditText) saved.findViewById(R.id.et_full_name_dialog)).getText().toString());

        // A session the server no longer knows: its message, and the screen stays.
        new SharedPrefUserData(next).setUserApiToken("expired");
        // With the stored token replaced, the launch is refused: the refusal toast must appear and
        // the screen must not finish.
        Activity refused = Host.launch(TelnifActivity.class);
        assertTrue(Host.until(() -> "ابتدا وارد حساب کاربری خود شوید".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(refused.isFinishing());
    }

    /**
     * The decor view spans the whole activity window, so searches from it reach views of every
     * fragment shown there.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Opens the home page's menu and taps one of its entries. */
    private static void menu(Activity home, int entry) {
        home.findViewById(R.id.btn_home_menu).performClick();
        home.findViewById(entry).performClick();
        // The 300 ms idle lets the entry's screen or dialog appear before the caller looks for its
        // views.
        Host.idle(300);
    }

    /** The shown dialog fragment with this tag, in the activity or any of its fragments. */
    private static DialogFragment dialog(Activity a, String tag) {
        // Looks in the activity's manager first, then one level down in each top-level fragment's
        // child manager; deeper nesting is not searched, and a match that is not a DialogFragment
        // throws ClassCastException.
        android.support.v4.app.FragmentManager fm = ((FragmentActivity) a).getSupportFragmentManager();
        if (fm.findFragmentByTag(tag) != null) {
            return (DialogFragment) fm.findFragmentByTag(tag);
        }
        for (android.support.v4.app.Fragment f : fm.getFragments()) {
            if (f.getChildFragmentManager().findFragmentByTag(tag) != null) {
                return (DialogFragment) f.getChildFragmentManager().findFragmentByTag(tag);
            }
        }
        // Returns null when no manager holds the tag, so callers can poll until the dialog
        // appears.
        return null;
    }

    /**
     * The new password goes into both the new and the repeat fields, so only the current-password
     * check can fail.
     */
    private static void changePassword(Activity home, String current, String fresh) {
        ((EditText) home.findViewById(R.id.et_current_pass_pass_fragment)).setText(current);
        ((EditText) home.findViewById(R.id.et_new_pass_pass_fragment)).setText(fresh);
        ((EditText) home.findViewById(R.id.et_repeat_new_pass_pass_fragment)).setText(fresh);
        home.findViewById(R.id.btn_set_changes_pass_fragment).performClick();
    }

    /** Signs a new user up through the app's ApiService (the code read from the stand-in's SMS gateway); returns the phone. */
    static String newUser(String password) throws Exception {
        // The phone is 0935 plus a number from 1000000 to 9999999, always eleven characters; when
        // nextInt returns 42 the phone is 09351000042.
        String phone = "0935" + (1000000 + new Random().nextInt(9000000));
        ApiService api = new ApiService(RuntimeEnvironment.getApplication());
        // A one-slot array, because a lambda cannot assign a local variable; it is reset to false
        // before each step so a stale true cannot pass the next wait.
        boolean[] done = new boolean[1];
        api.smsRequestSignUp(phone, (sent, message) -> done[0] = sent);
        assertTrue(Host.until(() -> done[0]));
        done[0] = false;
        // The verification code is the one the signup SMS request stored in ShopStandIn.SMS_CODES
        // under this phone.
        api.verifyPhone(phone, ShopStandIn.SMS_CODES.get(phone), (verified, message) -> done[0] = verified);
        assertTrue(Host.until(() -> done[0]));
        done[0] = false;
        // Registration sends an empty address, so the new user starts without a saved address.
        api.registerIsDone(new JSONObject().put("phone_number", phone).put("password", password)
                .put("first_name", "سارا").put("last_name", "کریمی").put("address", ""), registered -> done[0] = registered);
        assertTrue(Host.until(() -> done[0]));
        return phone;
    }

    /** Puts a seeded user's password back for the other tests of this JVM. */
    private static void restoreTmPassword(Activity a, String changed, String seeded) {
        // The reply message is waited for but never checked, so a failed restore does not fail the
        // test that calls it.
        String[] done = {null};
        new ApiService(a).editUserTmPassword(new SharedPrefUserData(a).getUserApiToken(), changed, seeded, message -> done[0] = message);
        Host.until(() -> done[0] != null);
    }
}
