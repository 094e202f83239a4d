/*
 * Reports the app moving to the background. invokeSuspend starts navigation for the current view
 * context and sends a view summary, marks the tracked navigation event completed, and merges its
 * JSON into the supplied event data. If there is no tracked event, it stamps the event with a
 * start time and zero duration instead. It then sends the event with the session metrics and, if
 * user actions are enabled, tells the user-action pipeline under the manager's lock. create copies
 * the captured owner, event data, metrics and start time into a fresh instance bound to a
 * continuation, and d builds one and runs it.
 */
package app.lifecycle;

import C2.k_2;
import G2.d_2;
import H2.a_2;
import I2.i_2;
import P2.l_2;

import app.actionmode.ActionModeHelper;
import app.agent.AgentManager;
import app.agent.NavigationEvent;
import app.agent.ViewContext;
import app.agent.ViewState;
import app.logging.Logger;
import app.session.SessionInformationMetrics;
import app.useraction.UserActionManager;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public final class BackgroundEventReporter extends i_2 implements l_2 {

    public final SessionState owner;
    public final JSONObject eventData;
    public final SessionInformationMetrics sessionData;
    public final long startTime;


    public BackgroundEventReporter(SessionState owner, JSONObject eventData, SessionInformationMetrics sessionData, long startTime, d_2 continuation) {
        super(1, continuation);
        this.owner = owner;
        this.eventData = eventData;
        this.sessionData = sessionData;
        this.startTime = startTime;
    }

    @Override
    public final d_2 create(d_2 continuation) {
        SessionInformationMetrics sessionData = this.sessionData;
        long startTime = this.startTime;
        return new BackgroundEventReporter(this.owner, this.eventData, sessionData, startTime, continuation);
    }

    @Override
    public final Object d(Object completion) {
        // d ignores what invokeSuspend returns and always hands back k_2.a.
        BackgroundEventReporter backgroundEventReporter = (BackgroundEventReporter) create((d_2) completion);
        k_2 unit = k_2.a;
        backgroundEventReporter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            JSONObject json;
            a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
            r3.l_2.G(result);
            AgentManager agentManager = this.owner.agentManager;
            ViewContext viewContext = ((ViewState) agentManager.viewState).viewContext;
            // With no view context, both the navigation start and the view summary are skipped,
            // but the background event is still built and sent.
            if (viewContext != null) {
                ((ActionModeHelper) agentManager.actionModeHelper).startNavigation(viewContext.detectedName, viewContext.contextId, true);
                agentManager.sendViewSummary();
            }
            SessionState owner = this.owner;
            NavigationEvent navigationEvent = (NavigationEvent) ((AtomicReference) owner.navigationTracker.current).get();
            if (navigationEvent != null) {
                // The completed flag is set before toJson, so the serialized event is produced
                // after the change.
                navigationEvent.completed = true;
                json = navigationEvent.toJson();
            } else {
                json = null;
            }
            JSONObject eventJson = this.eventData;
            if (json != null) {
                r3.d_2.u(eventJson, json, D2.s_2.b);
            } else {
                // With no navigation event, timing comes only from the constructor, e.g. startTime
                // 1000 gives start_time 1000 and duration 0.
                eventJson.put("start_time", this.startTime);
                eventJson.put("duration", 0);
            }
            // The event goes out whether or not user actions are enabled, and before the pipeline
            // is told.
            owner.eventSender.sendEvent(eventJson, this.sessionData);
            UserActionManager userActionManager = this.owner.userActionManager;
            if (!userActionManager.settings.config.userActionsEnabled) {
                Logger.debug("dtxUserAction", "onBackground: uaEnable=false, ignoring");
            } else {
                ReentrantLock reentrantLock = userActionManager.lock;
                reentrantLock.lock();
                try {
                    userActionManager.pipeline.onBackground();
                } finally {
                    reentrantLock.unlock();
                }
            }
            return k_2.a;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
