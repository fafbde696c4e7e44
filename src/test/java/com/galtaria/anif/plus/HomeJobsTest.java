/*
 * Robolectric tests that drive the home screen through the app's own activities and check what a
 * user would see or open next. Each test calls Host.prepare, reaches home as a guest or after
 * logging in, then taps views and compares either the shown text or the next started intent. The
 * private helpers at the bottom turn view trees, lists and intents into plain strings for the
 * assertions. Region choices and login made on home persist, so a test that relaunches
 * HomeActivity sees them; one test sets a JVM-wide system property and must clear it.
 */
package com.galtaria.anif.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaria.anif.plus.Activity.CityActivity;
import com.galtaria.anif.plus.Activity.HomeActivity;
import com.galtaria.anif.plus.Activity.LoginSignUpActivity;
import com.android.volley.NetworkDispatcher;
import com.galtaria.anif.plus.Activity.StorePageActivity;
import com.galtaria.anif.plus.Adapters.ListDeliveryAdapter;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.galtaria.anif.plus.StoresListFragments.DialogSureToExit;
import com.galtaria.anif.plus.StoresListFragments.FragmentAboutUs;
import com.galtaria.anif.plus.StoresListFragments.FragmentEditUserInfoForm;
import com.galtaria.anif.plus.StoresListFragments.FragmentGuideHowToRegister;
import com.galtaria.anif.plus.StoresListFragments.FragmentGuideOrder;
import com.galtaria.anif.plus.StoresListFragments.FragmentIncreseMoney;
import com.galtaria.anif.plus.StoresListFragments.FragmentOrdersList;
import com.galtaria.anif.plus.StoresListFragments.FragmentShareFriends;
import com.galtaria.anif.plus.StoresListFragments.ManageAddressFragment;
import com.galtaria.anif.plus.model.Delivery;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test builds its own activities under the Robolectric runner and starts with Host.prepare,
 * so the order of tests does not matter to the setup.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Test
    public void homePageShowsTheStoredPlaceAndOpensStoresByWhatIsTapped() {
        // Must run before any launch: home loads its lists over the network and its images through
        // Picasso, and both need what prepare starts.
        Host.prepare();
        // The permission is granted and the last known GPS fix is seeded before home starts, so
        // the app can read a position when it measures the distance to each store.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        Location at = new Location(LocationManager.GPS_PROVIDER);
        at.setLatitude(35.7575);
        at.setLongitude(51.41);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, at);
        // homeLoggedIn picks row 1 of the first city's regions on the entry page and then signs
        // in. Row 0 is "all regions".
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        // The delivery list and the open-order banner come from separate requests, so the test
        // polls for both. until gives up after ten seconds and returns false, which fails the
        // assertion.
        assertTrue(Host.until(() -> rows(home, R.id.rv_home_delivery) > 0 && text(home).contains("سفارش در جریان")));
        // Taken once, because text walks the whole window on every call.
        String seen = text(home);
        assertTrue(seen.contains("تهران-ونک"));
        assertTrue(rows(home, R.id.rv_home_slider) > 0);
        // Host.texts joins each shown non-empty TextView with a newline in tree order, so these
        // labels must be adjacent and in this order on screen.
        assertTrue(seen.contains("همه\nرستوران\nفست فود\nکترینگ"));
        assertTrue(seen.contains("غذای ایرانی\nنوشیدنی"));
        assertTrue(seen.contains("تخفیف دار ها\nچلو کباب کوبیده"));
        // the delivering stores with their distance from where the user is
        assertTrue(seen.matches("(?s).*مجموعه های فعال\nرستوران نارنج\n[\\d.]+\n\\d+ نظر\n0\\.2\n.*"));
        // the user's newest open order (other tests may have ordered since the seeded one)
        assertTrue(seen.matches("(?s).*سفارش در جریان : [^\n]+ - [^\n]+\n.*"));

        // Child 0 of the product-section list is the first section. Its inner list holds that
        // section's products, and img_commercial is its banner.
        View section = ((RecyclerView) home.findViewById(R.id.rv_home_product_list)).getChildAt(0);
        ((RecyclerView) section.findViewById(R.id.rcv_list_product)).getChildAt(0).performClick();
        // opened consumes the next started intent, so every tap here must start exactly one
        // activity before the next check.
        assertEquals("store 1 Product category 11 product 101", opened(home));
        section.findViewById(R.id.img_commercial).performClick();
        assertEquals("store 2 Box", opened(home));
        ((RecyclerView) home.findViewById(R.id.rv_home_category)).getChildAt(0).performClick();
        assertEquals("store 1 Category category 11", opened(home));
        ((RecyclerView) home.findViewById(R.id.rv_home_delivery)).getChildAt(1).performClick();
        assertEquals("store 2 Delivery", opened(home));

        // Reused rows: a section with a box shows its banner; a store without an icon shows the placeholder.
        View reused = Host.rebind(home.findViewById(R.id.rv_home_product_list), 1, 0);
        // Host.rebind binds section 1 and then section 0 into one holder. Section 0 has a box, so
        // its banner must be visible even after the holder showed another section first.
        assertEquals(View.VISIBLE, reused.findViewById(R.id.img_commercial).getVisibility());
        // Gson reads this lenient JSON, with unquoted keys and single quotes, into two stores. The
        // first has an icon URL and the second has an empty icon. The click listener does nothing.
        ListDeliveryAdapter stores = new ListDeliveryAdapter(home, Arrays.asList(new Gson().fromJson("[{name:'a',image:'"
                + IMAGES + "store_naranj.png',icon:'" + IMAGES + "icon_naranj.png'},{name:'b',image:'" + IMAGES + "store_parseh.png',icon:''}]",
                Delivery[].class)), d -> { });
        // The holder is inflated against the home list only as a parent for layout; it is never
        // attached to it.
        ListDeliveryAdapter.StoresViewHolder row = stores.createViewHolder(home.findViewById(R.id.rv_home_delivery), 0);
        ImageView picture = row.itemView.findViewById(R.id.img_profile_delivery);
        // This is the drawable before any bind, kept to detect when Picasso replaces it.
        Drawable placeholder = picture.getDrawable();
        stores.bindViewHolder(row, 0);
        // Picasso loads asynchronously, so the test waits until the image view's drawable changes.
        assertTrue(Host.until(() -> picture.getDrawable() != placeholder));
        Drawable icon = picture.getDrawable();
        stores.bindViewHolder(row, 1);
        // The expected result is only "not the first icon", so a fixed idle stands in for polling.
        Host.idle(300);
        assertNotSame(icon, picture.getDrawable());

        ((RecyclerView) home.findViewById(R.id.rv_home_filter_category)).getChildAt(2).performClick();
        // Tapping the third filter chip reloads the delivering stores. The test waits until the
        // first restaurant has dropped out of the list.
        assertTrue(Host.until(() -> !Host.texts(home.findViewById(R.id.rv_home_delivery)).contains("رستوران نارنج")));
        assertTrue(text(home).contains("مجموعه های فعال\nفست فود پارسه"));
    }

    @Test
    public void searchListsMatchingProductsAndOpensTheStoreAtOne() {
        Host.prepare();
        Activity home = Host.homeAsGuest();
        // Each new Volley request queue starts NetworkDispatcher threads. An unchanged count after
        // searching shows the searches reused an existing queue.
        long dispatchers = dispatchers();
        ((EditText) home.findViewById(R.id.et_home_search)).setText("پیتز");
        ((EditText) home.findViewById(R.id.et_home_search)).setText("پیتزا");
        // Two texts are typed in a row. The wait is for any result rows, and the later assertions
        // show the rows match the final query.
        assertTrue(Host.until(() -> rows(home, R.id.rv_home_search) > 0));
        assertEquals("searches use the app's request queue", dispatchers, dispatchers());
        // One result row reads as name, price, discount, discounted price and store, each on its
        // own line.
        assertTrue(text(home).contains("پیتزا مخصوص\n180,000\n15%\n153,000 تومان\nفست فود پارسه"));
        assertFalse(text(home).contains("همبرگر"));
        ((RecyclerView) home.findViewById(R.id.rv_home_search)).getChildAt(0).performClick();
        // The first result opens store 2 at product 201 of category 21.
        assertEquals("store 2 Product category 21 product 201", opened(home));
    }

    @Test
    public void sortFilterAndRegionReloadTheStoresAndCarryOver() {
        Host.prepare();
        Activity home = Host.homeAsGuest();
        // A fragment tagged "PB" is present while a reload runs. Waiting for it to go away shows
        // the list has settled.
        FragmentManager fm = ((AppCompatActivity) home).getSupportFragmentManager();
        // openDialog taps the button, idles 200 ms for the dialog to attach, and returns the view
        // of the fragment with that tag. Here btn_home_sort opens the one tagged "Filter".
        openDialog(home, R.id.btn_home_sort, "Filter").findViewById(R.id.tv_most_view_dialog_filter).performClick();
        assertTrue(Host.until(() -> stores(home).length() > 0 && fm.findFragmentByTag("PB") == null));
        // stores yields each shown name followed by a comma, so two stores read "a,b,".
        assertEquals("فست فود پارسه,رستوران نارنج,", stores(home));

        // a sort keeps the chosen filter, and clearing the filter keeps the chosen sort
        View filter = openDialog(home, R.id.btn_home_filter, "SortType");
        // A choice in the dialog tagged "SortType" takes effect only when its set button is
        // tapped.
        filter.findViewById(R.id.tv_fast_food_dialog_sort).performClick();
        filter.findViewById(R.id.btn_set_sorts_sort_dialog).performClick();
        assertTrue(Host.until(() -> stores(home).equals("فست فود پارسه,") && fm.findFragmentByTag("PB") == null));
        openDialog(home, R.id.btn_home_sort, "Filter").findViewById(R.id.tv_newest_dialog_filter).performClick();
        // The list is expected to stay the same, so there is no change to poll for. A fixed idle
        // gives the reload time to run.
        Host.idle(1000);
        assertTrue(Host.until(() -> fm.findFragmentByTag("PB") == null));
        assertEquals("فست فود پارسه,", stores(home));
        openDialog(home, R.id.btn_home_filter, "SortType").findViewById(R.id.btn_delete_filters_sort_dialog).performClick();
        assertTrue(Host.until(() -> stores(home).equals("فست فود پارسه,رستوران نارنج,") && fm.findFragmentByTag("PB") == null));

        // all regions: every store of the city, and no region stored
        home.findViewById(R.id.btn_home_region).performClick();
        // The region picker is a fragment shown inside home. The test waits until its show-all
        // button exists and is on screen.
        assertTrue(Host.until(() -> home.findViewById(R.id.btn_show_all_regions_select_region_fragment) != null
                && home.findViewById(R.id.btn_show_all_regions_select_region_fragment).isShown()));
        home.findViewById(R.id.btn_show_all_regions_select_region_fragment).performClick();
        RecyclerView list = home.findViewById(R.id.rv_home_stores);
        // The item count comes from the adapter, while the names come only from rows laid out on
        // screen. For that reason only the first two names are checked.
        assertTrue(Host.until(() -> list.getAdapter().getItemCount() == 3 && stores(home).startsWith("رستوران نارنج,فست فود پارسه,")));
        // With no region stored, the label shows the city name alone.
        assertEquals("تهران", ((TextView) home.findViewById(R.id.tv_home_city_region)).getText().toString());

        home.findViewById(R.id.btn_home_region).performClick();
        // More than two rows ensures that row 1, the first real region, exists before it is
        // tapped.
        assertTrue(Host.until(() -> home.findViewById(R.id.rv_select_region_fragment) != null && rows(home, R.id.rv_select_region_fragment) > 2));
        assertTrue(text(home).contains("مناطق تحت پوشش شهر تهران"));
        ((RecyclerView) home.findViewById(R.id.rv_select_region_fragment)).getChildAt(1).performClick();
        assertTrue(Host.until(() -> stores(home).equals("رستوران نارنج,کترینگ مهرگان,") && fm.findFragmentByTag("PB") == null));
        // Picking a region removes the picker from the fragment container.
        assertNull(fm.findFragmentById(R.id.fl_stores_list_page_for_show_fragments));
        assertEquals("تهران-تجریش", ((TextView) home.findViewById(R.id.tv_home_city_region)).getText().toString());

        // the region chosen on home is the one home reopens with
        Activity again = Host.launch(HomeActivity.class);
        assertTrue(Host.until(() -> rows(again, R.id.rv_home_delivery) > 0));
        assertTrue(text(again).contains("تهران-تجریش"));
        // The regex pins the order: the first store's name, distance and review count, then the
        // next store.
        assertTrue(text(again).matches("(?s).*مجموعه های فعال\nرستوران نارنج\n[\\d.]+\n\\d+ نظر\nرستوران\nکترینگ مهرگان\n.*"));
    }

    @Test
    public void changingCityFromHomeReloadsHomeForIt() {
        Host.prepare();
        Activity home = Host.homeAsGuest();
        home.findViewById(R.id.tv_home_city_region).performClick();
        // The intent is both the input for CityActivity and the key that routes its result back to
        // home.
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // Robolectric records started activities without creating them, so CityActivity is built
        // here from the recorded intent.
        Activity city = Robolectric.buildActivity(CityActivity.class, pick).setup().get();
        // regionsOf returns null until the page for city 2 has a view, so the wait polls for it.
        // More than one child means row 1 exists.
        assertTrue(Host.until(() -> regionsOf(city, 2) != null && regionsOf(city, 2).getChildCount() > 1));
        regionsOf(city, 2).getChildAt(1).performClick();
        // Picking a region finishes CityActivity with a result.
        assertTrue(city.isFinishing());
        // receiveResult delivers that result to home as if CityActivity had returned.
        shadowOf(home).receiveResult(pick, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertTrue(Host.until(() -> text(home).contains("مجموعه های فعال\nکافه آفتاب")));
        assertTrue(text(home).contains("کرج-گوهردشت"));
        assertFalse(text(home).contains("رستوران نارنج"));
    }

    @Test
    public void menuOpensEveryScreenAndEachClosesBackToHome() {
        Host.prepare();
        Activity guest = Host.homeAsGuest();
        // A guest's menu has no logout entry.
        assertFalse(guest.findViewById(R.id.btn_home_menu_logout).isShown());
        guest.findViewById(R.id.btn_home_menu).performClick();
        guest.findViewById(R.id.btn_home_menu_login).performClick();
        // follow builds each activity from its started intent, so here it yields the login form.
        Activity form = Host.follow(guest);
        assertTrue(form instanceof LoginSignUpActivity);
        ((EditText) form.findViewById(R.id.et_login_page_user_name)).setText("09120000000");
        ((EditText) form.findViewById(R.id.et_login_page_pass_word)).setText("123456");
        form.findViewById(R.id.btn_login_page_sign_in).performClick();
        // peek leaves the intent in place for follow to consume.
        assertTrue(Host.until(() -> shadowOf(form).peekNextStartedActivity() != null));
        Activity home = Host.follow(form);
        FragmentManager fm = ((AppCompatActivity) home).getSupportFragmentManager();
        // items and screens are parallel arrays: index i pairs a menu button with the fragment it
        // must show, so both must keep the same length and order.
        int[] items = {R.id.btn_home_menu_addresses, R.id.btn_home_menu_orders, R.id.btn_home_menu_wallet, R.id.btn_home_menu_edit_profile,
                R.id.btn_home_menu_share, R.id.btn_home_menu_about, R.id.btn_home_menu_guide_register, R.id.btn_home_menu_guide_order};
        Class<?>[] screens = {ManageAddressFragment.class, FragmentOrdersList.class, FragmentIncreseMoney.class, FragmentEditUserInfoForm.class,
                FragmentShareFriends.class, FragmentAboutUs.class, FragmentGuideHowToRegister.class, FragmentGuideOrder.class};
        for (int i = 0; i < items.length; i++) {
            // The menu is opened again before each entry is tapped.
            home.findViewById(R.id.btn_home_menu).performClick();
            home.findViewById(items[i]).performClick();
            Host.idle(300);
            Fragment shown = fm.findFragmentById(R.id.fl_stores_list_page_for_show_fragments);
            assertEquals(screens[i], shown.getClass());
            assertTrue(shown.getView().isShown());
            assertFalse("numbered steps stand on their own lines", Host.texts(shown.getView()).contains(". ۲."));
            // Back must pop the shown fragment and bring the home search field back.
            home.onBackPressed();
            Host.idle(300);
            assertNull(fm.findFragmentById(R.id.fl_stores_list_page_for_show_fragments));
            assertTrue(home.findViewById(R.id.et_home_search).isShown());
        }
        home.findViewById(R.id.btn_home_menu).performClick();
        home.findViewById(R.id.btn_home_menu_telnif).performClick();
        // The activity is checked by class name only.
        assertEquals("com.galtaria.anif.plus.Activity.TelnifActivity", shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_home_menu).performClick();
        home.findViewById(R.id.btn_home_menu_logout).performClick();
        Host.idle(200);
        // If no fragment is tagged "Exit", the cast gives null and the next line throws, which
        // fails the test.
        DialogSureToExit exit = (DialogSureToExit) fm.findFragmentByTag("Exit");
        exit.getView().findViewById(R.id.btn_cancel_exit_sure_to_exit_dialog).performClick();
        Host.idle(200);
        assertNull(fm.findFragmentByTag("Exit"));
        // Cancelling the exit dialog leaves home running.
        assertFalse(home.isFinishing());
    }

    @Test
    public void aNewerServerVersionBlocksHomeAndOpensItsLink() {
        Host.prepare();
        // This is a JVM-wide system property set before home starts. The finally block clears it
        // so later tests never see it.
        System.setProperty("standin.version", "7");
        try {
            Activity home = Host.homeAsGuest();
            FragmentManager fm = ((AppCompatActivity) home).getSupportFragmentManager();
            assertTrue(Host.until(() -> fm.findFragmentByTag("VersionCheck") != null));
            DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("VersionCheck");
            // The dialog cannot be dismissed, so home stays blocked until its button is used.
            assertFalse(dialog.isCancelable());
            // The version that was reported is also saved in the user's shared preferences.
            assertEquals(7, new SharedPrefUserData(home).getVersionData());
            // byText returns null when no shown view has exactly this text, which makes the click
            // throw.
            Host.byText(dialog.getView(), "دریافت نسخه جدید").performClick();
            assertEquals("https://shop.example/download", shadowOf(home).getNextStartedActivity().getDataString());
            // Home finishes itself after opening the download link.
            assertTrue(home.isFinishing());
        } finally {
            System.clearProperty("standin.version");
        }
    }

    /**
     * Base URL prefixed to the image and icon names in the Gson example.
     */
    private static final String IMAGES = "https://shop.example/images/";

    /** The live network threads of Volley's request queues. */
    private static long dispatchers() {
        // Counts alive NetworkDispatcher threads across the whole JVM, including those of queues
        // that other activities started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }

    private static String text(Activity a) {
        return Host.texts(a.getWindow().getDecorView());
    }

    private static int rows(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // Returns 0 while the list has no adapter, so until can poll safely before data arrives.
        // getChildCount counts laid-out rows only, not every item.
        return list.getAdapter() == null ? 0 : list.getChildCount();
    }

    /** The names of the listed stores, in order. */
    private static String stores(Activity home) {
        // A hidden list ends the loop at once and reads as "", the same as an empty list.
        StringBuilder out = new StringBuilder();
        RecyclerView list = home.findViewById(R.id.rv_home_stores);
        // Each name is trimmed and followed by a comma. With a shown list of two stores this gives
        // "name1,name2,".
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            out.append(Host.texts(list.getChildAt(i).findViewById(R.id.txt_name_delivery)).trim()).append(',');
        }
        return out.toString();
    }

    /**
     * If the tag is not found after the 200 ms idle, getView is called on null and the test fails.
     */
    private static View openDialog(Activity home, int button, String tag) {
        home.findViewById(button).performClick();
        Host.idle(200);
        return ((AppCompatActivity) home).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The regions list of the city's page in CityActivity. */
    private static RecyclerView regionsOf(Activity city, int cityId) {
        // Pages without arguments or without a created view are skipped. The method returns null
        // until the wanted page exists.
        for (Fragment page : ((AppCompatActivity) city).getSupportFragmentManager().getFragments()) {
            if (page.getArguments() != null && page.getArguments().getInt("city_id") == cityId && page.getView() != null) {
                return page.getView().findViewById(R.id.rv_select_city_fragment);
            }
        }
        return null;
    }

    /**
     * Consumes the next started intent and fails unless that intent opens StorePageActivity.
     */
    private static String opened(Activity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StorePageActivity.class.getName(), next.getComponent().getClassName());
        // The "type" extra indexes OpenStoreType by ordinal. A missing extra gives -9, and
        // values()[-9] then throws.
        int type = next.getIntExtra("type", -9);
        String out = "store " + next.getIntExtra("store_id", -9) + " " + StorePageActivity.OpenStoreType.values()[type];
        // A category or product id of -1, or a missing one, is left out. For example, store 2 with
        // type Box and no ids gives "store 2 Box".
        out += next.getIntExtra("category_id", -1) == -1 ? "" : " category " + next.getIntExtra("category_id", -1);
        return out + (next.getIntExtra("product_id", -1) == -1 ? "" : " product " + next.getIntExtra("product_id", -1));
    }
}
