/*
 * Robolectric tests of the address screens reached from home's menu: the list and choosing a
 * default, adding and editing with the map's camera centre and the looked-up text, deleting, and
 * refusing the location permission. Each test calls Host.prepare and logs in as the seeded user.
 * insert and stored go straight through ApiService, to add setup data and to read what the server
 * kept, so the checks don't rest on the screens alone. row scrolls the list to find a nickname,
 * answer replies to the permission prompt and asserts that none follows, and map reaches the
 * GoogleMap to move its camera.
 */
package com.galtaria.anif.plus;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galtaria.anif.plus.ApiService.ApiService;
import com.galtaria.anif.plus.ObjectsClasses.AddressObject;
import com.galtaria.anif.plus.SharedPrefs.SharedPrefUserData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

    /**
     * The address is added through the server before the list opens, so its row is there on the
     * first load; tapping the row body, not its edit icon, makes it the default.
     */
    @Test
    public void listShowsTheAddressesAndATapMakesOneTheDefault() {
        Host.prepare();
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        AddressObject work = insert(home, "محل کار دوم", "تهران، انقلاب، پلاک 30", 35.703, 51.396);
        View list = openAddresses(home);
        assertTrue(Host.texts(list).contains("تهران، ونک، خیابان گاندی، کوچه 5، پلاک 8"));

        row(home, "محل کار دوم").performClick();
        Host.idle(300);
        assertEquals("به عنوان آدرس پیش فرض انتخاب شد", ShadowToast.getTextOfLatestToast());
        // The default is kept locally by id, and it must be the id the server gave the inserted
        // address.
        assertEquals(work.getId(), new SharedPrefUserData(home).getDefaultAddressId());
        // The tap must not close the list: the row can still be found after the toast.
        assertNotNull("the list stays open at home", row(home, "محل کار دوم"));
    }

    @Test
    public void addSavesTheCameraCentreWithTheLookedUpAddress() {
        Host.prepare();
        // The permission is granted before the screen opens, so no prompt appears and the screen
        // can use the seeded last fix at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(35.7581);
        here.setLongitude(51.4107);
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        // The passive provider's last fix, 35.7581, 51.4107, is the position the add screen starts
        // from and later saves.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        openAddresses(home);

        Host.byText(home.getWindow().getDecorView(), "افزودن آدرس جدید").performClick();
        EditText address = waitFor(home, R.id.et_new_address);
        assertTrue(Host.until(() -> address.getText().toString().equals(" تهران -  ونک -  خیابان ولیعصر - ")));
        // Done with an empty nickname is refused locally; a looked-up address text alone is not
        // enough.
        home.findViewById(R.id.btn_done_new_address).performClick();
        assertEquals("فیلدهای لازم را پر کنید!", ShadowToast.getTextOfLatestToast());

        ((EditText) home.findViewById(R.id.et_new_nickname_new_address)).setText("باشگاه");
        home.findViewById(R.id.btn_done_new_address).performClick();
        assertTrue(Host.until(() -> row(home, "باشگاه") != null));
        assertEquals("آدرس با موفقیت اضافه شد", ShadowToast.getTextOfLatestToast());
        // The saved record must hold the looked-up text and the camera centre, here the seeded
        // fix, to within 1e-6 degrees.
        AddressObject saved = stored(home, "باشگاه");
        assertEquals(" تهران -  ونک -  خیابان ولیعصر - ", saved.getAddress());
        assertEquals(35.7581, saved.getLat(), 1e-6);
        assertEquals(51.4107, saved.getLng(), 1e-6);
    }

    /**
     * Edits an address saved with -1, -1. The screen asks for location and starts at the user's
     * fix once it is granted. It looks up new text after each camera move and saves the moved
     * centre with the new nickname.
     */
    @Test
    public void editSendsTheMovedCameraAndTheNewTexts() {
        Host.prepare();
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        Location here = new Location(LocationManager.PASSIVE_PROVIDER);
        here.setLatitude(35.804);
        here.setLongitude(51.434);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, here);
        // Saved without a position: once allowed, the screen starts from where the user is.
        insert(home, "انبار", "تهران، تجریش، پلاک 4", -1, -1);
        openAddresses(home);

        row(home, "انبار").findViewById(R.id.img_editing_address).performClick();
        EditText address = waitFor(home, R.id.et_edit_address);
        // The permission was not granted beforehand, so answer grants it, and the screen must then
        // centre on the seeded fix 35.804, 51.434.
        answer(home, PackageManager.PERMISSION_GRANTED);
        assertTrue(Host.until(() -> address.getText().toString().equals(" تهران -  تجریش -  خیابان شریعتی - ")));
        // A place the geocoder doesn't know, then a known one.
        map(home).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 18));
        Host.idle(1000);
        map(home).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(35.701, 51.391), 18));
        assertTrue(Host.until(() -> address.getText().toString().equals(" تهران -  انقلاب -  خیابان انقلاب - ")));
        ((EditText) home.findViewById(R.id.et_edit_nickname_edit_address)).setText("انبار جدید");
        // Done must send the camera centre 35.701, 51.391, not the fix the screen started from.
        home.findViewById(R.id.btn_done_edit_address).performClick();

        assertTrue(Host.until(() -> row(home, "انبار جدید") != null));
        assertEquals("آدرس با موفقیت تغییر یافت", ShadowToast.getTextOfLatestToast());
        AddressObject saved = stored(home, "انبار جدید");
        assertEquals(" تهران -  انقلاب -  خیابان انقلاب - ", saved.getAddress());
        assertEquals(35.701, saved.getLat(), 1e-6);
        assertEquals(51.391, saved.getLng(), 1e-6);

        // Leaving before the answer: back at the list, nothing breaks.
        row(home, "انبار جدید").findViewById(R.id.img_editing_address).performClick();
        // Done is pressed and back follows at once, so the save's reply arrives after the edit
        // screen is gone; the 500 ms idle gives that late reply time to run.
        waitFor(home, R.id.btn_done_edit_address).performClick();
        home.findViewById(R.id.ib_edit_address_back).performClick();
        assertTrue(Host.until(() -> home.findViewById(R.id.btn_done_edit_address) == null && row(home, "انبار جدید") != null));
        Host.idle(500);
    }

    /**
     * First Done is pressed as soon as the edit screen exists, then the address is deleted; each
     * step is checked both on the list and on the server.
     */
    @Test
    public void deleteRemovesTheAddressFromTheList() throws Exception {
        Host.prepare();
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        insert(home, "دفتر موقت", "تهران، ونک، پلاک 9", 35.756, 51.409);
        openAddresses(home);

        // Done before the map has loaded keeps the saved place.
        row(home, "دفتر موقت").findViewById(R.id.img_editing_address).performClick();
        // Host.step is used instead of until so that Done is pressed before the map has loaded;
        // the saved latitude must then still be 35.756.
        assertTrue(Host.step(() -> home.findViewById(R.id.btn_done_edit_address) != null));
        home.findViewById(R.id.btn_done_edit_address).performClick();
        assertTrue(Host.until(() -> "آدرس با موفقیت تغییر یافت".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertEquals(35.756, stored(home, "دفتر موقت").getLat(), 1e-6);

        assertTrue(Host.until(() -> row(home, "دفتر موقت") != null));
        row(home, "دفتر موقت").findViewById(R.id.img_editing_address).performClick();
        waitFor(home, R.id.btn_delete_edit_address).performClick();

        // The edit screen must close and the list must return with the seeded row, and the deleted
        // nickname must be gone from the list and from the server.
        assertTrue(Host.until(() -> home.findViewById(R.id.btn_delete_edit_address) == null
                && row(home, "خانه") != null));
        assertEquals("آدرس با موفقیت حذف شد", ShadowToast.getTextOfLatestToast());
        assertNull(row(home, "دفتر موقت"));
        assertNull(stored(home, "دفتر موقت"));
    }

    /**
     * Denies the prompt on the add screen, leaves, then denies again on an edit screen; answer
     * fails if either screen prompts a second time after its denial.
     */
    @Test
    public void denyingTheLocationPromptDoesNotAskAgain() {
        Host.prepare();
        Activity home = Host.homeLoggedIn("09120000000", "123456");
        openAddresses(home);

        Host.byText(home.getWindow().getDecorView(), "افزودن آدرس جدید").performClick();
        waitFor(home, R.id.et_new_address);
        answer(home, PackageManager.PERMISSION_DENIED);
        home.findViewById(R.id.ib_new_address_back).performClick();
        assertTrue(Host.until(() -> row(home, "خانه") != null));

        row(home, "خانه").findViewById(R.id.img_editing_address).performClick();
        waitFor(home, R.id.et_edit_address);
        answer(home, PackageManager.PERMISSION_DENIED);
    }

    /** Answers the location prompt the screen shows; no new prompt may follow. */
    private static void answer(Activity a, int result) {
        // The one-slot array keeps the first prompt found. Once it is set, the || short-circuits,
        // so prompt(a) is not called again and does not drain intents started later.
        ShadowActivity.IntentForResult[] shown = new ShadowActivity.IntentForResult[1];
        assertTrue(Host.until(() -> shown[0] != null || (shown[0] = prompt(a)) != null));
        // The permission names come from the prompt itself, so the grant covers exactly what the
        // screen asked for.
        String[] asked = shown[0].intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        }
        // The results array has one entry, so it lines up with a prompt that asks for a single
        // permission.
        shadowOf(a).receiveResult(shown[0].intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        // After the answer and a 200 ms idle, any further permission prompt fails the test.
        Host.idle(200);
        assertNull(prompt(a));
    }

    /** The next permission prompt the activity has started, or null. */
    private static ShadowActivity.IntentForResult prompt(Activity a) {
        // Each call consumes the started-for-result intents in order and discards those that are
        // not permission requests; it returns null once the queue is empty.
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                return next;
            }
        }
        return null;
    }

    /** Home's menu, "my addresses"; returns the list once its rows are shown. */
    private static View openAddresses(Activity home) {
        home.findViewById(R.id.btn_home_menu).performClick();
        home.findViewById(R.id.btn_home_menu_addresses).performClick();
        // The seeded address's nickname appearing marks the list as loaded.
        assertTrue(Host.until(() -> row(home, "خانه") != null));
        return home.findViewById(R.id.rv_show_all_user_address);
    }

    /** The address row whose nickname is nick, scrolled into view, or null. */
    private static View row(Activity a, String nick) {
        RecyclerView list = a.findViewById(R.id.rv_show_all_user_address);
        View text = list == null ? null : Host.byText(list, nick);
        // Searches the laid-out rows first, then scrolls one position at a time with a 60 ms idle
        // for layout and stops at the first match; the loop also stops when the list or adapter is
        // missing.
        for (int i = 0; text == null && list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Host.idle(60);
            text = Host.byText(list, nick);
        }
        // The row is taken as the grandparent of the nickname text view, so the layout must keep
        // that text exactly two levels below the row root.
        return text == null ? null : (View) text.getParent().getParent();
    }

    private static <T extends View> T waitFor(Activity a, int id) {
        // Waits until the view is attached and shown, then returns it typed by the caller through
        // findViewById's generic result.
        assertTrue(Host.until(() -> a.findViewById(id) != null && a.findViewById(id).isShown()));
        return a.findViewById(id);
    }

    /** The map of the address screen shown in frame_manage_address. */
    private static GoogleMap map(Activity a) {
        // The map fragment is a child of the fragment shown in frame_manage_address, so it is
        // looked up in that fragment's child manager.
        Fragment screen = ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.frame_manage_address);
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // getMapAsync hands the map to a callback, so the test waits for the slot to fill.
        assertTrue(Host.until(() -> map[0] != null));
        return map[0];
    }

    /** Saves an address for the logged-in user on the server, as the add screen does. */
    private static AddressObject insert(Activity a, String nick, String text, double lat, double lng) {
        boolean[] done = new boolean[1];
        // Only a true result ends the wait; the address is then read back by nickname so the
        // caller gets the id the server assigned.
        new ApiService(a).insertUserAddress(new SharedPrefUserData(a).getUserApiToken(), nick, text, lat, lng, ok -> done[0] = ok);
        assertTrue(Host.until(() -> done[0]));
        return stored(a, nick);
    }

    /** The server's address of the logged-in user with this nickname, or null. */
    private static AddressObject stored(Activity a, String nick) {
        List<List<AddressObject>> got = new ArrayList<>();
        // The list collects every callback result, but only the first reply is read, and its
        // addresses are matched by exact nickname.
        new ApiService(a).getUserAddresses(new SharedPrefUserData(a).getUserApiToken(), got::add);
        assertTrue(Host.until(() -> !got.isEmpty()));
        for (AddressObject o : got.get(0)) {
            if (o.getNickName().equals(nick)) {
                return o;
            }
        }
        // Returns null when no address has that nickname, which the delete test relies on.
        return null;
    }
}
