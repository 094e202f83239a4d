/*
 * Checks Setting_Main. The teach and vibrate rows write booleans to preferences and swap the
 * switch drawables. The language row toggles Language and recolours the two labels. The ring rows
 * store RingFileUri from the default raw resource or from a picked file. Other rows open a
 * feedback web form, the change-car web page, the market listing and the account-deletion flow.
 * The language test rebuilds Menu_Main after each toggle to see the choice on newly opened
 * screens, and res turns a drawable into the resource id it was created from.
 */
package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.minovan.trashpass.LogIn.LogIn_SignUp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void settingsFlipTheSwitchesTheLanguageAndTheRing() {
        SharedPreferences prefs = TestHost.prefs();
        Setting_Main settings = Robolectric.buildActivity(Setting_Main.class).setup().get();
        assertEquals("2.4.26(74)", ((TextView) settings.findViewById(R.id.tv_myversion)).getText().toString());

        settings.findViewById(R.id.css_set_menuTeach_txt).performClick();
        assertTrue(prefs.getBoolean("is_teached_Menu", false));
        assertEquals(R.drawable.btn_switch_on, res(settings.menuTeachButton.getBackground()));
        settings.findViewById(R.id.css_set_locationTeach_txt).performClick();
        assertTrue(prefs.getBoolean("is_teached_LocationSet", false));
        // A second click on the same row flips the value back to false and the switch to its off
        // drawable.
        settings.findViewById(R.id.css_set_locationTeach_txt).performClick();
        assertFalse(prefs.getBoolean("is_teached_LocationSet", true));
        assertEquals(R.drawable.btn_switch_off, res(settings.locationTeachButton.getBackground()));
        settings.findViewById(R.id.css_set_vibrate_txt).performClick();
        assertTrue(prefs.getBoolean("vb_sw", false));

        // Starting from the Chinese default, one click sets Language to "English" and shows a
        // toast.
        settings.findViewById(R.id.css_set_language_txt).performClick();
        assertEquals("English", prefs.getString("Language", null));
        assertEquals(settings.getString(R.string.css_setting_language_txt), ShadowToast.getTextOfLatestToast());
        assertEquals(Color.WHITE, ((TextView) settings.findViewById(R.id.tv_english)).getCurrentTextColor());
        // The chosen label turns fully white, while the other keeps white at 0x99 alpha, about 60%
        // opacity.
        assertEquals(0x99FFFFFF, ((TextView) settings.findViewById(R.id.tv_chinese)).getCurrentTextColor());

        settings.findViewById(R.id.tv_default_ring).performClick();
        // The default ring is stored as an android.resource URI built from the package name and
        // the raw resource id.
        assertEquals("android.resource://com.minovan.trashpass/" + R.raw.default_ring, prefs.getString("RingFileUri", null));

        settings.findViewById(R.id.tv_custom_ring).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The custom ring row starts a chooser that wraps an intent of type audio/mp3.
        assertEquals("audio/mp3", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        shadowOf(settings).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Music/bell.mp3")));
        assertEquals("file:///sdcard/Music/bell.mp3", prefs.getString("RingFileUri", null));
        // The label shows the last path segment of the picked URI, which is also kept as
        // RingFileUri_Name.
        assertEquals("bell.mp3", ((TextView) settings.findViewById(R.id.tv_custom_ring_file_name_value)).getText().toString());
        settings.findViewById(R.id.tv_custom_ring).performClick();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("file:///sdcard/DCIM/photo.jpg")));
        // A pick that is not an mp3 is refused with a toast, and the saved name stays bell.mp3.
        assertEquals(settings.getString(R.string.css_setting_upload_ring_please_mp3), ShadowToast.getTextOfLatestToast());
        assertEquals("bell.mp3", prefs.getString("RingFileUri_Name", null));
        settings.findViewById(R.id.tv_custom_ring).performClick(); // a provider that answers no cursor: refused, no crash
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media.unknown/audio/7")));
        assertEquals("bell.mp3", prefs.getString("RingFileUri_Name", null));

        settings.findViewById(R.id.tv_market).performClick();
        assertEquals("market://details?id=com.minovan.trashpass", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void theLanguageChosenInSettingsShowsOnTheScreensOpenedAfterwards() {
        Setting_Main settings = Robolectric.buildActivity(Setting_Main.class).setup().get();
        settings.findViewById(R.id.css_set_language_txt).performClick(); // Chinese, the default, to English
        Menu_Main home = Robolectric.buildActivity(Menu_Main.class).setup().get();
        assertEquals("Reminders", ((TextView) home.findViewById(R.id.btn_ArriveRemind)).getText().toString());
        settings.findViewById(R.id.css_set_language_txt).performClick();
        home = Robolectric.buildActivity(Menu_Main.class).setup().get();
        assertEquals("提醒清單", ((TextView) home.findViewById(R.id.btn_ArriveRemind)).getText().toString());
    }

    @Test
    public void feedbackFormAndChangeCarPageOpenAndClose() {
        Setting_Main settings = Robolectric.buildActivity(Setting_Main.class).setup().get();
        View feedback = settings.findViewById(R.id.rl_feedback_inv);
        settings.findViewById(R.id.css_set_feedback_txt).performClick();
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertEquals("https://docs.google.com/forms/d/FEEDBACK_FORM_ID/viewform", shadowOf(settings.mWebview).getLastLoadedUrl());
        // Back while the feedback form is open hides the form instead of finishing the activity.
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, feedback.getVisibility());
        assertFalse(settings.isFinishing());

        settings.findViewById(R.id.btn_change_car).performClick();
        assertEquals(View.VISIBLE, settings.webViewContainer.getVisibility());
        assertEquals("https://recycle.example/index.aspx", shadowOf((android.webkit.WebView) settings.findViewById(R.id.web)).getLastLoadedUrl());
        settings.findViewById(R.id.btn_web_back).performClick();
        // The change-car page's own back button hides its container as INVISIBLE. The next Back
        // key, with nothing open, finishes the activity.
        assertEquals(View.INVISIBLE, settings.webViewContainer.getVisibility());
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void deleteAccountAsksThenTheServerForgetsTheDeviceAndSignUpOpens() throws Exception {
        // The returned IMDI carries a two-character prefix, which substring(2) drops below to get
        // the internal id.
        String imdi = HomeTest.signUp("G1");
        Setting_Main settings = Robolectric.buildActivity(Setting_Main.class).setup().get();
        settings.findViewById(R.id.btn_delete_account).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("請確定是否刪除帳號", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the click queued on the main looper before the polling starts.
        shadowOf(Looper.getMainLooper()).idle();

        // A one-element array lets the lambda hand the intent it found back to the test.
        Intent[] next = new Intent[1];
        assertTrue(TestHost.runUntil(() -> (next[0] = shadowOf(settings).getNextStartedActivity()) != null, 15000));
        assertEquals(LogIn_SignUp.class.getName(), next[0].getComponent().getClassName());
        assertNull(TestHost.prefs().getString("IMDI", null));
        String auth = new JSONObject().put("internalid", imdi.substring(2)).put("action", "auth").toString();
        // Once the account is deleted, asking the server for a token with the old internal id
        // returns an empty string.
        assertEquals("", Api_Post_Get.GetAuthResp(auth, "push", TestHost.prefs()));
    }

    private static int res(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
