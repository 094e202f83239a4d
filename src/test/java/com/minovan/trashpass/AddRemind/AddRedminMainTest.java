/*
 * Drives AddRedmin_Main end to end under Robolectric against TestHost's server: each test signs a
 * device in with device, opens the screen with open, then searches, picks stops or presses buttons
 * and checks titles, list rows, markers, dialogs and the reminders the server holds. The helpers
 * wait with TestHost.runUntil on the screen's worker threads and dialogs, then idle the main
 * looper, because searches and saves run off the UI thread and post their results back. Each test
 * signs in with a different phone number.
 */
package com.minovan.trashpass.AddRemind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;
import com.minovan.trashpass.Menu_Main;
import com.minovan.trashpass.R;
import com.minovan.trashpass.Remind.RemindMainTest;
import com.minovan.trashpass.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import app.remind.UiPostTimerTask;

/** Add reminder: AddRedmin_Main (and the period screen's settings) against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class AddRedminMainTest {

    /** A device signed in through the app's own calls, in group G1, with the given stops added (node, route). */
    private static String device(String phone, String... stops) throws Exception {
        // Granted up front so the screen starts with location access already allowed.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        String imdi = RemindMainTest.device(phone, stops);
        // commit rather than apply writes the group, route and teaching flag before the activity
        // reads them; the stops themselves are added by RemindMainTest.device.
        TestHost.prefs().edit().putString("internal_group_id", "G1").putString("IRTI", "R1").putBoolean("is_teached_LocationSet", true).commit();
        return imdi;
    }

    private static AddRedmin_Main open() {
        AddRedmin_Main screen = Robolectric.buildActivity(AddRedmin_Main.class).setup().get();
        // remindListThread is null until the screen starts it, so the null check keeps the wait
        // from ending too early; the loading dialog must also be gone before the test touches the
        // screen.
        assertTrue(TestHost.runUntil(() -> screen.remindListThread != null && !screen.remindListThread.isAlive() && !screen.loadingDialog.isShowing(), 10000));
        return screen;
    }

    /** Searches the typed address (the map centre when empty) and waits for the day's points. */
    private static ListView search(AddRedmin_Main screen, String address) {
        screen.searchInput.setText(address);
        screen.findViewById(R.id.addRemind_main_searchBtn).performClick();
        return results(screen);
    }

    private static ListView results(AddRedmin_Main screen) {
        // Both a filled adapter and a finished dropOffThread are awaited, since a set adapter
        // alone does not show that the search worker has ended.
        assertTrue(TestHost.runUntil(() -> screen.resultList.getAdapter() != null && screen.resultList.getAdapter().getCount() > 0
                && screen.dropOffThread != null && !screen.dropOffThread.isAlive(), 10000));
        // idle runs the UI tasks the worker posted, and populateItems lays out the rows so
        // getChildAt returns views.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(screen.resultList).populateItems();
        return screen.resultList;
    }

    /** Waits for a message dialog (not a progress dialog) and gives it. */
    private static AlertDialog told() {
        // ProgressDialog is a subclass of AlertDialog, so the loading dialog has to be ruled out
        // by type, or it would be returned in place of the message.
        assertTrue(TestHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AddRedmin_Main screen) {
        return screen.titleText.getText().toString();
    }

    /** Opens the stop dialog of the row, sets the minutes and confirms. */
    private static void pick(AddRedmin_Main screen, String node, int minutes) {
        // A row's position equals its node's index in stopNodeIds; a node that is not listed gives
        // -1.
        shadowOf(screen.resultList).performItemClick(Arrays.asList(screen.stopNodeIds).indexOf(node));
        confirm(minutes);
    }

    private static void confirm(int minutes) {
        // Works on the newest dialog, so it must come straight after the click that opens the stop
        // dialog.
        Dialog stop = ShadowDialog.getLatestDialog();
        ((NumberPicker) stop.findViewById(R.id.minute)).setValue(minutes);
        stop.findViewById(R.id.stop_confirm).performClick();
    }

    @Test
    public void findsPointsDayByDayAndAddsTheChosenOne() throws Exception {
        // The device already has a reminder at N201 on route R2, which the walk below runs into.
        String imdi = device("0922000001", "N201", "R2");
        AddRedmin_Main screen = open();
        // The camera starts at the group's centre, the same point the empty search uses.
        assertEquals(25.0265, screen.map.getCameraPosition().target.latitude, 1e-4);
        assertEquals(121.5435, screen.map.getCameraPosition().target.longitude, 1e-4);

        // Monday: both routes of the group; the nearest point first, as a row and a marker with its window.
        ListView list = search(screen, "和平東路二段");
        assertTrue(title(screen).contains("星期一"));
        // Monday lists eight points across the group's routes; row 0 and stopMarkers[0] are the
        // same nearest point.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("和平東路二段口", ((TextView) list.getChildAt(0).findViewById(R.id.itemTitleText)).getText().toString());
        Marker nearest = screen.stopMarkers[0];
        assertEquals("和平東路二段口", nearest.getTitle());
        assertTrue(screen.map.getMarkers().contains(nearest));
        // The info window is a custom view whose adress field repeats the marker's title.
        nearest.showInfoWindow();
        assertEquals("和平東路二段口", ((TextView) screen.map.getInfoWindowView().findViewById(R.id.adress)).getText().toString());

        // A stop already set is told, and the walk goes on to Tuesday.
        pick(screen, "N201", 10);
        AlertDialog told = told();
        assertEquals("該點位已設定，不可重複設定", shadowOf(told).getMessage().toString());
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        results(screen);
        assertTrue(title(screen).contains("星期二"));
        assertEquals(4, screen.resultList.getAdapter().getCount());

        // Skip Tuesday; Wednesday is served by the route already set, so Thursday comes next.
        screen.confirmButton.performClick();
        assertTrue(TestHost.runUntil(() -> title(screen).contains("星期四"), 10000));
        results(screen);
        pick(screen, "N101", 12);
        // Adding N101 leaves the screen for Menu_Main, and the server then holds both reminders,
        // the earlier one first.
        assertTrue(TestHost.runUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000));
        assertEquals(Menu_Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("N201", "N101"), TestHost.server().remindersOf(imdi));
    }

    @Test
    public void thePeriodScreensDateAndWindowReachTheSearch() throws Exception {
        device("0922000002");
        // The period screen writes the search window and a special date into the shared
        // preferences, which AddRedmin_Main then reads when it opens.
        AddRedmin_Period period = Robolectric.buildActivity(AddRedmin_Period.class).setup().get();
        period.findViewById(R.id.start_time).performClick();
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        start.updateTime(9, 0);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        period.findViewById(R.id.date_text).performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, Calendar.DECEMBER, 22); // a Tuesday: only route R1 runs
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> save = new ArrayList<>();
        // Save is found by its text, and the confirm dialog it opens must be accepted before the
        // settings are stored.
        period.getWindow().getDecorView().findViewsWithText(save, "Save", View.FIND_VIEWS_WITH_TEXT);
        save.get(0).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AddRedmin_Main screen = open();
        search(screen, "和平東路二段");
        assertTrue(title(screen).contains("星期一"));
        // The start time and special date narrow the points to these three nodes, in this order.
        assertEquals(Arrays.asList("N102", "N104", "N105"), Arrays.asList(screen.stopNodeIds));
    }

    @Test
    public void aMarkersWindowConfirmAddsTheReminder() throws Exception {
        String imdi = device("0922000003");
        AddRedmin_Main screen = open();
        search(screen, "和平東路二段");
        screen.stopMarkers[1].showInfoWindow();
        screen.map.getInfoWindowView().performClick();
        confirm(8);
        assertTrue(TestHost.runUntil(() -> TestHost.server().remindersOf(imdi).contains(screen.stopNodeIds[1]), 10000));
    }

    @Test
    public void aServerMessageIsShownAndTheNextDayFollows() throws Exception {
        device("0922000004");
        AddRedmin_Main screen = open();
        // An expired token makes the search end in a message dialog; the screen replaces the token
        // before OK is pressed, and OK still leads on to the next day.
        screen.authToken = "expired";
        screen.searchInput.setText("");
        screen.findViewById(R.id.addRemind_main_searchBtn).performClick(); // the map centre, the group's centre here
        AlertDialog told = told();
        assertEquals(screen.getString(R.string.str_NoThrowLocation), shadowOf(told).getMessage().toString());
        assertTrue(TestHost.runUntil(() -> !"expired".equals(screen.authToken), 10000));
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        results(screen);
        assertTrue(title(screen).contains("星期二"));
    }

    @Test
    public void aSinglePointFoundGetsItsMarker() throws Exception {
        device("0922000007");
        // A window of 1500 to 1700 leaves a single point, and a one-row result still gets its
        // marker on the map.
        TestHost.prefs().edit().putString("SearchStartTime", "1500").putString("SearchEndTime", "1700").commit();
        AddRedmin_Main screen = open();
        assertEquals(1, search(screen, "和平東路二段").getAdapter().getCount());
        assertEquals("安和路口", screen.stopMarkers[0].getTitle());
        assertTrue(screen.map.getMarkers().contains(screen.stopMarkers[0]));
    }

    @Test
    public void leavingTheScreenStopsItsMapTimer() throws Exception {
        device("0922000008");
        ActivityController<AddRedmin_Main> controller = Robolectric.buildActivity(AddRedmin_Main.class).setup();
        AddRedmin_Main screen = controller.get();
        assertTrue(TestHost.runUntil(() -> screen.remindListThread != null && !screen.remindListThread.isAlive(), 10000));
        // After destroy the screen's timer is cancelled, and java.util.Timer refuses new tasks
        // with IllegalStateException, which is what this checks.
        controller.pause().stop().destroy();
        assertThrows(IllegalStateException.class, () -> screen.timer.schedule(new UiPostTimerTask(screen, 2), 0));
    }

    @Test
    public void anUnknownAddressIsTold() throws Exception {
        device("0922000006");
        AddRedmin_Main screen = open();
        screen.searchInput.setText("無此路");
        screen.findViewById(R.id.addRemind_main_searchBtn).performClick();
        // The unknown-address toast is matched against the resource text and polled for, because
        // the search runs off the UI thread.
        assertTrue(TestHost.runUntil(() -> screen.getString(R.string.nost_location).equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The day walk goes on from there; its search ends within this test, not in the next one.
        TestHost.runUntil(() -> screen.dropOffThread != null && !screen.dropOffThread.isAlive(), 10000);
    }

    @Test
    public void withoutAGroupTheSearchLeadsToTheArea() throws Exception {
        device("0922000005");
        // Without internal_group_id the search shows a dialog whose OK opens ChangeCountry_Main
        // and finishes this screen.
        TestHost.prefs().edit().remove("internal_group_id").commit();
        AddRedmin_Main screen = open();
        screen.findViewById(R.id.addRemind_main_searchBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ChangeCountry_Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
