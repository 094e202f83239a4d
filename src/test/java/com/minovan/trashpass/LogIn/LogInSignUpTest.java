/*
 * Drives the LogIn_SignUp screen under Robolectric. Each test types a phone number into phoneInput
 * and clicks the sign button. It then checks one of three outcomes: a start of ChangeCountry_Main
 * with the account values written to preferences, a refusal toast for bad input, or a toast when
 * the server address leads nowhere. setUp waits for the screen's deviceToken before any test
 * clicks.
 */
package com.minovan.trashpass.LogIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;

import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;
import com.minovan.trashpass.R;
import com.minovan.trashpass.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogInSignUpTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LogIn_SignUp signUp;

    @Before
    public void setUp() {
        TestHost.server();
        signUp = Robolectric.buildActivity(LogIn_SignUp.class).setup().get();
        // deviceToken starts out empty, so the test waits up to 5000 ms for it to fill. If it
        // never fills, every test fails here in setUp.
        assertTrue(TestHost.runUntil(() -> !signUp.deviceToken.isEmpty(), 5000));
    }

    private void signWith(String phone) {
        signUp.phoneInput.setText(phone);
        ((Button) signUp.findViewById(R.id.button_sign)).performClick();
    }

    @Test
    public void validPhoneRegistersAndGoesOnToArea() {
        signWith("0912345678");

        assertTrue(TestHost.runUntil(() -> shadowOf(app).peekNextStartedActivity() != null, 10000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ChangeCountry_Main.class.getName(), next.getComponent().getClassName());
        String account = TestHost.prefs().getString("iAccount", "");
        // IMDI is stored as "MD" followed by the stored iAccount. For example, an iAccount of
        // "123" gives an IMDI of "MD123".
        assertEquals("MD" + account, TestHost.prefs().getString("IMDI", ""));
        assertEquals("0912345678", TestHost.prefs().getString("telno", ""));
        assertFalse(signUp.progressDialog.isShowing());
    }

    @Test
    public void emptyOrShortPhoneIsRefused() {
        signWith("");
        assertEquals("手機號碼不可為空白", ShadowToast.getTextOfLatestToast());
        // Nine digits is one short of the ten-digit number used above, and it yields the
        // phone-format toast rather than the empty-input one.
        signWith("091234567");
        assertEquals(signUp.getString(R.string.phoneNumberFormat), ShadowToast.getTextOfLatestToast());
        // progressDialog is never created, so neither refused input got as far as the dialog step.
        assertNull(signUp.progressDialog);
    }

    @Test
    public void silentServerIsShown() {
        // Points the trashpass.server property at port 1 on the loopback address, where nothing
        // answers.
        System.setProperty("trashpass.server", "http://127.0.0.1:1");
        try {
            signWith("0912345678");
            assertTrue(TestHost.runUntil(() -> !signUp.progressDialog.isShowing(), 20000));
            assertEquals("註冊伺服器沒有回應", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).peekNextStartedActivity());
        } finally {
            // Calling TestHost.server() again inside finally means it runs even when an assertion
            // above fails.
            TestHost.server();
        }
    }
}
