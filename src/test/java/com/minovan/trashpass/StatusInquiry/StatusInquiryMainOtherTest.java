/*
 * Exercises the route explorer activity against the test server, using device and the other
 * helpers from StatusInquiryMainTest for setup and reading. device pins the server clock and
 * clears preferences, and each test then adds its own preference entries. The activity is opened
 * with or without an IRTI route extra. TestHost.runUntil waits until the asynchronous server
 * replies show up in the activity's fields. The tests then check markers, polylines, info texts,
 * dialogs, stored preferences and server-side reminders. The server is shared by every test, so
 * tearDown pauses the activity and puts the real clock back.
 */
package com.minovan.trashpass.StatusInquiry;

import static com.minovan.trashpass.StatusInquiry.StatusInquiryMainTest.device;
import static com.minovan.trashpass.StatusInquiry.StatusInquiryMainTest.refusedAccount;
import static com.minovan.trashpass.StatusInquiry.StatusInquiryMainTest.renewals;
import static com.minovan.trashpass.StatusInquiry.StatusInquiryMainTest.shownAlert;
import static com.minovan.trashpass.StatusInquiry.StatusInquiryMainTest.text;
import static com.minovan.trashpass.StatusInquiry.StatusInquiryMainTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.NumberPicker;

import com.google.android.gms.maps.model.Marker;
import com.minovan.trashpass.R;
import com.minovan.trashpass.TestHost;

import app.routeview.MarkerInfoClickListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Clock;
import java.util.List;

