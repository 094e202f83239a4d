/*
 * Sends a one-time new-user event. The constructor reads is_new_user from the shared preferences
 * held by context. Only when that flag is true, and the publisher is below its subscriber cap, it
 * registers itself and calls reportNewUser with the publisher's current configuration.
 * reportNewUser checks the flag again and, when the default metrics allow capture, enqueues a
 * characteristics.is_new_user payload stamped with the clock's time, then clears the flag so later
 * calls send nothing.
 */
package app.lifecycle;

import Q2.h_2;

import app.agentconfig.AgentConfigProvider;
import app.configuration.ConfigurationPublisher;
import app.events.EventDispatcher;
import app.logging.Logger;
import app.session.SessionInformationMetrics;
import app.storage.ConfigKey;
import app.time.Clock;

import java.util.Map;

import org.json.JSONObject;

import android.content.SharedPreferences;

import unnamed.ViewCaptureUtils;

public final class NewUserReporter {

    public final androidx.core.view.e_2 context;
    public final EventDispatcher eventDispatcher;
    public final ViewCaptureUtils sessionInformationProvider;
    public final ConfigurationPublisher configurationPublisher;
    public final Clock timeProvider;


    public NewUserReporter(androidx.core.view.e_2 context, EventDispatcher eventDispatcher, ViewCaptureUtils sessionInformationProvider, ConfigurationPublisher configurationPublisher, Clock timeProvider) {
        h_2.e(eventDispatcher, "eventDispatcher");
        h_2.e(sessionInformationProvider, "sessionInformationProvider");
        h_2.e(configurationPublisher, "configurationPublisher");
        this.context = context;
        this.eventDispatcher = eventDispatcher;
        this.sessionInformationProvider = sessionInformationProvider;
        this.configurationPublisher = configurationPublisher;
        this.timeProvider = timeProvider;
        // A missing key reads as false, so the user is treated as existing.
        boolean isNew = ((SharedPreferences) context.e).getBoolean("is_new_user", false);
        Logger.debug("dtxLifecycle", "new user check: isNewUser=" + isNew);
        // Existing users never subscribe, so reportNewUser is never called for them from here.
        if (!isNew) {
            Logger.debug("dtxLifecycle", "new user reporter not started: existing user");
            return;
        }
        // Subscribe for configuration changes and report right away with the current configuration.
        synchronized (configurationPublisher.lock) {
            // The size check and the add share the publisher lock, so concurrent constructors
            // cannot push the list past maxSubscribers; with a cap of 3 and 3 already registered,
            // this instance is dropped and nothing is reported.
            if (configurationPublisher.subscribers.size() < configurationPublisher.maxSubscribers) {
                configurationPublisher.subscribers.add(this);
                reportNewUser(configurationPublisher.source.current());
            } else {
                Logger.debug("dtxStartStop", "There are already " + configurationPublisher.maxSubscribers + " subscribers registered,cannot add another one: Dropping this subscriber.");
            }
        }
        Logger.debug("dtxLifecycle", "new user reporter registered for configuration changes");
    }

    public final void reportNewUser(Map map) {
        try {
            // The flag is read again because an earlier call may have cleared it; the map argument
            // is not read.
            boolean isNew = ((SharedPreferences) context.e).getBoolean("is_new_user", false);
            Logger.debug("dtxLifecycle", "new user check: isNewUser=" + isNew);
            if (isNew) {
                this.sessionInformationProvider.getClass();
                SessionInformationMetrics sessionInformationMetrics = AgentConfigProvider.metricsFor(ConfigKey.DEFAULT);
                // If either check fails, the flag stays true, so a later call can still send the
                // event.
                if (sessionInformationMetrics.isEventCaptureActive() && sessionInformationMetrics.isPerformanceOrBehavior) {
                    JSONObject payload = new JSONObject().put("characteristics.is_new_user", true);
                    h_2.b(payload);
                    this.eventDispatcher.enqueueTimedEvent(payload, this.timeProvider.now(), 0L, sessionInformationMetrics, null);
                    SharedPreferences.Editor edit = ((SharedPreferences) this.context.e).edit();
                    // The flag is cleared only after the enqueue returns, so a throw leaves it
                    // set. apply updates the in-memory preferences at once, so the next getBoolean
                    // already sees false.
                    edit.putBoolean("is_new_user", false).apply();
                    Logger.debug("dtxLifecycle", "new user check: flag marked as sent");
                    Logger.debug("dtxLifecycle", "new user event dispatched");
                }
            }
        } catch (Throwable thrown) {
            // This mainly carries the checked JSONException that JSONObject.put can throw.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
