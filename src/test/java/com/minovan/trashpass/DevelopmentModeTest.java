/*
 * Walks the developer screen Development_mode through its buttons in one test: it shows the stored
 * PUSHPUSH log, looks up a typed preference key, toggles the vb_sw flag, posts notifications,
 * shares a text file through a chooser, clears the log and returns to Menu_Main.
 */
package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevelopmentModeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void developerScreenLooksUpFlipsNotifiesClearsAndGoesHome() {
        // Seeded before setup so the screen shows the log once it is set up.
        TestHost.prefs().edit().putString("PUSHPUSH", "old push\n").putString("City", "台北市").commit();
        Development_mode dev = Robolectric.buildActivity(Development_mode.class).setup().get();
        assertEquals("old push\n", dev.dataView.getText().toString());

        dev.inputText.setText("City");
        // The search action looks up the typed text as a preference key and shows its value.
        dev.inputText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("台北市", dev.dataView.getText().toString());

        dev.vibrateButton.performClick();
        assertTrue(TestHost.prefs().getBoolean("vb_sw", false));
        assertEquals(R.drawable.btn2_s, shadowOf(dev.vibrateButton.getBackground()).getCreatedFromResId());
        dev.vibrateButton.performClick();
        // Defaulting to true makes this pass only if false was stored, not if the key had been
        // removed.
        assertFalse(TestHost.prefs().getBoolean("vb_sw", true));

        dev.findViewById(R.id.btn_sample).performClick();
        dev.findViewById(R.id.btn_notify).performClick();
        java.util.List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification n : posted) assertTrue(Arrays.asList("default", app.getString(R.string.channel_urgent)).contains(n.getChannelId()));

        dev.findViewById(R.id.btn_send).performClick();
        // The send button starts a chooser; the mail intent is the one wrapped inside it under
        // EXTRA_INTENT.
        Intent mail = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The attachment is a content URI of the app's FileProvider with the file name
        // percent-encoded.
        assertEquals("content://com.minovan.trashpass.fileprovider/external/%E5%85%A8%E5%9C%8B%E5%9E%83%E5%9C%BE%E8%BB%8A%E5%95%8F%E9%A1%8C.txt",
                mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        dev.findViewById(R.id.btn_clear).performClick();
        // Clearing removes the key rather than storing an empty log.
        assertFalse(TestHost.prefs().contains("PUSHPUSH"));

        dev.findViewById(R.id.btn_back).performClick();
        assertEquals(Menu_Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
