/*
 * Tests the truck map of DumpNow_Main against the stub server, with native graphics so marker
 * bitmaps hold real pixels. device() registers a phone and stores the auth object, device token,
 * group and optionally a token; at(hh, mm) fixes the stub's clock on one day, which decides where
 * each truck stands. Tests poll the map with showsAt until the expected markers appear, check icon
 * direction and label width through addCarMarker, and watch the TrashDisplayThread stop on pause
 * and start again on resume. close() ends the activity and gives the stub back the real clock.
 */
package com.minovan.trashpass.DumpNow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.minovan.trashpass.Api_Post_Get;
import com.minovan.trashpass.R;
import com.minovan.trashpass.TestHost;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.List;

import map.trash.TrashDisplayThread;
import server.StubServer;

/** Throw now: DumpNow_Main shows the group's trucks from the replacement server and refreshes them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DumpNowTest {
    private ActivityController<DumpNow_Main> controller;
    /**
     * JUnit builds a new instance for each test, so this runs before every test.
     */
    private final StubServer server = TestHost.server();

    /** A signed-in device of group `group`; the server's clock stands at `hh:mm` on Monday 2026-12-14. */
    private void device(String phone, String group, boolean saveToken, int hh, int mm) throws Exception {
        at(hh, mm);
        String account = new JSONObject(Api_Post_Get.GetRegister(new JSONObject().put("telno", phone).toString(), "dt")).getString("iAccount");
        String authObject = new JSONObject().put("internalid", account).put("action", "auth").toString();
        TestHost.prefs().edit().putString("GetAuthObject", authObject).putString("devicetoken", "dt")
                .putString("internal_group_id", group).commit();
        // With saveToken false no token is stored and the screen must fetch one itself.
        if (saveToken) TestHost.prefs().edit().putString("auth", Api_Post_Get.GetAuthResp(authObject, "dt", TestHost.prefs())).commit();
    }

    private void at(int hh, int mm) {
        // The instant and the clock share the system zone, so hh:mm is the local time the stub
        // reads.
        server.clock = Clock.fixed(ZonedDateTime.of(2026, 12, 14, hh, mm, 0, 0, ZoneId.systemDefault()).toInstant(), ZoneId.systemDefault());
    }

    private DumpNow_Main open() {
        controller = Robolectric.buildActivity(DumpNow_Main.class).setup();
        return controller.get();
    }

    private static boolean at(Marker m, double lat, double lng) {
        // Positions are doubles, so they are compared within 1e-9 degrees rather than exactly.
        return Math.abs(m.getPosition().latitude - lat) < 1e-9 && Math.abs(m.getPosition().longitude - lng) < 1e-9;
    }

    private static boolean showsAt(DumpNow_Main screen, int count, double lat, double lng) {
        // The map is null until it is ready; returning false keeps runUntil polling.
        if (screen.map == null) return false;
        List<Marker> markers = screen.map.getMarkers();
        // The count must match exactly and at least one marker must stand at the point, so two
        // calls with different points check two trucks of one pass.
        return markers.size() == count && markers.stream().anyMatch(m -> at(m, lat, lng));
    }

    private static boolean pollRunning() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof TrashDisplayThread && t.isAlive());
    }

    @After
    public void close() {
        // The controller is null when a test failed before open(); otherwise the activity is taken
        // down, and pausing it, as the last test shows, ends its poll.
        if (controller != null) controller.pause().stop().destroy();
        // Other tests must see the real time again.
        server.clock = Clock.systemDefaultZone();
    }

    @Test
    public void trucksOfTheGroupAppearAndMoveEveryTenSeconds() throws Exception {
        device("0910000001", "G1", true, 10, 30);
        DumpNow_Main screen = open();
        // R1's two trucks stand at its 10:00 stop, R2's truck (not started yet) at its first stop.
        assertTrue(TestHost.runUntil(() -> showsAt(screen, 3, 25.0270, 121.5437) && showsAt(screen, 3, 25.0250, 121.5400), 10000));
        assertEquals(new LatLng(25.0265, 121.5435), screen.map.getCameraPosition().target);
        assertEquals(15f, screen.map.getCameraPosition().zoom, 0f);
        // The recycling truck KEA-2001 heads north-east (42°): its label is 8 characters wide and its
        // icon is car_recycling_45.
        Marker recycling = screen.cars[1];
        Bitmap icon = recycling.getIcon().getBitmap();
        // The label is 50 pixels per character, so the 8-character plate KEA-2001 gives a
        // 400-pixel-wide icon.
        assertEquals(8 * 50, icon.getWidth());
        Bitmap expected = BitmapFactory.decodeResource(screen.getResources(),
                screen.getResources().getIdentifier("car_recycling_45", "drawable", screen.getPackageName()));
        // The colour at the centre of the expected drawable is searched for down the middle column
        // of the marker, showing that drawable was painted into it.
        int colour = expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2);
        boolean drawn = false;
        for (int y = 0; y < icon.getHeight(); y++) drawn |= icon.getPixel(icon.getWidth() / 2, y) == colour;
        assertTrue(drawn);

        // The first pass's markers are kept to check that they are removed, not left beside the
        // new ones.
        List<Marker> first = screen.map.getMarkers();
        at(13, 30);
        // On the next pass R1's trucks stand at the 13:00 stop, and the first set is gone.
        assertTrue(TestHost.runUntil(() -> showsAt(screen, 3, 25.0278, 121.5445), 15000));
        for (Marker old : first) assertFalse(screen.map.getMarkers().contains(old));
        // Back (返回) closes the screen.
        ((ViewGroup) screen.findViewById(R.id.top_bar)).getChildAt(0).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aTruckHeadingDueNorthOrWithoutAPlateIsDrawn() throws Exception {
        device("0910000005", "G1", true, 10, 30);
        DumpNow_Main screen = open();
        assertTrue(TestHost.runUntil(() -> screen.map != null, 10000));
        // A fresh array with four slots lets addCarMarker be called directly for indices 0 to 3.
        screen.cars = new Marker[4];
        LatLng here = new LatLng(25.0265, 121.5435);
        screen.addCarMarker(0, here, 1.0, "1", "KEA-1001");
        screen.addCarMarker(1, here, 0.0, "1", "KEA-1001");
        screen.addCarMarker(2, here, 23.0, "1", "KEA-1001");
        // 0° and 23° take the north icon, as 1° does.
        assertTrue(screen.cars[1].getIcon().getBitmap().sameAs(screen.cars[0].getIcon().getBitmap()));
        assertTrue(screen.cars[2].getIcon().getBitmap().sameAs(screen.cars[0].getIcon().getBitmap()));
        screen.addCarMarker(3, here, 42.0, "2", "");
        // With an empty plate the icon is 100 pixels wide instead of 50 per character.
        assertEquals(100, screen.cars[3].getIcon().getBitmap().getWidth());
    }

    @Test
    public void withoutASavedTokenOneIsFetchedFirst() throws Exception {
        device("0910000002", "G1", false, 10, 30);
        DumpNow_Main screen = open();
        // The fetched token is 16 characters long, so the wait ends only once it is saved and the
        // trucks are shown.
        assertTrue(TestHost.runUntil(() -> TestHost.prefs().getString("auth", "").length() == 16 && showsAt(screen, 3, 25.0270, 121.5437), 10000));
    }

    @Test
    public void noGroupShowsNothingUntilOneIsSet() throws Exception {
        device("0910000003", "", true, 10, 30);
        DumpNow_Main screen = open();
        // The server refuses an empty group id; the screen stays, without trucks, and asks again 5 s later.
        TestHost.runUntil(() -> false, 1500);
        assertTrue(screen.map.getMarkers().isEmpty());
        assertFalse(screen.isFinishing());
        // The group is set while the screen stays open; the next request picks it up from
        // preferences.
        TestHost.prefs().edit().putString("internal_group_id", "G2").commit();
        assertTrue(TestHost.runUntil(() -> showsAt(screen, 3, 25.0330, 121.5680) && showsAt(screen, 3, 25.0300, 121.5620), 10000));
    }

    @Test
    public void pollStartsAgainAfterThePageComesBack() throws Exception {
        device("0910000004", "G1", true, 10, 30);
        DumpNow_Main screen = open();
        assertTrue(TestHost.runUntil(() -> showsAt(screen, 3, 25.0270, 121.5437), 10000));
        controller.pause();
        assertTrue(TestHost.runUntil(() -> !pollRunning(), 15000));
        // The clock moves while paused, so the new positions can only come from a poll started
        // after resume.
        at(16, 30);
        controller.resume();
        // The 5 s limit is shorter than the ten-second poll period, so the first poll must run at
        // once on resume.
        assertTrue(TestHost.runUntil(() -> showsAt(screen, 3, 25.0285, 121.5452), 5000));
        assertNotEquals(0, screen.cars.length);
    }
}
