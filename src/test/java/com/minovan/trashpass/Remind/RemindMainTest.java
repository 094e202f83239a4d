/*
 * Runs Remind_Main against the replacement server, using only the app's own API calls to set up
 * each device. device signs a phone number up, authenticates, stores IMDI, GetAuthObject and auth
 * in preferences, and adds reminders on the server. open starts the screen and waits until its
 * adapter holds the expected number of rows and the progress dialog is closed. The click, dialog
 * and reload helpers drive the UI, and tests compare the outcome with the server's own list
 * through remindersOf. Remind_Main.selectedIds is static and would carry over between tests, so
 * the batch tests reset it to empty first.
 */
package com.minovan.trashpass.Remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.Api_Post_Get;
import com.minovan.trashpass.R;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;
import com.minovan.trashpass.TestHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reminders: Remind_Main against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RemindMainTest {

    /** A device signed in through the app's own calls, with the given reminders added (node id, route id). */
    public static String device(String phone, String... stops) throws Exception {
        // TestHost.server() is called before the Api_Post_Get calls below, which the class comment
        // says run against the replacement server.
        TestHost.server();
        // GetRegister returns JSON text, and only its iAccount field is used. That value becomes
        // the internalid of the auth object.
        String account = new JSONObject(Api_Post_Get.GetRegister(new JSONObject().put("telno", phone).toString(), "dt")).getString("iAccount");
        String authObject = new JSONObject().put("internalid", account).put("action", "auth").toString();
        // IMDI here is "MD" plus the phone number, and the same value is used for AddRemind and
        // returned for remindersOf.
        TestHost.prefs().edit().putString("IMDI", "MD" + phone).putString("GetAuthObject", authObject).commit();
        // GetAuthResp also receives the preferences. Its result is the token used for every later
        // call, and it is stored under auth for the screen to read.
        String token = Api_Post_Get.GetAuthResp(authObject, "dt", TestHost.prefs());
        TestHost.prefs().edit().putString("auth", token).commit();
        // stops come in node-then-route pairs, and AddRemind receives the route id first, so
        // ("N101", "R1") adds N101 on R1. Each reminder is added with "10", which reappears in the
        // row's minutes text. An odd count makes the last pair throw.
        for (int i = 0; i < stops.length; i += 2) Api_Post_Get.AddRemind(stops[i + 1], stops[i], "MD" + phone, "10", token, false);
        return "MD" + phone;
    }

    private static Remind_Main open(int rows) {
        Remind_Main screen = Robolectric.buildActivity(Remind_Main.class).setup().get();
        // remindAdapter is null until the screen fills it, so it is checked before getCount. The
        // row count and the closed dialog together mark the end of the load.
        assertTrue(TestHost.runUntil(() -> screen.remindAdapter != null && screen.remindAdapter.getCount() == rows && !screen.progressDialog.isShowing(), 20000));
        // A Robolectric ListView has no child rows until populateItems creates them, and
        // getChildAt depends on those rows.
        shadowOf(screen.remindList).populateItems();
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(View root, String word) {
        // Only shown buttons count, so a hidden button with the same text is skipped.
        if (root instanceof Button && ((Button) root).getText().toString().equals(word) && root.isShown()) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            // After a match, return ends only that branch while the parent's loop goes on. As a
            // result, every shown button with that text is clicked.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), word);
        }
    }

    private static View dialog(Remind_Main screen, int row) {
        // Tapping a row opens timeDialog, and its decor view becomes the root that click searches.
        shadowOf(screen.remindList).performItemClick(row);
        assertTrue(screen.timeDialog.isShowing());
        return screen.timeDialog.getWindow().getDecorView();
    }

    @Test
    public void listShowsTheServersReminders() throws Exception {
        device("0911000001", "N101", "R1", "N201", "R2");
        Remind_Main screen = open(2);
        // The second row's title, subtitle, times, days and plate all come from the server's data.
        // Its minutes text reflects the "10" that device passed to AddRemind.
        View row = screen.remindList.getChildAt(1);
        assertEquals("新生南路口", text(row, R.id.itemTitleText));
        assertEquals("1800", text(row, R.id.itemSubtitleText));
        assertEquals("02", text(row, R.id.itemTimeText));
        assertEquals("Every Mon Wed Fri", text(row, R.id.itemStatusText));
        assertEquals("Every Mon", text(row, R.id.itemDetailText));
        assertEquals("KEA-1002", text(row, R.id.itemExtraText));
        assertEquals("10 分鐘前提醒", text(row, R.id.itemMinutesText));
        // When rows exist the empty view has no background; only an empty list sets
        // bg_remind_empty.
        assertNull(screen.emptyView.getBackground());
    }

    @Test
    public void noRemindersShowsTheEmptyPicture() throws Exception {
        device("0911000002");
        // open(0) waits for an adapter with no rows, which is the state in which the empty picture
        // is set.
        Remind_Main screen = open(0);
        assertEquals(R.drawable.bg_remind_empty, shadowOf(screen.emptyView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void expiredTokenIsRenewedAndRefreshLoadsTheList() throws Exception {
        device("0911000003", "N102", "R1");
        // With auth set to "expired" the first load yields no rows, so open(0) is used. The screen
        // then obtains a new token into authValue, and onRefresh reloads the list with that token.
        TestHost.prefs().edit().putString("auth", "expired").commit();
        Remind_Main screen = open(0);
        assertTrue(TestHost.runUntil(() -> !"expired".equals(screen.authValue) && screen.authValue != null, 20000));
        screen.onRefresh();
        assertTrue(TestHost.runUntil(() -> screen.remindAdapter.getCount() == 1, 20000));
        shadowOf(screen.remindList).populateItems();
        assertEquals("復興南路口", text(screen.remindList.getChildAt(0), R.id.itemTitleText));
    }

    @Test
    public void changeMinutesReAddsTheReminder() throws Exception {
        device("0911000004", "N101", "R1");
        Remind_Main screen = open(1);
        View dialogView = dialog(screen, 0);
        assertEquals("和平東路二段口", ((TextView) dialogView.findViewById(R.id.dialog_title_tv)).getText().toString());
        // Change minutes reveals minutePicker, and Save minutes sends the picked value, after
        // which the row shows 15.
        click(dialogView, "Change minutes");
        screen.minutePicker.setValue(15);
        click(dialogView, "Save minutes");
        assertTrue(reload(screen, "15 "));
    }

    /**
     * Rows are repopulated on every poll because the adapter changes once the server answers. The
     * check passes only when there is a single row whose minutes text starts with the prefix; the
     * trailing space in "15 " keeps it from matching "150".
     */
    private static boolean reload(Remind_Main screen, String minutes) {
        return TestHost.runUntil(() -> {
            shadowOf(screen.remindList).populateItems();
            return screen.remindList.getChildCount() == 1 && text(screen.remindList.getChildAt(0), R.id.itemMinutesText).startsWith(minutes);
        }, 20000);
    }

    @Test
    public void removeDeletesTheReminder() throws Exception {
        // Both reminders are on R1. Removing row 1 must leave only N101 on the server, which pins
        // row 1 as N104.
        String imdi = device("0911000005", "N101", "R1", "N104", "R1");
        Remind_Main screen = open(2);
        click(dialog(screen, 1), "Remove");
        assertTrue(TestHost.runUntil(() -> screen.remindAdapter.getCount() == 1 && !screen.progressDialog.isShowing(), 20000));
        assertEquals(Arrays.asList("N101"), TestHost.server().remindersOf(imdi));
    }

    @Test
    public void removeAfterChangingMinutesDoesNotAddItAgain() throws Exception {
        String imdi = device("0911000006", "N101", "R1");
        Remind_Main screen = open(1);
        View dialogView = dialog(screen, 0);
        click(dialogView, "Change minutes");
        screen.minutePicker.setValue(8);
        click(dialogView, "Save minutes");
        assertTrue(reload(screen, "8 "));
        dialogView = dialog(screen, 0);
        click(dialogView, "Remove");
        assertTrue(TestHost.runUntil(() -> screen.remindAdapter.getCount() == 0 && !screen.progressDialog.isShowing(), 20000));
        // A condition that is always false makes runUntil wait out the full second. That gives any
        // late re-add from the earlier minutes change time to reach the server before its list is
        // read.
        TestHost.runUntil(() -> false, 1000);
        assertEquals(List.of(), TestHost.server().remindersOf(imdi));
    }

    @Test
    public void seeRouteOpensLiveRouteForThatRoute() throws Exception {
        device("0911000007", "N201", "R2");
        Remind_Main screen = open(1);
        // See the route stores the route id under IRTI in preferences, not on the intent, and
        // closes the dialog.
        click(dialog(screen, 0), "See the route");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StatusInquiry_Main.class.getName(), next.getComponent().getClassName());
        assertEquals("R2", TestHost.prefs().getString("IRTI", null));
        assertFalse(screen.timeDialog.isShowing());
    }

    @Test
    public void batchRemoveRemovesTheSelectedRows() throws Exception {
        String imdi = device("0911000008", "N101", "R1", "N102", "R1", "N104", "R1");
        TestHost.prefs().edit().putBoolean("remind_switch", true).commit();
        // selectedIds is static, so a value left over from an earlier test would otherwise leak
        // into this selection.
        Remind_Main.selectedIds = "";
        Remind_Main screen = open(3);
        // Remove several shows batchPanel, and rows are then selected by tapping their
        // onclickLayout.
        click(dialog(screen, 0), "Remove several");
        assertEquals(View.VISIBLE, screen.batchPanel.getVisibility());
        shadowOf(screen.remindList).populateItems();
        screen.remindList.getChildAt(0).findViewById(R.id.onclickLayout).performClick();
        screen.remindList.getChildAt(2).findViewById(R.id.onclickLayout).performClick();
        // A selected row shows its alertInfoLayout.
        assertEquals(View.VISIBLE, screen.remindList.getChildAt(2).findViewById(R.id.alertInfoLayout).getVisibility());
        // Passes row 0's selected view as the convertView for the unselected position 1. This
        // checks that a reused view is set back to GONE instead of keeping row 0's selection.
        View recycled = screen.remindAdapter.getView(1, screen.remindList.getChildAt(0), screen.remindList); // as when scrolling
        assertEquals(View.GONE, recycled.findViewById(R.id.alertInfoLayout).getVisibility());
        screen.findViewById(R.id.remind_btn_remove).performClick();
        // Rows 0 and 2 (N101 and N104) were selected, so only N102 should remain on the server and
        // in the adapter.
        assertTrue(TestHost.runUntil(() -> TestHost.server().remindersOf(imdi).size() == 1 && screen.remindAdapter.getCount() == 1, 20000));
        assertEquals(List.of("N102"), TestHost.server().remindersOf(imdi));
    }

    @Test
    public void batchRemoveWithNothingSelectedKeepsTheReminders() throws Exception {
        String imdi = device("0911000011", "N101", "R1");
        Remind_Main.selectedIds = "";
        Remind_Main screen = open(1);
        click(dialog(screen, 0), "Remove several");
        List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions that reach the default handler from any thread, so the test can
        // assert that an empty selection throws none.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        screen.findViewById(R.id.remind_btn_remove).performClick();
        // Waits up to 2 s for a crash; the result is not asserted because no crash is the expected
        // case.
        TestHost.runUntil(() -> !crashes.isEmpty(), 2000);
        // Restores the default handler so that later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
        assertEquals(List.of("N101"), TestHost.server().remindersOf(imdi));
    }

    @Test
    public void anIdInsideAnotherIsMutedAndSelectedOnItsOwn() throws Exception {
        // N40 is a prefix of N401, so in a comma-joined list a plain text search for one id would
        // also hit the other.
        String imdi = device("0911000012", "N401", "R4", "N40", "R4");
        TestHost.prefs().edit().putBoolean("remind_switch", true).putString("NoRemindID", "").commit();
        Remind_Main.selectedIds = "";
        Remind_Main screen = open(2);
        // Mutes row 0, which is N401, before row 1, which is N40, as the order in noRemindIds
        // below shows.
        screen.remindList.getChildAt(0).findViewById(R.id.itemIcon).performClick();
        ImageView clock = screen.remindList.getChildAt(1).findViewById(R.id.itemIcon);
        clock.performClick();
        assertEquals(R.drawable.btn_remind_off, shadowOf(clock.getDrawable()).getCreatedFromResId());
        // noRemindIds lists the ids in tap order, each followed by a comma.
        assertEquals("N401,N40,", Remind_Main.noRemindIds);
        click(dialog(screen, 0), "Remove several");
        shadowOf(screen.remindList).populateItems();
        screen.remindList.getChildAt(0).findViewById(R.id.onclickLayout).performClick();
        screen.remindList.getChildAt(1).findViewById(R.id.onclickLayout).performClick();
        screen.findViewById(R.id.remind_btn_remove).performClick();
        // Both muted rows are selected and removed, so the server's list must end up empty.
        assertTrue(TestHost.runUntil(() -> TestHost.server().remindersOf(imdi).isEmpty(), 20000));
    }

    @Test
    public void clockIconMutesAndUnmutesAReminder() throws Exception {
        device("0911000009", "N104", "R1");
        TestHost.prefs().edit().putBoolean("remind_switch", true).putString("NoRemindID", "").commit();
        // The controller is kept so the test can pause and stop the activity later.
        ActivityController<Remind_Main> controller = Robolectric.buildActivity(Remind_Main.class).setup();
        Remind_Main screen = controller.get();
        assertTrue(TestHost.runUntil(() -> screen.remindAdapter != null && screen.remindAdapter.getCount() == 1, 20000));
        shadowOf(screen.remindList).populateItems();
        ImageView clock = screen.remindList.getChildAt(0).findViewById(R.id.itemIcon);
        clock.performClick();
        assertEquals(R.drawable.btn_remind_off, shadowOf(clock.getDrawable()).getCreatedFromResId());
        // Stopping the screen writes noRemindIds into the NoRemindID preference, here "N104,".
        controller.pause().stop();
        assertEquals("N104,", TestHost.prefs().getString("NoRemindID", null));
        // A second tap unmutes the reminder: the icon switches back to on and the static list
        // becomes empty.
        clock.performClick();
        assertEquals(R.drawable.btn_remind_on, shadowOf(clock.getDrawable()).getCreatedFromResId());
        assertEquals("", Remind_Main.noRemindIds);
    }

    @Test
    public void addOpensAddReminder() throws Exception {
        device("0911000010");
        Remind_Main screen = open(0);
        // Add is part of the screen's own layout, not a dialog, so the search starts at the
        // window's decor view.
        click(screen.getWindow().getDecorView(), "Add");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddRedmin_Main.class.getName(), next.getComponent().getClassName());
    }
}