/** Route explorer: StatusInquiry_Main_Other against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StatusInquiryMainOtherTest {
    /**
     * Holds the activity opened by the current test so that tearDown can pause it; it stays null
     * if a test never opened one.
     */
    private ActivityController<StatusInquiry_Main_Other> controller;

    /**
     * A null intent carries no IRTI extra; in the tests that pass null, the route dialog is
     * expected to open.
     */
    private StatusInquiry_Main_Other open(Intent intent) {
        controller = Robolectric.buildActivity(StatusInquiry_Main_Other.class, intent).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause();
        // device pins the shared server clock, so it is reset here, and a test that never calls
        // device still starts with the real clock.
        TestHost.server().clock = Clock.systemDefaultZone();
    }

    @Test
    public void districtRoutesFavouritesFirstThenAChosenRouteWithItsTrucks() throws Exception {
        device("0966000001", 10, 30);
        // MEMO_Heart keeps favourite route ids, each followed by a comma, so "R2," marks R2 alone
        // as a favourite. IRTI holds the route last chosen.
        TestHost.prefs().edit().putString("internal_group_id", "G1").putString("MEMO_Heart", "R2,").putString("IRTI", "R2").commit();
        StatusInquiry_Main_Other screen = open(null);
        assertTrue(TestHost.runUntil(() -> screen.routeDialog.isShowing(), 15000));
        shadowOf(screen.routeListView).populateItems();
        View first = screen.routeListView.getChildAt(0);
        // R2 is a favourite, so its route is listed first, ahead of R1, which appears at position
        // 1.
        assertEquals("大安二線", text(first, R.id.adress));
        assertEquals("時間：1800 ～ 1905", text(first, R.id.time));
        first.findViewById(R.id.btn_heart).performClick();
        // Clicking the heart of the only favourite removes it and leaves the stored list empty.
        assertEquals("", TestHost.prefs().getString("MEMO_Heart", null));
        shadowOf(screen.routeListView).populateItems();
        // Clicking R1's heart, at position 1, appends "R1," to the stored list.
        screen.routeListView.getChildAt(1).findViewById(R.id.btn_heart).performClick();
        assertTrue(TestHost.prefs().getString("MEMO_Heart", "").endsWith("R1,"));

        shadowOf(screen.routeListView).performItemClick(1); // 大安一線
        // Choosing a route closes the dialog before the route data arrive, so the truck markers
        // are waited for afterwards.
        assertFalse(screen.routeDialog.isShowing());
        assertTrue(TestHost.runUntil(() -> screen.garbageMarker != null && screen.recyclingMarker != null, 15000));
        // The chosen route id is stored under IRTI, replacing R2.
        assertEquals("R1", TestHost.prefs().getString("IRTI", null));
        assertEquals("大安一線", screen.firstInfoText.getText().toString());
        assertEquals("KEA-1001", screen.secondInfoText.getText().toString());
        assertTrue(titles(screen.map.getMarkers()).containsAll(List.of("和平東路二段口", "敦化南路口")));
        // The first polyline on the map is the route line, drawn in blue.
        assertEquals(Color.BLUE, screen.map.getPolylines().get(0).getColor());
        assertEquals(25.0270, screen.garbageMarker.getPosition().latitude, 1e-4);
        // A zoom of exactly 17 is expected once the truck markers are placed.
        assertEquals(17f, screen.map.getCameraPosition().zoom, 0f);
        assertTrue(screen.thirdInfoText.getText().toString().contains("更新時間"));
    }

    @Test
    public void collectionPointDetailAddsAReminderOnce() throws Exception {
        // The returned device id is the key under which the server keeps this device's reminders.
        String imdi = device("0966000002", 10, 30);
        TestHost.prefs().edit().putString("internal_group_id", "G1").commit();
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before the screen opens, so the own-location layer is already
        // on; compare locationGrantedWhenAskedShowsTheOwnPosition.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gpsAt(app, 25.0266, 121.5433);
        StatusInquiry_Main_Other screen = open(new Intent(app, StatusInquiry_Main_Other.class).putExtra("IRTI", "R1"));
        // The wait needs both the collection-point coordinates and the route name, because the
        // point markers below are built from nodeLatLngs.
        assertTrue(TestHost.runUntil(() -> screen.nodeLatLngs != null && "大安一線".equals(screen.firstInfoText.getText().toString()), 15000));
        assertFalse(screen.routeDialog.isShowing());
        assertTrue(screen.map.isMyLocationEnabled());
        assertNotNull(screen.currentLatLng);

        // The points button toggles the collection-point markers, and its label switches to the
        // hide text.
        screen.pointsButton.performClick();
        assertEquals("隱藏清運點", screen.pointsButton.getText().toString());
        // R1 is expected to have exactly two collection points once they are drawn.
        assertTrue(TestHost.runUntil(() -> screen.pointMarkers.size() == 2, 5000));
        Marker point = (Marker) screen.pointMarkers.get(0);
        assertEquals("復興南路口", point.getTitle());
        assertEquals("班表時間：10 : 00", point.getSnippet());

        // Showing the info window builds the map's info window view, and clicking that view opens
        // the point's detail dialog.
        point.showInfoWindow();
        assertEquals("復興南路口", text(screen.map.getInfoWindowView(), R.id.store_title));
        screen.map.getInfoWindowView().performClick();
        // The detail dialog is told apart by its minute picker, so some other alert that is
        // already up does not end the wait.
        assertTrue(TestHost.runUntil(() -> shownAlert() != null && shownAlert().findViewById(R.id.minute) != null, 15000));
        View detail = shownAlert().getWindow().getDecorView();
        assertEquals("復興南路口", text(detail, R.id.adress));
        NumberPicker minutes = detail.findViewById(R.id.minute);
        // The picker allows up to 20 minutes, and 12 is chosen before confirming.
        assertEquals(20, minutes.getMaxValue());
        minutes.setValue(12);
        detail.findViewById(R.id.stop_confirm).performClick();
        // Success means the server holds a reminder for node N102 and the loading dialog has
        // closed, so the request has finished.
        assertTrue(TestHost.runUntil(() -> TestHost.server().remindersOf(imdi).contains("N102") && !screen.loadingDialog.isShowing(), 15000));

        point.showInfoWindow();
        screen.map.getInfoWindowView().performClick();
        assertTrue(TestHost.runUntil(() -> shownAlert() != null && shownAlert().findViewById(R.id.minute) != null, 15000));
        // Confirming the same point a second time must be refused with the duplicate message, and
        // the server must still hold exactly one reminder.
        shownAlert().findViewById(R.id.stop_confirm).performClick();
        assertTrue(TestHost.runUntil(() -> shownAlert() != null && "該點位已設定，不可重複設定".equals(
                text(shownAlert().getWindow().getDecorView(), android.R.id.message)), 15000));
        assertEquals(1, TestHost.server().remindersOf(imdi).size());

        screen.pointsButton.performClick();
        assertEquals("顯示清運點", screen.pointsButton.getText().toString());
        // Hiding the points takes the marker off the map's marker list, not just out of view.
        assertFalse(screen.map.getMarkers().contains(point));

        // A truck's marker has no tag: a click on its (default) window opens nothing.
        assertTrue(TestHost.runUntil(() -> screen.garbageMarker != null, 15000));
        // The listener is called directly on the truck marker, and assertFalse makes the test wait
        // the full 2 s to show that no detail dialog appears.
        new MarkerInfoClickListener(screen).onInfoWindowClick(screen.garbageMarker);
        assertFalse(TestHost.runUntil(() -> shownAlert() != null && shownAlert().findViewById(R.id.minute) != null, 2000));
    }

    @Test
    public void locationGrantedWhenAskedShowsTheOwnPosition() throws Exception {
        device("0966000005", 10, 30);
        TestHost.prefs().edit().putString("internal_group_id", "G1").commit();
        Application app = RuntimeEnvironment.getApplication();
        gpsAt(app, 25.0266, 121.5433);
        StatusInquiry_Main_Other screen = open(new Intent(app, StatusInquiry_Main_Other.class).putExtra("IRTI", "R1"));
        assertTrue(TestHost.runUntil(() -> screen.map != null, 15000));
        // No permission was granted up front, so the own-location layer stays off until the
        // request is answered.
        assertFalse(screen.map.isMyLocationEnabled());
        // A true result means a request was pending, and allowing it turns the layer on at once.
        assertTrue(TestHost.answerPermissions(screen, true));
        assertTrue(screen.map.isMyLocationEnabled());
        assertTrue(TestHost.runUntil(() -> screen.currentLatLng != null, 5000));
    }

    @Test
    public void aTokenThatExpiresTwiceWhilePollingIsRenewedEachTime() throws Exception {
        device("0966000006", 10, 30);
        TestHost.prefs().edit().putString("internal_group_id", "G1").commit();
        StatusInquiry_Main_Other screen = open(new Intent(RuntimeEnvironment.getApplication(), StatusInquiry_Main_Other.class).putExtra("IRTI", "R1"));
        assertTrue(TestHost.runUntil(() -> screen.garbageMarker != null, 15000));
        for (int i = 0; i < 2; i++) {
            // The old token and marker are captured so that the wait can see both change: a new
            // token from the renewal and a new marker from the next successful poll.
            String expired = screen.authToken;
            Marker truck = screen.garbageMarker;
            TestHost.server().expireTokens();
            // A poll is refused, the token renewed, and the next poll draws the truck again.
            assertTrue(TestHost.runUntil(() -> !expired.equals(screen.authToken) && screen.garbageMarker != truck, 30000));
        }
    }

    @Test
    public void aRefusedTokenRenewalIsNotRetriedWithoutPause() throws Exception {
        device("0966000007", 10, 30);
        TestHost.prefs().edit().putString("internal_group_id", "G1").commit();
        StatusInquiry_Main_Other screen = open(new Intent(RuntimeEnvironment.getApplication(), StatusInquiry_Main_Other.class).putExtra("IRTI", "R1"));
        assertTrue(TestHost.runUntil(() -> screen.nodeLatLngs != null && screen.garbageMarker != null, 15000));
        // GetAuthObject now names an account the server refuses, so every renewal after the expiry
        // fails.
        TestHost.prefs().edit().putString("GetAuthObject", refusedAccount()).commit();
        TestHost.server().expireTokens();
        // A reminder is asked for, and the polls go on, while the server refuses every new token.
        screen.pointsButton.performClick();
        assertTrue(TestHost.runUntil(() -> screen.pointMarkers.size() == 2, 5000));
        ((Marker) screen.pointMarkers.get(0)).showInfoWindow();
        screen.map.getInfoWindowView().performClick();
        assertTrue(TestHost.runUntil(() -> shownAlert() != null && shownAlert().findViewById(R.id.minute) != null, 15000));
        // renewals counts logged token requests, so the difference measures only the requests made
        // in the next 12 s.
        long before = renewals();
        shownAlert().findViewById(R.id.stop_confirm).performClick();
        // At one renewal for each poll, every 2 s, 12 s give about six, and the reminder adds one,
        // so 20 allows some slack but fails on a tight retry loop.
        TestHost.runUntil(() -> false, 12000);
        assertTrue(renewals() - before < 20); // the reminder once, the polls at most every 2 s
    }

    @Test
    public void dutyDialogTeachingHintAndBack() throws Exception {
        device("0966000003", 10, 30);
        TestHost.prefs().edit().putString("internal_group_id", "G1").commit();
        StatusInquiry_Main_Other screen = open(new Intent(RuntimeEnvironment.getApplication(), StatusInquiry_Main_Other.class).putExtra("IRTI", "R4"));
        // The route name and the plate both come from the server, so they are waited for together.
        assertTrue(TestHost.runUntil(() -> "信義二線".equals(screen.firstInfoText.getText().toString())
                && "KEB-1002".equals(screen.secondInfoText.getText().toString()), 15000));
        // btn_close opens the duty dialog here instead of leaving the screen.
        screen.findViewById(R.id.btn_close).performClick();
        View duty = shownAlert().getWindow().getDecorView();
        assertEquals("R4", text(duty, R.id.promptDialog_irtiIdField));
        assertEquals("1830", text(duty, R.id.promptDialog_startTimeField));
        assertEquals("今日不值勤", text(duty, R.id.promptDialog_noteField)); // R4 runs Tue, Thu, Sat

        assertEquals(View.VISIBLE, screen.hintLayout.getVisibility());
        // Tapping the hint opens an alert, and its negative button hides the hint without setting
        // teach_change_route; the positive case is in StatusInquiryMainTest.
        screen.hintLayout.performClick();
        shownAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work posted by the click before the visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.hintLayout.getVisibility());
        assertFalse(TestHost.prefs().getBoolean("teach_change_route", false));

        // btn_back is called directly with a null view, and it must finish the activity and clear
        // activeFlag.
        screen.btn_back(null);
        assertTrue(screen.isFinishing());
        assertFalse(screen.activeFlag);
    }

    @Test
    public void firstVisitPollsWithoutErrorAndAnotherRouteDropsTheFormerTrucks() throws Exception {
        // No reminders are added, and the server day is pinned at 18:45.
        device("0966000004", 18, 45);
        TestHost.prefs().edit().putString("internal_group_id", "G1").commit();
        StatusInquiry_Main_Other screen = open(null);
        assertTrue(TestHost.runUntil(() -> screen.routeDialog.isShowing(), 15000));
        // For the whole 5 s the screen must stay active and the route dialog must stay the latest
        // alert, so polling with no route chosen raises no error dialog.
        assertFalse(TestHost.runUntil(() -> !screen.activeFlag || shownAlert() != screen.routeDialog, 5000)); // no route yet: no error
        shadowOf(screen.routeListView).performItemClick(0); // 大安一線: garbage and recycling trucks
        assertTrue(TestHost.runUntil(() -> screen.garbageMarker != null && screen.recyclingMarker != null, 15000));
        assertTrue(screen.activeFlag);

        // ChooseIRTI reopens the route dialog so that another route can be picked.
        screen.ChooseIRTI(null);
        shadowOf(screen.routeListView).performItemClick(1); // 大安二線: a garbage truck only
        // 25.0238 is the garbage truck's latitude on R2 at this time, and R1's recycling marker
        // must be gone.
        assertTrue(TestHost.runUntil(() -> Math.abs(screen.garbageMarker.getPosition().latitude - 25.0238) < 1e-4, 15000));
        assertFalse(screen.map.getMarkers().contains(screen.recyclingMarker));
    }

    /** GPS on, with the given last known position. */
    private static void gpsAt(Application app, double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // GPS is enabled before the fix is simulated, so the location manager reports this
        // position.
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
    }
}
