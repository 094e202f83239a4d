package app.notice;

import android.util.Log;

/**
 * Posted when a server answer could not be parsed. It is handed no screen, so it only logs the
 * failure; code tells which worker posted it.
 */
public final class ErrorRunnable implements Runnable {
    public final int code;

    public ErrorRunnable(int code) {
        this.code = code;
    }

    @Override
    public final void run() {
        Log.w("ErrorRunnable", "parse error " + code);
    }
}
