package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.view.inputmethod.EditorInfo;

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
        TestHost.prefs().edit().putString("PUSHPUSH", "old push\n").putString("City", "台北市").commit();
        Development_mode dev = Robolectric.buildActivity(Development_mode.class).setup().get();
        assertEquals("old push\n", dev.dataView.getText().toString());

        dev.inputText.setText("City");
        dev.inputText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("台北市", dev.dataView.getText().toString());

        dev.vibrateButton.performClick();
        assertTrue(TestHost.prefs().getBoolean("vb_sw", false));
        assertEquals(R.drawable.btn2_s, shadowOf(dev.vibrateButton.getBackground()).getCreatedFromResId());
        dev.vibrateButton.performClick();
        assertFalse(TestHost.prefs().getBoolean("vb_sw", true));

        dev.findViewById(R.id.btn_sample).performClick();
        dev.findViewById(R.id.btn_notify).performClick();
        assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

        dev.findViewById(R.id.btn_clear).performClick();
        assertFalse(TestHost.prefs().contains("PUSHPUSH"));

        dev.findViewById(R.id.btn_back).performClick();
        assertEquals(Menu_Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
