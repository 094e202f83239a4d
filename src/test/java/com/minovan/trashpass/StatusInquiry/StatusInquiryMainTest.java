/*
 * Exercises the live-route activity against the test server, and holds static helpers that
 * StatusInquiryMainOtherTest imports. device pins the server clock to a fixed day and time and
 * registers a phone. It then stores the device's auth data in freshly cleared preferences, fetches
 * a token and adds any reminders. The other helpers read marker titles, the latest alert that is
 * still showing, view texts and the number of logged token requests. Each test opens the activity,
 * waits for the server replies to reach its fields and checks markers, polylines, texts, dialogs
 * and preferences. tearDown pauses the activity and restores the real clock.
 */
package com.minovan.trashpass.StatusInquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.minovan.trashpass.Api_Post_Get;
import com.minovan.trashpass.Menu_Main;
import com.minovan.trashpass.R;
import com.minovan.trashpass.TestHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** Live route: StatusInquiry_Main against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class StatusInquiryMainTest {
    /**
     * Holds the activity opened by the current test so that tearDown can pause it; it stays null
     * if no activity was opened.
     */
    private ActivityController<StatusInquiry_Main> controller;

    /** A signed-in device with reminders (node id, route id), the server's day fixed to Monday 14 Dec 2026 at hh:mm. */
    static String device(String phone, int hh, int mm, String... stops) throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        // A fixed clock keeps the server's weekday and time-of-day answers the same on every run.
        TestHost.server().clock = Clock.fixed(LocalDateTime.of(2026, 12, 14, hh, mm).atZone(zone).toInstant(), zone);
        // Registration returns the account id that goes into the auth request stored below.
        String account = new JSONObject(Api_Post_Get.GetRegister(new JSONObject().put("telno", phone).toString(), "dt")).getString("iAccount");
        String authObject = new JSONObject().put("internalid", account).put("action", "auth").toString();
        // Clearing the preferences first drops anything left by an earlier test. The device id is
        // "MD" plus the phone number, the same id used for the reminders and returned.
        TestHost.prefs().edit().clear().putString("IMDI", "MD" + phone).putString("GetAuthObject", authObject).commit();
        String token = Api_Post_Get.GetAuthResp(authObject, "dt", TestHost.prefs());
        // stops alternates node id and route id, so ("N102","R1","N201","R2") adds two reminders.
        // AddRemind takes the route first, then the node, with "10" as the minutes. An odd count
        // throws on stops[i + 1].
        for (int i = 0; i < stops.length; i += 2) Api_Post_Get.AddRemind(stops[i + 1], stops[i], "MD" + phone, "10", token, false);
        return "MD" + phone;
    }

    /** A device whose account the server no longer knows: a token renewal is refused. */
    static String refusedAccount() throws Exception {
        return new JSONObject().put("internalid", "0").put("action", "auth").toString();
    }

    /** How many times the app has asked the server for a token so far. */
    static long renewals() {
        // Counts log entries under the Api_Post_Get tag that begin with GetAuthResp; callers
        // compare a value taken before with one taken after.
        return ShadowLog.getLogsForTag("=====> Api_Post_Get").stream().filter(log -> log.msg.startsWith("GetAuthResp")).count();
    }

    static List<String> titles(List<Marker> markers) {
        List<String> out = new ArrayList<>();
        for (Marker m : markers) out.add(m.getTitle());
        return out;
    }

    static AlertDialog shownAlert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is an AlertDialog that is still showing, so waits
        // on it hold only while an alert is actually up.
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    static String text(View root, int id) {
        // Throws if the id is missing under root or names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private StatusInquiry_Main open(Intent intent) {
        controller = Robolectric.buildActivity(StatusInquiry_Main.class, intent).setup();
        return controller.get();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause();
        TestHost.server().clock = Clock.systemDefaultZone();
    }

    @Test
    public void showsTodaysRouteAndMovesTheTrucks() throws Exception {
        // Adds reminders on R1 and R2 at 10:30, and the stored choice of R1 and a stop name
        // decides what the screen opens on.
        device("0955000001", 10, 30, "N102", "R1", "N201", "R2");
        TestHost.prefs().edit().putString("IRTI", "R1").putString("Choose_Location", "復興南路口").commit();
        StatusInquiry_Main screen = open(null);
        // Both truck markers existing shows that the route and truck replies have been drawn.
        assertTrue(TestHost.runUntil(() -> screen.garbageMarker != null && screen.recyclingMarker != null, 15000));
        assertEquals("大安一線", screen.titleTextView.getText().toString());
        assertEquals("復興南路口", screen.subtitleText.getText().toString());
        assertEquals("〔KEA-1001〕", screen.titleText.getText().toString());
        assertTrue(screen.statusText.getText().toString().contains("更新時間"));
        assertTrue(titles(screen.map.getMarkers()).containsAll(List.of("和平東路二段口", "敦化南路口", "復興南路口")));
        Polyline route = screen.map.getPolylines().get(0), passed = screen.map.getPolylines().get(1);
        assertEquals(4, route.getPoints().size()); // the A1 node is left out of the line
        assertEquals(Color.BLUE, route.getColor());
        // The second line, in red, holds the two points already passed.
        assertEquals(2, passed.getPoints().size());
        assertEquals(Color.RED, passed.getColor());
        assertEquals(25.0270, screen.garbageMarker.getPosition().latitude, 1e-4);
        assertEquals(17f, screen.map.getCameraPosition().zoom, 0f);
        assertFalse(screen.progressDialog.isShowing());

        // Moving the server clock six hours ahead makes later polls report a new truck position,
        // and the camera target must follow the garbage truck.
        TestHost.server().clock = Clock.offset(TestHost.server().clock, java.time.Duration.ofHours(6));
        assertTrue(TestHost.runUntil(() -> screen.garbageMarker != null && Math.abs(screen.garbageMarker.getPosition().latitude - 25.0285) < 1e-4, 15000));
        assertEquals(25.0285, screen.map.getCameraPosition().target.latitude, 1e-4);
    }

    @Test
    public void routeChoiceFollowBriefInfoAndTeaching() throws Exception {
        device("0955000002", 10, 30, "N102", "R1", "N201", "R2");
        TestHost.prefs().edit().putString("IRTI", "R1").putString("Choose_Location", "復興南路口").commit();
        StatusInquiry_Main screen = open(null);
        assertTrue(TestHost.runUntil(() -> "大安一線".equals(screen.titleTextView.getText().toString()) && screen.hasData, 15000));

        // Clearing the preferences left teach_change_route unset, so the teaching overlay shows,
        // and its positive button hides it and stores true.
        assertEquals(View.VISIBLE, screen.teachOverlay.getVisibility());
        screen.teachOverlay.performClick();
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, screen.teachOverlay.getVisibility());
        assertTrue(TestHost.prefs().getBoolean("teach_change_route", false));

        // The first click turns following off and shows the unfollow icon, and a second click
        // brings back the follow icon.
        screen.followButton.performClick();
        assertFalse(screen.following);
        assertEquals(R.drawable.btn_unfollow, shadowOf(screen.followButton.getDrawable()).getCreatedFromResId());
        screen.followButton.performClick();
        assertEquals(R.drawable.button_follow, shadowOf(screen.followButton.getDrawable()).getCreatedFromResId());

        screen.ChooseIRTI(null);
        assertTrue(screen.routeDialog.isShowing());
        // populateItems builds the rows so that child 1, route R2, can be read and clicked.
        shadowOf(screen.stopListView).populateItems();
        assertEquals("新生南路口", text(screen.stopListView.getChildAt(1), R.id.adress));
        assertEquals("〔KEA-1002〕", text(screen.stopListView.getChildAt(1), R.id.car_plate));
        shadowOf(screen.stopListView).performItemClick(1);
        assertFalse(screen.routeDialog.isShowing());
        assertTrue(TestHost.runUntil(() -> "大安二線".equals(screen.titleTextView.getText().toString())
                && titles(screen.map.getMarkers()).contains("新生南路口"), 15000));
        assertEquals("R2", TestHost.prefs().getString("IRTI", null));
        // R2 has a garbage truck only: R1's recycling truck is not drawn again.
        assertTrue(TestHost.runUntil(() -> screen.garbageMarker != null && Math.abs(screen.garbageMarker.getPosition().latitude - 25.0250) < 1e-4, 15000));
        assertFalse(screen.map.getMarkers().contains(screen.recyclingMarker));

        // The brief-info dialog shows R2's id, plate, start and end times, and a note that it runs
        // today.
        screen.findViewById(R.id.button_hide_brief_info).performClick();
        View brief = shownAlert().getWindow().getDecorView();
        assertEquals("R2", text(brief, R.id.promptDialog_irtiIdField));
        assertEquals("KEA-1002", text(brief, R.id.promptDialog_plateField));
        assertEquals("1800", text(brief, R.id.promptDialog_startTimeField));
        assertEquals("1905", text(brief, R.id.promptDialog_endTimeField));
        assertEquals("今日會值勤", text(brief, R.id.promptDialog_noteField));
    }

    @Test
    public void fromAPushAnExpiredTokenIsRenewedAndBackGoesHome() throws Exception {
        device("0955000003", 10, 30, "N104", "R1");
        // The "expired" auth value forces a token renewal, and the GCM origin sends back to
        // Menu_Main.
        TestHost.prefs().edit().putString("auth", "expired").commit();
        StatusInquiry_Main screen = open(new Intent(RuntimeEnvironment.getApplication(), StatusInquiry_Main.class)
                .putExtra("ComeFrom", "GCM").putExtra("IRTI", "R1"));
        // The subtitle comes from the reminder on N104, and the stored auth must have been
        // replaced.
        assertTrue(TestHost.runUntil(() -> "安和路口".equals(screen.subtitleText.getText().toString()), 15000));
        assertFalse("expired".equals(TestHost.prefs().getString("auth", null)));
        screen.btn_back(null);
        assertTrue(screen.isFinishing());
        assertEquals(Menu_Main.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedTokenRenewalIsNotRetriedWithoutEnd() throws Exception {
        device("0955000006", 10, 30, "N104", "R1");
        // With an expired token and a refused account, exactly one renewal is allowed during the 3
        // s that follow.
        TestHost.prefs().edit().putString("auth", "expired").putString("GetAuthObject", refusedAccount()).commit();
        long before = renewals();
        open(null);
        TestHost.runUntil(() -> false, 3000);
        assertEquals(1, renewals() - before);
    }

    @Test
    public void aRouteTheServerNoLongerKnowsIsReported() throws Exception {
        device("0955000004", 10, 30, "N104", "R1");
        // R9 is a route the server does not know.
        TestHost.prefs().edit().putString("IRTI", "R9").putString("Choose_Location", "某處").commit();
        StatusInquiry_Main screen = open(null);
        assertTrue(TestHost.runUntil(() -> !screen.resumed, 15000)); // the poll stops on the server's error
        // The error may not be the latest dialog, so every shown dialog is searched for one that
        // is showing with the route-changed message.
        assertTrue(TestHost.runUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                TextView message = dialog.findViewById(android.R.id.message);
                if (dialog.isShowing() && message != null && message.getText().toString().startsWith("該路線已調整")) return true;
            }
            return false;
        }, 15000));
    }

    @Test
    public void withoutRemindersTheMapCentresOnTaipeiAndTheRouteDialogStaysShut() throws Exception {
        device("0955000005", 10, 30);
        StatusInquiry_Main screen = open(null);
        // With no reminders, the map waits for a zoom of 14 on the default centre, at latitude
        // 25.034243.
        assertTrue(TestHost.runUntil(() -> screen.map != null && screen.map.getCameraPosition().zoom == 14f, 15000));
        assertEquals(25.034243, screen.map.getCameraPosition().target.latitude, 1e-4);
        assertFalse(screen.progressDialog.isShowing());
        screen.ChooseIRTI(null);
        // With no reminders there is no route to list, so ChooseIRTI leaves the dialog shut.
        assertFalse(screen.routeDialog.isShowing());
        assertNotNull(screen.map);
    }
}
