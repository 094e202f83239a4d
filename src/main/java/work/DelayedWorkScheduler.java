/*
 * Schedules a DelayedTask for each WorkToken to run after a fixed delay on the Handler held by
 * runnableScheduler, and lets it be cancelled. Tokens map to their pending runnables in runnables,
 * guarded by lock, so cancel can find the exact runnable to remove from the Handler.
 */
package work;

import Q2.h_2;

import android.os.Handler;

import androidx.core.view.e_2;

import app.actionmode.WorkHelper;

import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import tasks.DelayedTask;
import token.WorkToken;

public final class DelayedWorkScheduler {
    public final WorkHelper clock;
    public final Object lock;
    public final LinkedHashMap runnables;
    public final e_2 runnableScheduler;
    public final long timeoutMillis;

    public DelayedWorkScheduler(final e_2 runnableScheduler, final WorkHelper clock) {
        long millis;
        h_2.e(runnableScheduler, "runnableScheduler");
        // Every scheduled task waits 90 minutes, which is 5,400,000 ms.
        millis = TimeUnit.MINUTES.toMillis(90L);
        this.runnableScheduler = runnableScheduler;
        this.clock = clock;
        this.timeoutMillis = millis;
        this.lock = new Object();
        this.runnables = new LinkedHashMap();
    }

    public final void cancel(final WorkToken token) {
        Runnable runnable;
        h_2.e(token, "token");
        synchronized(this.lock) {
            // Only the map access is locked, and the Handler call runs outside it. A token that
            // was never scheduled gives null, so the cancel does nothing.
            runnable = (Runnable)this.runnables.remove(token);
        }
        if (runnable != null) {
            ((Handler)this.runnableScheduler.e).removeCallbacks(runnable);
        }
    }

    public final void schedule(final WorkToken workToken) {
        final DelayedTask runnable = new DelayedTask(9, this, workToken);
        synchronized(this.lock) {
            // The map keeps one runnable per token, so scheduling the same token again overwrites
            // its entry.
            this.runnables.put(workToken, runnable);
        }
        ((Handler)this.runnableScheduler.e).postDelayed((Runnable)runnable, this.timeoutMillis);
    }
}
