/*
 * Checks that the launcher screen, started against the test server with its permission request
 * allowed, starts the sign-up activity within ten seconds.
 */
package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.minovan.trashpass.LogIn.LogIn_SignUp;
import com.minovan.trashpass.LogIn.LogIn_Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherWithNoSavedUserGoesOnToSignUp() throws Exception {
        TestHost.server();
        TestHost.startProviders();
        LogIn_Welcome welcome = Robolectric.buildActivity(LogIn_Welcome.class).setup().get();
        TestHost.answerPermissions(welcome, true);
        assertTrue(TestHost.runUntil(
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        // getNextStartedActivity takes the intent that the wait only peeked at, so its component
        // names the first activity started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LogIn_SignUp.class.getName(), next.getComponent().getClassName());
    }
}
