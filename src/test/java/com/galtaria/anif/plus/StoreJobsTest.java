/*
 * Exercises the store page, cart and checkout screens against ShopStandIn's data, with one test
 * per user job (9 to 14) and then rule tests for guests, stock, carts from another store, users
 * without addresses, leaving early and emptying the cart. Each test starts from Host.prepare() and
 * a home page reached as a guest or logged in, taps a store with tapStore, and takes the started
 * StorePageActivity with storeFrom, which waits for product rows. Rows are found by their visible
 * text with row, and plus, minus and assertBar work on those rows and the order bar. openCart
 * builds the cart screen from the recorded intent and returns its controller for lifecycle steps.
 */
package com.galtaria.anif.plus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.Activity.LoginSignUpActivity;
import com.galtaria.anif.plus.Activity.SabadKharidActivity;
import com.galtaria.anif.plus.Activity.StorePageActivity;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefOrders;
import com.galtaria.anif.plus.StorePageFragments.FragmentSabadKharid;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreInfo;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreMenusList;
import com.galtaria.anif.plus.StorePageFragments.FragmentStoreProducts;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.ShopStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall 1600dp screen lets RecyclerViews lay out more rows at once, so rows found by text exist
 * without scrolling.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StoreJobsTest {

    /**
     * Names of the two stores the tests open from home's delivery list, matched by text.
     */
    private static final String NARANJ = "رستوران نارنج";
    private static final String PARSEH = "فست فود پارسه";

    // ------------------------------------------------------------------ jobs

    @Test
    public void job9_storePageOpensAtTheTappedProduct() {
        Host.prepare();
        Activity home = Host.homeAsGuest();
        // The home product "همبرگر" is in Parseh's second category.
        tapRow(home, "همبرگر");
        // Tapping a home product opens its store with that product's dialog shown once the page
        // loads.
        Activity store = storeFrom(home);
        assertTrue(Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        String product = texts(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(product, product.contains("همبرگر") && product.contains("90,250 تومان"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // The pager stands at index 1, the tapped product's second category, rather than the first
        // one.
        assertEquals(1, ((ViewPager) store.findViewById(R.id.vp_store_full_menu)).getCurrentItem());
        // The shared progress dialog must not be left showing after the page loads.
        assertFalse(StorePageActivity.dialogProgressBar.getDialog() != null && StorePageActivity.dialogProgressBar.getDialog().isShowing());
        String header = texts(store);
        // The header shows the store name, status, two working periods, the category tabs and the
        // out-of-stock label.
        for (String s : new String[]{PARSEH, "آنلاین", "12-16", "18-24", "پیتزا", "ساندویچ", "هات داگ", "اتمام موجودی"}) {
            assertTrue(s, header.contains(s));
        }

        tab(store, 1);
        // The info tab fills its text asynchronously, so the address is awaited before the rest is
        // read.
        assertTrue(Host.until(() -> texts(store).contains("تهران، انقلاب، خیابان فخر رازی، پلاک 40")));
        String info = texts(store);
        assertTrue(info, info.contains("انقلاب - ونک") && info.contains("تحویل سریع، کارت خوان"));
        // One-element array so the lambda can hand the map out to the test.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) infoFragment(store).getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // The camera must settle at zoom 17 on the store's position before the latitude is
        // checked.
        assertTrue(Host.until(() -> map[0] != null && map[0].getCameraPosition().zoom == 17));
        assertEquals(35.702, map[0].getCameraPosition().target.latitude, 1e-6);
        // Tapping the call text opens a confirm dialog; confirming starts a dial intent for the
        // store's number.
        Host.byText(store.getWindow().getDecorView(), "تماس").performClick();
        Host.idle(200);
        Dialog call = ShadowDialog.getLatestDialog();
        assertTrue(texts(call).contains("02166000002"));
        call.findViewById(R.id.btn_sure_to_call_dialog).performClick();
        Intent dial = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02166000002", dial.getDataString());
        // The social buttons each start an activity whose data is the store's page address.
        store.findViewById(R.id.ib_instagram_store_info_page).performClick();
        assertEquals("https://www.instagram.com/parseh_fastfood", shadowOf(store).getNextStartedActivity().getDataString());
        store.findViewById(R.id.ib_telegram_store_info_page).performClick();
        assertEquals("https://telegram.me/parseh_fastfood", shadowOf(store).getNextStartedActivity().getDataString());

        tab(store, 2);
        assertTrue(Host.until(() -> texts(store).contains("پیتزا خوب بود ولی کمی سرد رسید")));
        assertTrue(texts(store).contains("از مجموع 2 امتیاز"));
        // Taken before going back to the menu tab, so the identity check below shows no second
        // product dialog was opened.
        Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
        tab(store, 0);
        Host.idle(1000);
        assertTrue("the product dialog opens once", ShadowAlertDialog.getLatestAlertDialog() == shown);
    }

    @Test
    public void job10_cartFillsTheOrderBarAndIsKept() {
        Host.prepare();
        Activity home = Host.homeAsGuest();
        tapStore(home, NARANJ);
        Activity store = storeFrom(home);
        // Kebab twice and chicken once give 326,000; removing one kebab leaves 218,000, so the
        // kebab costs 108,000 and the chicken 110,000.
        plus(store, "چلو کباب کوبیده");
        plus(store, "چلو کباب کوبیده");
        plus(store, "جوجه کباب");
        assertBar(store, "3", "326,000 تومان");
        View kabab = Host.rebind(store.findViewById(R.id.recyclerview_store_products), 1, 0);
        assertEquals("a reused row shows the original price", View.VISIBLE, kabab.findViewById(R.id.tv_page_store_food_price_original).getVisibility());
        minus(store, "چلو کباب کوبیده");
        assertBar(store, "2", "218,000 تومان");
        // Tapping a row's image opens the product dialog, whose count starts at the row's 1.
        row(store, "جوجه کباب").findViewById(R.id.iv_page_store_food).performClick();
        Dialog product = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1", ((TextView) product.findViewById(R.id.tv_page_store_number_of_order)).getText().toString());
        // The dialog's plus adds one chicken: 218,000 + 110,000 = 328,000 on the bar after it
        // closes.
        product.findViewById(R.id.ib_plus_product).performClick();
        product.dismiss();
        assertBar(store, "3", "328,000 تومان");

        // A new process: the cart comes back from SharedPrefOrders.
        FragmentStoreProducts.listOrders = new ArrayList<>();
        // With both static lists cleared, the bar seen on reopening can only come from
        // SharedPrefOrders.
        StorePageActivity.listOrders = new ArrayList<>();
        tapStore(home, NARANJ);
        Activity again = storeFrom(home);
        assertBar(again, "3", "328,000 تومان");

        tapStore(home, PARSEH);
        Activity other = storeFrom(home);
        plus(other, "پیتزا مخصوص");
        // Adding from a second store while the cart holds the first store's items asks before
        // replacing the cart.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask).contains("سبد خرید شما از مجموعه دیگری است"));
        // Emptying the cart hides the order bar, so the next plus starts a new cart for this
        // store.
        click(ask, "خالی کن");
        assertEquals(View.GONE, other.findViewById(R.id.rl_order).getVisibility());
        plus(other, "پیتزا مخصوص");
        assertBar(other, "1", "153,000 تومان");
        // The stored order store id becomes 2, the store the cart now belongs to.
        assertEquals("2", new SharedPrefOrders(other).getOrderStore());

        // A closed store (Mehregan) refuses the order.
        Activity closed = Robolectric.buildActivity(StorePageActivity.class, storeIntent(3)).setup().get();
        // Store 3 is opened directly by id with storeIntent; its product row is awaited before
        // use.
        Host.until(() -> row(closed, "ژله میوه ای") != null);
        assertEquals("10-14", ((TextView) closed.findViewById(R.id.tv_store_page_working_hours_day)).getText().toString());
        plus(closed, "ژله میوه ای");
        // Adding at a closed store shows the closed dialog and leaves the cart at its one earlier
        // item.
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains("این مجموعه در حال حاضر بسته است"));
        assertEquals(1, new SharedPrefOrders(closed).getListOrder().size());
    }

    @Test
    public void job11_customerClubJoinAndLeave() {
        Host.prepare();
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        tapStore(home, PARSEH);
        Activity store = storeFrom(home);
        TextView follow = store.findViewById(R.id.btn_follow_store);
        // A logged-in non-member sees the join label once the membership state loads.
        assertTrue(Host.until(() -> "عضویت".contentEquals(follow.getText())));
        follow.performClick();
        Host.idle(200);
        Dialog join = ShadowDialog.getLatestDialog();
        assertTrue(texts(join).contains("عضو باشگاه پارسه شوید و تخفیف بگیرید"));
        // Joining shows a success message on the page, and the button label switches to the club
        // label.
        join.findViewById(R.id.btn_dialog_join_crm_fragment).performClick();
        assertTrue(Host.until(() -> texts(store).contains("شما با موفقیت به باشگاه مشتریان این مجموعه پیوستید!")));
        assertTrue(Host.until(() -> "باشگاه مشتریان".contentEquals(follow.getText())));

        follow.performClick();
        Host.idle(200);
        Dialog info = ShadowDialog.getLatestDialog();
        // For a member the button opens an info dialog with the shown value 300 and a one-member
        // count.
        assertEquals("300", ((TextView) info.findViewById(R.id.tv_show_user_tm_dialog_crm)).getText().toString());
        assertEquals("1 نفر", ((TextView) info.findViewById(R.id.tv_show_member_count_dialog_crm)).getText().toString());
        // Leaving the club shows a cancel message and brings the join label back.
        info.findViewById(R.id.tv_left_crm_dialog_show_crm).performClick();
        assertTrue(Host.until(() -> texts(store).contains("عضویت شما در باشگاه مشتریان لغو شد")));
        assertTrue(Host.until(() -> "عضویت".contentEquals(follow.getText())));
    }

    @Test
    public void job12_rateAndCommentAStore() {
        Host.prepare();
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        tapStore(home, NARANJ);
        Activity store = storeFrom(home);
        tab(store, 2);
        // The comments tab shows the total rating count, 1 before this test's rating.
        assertTrue(Host.until(() -> texts(store).contains("از مجموع 1 امتیاز")));
        Dialog send = openCommentDialog(store);
        assertTrue(texts(send).contains("علی رضایی"));
        // The send button checks the text first and the rating second, so each missing field gives
        // its own toast and the dialog stays open.
        send.findViewById(R.id.btn_send_comment_to_store_comment_dialog).performClick();
        assertEquals("ابتدا نظر خود را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.et_comment_text_comment_to_store)).setText("غذا گرم رسید");
        send.findViewById(R.id.btn_send_comment_to_store_comment_dialog).performClick();
        assertEquals("ابتدا امتیاز مد نظر را وارد کنید", ShadowToast.getTextOfLatestToast());
        ((RatingBar) send.findViewById(R.id.rb_give_point_to_store_dialog_send_comment)).setRating(3);
        // With text and rating both set, the comment is sent and the dialog closes.
        send.findViewById(R.id.btn_send_comment_to_store_comment_dialog).performClick();
        assertTrue(Host.until(() -> !send.isShowing()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("از این که نظر خود را با آنیف در میان گذاشتید سپاس گذاریم!"));

        // The page is reopened so the comments list and totals are fetched again.
        store.finish();
        tapStore(home, NARANJ);
        Activity again = storeFrom(home);
        tab(again, 2);
        assertTrue(Host.until(() -> texts(again).contains("غذا گرم رسید")));
        String comments = texts(again);
        // The new rating raises the count to 2.
        assertTrue(comments, comments.contains("از مجموع 2 امتیاز") && comments.contains("50%"));
        Dialog later = openCommentDialog(again);
        // On a second visit the dialog starts with the user's earlier rating of 3, and a new text
        // alone can be sent.
        assertEquals(3f, ((RatingBar) later.findViewById(R.id.rb_give_point_to_store_dialog_send_comment)).getRating(), 0f);
        ((EditText) later.findViewById(R.id.et_comment_text_comment_to_store)).setText("دوباره هم خوب بود");
        later.findViewById(R.id.btn_send_comment_to_store_comment_dialog).performClick();
        assertTrue(Host.until(() -> !later.isShowing()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("از این که نظر خود را با آنیف در میان گذاشتید سپاس گذاریم!"));
    }

    @Test
    public void job13_cartTotalsDeliveryTimeAndSubmit() {
        Host.prepare();
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        tapStore(home, NARANJ);
        Activity store = storeFrom(home);
        plus(store, "چلو کباب کوبیده");
        plus(store, "چلو کباب کوبیده");
        plus(store, "قورمه سبزی");
        // Two kebabs (216,000) and one stew (90,000) make 306,000 in food; the displayed 311,000
        // adds a 5,000 delivery cost.
        Activity cart = openCart(store).get();
        assertTrue(Host.until(() -> texts(cart).contains("311,000 تومان")));
        String totals = texts(cart);
        assertTrue(totals, totals.contains("24,000 تومان") && totals.contains("32 تی ام") && totals.contains("امروز 12 تا 14"));
        // The switch toggles between delivery and pickup: off it drops the 5,000, on again it
        // restores 311,000.
        cart.findViewById(R.id.switch_send_to_address_sabad_kharid).performClick();
        assertTrue(texts(cart).contains("306,000 تومان"));
        cart.findViewById(R.id.switch_send_to_address_sabad_kharid).performClick();
        assertTrue(texts(cart).contains("311,000 تومان"));

        // Opening the delivery price area shows the time-slot dialog, grouped by day.
        cart.findViewById(R.id.ll_delivery_price_content_sabad).performClick();
        Host.idle(200);
        Dialog period = ShadowDialog.getLatestDialog();
        String slots = texts(period);
        assertTrue(slots, slots.contains("ارسال به ونک و تجریش") && slots.contains("فردا") && slots.contains("19 تا 21"));
        // The same slot text appears under more than one day, so the search climbs from the
        // tomorrow label to the ancestor holding that day's slot list.
        View tomorrow = Host.byText(period.getWindow().getDecorView(), "فردا");
        while (tomorrow.findViewById(R.id.rv_day_period_dialog) == null) {
            tomorrow = (View) tomorrow.getParent();
        }
        // Picking a free slot closes the dialog and sets delivery to free, leaving the food total
        // of 306,000.
        Host.byText(tomorrow, "12 تا 14").performClick();
        assertFalse(period.isShowing());
        String chosen = texts(cart);
        assertTrue(chosen, chosen.contains("فردا 12 تا 14") && chosen.contains("رایگان") && chosen.contains("306,000 تومان"));

        // Counts in the cart: stock of the stew is 15, so 16 is refused by the server.
        View stew = row(cart, "قورمه سبزی");
        // Fifteen more taps bring the stew to 16: 216,000 + 16 × 90,000 = 1,656,000, with no local
        // stock check in the cart.
        for (int i = 0; i < 15; i++) {
            stew.findViewById(R.id.ib_plus_product_sabad_kharid).performClick();
        }
        assertTrue(texts(cart).contains("1,656,000 تومان"));
        // Submitting makes the server refuse the 16th stew with a dialog, which must be a new one
        // and not the closed slot dialog.
        cart.findViewById(R.id.btn_sabad_kahrid).performClick();
        assertTrue(Host.until(() -> ShadowDialog.getLatestDialog() != period && ShadowDialog.getLatestDialog().isShowing()
                && texts(ShadowDialog.getLatestDialog()).contains("موجودی «قورمه سبزی» کافی نیست")));
        click(ShadowDialog.getLatestDialog(), "خب");
        // Back to 15 stews: 1,656,000 − 90,000 = 1,566,000.
        stew.findViewById(R.id.ib_minus_product_sabad_kharid).performClick();
        assertTrue(texts(cart).contains("1,566,000 تومان"));

        // A pickup order after choosing a paid slot: the server prices it without that slot's cost.
        cart.findViewById(R.id.ll_delivery_price_content_sabad).performClick();
        // A paid evening slot adds 5,000: 1,571,000.
        Host.idle(200);
        Host.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "19 تا 21").performClick();
        assertTrue(texts(cart).contains("1,571,000 تومان"));
        // Switching to pickup before submitting must make the server price the order at 1,566,000,
        // without the slot's cost.
        cart.findViewById(R.id.switch_send_to_address_sabad_kharid).performClick();
        cart.findViewById(R.id.btn_sabad_kahrid).performClick();
        assertTrue(Host.until(() -> cart.findViewById(R.id.btn_sabad_kahrid_takmili) != null));
        assertTrue(Host.until(() -> texts(cart).contains("1,566,000 تومان")));
        ((RadioButton) cart.findViewById(R.id.radio_b_electronic_payment)).setChecked(true);
        ((EditText) cart.findViewById(R.id.et_off_check_payment)).setText("OFF10");
        // With electronic payment, OFF10 takes 10% off: 1,566,000 × 0.9 = 1,409,400.
        cart.findViewById(R.id.btn_off_check_payment).performClick();
        assertTrue(Host.until(() -> texts(cart).contains("1,409,400 تومان")));
    }

    @Test
    public void job14_checkoutElectronicUnpaidThenCash() {
        Host.prepare();
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        tapStore(home, NARANJ);
        Activity store = storeFrom(home);
        plus(store, "چلو کباب کوبیده");
        // The controller is kept for the pause and resume below.
        ActivityController<SabadKharidActivity> controller = openCart(store);
        Activity cart = controller.get();
        // One kebab at 108,000 plus 5,000 delivery gives 113,000.
        assertTrue(Host.until(() -> texts(cart).contains("113,000 تومان")));
        cart.findViewById(R.id.btn_sabad_kahrid).performClick();
        // Submitting opens the completion step showing the user's default address and payment
        // options.
        assertTrue(Host.until(() -> texts(cart).contains("تهران، ونک، خیابان گاندی، کوچه 5، پلاک 8")));
        assertTrue(texts(cart).contains("پرداخت با تی ام"));

        // Changing the address opens ManageAddressFragment; back returns to the checkout with the
        // address unchanged.
        cart.findViewById(R.id.tv_change_give_order_address).performClick();
        Host.idle(300);
        Fragment manage = ((FragmentActivity) cart).getSupportFragmentManager().findFragmentByTag("ManageAddressFragment");
        assertTrue(manage != null && manage.isAdded() && texts(cart).contains("آدرس های من"));
        cart.onBackPressed();
        assertTrue(Host.until(() -> texts(cart).contains("تهران، ونک، خیابان گاندی، کوچه 5، پلاک 8")));
        cart.findViewById(R.id.tv_change_give_order_address).performClick();
        Host.idle(300);
        // Choosing the other saved address row must return to the completion step showing that
        // address.
        tapRow(cart, "محل کار");
        assertTrue(Host.until(() -> cart.findViewById(R.id.btn_sabad_kahrid_takmili) != null
                && texts(cart).contains("تهران، انقلاب، خیابان قدس، پلاک 21")));

        ((RadioButton) cart.findViewById(R.id.radio_b_cash_payment)).setChecked(true);
        ((EditText) cart.findViewById(R.id.et_off_check_payment)).setText("OFF10");
        // A code with cash payment is refused locally with a toast.
        cart.findViewById(R.id.btn_off_check_payment).performClick();
        assertEquals("کد تخقیف فقط برای پرداخت آنلاین و TM فعال است.", ShadowToast.getTextOfLatestToast());
        ((RadioButton) cart.findViewById(R.id.radio_b_electronic_payment)).setChecked(true);
        ((EditText) cart.findViewById(R.id.et_off_check_payment)).setText("WRONG");
        // An unknown code brings an invalid-code dialog, closed with its only button.
        cart.findViewById(R.id.btn_off_check_payment).performClick();
        assertTrue(Host.until(() -> texts(ShadowDialog.getLatestDialog()).contains("کد تخفیف معتبر نیست")));
        click(ShadowDialog.getLatestDialog(), null);
        ((EditText) cart.findViewById(R.id.et_off_check_payment)).setText("OFF10");
        cart.findViewById(R.id.btn_off_check_payment).performClick();
        // OFF10 takes 10% off the food only: 108,000 × 0.9 + 5,000 = 102,200.
        assertTrue(Host.until(() -> texts(cart).contains("102,200 تومان")));

        // Electronic payment warns of the move to the bank gateway; continuing starts a view
        // intent for the payment page.
        cart.findViewById(R.id.btn_sabad_kahrid_takmili).performClick();
        assertTrue(Host.until(() -> texts(ShadowDialog.getLatestDialog()).contains("برای پرداخت به درگاه بانک منتقل می شوید")));
        click(ShadowDialog.getLatestDialog(), "ادامه");
        Intent pay = shadowOf(cart).getNextStartedActivity();
        assertTrue(pay.getDataString(), pay.getDataString().startsWith("https://shop.example/payOrder?order_id="));
        // Returning without having paid, shown by pause and resume, must bring the payment-problem
        // dialog.
        controller.pause().resume();
        assertTrue(Host.until(() -> texts(ShadowDialog.getLatestDialog()).contains("مشکلی در مراحل پرداخت به وجود آمده است.")));

        ((RadioButton) cart.findViewById(R.id.radio_b_cash_payment)).setChecked(true);
        // The retry button is pressed after switching to cash, so the order goes through as cash.
        click(ShadowDialog.getLatestDialog(), "تلاش مجدد");
        assertTrue(Host.until(() -> texts(ShadowDialog.getLatestDialog()).contains("سفارش شما با موفقیت ثبت شد")));
        click(ShadowDialog.getLatestDialog(), "ادامه");
        // Confirming the success dialog finishes the cart, empties the saved order list and starts
        // home.
        assertTrue(cart.isFinishing());
        assertTrue(new SharedPrefOrders(cart).getListOrder().isEmpty());
        Activity homeAgain = Host.follow(cart);
        assertTrue(homeAgain instanceof HomeActivity);
        // The orders list comes from the home menu; the newest order must be first and show the
        // discounted total.
        homeAgain.findViewById(R.id.btn_home_menu).performClick();
        homeAgain.findViewById(R.id.btn_home_menu_orders).performClick();
        assertTrue(Host.until(() -> homeAgain.findViewById(R.id.rv_orders_list) != null
                && ((RecyclerView) homeAgain.findViewById(R.id.rv_orders_list)).getChildCount() > 0));
        String newest = Host.texts(((RecyclerView) homeAgain.findViewById(R.id.rv_orders_list)).getChildAt(0));
        assertTrue(newest, newest.contains(NARANJ) && newest.contains("102200 تومان"));
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void guestIsAskedToLogInForClubCommentsAndCart() {
        Host.prepare();
        Activity home = Host.homeAsGuest();
        tapStore(home, NARANJ);
        Activity store = storeFrom(home);
        // A guest's join tap gets the please-log-in message instead of the join dialog.
        store.findViewById(R.id.btn_follow_store).performClick();
        assertTrue(Host.until(() -> texts(store).contains("برای عضو شدن در باشگاه مشتریان مجموعه ابتدا باید وارد حساب کاربری خود شوید.")));
        tab(store, 2);
        assertTrue(Host.until(() -> texts(store).contains("از مجموع")));
        // Guests get no send-comment button on the comments tab.
        assertEquals(View.GONE, store.findViewById(R.id.btn_send_comment_store_page).getVisibility());
        plus(store, "نوشابه");
        store.findViewById(R.id.rl_order).performClick();
        // A guest may fill the cart, but the order bar leads to the login screen.
        assertTrue(Host.follow(store) instanceof LoginSignUpActivity);
    }

    @Test
    public void storeListStopsAtTheStockLeft() {
        Host.prepare();
        Activity home = Host.homeAsGuest();
        tapStore(home, NARANJ);
        Activity store = storeFrom(home);
        // Sixteen taps on an item with 15 in stock: the 16th shows the stock toast and the bar
        // stops at 15 × 90,000 = 1,350,000.
        for (int i = 0; i < 16; i++) {
            plus(store, "قورمه سبزی");
        }
        assertEquals("از این محصول تنها 15 عدد موجود است.", ShadowToast.getTextOfLatestToast());
        assertBar(store, "15", "1,350,000 تومان");
    }

    @Test
    public void cartBarOnAnotherStoresPageOrdersTheCartsStore() {
        Host.prepare();
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        tapStore(home, NARANJ);
        // The cart holds an item from the first store before the second store's page is opened.
        plus(storeFrom(home), "دوغ محلی");
        tapStore(home, PARSEH);
        Activity other = storeFrom(home);
        // The bar on the second store's page opens the cart of the first store; recreate() then
        // turns the screen.
        Activity cart = openCart(other).recreate().get();
        // After the turn only one cart fragment may be attached.
        assertEquals("a turned cart screen holds one cart", 1, ((FragmentActivity) cart).getSupportFragmentManager().getFragments()
                .stream().filter(f -> f instanceof FragmentSabadKharid).count());
        assertTrue(Host.until(() -> texts(cart).contains(NARANJ)));
        cart.findViewById(R.id.btn_sabad_kahrid).performClick();
        assertTrue(Host.until(() -> cart.findViewById(R.id.btn_sabad_kahrid_takmili) != null));
    }

    @Test
    public void checkoutOfAUserWithoutAddressesOpens() throws Exception {
        Host.prepare();
        // A new user made by AccountJobsTest.newUser has no saved addresses.
        Activity home = Host.homeLoggedIn(AccountJobsTest.newUser("secret1"), "secret1");
        tapStore(home, NARANJ);
        Activity store = storeFrom(home);
        plus(store, "دوغ محلی");
        Activity cart = openCart(store).get();
        assertTrue(Host.until(() -> texts(cart).contains(NARANJ)));
        cart.findViewById(R.id.btn_sabad_kahrid).performClick();
        assertTrue(Host.until(() -> cart.findViewById(R.id.btn_sabad_kahrid_takmili) != null));
        Host.idle(500);
        // The completion step must open with an empty address text instead of failing.
        assertEquals("", ((TextView) cart.findViewById(R.id.tv_user_address_to_give_order)).getText().toString());
    }

    @Test
    public void leavingTheStoreBeforeItsMenuArrives() throws Exception {
        Host.prepare();
        ActivityController<StorePageActivity> page;
        // Building the page under ShopStandIn.LOCK keeps setup from running alongside any
        // ShopStandIn code that synchronizes on the same lock.
        synchronized (ShopStandIn.LOCK) {
            page = Robolectric.buildActivity(StorePageActivity.class, storeIntent(1)).setup();
        }
        // One task at a time until the menu tab has asked for its categories: their answer is still out.
        assertTrue(Host.step(() -> page.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FragmentStoreMenusList && f.getView() != null)));
        // A null pager adapter shows the categories have not been applied yet.
        assertNull(((ViewPager) page.get().findViewById(R.id.vp_store_full_menu)).getAdapter());
        // The page is torn down while that answer is still pending; the idle lets it arrive
        // afterwards, and the test passes if nothing throws.
        page.pause().stop().destroy();
        Host.idle(1000);
    }

    @Test
    public void emptyingTheCartScreenClosesItAndTheOrderBar() {
        Host.prepare();
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        tapStore(home, NARANJ);
        Activity store = storeFrom(home);
        plus(store, "جوجه کباب");
        Activity cart = openCart(store).get();
        // One chicken (110,000) plus 5,000 delivery gives 115,000.
        assertTrue(Host.until(() -> texts(cart).contains("115,000 تومان")));
        // Removing the last item finishes the cart screen and hides the order bar on the store
        // page still open behind it.
        row(cart, "جوجه کباب").findViewById(R.id.ib_minus_product_sabad_kharid).performClick();
        assertTrue(cart.isFinishing());
        assertEquals(View.GONE, store.findViewById(R.id.rl_order).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    private static String texts(Activity a) {
        // All text on the activity's window, one entry per line.
        return Host.texts(a.getWindow().getDecorView());
    }

    private static String texts(Dialog d) {
        // An empty string for a null dialog lets contains checks inside Host.until simply stay
        // false.
        return d == null ? "" : Host.texts(d.getWindow().getDecorView());
    }

    /** Taps the button with the text (or the only button when null) in the dialog. */
    private static void click(Dialog d, String text) {
        // With a null text the first visible button is pressed, for dialogs whose only button has
        // no fixed label here.
        View v = text != null ? Host.byText(d.getWindow().getDecorView(), text) : firstButton(d.getWindow().getDecorView());
        assertNotNull(text, v);
        v.performClick();
        Host.idle(200);
    }

    /**
     * Depth-first search in child order for the first Button that isShown reports as visible; null
     * if there is none.
     */
    private static View firstButton(View v) {
        if (v instanceof android.widget.Button && v.isShown()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = firstButton(((android.view.ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (child of a RecyclerView) showing text, or null. */
    private static View row(Activity a, String text) {
        // Climbs from the text's view to the ancestor whose parent is a RecyclerView; null if the
        // text is missing or not inside a list.
        View v = Host.byText(a.getWindow().getDecorView(), text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    private static void tapRow(Activity a, String text) {
        // Waits until the row exists before tapping it.
        assertTrue(text, Host.until(() -> row(a, text) != null));
        row(a, text).performClick();
    }

    /** Taps the store's row in the home page's list of delivering stores. */
    private static void tapStore(Activity home, String name) {
        // Climbs to the list's direct child so the tap hits the row's own click handler, not an
        // inner view.
        RecyclerView list = home.findViewById(R.id.rv_home_delivery);
        assertTrue(Host.until(() -> Host.byText(list, name) != null));
        View v = Host.byText(list, name);
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** The store page home started, once its menu has loaded. */
    private static Activity storeFrom(Activity home) {
        // Takes the activity home started and waits for at least one product row before returning.
        Activity store = Host.follow(home);
        assertTrue(store instanceof StorePageActivity);
        assertTrue(Host.until(() -> store.findViewById(R.id.recyclerview_store_products) != null
                && ((RecyclerView) store.findViewById(R.id.recyclerview_store_products)).getChildCount() > 0));
        Host.idle(300);
        return store;
    }

    /**
     * Opens a store page by id without home's list, with store_id, the Delivery type ordinal and
     * -1 for both category_id and product_id.
     */
    private static Intent storeIntent(int storeId) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), StorePageActivity.class);
        intent.putExtra("store_id", storeId);
        intent.putExtra("type", StorePageActivity.OpenStoreType.Delivery.ordinal());
        intent.putExtra("category_id", -1);
        intent.putExtra("product_id", -1);
        return intent;
    }

    /**
     * Selects the store page tab by index, then idles for its fragment to load.
     */
    private static void tab(Activity store, int index) {
        ((TabLayout) store.findViewById(R.id.tab_layout_store_view_pager)).getTabAt(index).select();
        Host.idle(300);
    }

    /**
     * The info tab's fragment, or null while it is not attached.
     */
    private static Fragment infoFragment(Activity store) {
        for (Fragment f : ((FragmentActivity) store).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentStoreInfo) {
                return f;
            }
        }
        return null;
    }

    /**
     * Waits for the product row, taps its plus and idles so the order bar updates before it is
     * checked.
     */
    private static void plus(Activity store, String product) {
        assertTrue(product, Host.until(() -> row(store, product) != null));
        row(store, product).findViewById(R.id.ib_plus_product).performClick();
        Host.idle(100);
    }

    private static void minus(Activity store, String product) {
        row(store, product).findViewById(R.id.ib_minus_product).performClick();
        Host.idle(100);
    }

    /**
     * The order bar must be visible and show this count and formatted total.
     */
    private static void assertBar(Activity store, String count, String total) {
        assertEquals(View.VISIBLE, store.findViewById(R.id.rl_order).getVisibility());
        assertEquals(count, ((TextView) store.findViewById(R.id.tv_num_of_order_items)).getText().toString());
        assertEquals(total, ((TextView) store.findViewById(R.id.tv_all_price_orders_item)).getText().toString());
    }

    /** Taps the order bar; the cart screen it starts, with its controller. */
    private static ActivityController<SabadKharidActivity> openCart(Activity store) {
        // Robolectric only records the start, so the cart is built from that intent; the class
        // name check confirms the bar started the cart screen.
        store.findViewById(R.id.rl_order).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(SabadKharidActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SabadKharidActivity> controller = Robolectric.buildActivity(SabadKharidActivity.class, intent).setup();
        Host.idle(300);
        return controller;
    }

    /**
     * The dialog is read as the latest one after the click and an idle, so it is null if none
     * opened.
     */
    private static Dialog openCommentDialog(Activity store) {
        store.findViewById(R.id.btn_send_comment_store_page).performClick();
        Host.idle(500);
        return ShadowDialog.getLatestDialog();
    }
}
