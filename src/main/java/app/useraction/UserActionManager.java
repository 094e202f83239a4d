/*
 * The constructor builds the pipeline: a Listener timer holder that shares this manager's lock and
 * coroutine scope, and a UserActionTracker whose EventDispatcher targets this manager, so tracker
 * output reaches agent and sink. submitEvent checks the enabled setting on every call. dispatch
 * sends raw JSON straight to the agent without taking the lock.
 */
package app.useraction;

import unnamed.ViewCaptureUtils;
import app.concurrent.CoroutineScope;
import app.core.AgentConfigProvider;
import app.events.EventAgent;
import app.logging.Logger;
import app.session.SessionInformationMetrics;
import dtx.storage.SessionController;
import app.time.Clock;
import app.timer.Listener;

import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Receives significant events and forwards them to the {@link UserActionTracker}
 * while holding {@link #lock}. Results are dispatched through {@link EventDispatcher}.
 */
public final class UserActionManager {

    /** Sink for dispatching events and raw passthrough JSON. */
    public final EventAgent agent;

    /** SDK configuration — read for uaEnabled. */
    public final SessionController config;

    /**
     * EventDispatcher type 0 reads this on every event it handles.
     */
    public final ViewCaptureUtils sink;

    /**
     * Guards calls into the tracker; also handed to the tracker's timer holder.
     */
    public final ReentrantLock lock;

    /**
     * A copy taken at construction; submitEvent reads config.settings.enabled directly instead.
     */
    public boolean uaEnabled;

    public volatile boolean dispatching;

    public final UserActionTracker pipeline;

    public UserActionManager(EventAgent dispatcher,
                             Clock clock,
                             SessionController config,
                             ViewCaptureUtils sink,
                             CoroutineScope scope) {
        this.agent = dispatcher;
        this.config = config;
        this.sink = sink;
        this.lock = new ReentrantLock();
        Listener timers = new Listener(0);
        timers.scope = scope;
        // The timer holder receives the same lock instance that submitEvent takes.
        timers.lock = lock;
        this.uaEnabled = config.settings.enabled;
        this.dispatching = true;
        // Type 0 selects the event-sending path, with this manager as its target.
        this.pipeline = new UserActionTracker(
                timers,
                clock,
                config,
                new EventDispatcher(0, this));
    }

    public final void dispatch(JSONObject json, SessionInformationMetrics session, boolean suppressed) {
        // Suppressed events are logged and never reach the agent.
        if (suppressed) {
            Logger.log("dtxUserAction", "dropped suppressed UIA");
            return;
        }
        Logger.log("dtxUserAction", "dispatching UIA as-is");
        agent.dispatchEvent(json, session);
    }

    public final void submitEvent(AgentConfigProvider event) {
        if (!config.settings.enabled) {
            Logger.log("dtxUserAction", "ignoring significant " + event + " event: uaEnable=false");
            return;
        }
        final ReentrantLock reentrantLock = this.lock;
        reentrantLock.lock();
        // Unlocking in finally releases the lock even when the tracker throws.
        try {
            pipeline.onSignificantEvent(event);
        } finally {
            reentrantLock.unlock();
        }
    }
}
