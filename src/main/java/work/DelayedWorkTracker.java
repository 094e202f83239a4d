/*
 * Holds a WorkConfig, a scheduler, a Logger and a map of scheduled entries, with a log tag shared
 * by all instances.
 */
package work;

import androidx.core.view.e_2;

import java.util.HashMap;

public final class DelayedWorkTracker {
    public static final String TAG;
    public final WorkConfig config;
    public final Logger logger;
    public final HashMap scheduled;
    public final e_2 scheduler;

    static {
        // The tag is built once, when the class loads.
        final String tagFor = Logs.tagFor("DelayedWorkTracker");
        TAG = tagFor;
    }

    public DelayedWorkTracker(final WorkConfig config, final e_2 scheduler, final Logger logger) {
        this.config = config;
        this.scheduler = scheduler;
        this.logger = logger;
        this.scheduled = new HashMap();
    }
}
