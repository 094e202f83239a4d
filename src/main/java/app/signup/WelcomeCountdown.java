/*
 * Keeps the welcome screen's toast visible for the timer's duration by re-showing it on every
 * one-second tick and cancelling it when the countdown ends.
 */
package app.signup;

import android.os.CountDownTimer;

import com.minovan.trashpass.LogIn.LogIn_Welcome;

public final class WelcomeCountdown extends CountDownTimer {
    public final LogIn_Welcome welcome;

    public WelcomeCountdown(LogIn_Welcome welcome, long duration) {
        super(duration, 1000);
        this.welcome = welcome;
    }

    @Override
    public final void onFinish() {
        welcome.toast.cancel();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        welcome.toast.show();
    }
}
