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
        TestHost.server();
        String account = new JSONObject(Api_Post_Get.GetRegister(new JSONObject().put("telno", phone).toString(), "dt")).getString("iAccount");
        String authObject = new JSONObject().put("internalid", account).put("action", "auth").toString();
        TestHost.prefs().edit().putString("IMDI", "MD" + phone).putString("GetAuthObject", authObject).commit();
        String token = Api_Post_Get.GetAuthResp(authObject, "dt", TestHost.prefs());
        TestHost.prefs().edit().putString("auth", token).commit();
        for (int i = 0; i < stops.length; i += 2) Api_Post_Get.AddRemind(stops[i + 1], stops[i], "MD" + phone, "10", token, false);
        return "MD" + phone;
    }

    private static Remind_Main open(int rows) {
        Remind_Main a = Robolectric.buildActivity(Remind_Main.class).setup().get();
        assertTrue(TestHost.runUntil(() -> a.remindAdapter != null && a.remindAdapter.getCount() == rows && !a.progressDialog.isShowing(), 20000));
        shadowOf(a.remindList).populateItems();
        return a;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void click(View root, String word) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(word) && root.isShown()) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), word);
        }
    }

    private static View dialog(Remind_Main a, int row) {
        shadowOf(a.remindList).performItemClick(row);
        assertTrue(a.timeDialog.isShowing());
        return a.timeDialog.getWindow().getDecorView();
    }

    @Test
    public void listShowsTheServersReminders() throws Exception {
        device("0911000001", "N101", "R1", "N201", "R2");
        Remind_Main a = open(2);
        View row = a.remindList.getChildAt(1);
        assertEquals("新生南路口", text(row, R.id.itemTitleText));
        assertEquals("1800", text(row, R.id.itemSubtitleText));
        assertEquals("02", text(row, R.id.itemTimeText));
        assertEquals("Every Mon Wed Fri", text(row, R.id.itemStatusText));
        assertEquals("Every Mon", text(row, R.id.itemDetailText));
        assertEquals("KEA-1002", text(row, R.id.itemExtraText));
        assertEquals("10 分鐘前提醒", text(row, R.id.itemMinutesText));
        assertNull(a.emptyView.getBackground());
    }

    @Test
    public void noRemindersShowsTheEmptyPicture() throws Exception {
        device("0911000002");
        Remind_Main a = open(0);
        assertEquals(R.drawable.bg_remind_empty, shadowOf(a.emptyView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void expiredTokenIsRenewedAndRefreshLoadsTheList() throws Exception {
        device("0911000003", "N102", "R1");
        TestHost.prefs().edit().putString("auth", "expired").commit();
        Remind_Main a = open(0);
        assertTrue(TestHost.runUntil(() -> !"expired".equals(a.authValue) && a.authValue != null, 20000));
        a.onRefresh();
        assertTrue(TestHost.runUntil(() -> a.remindAdapter.getCount() == 1, 20000));
        shadowOf(a.remindList).populateItems();
        assertEquals("復興南路口", text(a.remindList.getChildAt(0), R.id.itemTitleText));
    }

    @Test
    public void changeMinutesReAddsTheReminder() throws Exception {
        device("0911000004", "N101", "R1");
        Remind_Main a = open(1);
        View d = dialog(a, 0);
        assertEquals("和平東路二段口", ((TextView) d.findViewById(R.id.dialog_title_tv)).getText().toString());
        click(d, "Change minutes");
        a.minutePicker.setValue(15);
        click(d, "Save minutes");
        assertTrue(reload(a, "15 "));
    }

    private static boolean reload(Remind_Main a, String minutes) {
        return TestHost.runUntil(() -> {
            shadowOf(a.remindList).populateItems();
            return a.remindList.getChildCount() == 1 && text(a.remindList.getChildAt(0), R.id.itemMinutesText).startsWith(minutes);
        }, 20000);
    }

    @Test
    public void removeDeletesTheReminder() throws Exception {
        String imdi = device("0911000005", "N101", "R1", "N104", "R1");
        Remind_Main a = open(2);
        click(dialog(a, 1), "Remove");
        assertTrue(TestHost.runUntil(() -> a.remindAdapter.getCount() == 1 && !a.progressDialog.isShowing(), 20000));
        assertEquals(Arrays.asList("N101"), TestHost.server().remindersOf(imdi));
    }

    @Test
    public void removeAfterChangingMinutesDoesNotAddItAgain() throws Exception {
        String imdi = device("0911000006", "N101", "R1");
        Remind_Main a = open(1);
        View d = dialog(a, 0);
        click(d, "Change minutes");
        a.minutePicker.setValue(8);
        click(d, "Save minutes");
        assertTrue(reload(a, "8 "));
        d = dialog(a, 0);
        click(d, "Remove");
        assertTrue(TestHost.runUntil(() -> a.remindAdapter.getCount() == 0 && !a.progressDialog.isShowing(), 20000));
        TestHost.runUntil(() -> false, 1000);
        assertEquals(List.of(), TestHost.server().remindersOf(imdi));
    }

    @Test
    public void seeRouteOpensLiveRouteForThatRoute() throws Exception {
        device("0911000007", "N201", "R2");
        Remind_Main a = open(1);
        click(dialog(a, 0), "See the route");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StatusInquiry_Main.class.getName(), next.getComponent().getClassName());
        assertEquals("R2", TestHost.prefs().getString("IRTI", null));
        assertFalse(a.timeDialog.isShowing());
    }

    @Test
    public void batchRemoveRemovesTheSelectedRows() throws Exception {
        String imdi = device("0911000008", "N101", "R1", "N102", "R1", "N104", "R1");
        TestHost.prefs().edit().putBoolean("remind_switch", true).commit();
        Remind_Main.selectedIds = "";
        Remind_Main a = open(3);
        click(dialog(a, 0), "Remove several");
        assertEquals(View.VISIBLE, a.batchPanel.getVisibility());
        shadowOf(a.remindList).populateItems();
        a.remindList.getChildAt(0).findViewById(R.id.onclickLayout).performClick();
        a.remindList.getChildAt(2).findViewById(R.id.onclickLayout).performClick();
        assertEquals(View.VISIBLE, a.remindList.getChildAt(2).findViewById(R.id.alertInfoLayout).getVisibility());
        View recycled = a.remindAdapter.getView(1, a.remindList.getChildAt(0), a.remindList); // as when scrolling
        assertEquals(View.GONE, recycled.findViewById(R.id.alertInfoLayout).getVisibility());
        a.findViewById(R.id.remind_btn_remove).performClick();
        assertTrue(TestHost.runUntil(() -> TestHost.server().remindersOf(imdi).size() == 1 && a.remindAdapter.getCount() == 1, 20000));
        assertEquals(List.of("N102"), TestHost.server().remindersOf(imdi));
    }

    @Test
    public void batchRemoveWithNothingSelectedKeepsTheReminders() throws Exception {
        String imdi = device("0911000011", "N101", "R1");
        Remind_Main.selectedIds = "";
        Remind_Main a = open(1);
        click(dialog(a, 0), "Remove several");
        List<Throwable> crashes = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        a.findViewById(R.id.remind_btn_remove).performClick();
        TestHost.runUntil(() -> !crashes.isEmpty(), 2000);
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
        assertEquals(List.of("N101"), TestHost.server().remindersOf(imdi));
    }

    @Test
    public void anIdInsideAnotherIsMutedAndSelectedOnItsOwn() throws Exception {
        String imdi = device("0911000012", "N401", "R4", "N40", "R4");
        TestHost.prefs().edit().putBoolean("remind_switch", true).putString("NoRemindID", "").commit();
        Remind_Main.selectedIds = "";
        Remind_Main a = open(2);
        a.remindList.getChildAt(0).findViewById(R.id.itemIcon).performClick();
        ImageView clock = a.remindList.getChildAt(1).findViewById(R.id.itemIcon);
        clock.performClick();
        assertEquals(R.drawable.btn_remind_off, shadowOf(clock.getDrawable()).getCreatedFromResId());
        assertEquals("N401,N40,", Remind_Main.noRemindIds);
        click(dialog(a, 0), "Remove several");
        shadowOf(a.remindList).populateItems();
        a.remindList.getChildAt(0).findViewById(R.id.onclickLayout).performClick();
        a.remindList.getChildAt(1).findViewById(R.id.onclickLayout).performClick();
        a.findViewById(R.id.remind_btn_remove).performClick();
        assertTrue(TestHost.runUntil(() -> TestHost.server().remindersOf(imdi).isEmpty(), 20000));
    }

    @Test
    public void clockIconMutesAndUnmutesAReminder() throws Exception {
        device("0911000009", "N104", "R1");
        TestHost.prefs().edit().putBoolean("remind_switch", true).putString("NoRemindID", "").commit();
        ActivityController<Remind_Main> c = Robolectric.buildActivity(Remind_Main.class).setup();
        Remind_Main a = c.get();
        assertTrue(TestHost.runUntil(() -> a.remindAdapter != null && a.remindAdapter.getCount() == 1, 20000));
        shadowOf(a.remindList).populateItems();
        ImageView clock = a.remindList.getChildAt(0).findViewById(R.id.itemIcon);
        clock.performClick();
        assertEquals(R.drawable.btn_remind_off, shadowOf(clock.getDrawable()).getCreatedFromResId());
        c.pause().stop();
        assertEquals("N104,", TestHost.prefs().getString("NoRemindID", null));
        clock.performClick();
        assertEquals(R.drawable.btn_remind_on, shadowOf(clock.getDrawable()).getCreatedFromResId());
        assertEquals("", Remind_Main.noRemindIds);
    }

    @Test
    public void addOpensAddReminder() throws Exception {
        device("0911000010");
        Remind_Main a = open(0);
        click(a.getWindow().getDecorView(), "Add");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddRedmin_Main.class.getName(), next.getComponent().getClassName());
    }
}
