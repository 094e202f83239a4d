/*
 * Tests the area picker ChangeCountry_Main against the stub server. open() waits until the city
 * list has loaded; picker() and choose() tap a field and work the dialog it opens, where closed
 * cities and districts are disabled rows. Confirming saves the city, district, group, geocoded
 * latitude and badge URL in preferences, moves the device to a group on the stub, and starts
 * AddRedmin_Main when the device has no reminder or Menu_Main when it has one. Other tests cover
 * renewing an expired token, stopping when renewal is refused, and the messages for an incomplete
 * choice; signUp() first registers, authenticates and syncs a fresh device.
 */
package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.changecountry.CountryItem;
import app.changecountry.DataLoadThread;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeCountryTest {
    private static final int CITY = R.id.changecountry_city, DISTRICT = R.id.changecountry_country;

    @Test
    public void chooseCityAndDistrictSetsTheGroupAndGoesOnToAddReminder() throws Exception {
        String imdi = signUp();
        ChangeCountry_Main screen = open();
        // The renew button reloads the list, with the progress dialog shown until loading ends.
        screen.findViewById(R.id.changecountry_renew).performClick();
        assertTrue(screen.progressDialog.isShowing());
        assertTrue(TestHost.runUntil(() -> !screen.progressDialog.isShowing(), 10000));

        ListAdapter cities = picker(screen, CITY).getAdapter();
        assertEquals("台北市", ((CountryItem) cities.getItem(0)).name);
        assertEquals("新北市", ((CountryItem) cities.getItem(1)).name);
        assertFalse(cities.isEnabled(1)); // every district of it is closed
        choose(screen, CITY, 0);
        ListAdapter districts = picker(screen, DISTRICT).getAdapter();
        assertEquals(3, districts.getCount());
        assertFalse(districts.isEnabled(2)); // 士林區 is closed
        choose(screen, DISTRICT, 0);
        assertEquals("大安區", screen.countryView.getText().toString());

        screen.findViewById(R.id.changecountry_confirm).performClick();
        StubServer server = TestHost.server();
        // The wait needs both the stub's group for the device to become G1 and a started next
        // screen.
        assertTrue(TestHost.runUntil(() -> "G1".equals(server.groupOf(imdi)) && nextScreen() != null, 15000));
        assertEquals(AddRedmin_Main.class.getName(), nextScreen());
        assertEquals("台北市", TestHost.prefs().getString("City", null));
        // The stored district carries a "Y" prefix, so 大安區 is saved as Y大安區; the second test seeds
        // its preference in the same form.
        assertEquals("Y大安區", TestHost.prefs().getString("Country", null));
        assertEquals("G1", TestHost.prefs().getString("internal_group_id", null));
        assertEquals("25.0265", TestHost.prefs().getString("MyAdressLatitude", null)); // the address geocoded
        // The badge URL is the stub's base URL plus /badge/, the group id and .png.
        assertEquals(server.url() + "/badge/G1.png", TestHost.prefs().getString("pic_url", null));
    }

    @Test
    public void withAReminderTheSavedAreaIsConfirmedAndHomeOpens() throws Exception {
        String imdi = signUp();
        // AddRemind gives the device a reminder on route R3, so the screen later takes the path
        // for devices that already have one; an empty return_message marks success.
        String added = Api_Post_Get.AddRemind("R3", "N302", imdi, "10", TestHost.prefs().getString("auth", ""), false);
        assertEquals("", new JSONArray(added).getJSONObject(0).getString("return_message"));
        TestHost.prefs().edit().putString("City", "台北市").putString("Country", "Y信義區").commit();
        ChangeCountry_Main screen = open();
        assertTrue(TestHost.runUntil(() -> "R3".equals(screen.irti), 10000));

        screen.findViewById(R.id.changecountry_confirm).performClick();
        assertTrue(TestHost.runUntil(() -> "G2".equals(TestHost.server().groupOf(imdi)) && nextScreen() != null, 15000));
        assertEquals(Menu_Main.class.getName(), nextScreen());
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheListLoaded() throws Exception {
        signUp();
        // A token the stub treats as expired, so the first list request must renew it before
        // open() can see the city list.
        TestHost.prefs().edit().putString("auth", "expired0").commit();
        ChangeCountry_Main screen = open();
        String renewed = TestHost.prefs().getString("auth", null);
        assertNotEquals("expired0", renewed);
        // The renewed token is written to preferences and also kept in the screen's auth field.
        assertEquals(renewed, screen.auth);
    }

    @Test
    public void aTokenTheServerWillNotRenewEndsTheLoad() throws Exception {
        signUp();
        // The stored auth object is replaced by one for internal id "0", so the renewal request is
        // refused as well.
        String unknown = new JSONObject().put("internalid", "0").put("action", "auth").toString();
        TestHost.prefs().edit().putString("auth", "expired0").putString("GetAuthObject", unknown).commit();
        // setup() alone, since open() would wait for a city list that never arrives.
        Robolectric.buildActivity(ChangeCountry_Main.class).setup();
        // The list request is refused once and the renewal too; then no step goes on asking.
        BooleanSupplier loading = () -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof DataLoadThread);
        assertTrue(TestHost.runUntil(() -> !loading.getAsBoolean(), 5000));
        // For a further second no new loader may start, which would show the screen retrying.
        assertFalse(TestHost.runUntil(loading, 1000));
    }

    @Test
    public void aDistrictBeforeACityAndAnIncompleteChoiceAreTold() throws Exception {
        signUp();
        ChangeCountry_Main screen = open();
        screen.findViewById(DISTRICT).performClick();
        assertEquals(screen.getString(R.string.select_city), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.changecountry_confirm).performClick();
        // With nothing chosen, confirm shows dialog_ERROR, not the select_area_first message that
        // appears below once a city has been chosen.
        assertEquals(screen.getString(R.string.dialog_ERROR), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // A district chosen, then the city chosen again: the district is cleared and both are asked for.
        choose(screen, CITY, 0);
        choose(screen, DISTRICT, 1);
        choose(screen, CITY, 0);
        assertEquals(screen.getString(R.string.ui_listview_selectcountry), screen.countryView.getText().toString());
        screen.findViewById(R.id.changecountry_confirm).performClick();
        assertEquals(screen.getString(R.string.select_area_first), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** Registers a new device with the server as sign-up does and keeps its ids in the app's preferences. */
    private static String signUp() throws Exception {
        TestHost.server();
        // nanoTime makes each email unique, so each test registers a device of its own.
        String signUp = new JSONObject().put("email", System.nanoTime() + "@device.example").put("telno", "0912345678").toString();
        String account = new JSONObject(Api_Post_Get.GetRegister(signUp, "push")).getString("iAccount");
        String authObject = new JSONObject().put("username", "垃圾通").put("regapp", "recycle")
                .put("internalid", account).put("action", "auth").toString();
        Api_Post_Get.GetAuthResp(authObject, "push", TestHost.prefs());
        String imdi = new JSONArray(Api_Post_Get.GetSync(account, "push", "0912345678")).getJSONObject(0).getString("internal_md_id");
        // GetAuthObject and devicetoken let the screen renew the token itself; IMDI is the device
        // id whose group the stub tracks.
        TestHost.prefs().edit().putString("GetAuthObject", authObject).putString("devicetoken", "push").putString("IMDI", imdi).commit();
        return imdi;
    }

    private static ChangeCountry_Main open() {
        ChangeCountry_Main screen = Robolectric.buildActivity(ChangeCountry_Main.class).setup().get();
        // cityNames turns non-null once the list has been loaded, so tests start from a filled
        // picker.
        assertTrue(TestHost.runUntil(() -> screen.cityNames != null, 15000));
        return screen;
    }

    /** Taps the city or district field and returns the list of the picker it opens. */
    private static ListView picker(ChangeCountry_Main screen, int field) {
        screen.findViewById(field).performClick();
        // Idles the main looper so work posted by the click has run before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(R.id.changecountry_list);
    }

    private static void choose(ChangeCountry_Main screen, int field, int row) {
        ListView list = picker(screen, field);
        // Asserting the row is enabled first keeps a test from silently choosing a closed entry.
        assertTrue(list.getAdapter().isEnabled(row));
        shadowOf(list).performItemClick(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextScreen() {
        // peek leaves the intent queued, so polling may call this repeatedly; it returns null
        // until some activity has been started.
        android.content.Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
