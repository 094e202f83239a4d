/*
 * Exercises the LogIn_Welcome entry screen. A saved user with notification permission reaches
 * Menu_Main, both normally and after the activity is sent to the background and brought back. A
 * launch carrying a routerid extra goes straight to StatusInquiry_Main. A permission question left
 * unanswered ends in a time-out dialog whose positive button leads to LogIn_SignUp. Every test
 * assigns its controller to welcome so that the @After method can destroy the activity, and setUp
 * prepares the server and the providers before any activity is built.
 */
package com.minovan.trashpass.LogIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovan.trashpass.Menu_Main;
import com.minovan.trashpass.R;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;
import com.minovan.trashpass.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogInWelcomeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<LogIn_Welcome> welcome;

    @Before
    public void setUp() throws Exception {
        TestHost.server();
        TestHost.startProviders();
    }

    @After
    public void stopTimeOut() {
        welcome.destroy(); // ends the 30 s time-out thread
    }

    private Intent nextStarted(long timeoutMs) {
        // Peeking first waits without consuming the intent. getNextStartedActivity then removes
        // it, so a later call sees the next start.
        assertTrue(TestHost.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, timeoutMs));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void savedUserSignsInAndReachesHome() {
        // Granting POST_NOTIFICATIONS before the activity starts keeps the notification question
        // out of the way. The time-out test instead leaves the question unanswered.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // pic_url points at a badge image served by the test server, and the screen later shows it
        // in R.id.bg.
        TestHost.prefs().edit().putString("username", "垃圾通").putString("email", "saved@device.example")
                .putString("telno", "0912345678").putString("City", "台北市")
                .putString("pic_url", TestHost.server().url() + "/badge/G1.png").commit();

        welcome = Robolectric.buildActivity(LogIn_Welcome.class).setup();

        assertEquals(Menu_Main.class.getName(), nextStarted(15000).getComponent().getClassName());
        ImageView badge = welcome.get().findViewById(R.id.bg);
        // The server's badge is 48 px wide, the placeholder 64 px.
        assertTrue(TestHost.runUntil(() -> ((BitmapDrawable) badge.getDrawable()).getBitmap().getWidth() == 48, 5000));
        // Sign-in must leave a non-empty iAccount and an IMDI of "MD" plus that account. It must
        // also write FCMCheck as false; the default read here is true, so the value must have been
        // stored.
        String account = TestHost.prefs().getString("iAccount", "");
        assertFalse(account.isEmpty());
        assertEquals("MD" + account, TestHost.prefs().getString("IMDI", ""));
        assertFalse(TestHost.prefs().getBoolean("FCMCheck", true));
    }

    @Test
    public void backInFrontDuringSignInGoesOnToHome() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestHost.prefs().edit().putString("username", "垃圾通").putString("email", "again@device.example")
                .putString("telno", "0912345678").putString("City", "台北市").commit();
        welcome = Robolectric.buildActivity(LogIn_Welcome.class).setup();

        // Pausing, stopping, restarting and resuming runs onStart a second time while sign-in is
        // still in progress. The test then checks that Menu_Main is started.
        welcome.pause().stop().restart().resume(); // away to another app and back: onStart runs again

        assertEquals(Menu_Main.class.getName(), nextStarted(15000).getComponent().getClassName());
    }

    @Test
    public void pushTapWithRouterIdOpensLiveRoute() {
        // A routerid extra on the launch intent sends the screen straight to the live route,
        // without a sign-in.
        Intent tap = new Intent(app, LogIn_Welcome.class).putExtra("routerid", "R1");

        // It finishes in onCreate, which Android answers by skipping onStart.
        welcome = Robolectric.buildActivity(LogIn_Welcome.class, tap).create();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StatusInquiry_Main.class.getName(), next.getComponent().getClassName());
        // The route id is passed on under IRTI, and ComeFrom is set to "GCM".
        assertEquals("R1", next.getStringExtra("IRTI"));
        assertEquals("GCM", next.getStringExtra("ComeFrom"));
    }

    @Test
    public void timeOutDialogRetriesTheSignIn() {
        // The notification question is left unanswered until the 30 s time-out.
        welcome = Robolectric.buildActivity(LogIn_Welcome.class).setup();
        // Moves the count close to the 30 s time-out, so the dialog appears within the 10 s wait
        // below.
        welcome.get().timerCount = 28;
        assertTrue(TestHost.runUntil(() -> ShadowDialog.getLatestDialog() != null, 10000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The progress bar is hidden while the time-out dialog shows; the retry makes it visible
        // again.
        assertEquals(View.INVISIBLE, welcome.get().progressBar.getVisibility());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().endsWith("發生逾時"));

        // Clears earlier start requests, so nextStarted sees only what the retry starts.
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // This test stored no user details and granted the permission just before the retry, so
        // the retry ends on LogIn_SignUp.
        assertEquals(LogIn_SignUp.class.getName(), nextStarted(5000).getComponent().getClassName());
        assertEquals(View.VISIBLE, welcome.get().progressBar.getVisibility());
    }
}
