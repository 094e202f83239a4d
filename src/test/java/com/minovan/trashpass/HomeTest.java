/*
 * Tests the home screen Menu_Main against the stub server after signUp(group) has registered a
 * device and stored its IMDI, phone number and group. The main test checks the weekday and
 * location, the bulletin marquee, the day or night background, the favourite-route dialog that
 * opens StatusInquiry_Main_Other, and the buttons once the group's features are open. Others cover
 * the stored board refresh time, a closed group (G2), an unknown token, the double back press that
 * exits through System.exit, and sign-out. BoardTest uses the same signUp().
 */
package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovan.trashpass.Board.Board_Main;
import com.minovan.trashpass.LogIn.LogIn_SignUp;
import com.minovan.trashpass.Remind.Remind_Main;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.handlers.ScrollingTextView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void homeShowsTheDayTheBulletinAndTheFavouriteRouteAndOpensTheScreens() throws Exception {
        signUp("G1");
        // MEMO_Heart is a comma-separated list of favourite routes; of R9 and R1, the dialog below
        // leads to R1.
        TestHost.prefs().edit().putString("Choose_Location", "台北市大安區").putString("MEMO_Heart", "R9,R1").commit();
        Menu_Main home = Robolectric.buildActivity(Menu_Main.class).setup().get();

        String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
        // DAY_OF_WEEK counts from Sunday as 1, so subtracting 1 indexes the array: Monday is 2 and
        // gives days[1].
        assertEquals(days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], text(home, R.id.week));
        assertEquals("台北市大安區", text(home, R.id.location));

        LinearLayout marquee = home.findViewById(R.id.board_marquee_layout);
        // The marquee rows and the favourite-route dialog both arrive after replies, so the wait
        // needs both.
        assertTrue(TestHost.runUntil(() -> marquee.getChildCount() > 0 && ShadowAlertDialog.getLatestAlertDialog() != null, 15000));
        assertTrue(((ScrollingTextView) marquee.getChildAt(0)).getText().toString().startsWith("大安區垃圾車收運時間調整"));
        // The fallback header stays hidden while bulletins fill the marquee; the unknown-token
        // test sees it shown.
        assertEquals(View.GONE, home.findViewById(R.id.header).getVisibility());
        ImageView background = home.findViewById(R.id.main_bg);
        assertTrue(TestHost.runUntil(() -> background.getDrawable() != null, 15000)); // the day or night GIF

        // The favourite route R1 runs today: OK opens it in the route explorer.
        AlertDialog favourite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您收藏的路線今日有收運", shadowOf(favourite).getMessage().toString());
        favourite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent route = shadowOf(home).getNextStartedActivity();
        assertEquals(StatusInquiry_Main_Other.class.getName(), route.getComponent().getClassName());
        // The route id travels as the IRTI extra.
        assertEquals("R1", route.getStringExtra("IRTI"));

        // enabled and the open-groups logo both come from the group check; the buttons are tapped
        // only after it.
        assertTrue(TestHost.runUntil(() -> home.enabled && shadowOf(home.iconView.getDrawable()).getCreatedFromResId() == R.mipmap.logo_groups_open, 15000));
        home.findViewById(R.id.btn_ArriveRemind).performClick();
        assertEquals(Remind_Main.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_Board).performClick();
        assertEquals(Board_Main.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_settings).performClick();
        assertEquals(Setting_Main.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBoardRefreshStoredAfterNineOnAnEarlierDayRunsAgain() throws Exception {
        signUp("G1");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // A refresh time of yesterday 10:00 is past nine on an earlier day, so opening home
        // refreshes and rewrites BoardTime.
        String stored = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()) + " 10:00:00";
        TestHost.prefs().edit().putString("BoardTime", stored).commit();
        Robolectric.buildActivity(Menu_Main.class).setup();
        assertNotEquals(stored, TestHost.prefs().getString("BoardTime", ""));
    }

    @Test
    public void aClosedGroupFeatureShowsNotOpenInsteadOfTheScreen() throws Exception {
        signUp("G2");
        Menu_Main home = Robolectric.buildActivity(Menu_Main.class).setup().get();
        // For G2 the check ends with enabled false and the closed-groups logo.
        assertTrue(TestHost.runUntil(() -> !home.enabled, 15000));
        assertEquals(R.mipmap.logo_groups_close, shadowOf(home.iconView.getDrawable()).getCreatedFromResId());

        ((View) home.findViewById(R.id.bttext).getParent()).performClick(); // the live-route row
        shadowOf(Looper.getMainLooper()).idle();
        // No screen starts; the not-open dialog appears instead.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("本功能暫未開放"));
    }

    @Test
    public void anUnknownTokenLeavesTheFallbackTitle() throws Exception {
        signUp("G1");
        // The stub does not accept this token.
        TestHost.prefs().edit().putString("auth", "0000").commit();
        Menu_Main home = Robolectric.buildActivity(Menu_Main.class).setup().get();
        TextView header = home.findViewById(R.id.header);
        // The header text stays empty until the board reply has been handled.
        assertTrue(TestHost.runUntil(() -> header.getText().length() > 0, 15000));
        assertEquals(home.getString(R.string.board_default_title), header.getText().toString());
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(0, ((LinearLayout) home.findViewById(R.id.board_marquee_layout)).getChildCount());
        // With no Choose_Location stored, the location shows a placeholder.
        assertEquals("尚未設定", text(home, R.id.location));
    }

    @Test
    public void backOnceArmsAndTwiceWithinTheWindowExits() throws Exception {
        signUp("G1");
        Menu_Main home = Robolectric.buildActivity(Menu_Main.class).setup().get();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.backPressed);
        // After 1.5 s the first press is forgotten.
        assertTrue(TestHost.runUntil(() -> !home.backPressed, 5000));

        // This press arms again; the next one inside the window exits.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The manager turns System.exit into a SecurityException carrying the status, so the exit
        // can be asserted without stopping the JVM; checkPermission is overridden to allow
        // everything else the test and runner do.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            SecurityException exit = assertThrows(SecurityException.class,
                    () -> home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            // The app exits with status 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // Removing the manager in finally lets later tests run and exit normally.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void signOutClearsTheUserAndOpensSignUp() throws Exception {
        signUp("G1");
        TestHost.prefs().edit().putString("username", "垃圾通").putString("MEMO_Heart", "R1").commit();
        Menu_Main home = Robolectric.buildActivity(Menu_Main.class).setup().get();
        // Sign-out asks first; its OK button does the work.
        home.findViewById(R.id.btn_SignOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LogIn_SignUp.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Sign-out blanks the user name and favourite routes to empty strings but keeps the IMDI.
        assertEquals("", TestHost.prefs().getString("username", null));
        assertEquals("", TestHost.prefs().getString("MEMO_Heart", null));
        assertFalse(TestHost.prefs().getString("IMDI", "").isEmpty());
    }

    private static String text(Menu_Main home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** A device registered and signed in on the replacement server, in the given group; returns its IMDI. */
    static String signUp(String group) throws Exception {
        TestHost.server();
        // nanoTime gives each device its own email.
        String signUp = new JSONObject().put("email", System.nanoTime() + "@device.example").put("telno", "0912345678").toString();
        String account = new JSONObject(Api_Post_Get.GetRegister(signUp, "push")).getString("iAccount");
        String authObject = new JSONObject().put("internalid", account).put("action", "auth").toString();
        Api_Post_Get.GetAuthResp(authObject, "push", TestHost.prefs());
        String imdi = new JSONArray(Api_Post_Get.GetSync(account, "push", "0912345678")).getJSONObject(0).getString("internal_md_id");
        // The group is written straight into preferences rather than chosen on the area screen, so
        // tests can pick G1 or G2.
        TestHost.prefs().edit().putString("IMDI", imdi).putString("telno", "0912345678").putString("internal_group_id", group).commit();
        return imdi;
    }
}
