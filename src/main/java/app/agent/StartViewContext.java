/*
 * Coroutine body that switches tracking to a newly detected view. It first closes the current view
 * the same way ClearPendingNavigation does, then builds a new ViewContext with an id from
 * RumEventFactory.generateId(8) and the next sequence number, appends an open Entry to the entry
 * store, trims old entries and installs the context in ViewState. Finally a pending navigation
 * that is not yet completed takes the new view as its target and, if dispatchable, is sent as an
 * event.
 */
package app.agent;

import app.actionmode.ActionModeHelper;

import app.actionmode.EntryStore;

import app.config.ViewTrackingDefaults;

import app.coroutines.SuspendLambda;

import app.events.EventDispatcher;

import app.logging.Logger;

import app.rum.RumEventFactory;

import app.time.Clock;

import app.useraction.NavigationMarker;

import app.useraction.UserActionManager;

import C2.k_2;

import D2.h_2;

import G2.d_2;

import H2.a_2;

import P2.l_2;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class StartViewContext extends SuspendLambda implements l_2 {

    public final AgentManager viewTracker;

    public final String detectedName;

    public StartViewContext(AgentManager viewTracker, String detectedName, d_2 continuation) {
        super(1, continuation);
        this.viewTracker = viewTracker;
        this.detectedName = detectedName;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        AgentManager viewSource;
        NavigationEvent navigationEvent;
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        r3.l_2.G(object);

        viewSource = this.viewTracker;
        ViewContext viewContext = ((ViewState)viewSource.cache).viewContext;
        if (viewContext != null) {
            ((ActionModeHelper)viewSource.settings).startNavigation(viewContext.detectedName, viewContext.contextId, true);
        }

        this.viewTracker.sendViewSummary();
        AgentManager tracker = this.viewTracker;
        String name = this.detectedName;
        long now = ((Clock)tracker.resource).now();
        ViewState viewState = (ViewState)tracker.cache;
        viewState.lastTimestamp = now;
        // Incrementing before building the context makes the first view after a reset number 1.
        ++viewState.sequenceNumber;
        String contextId = RumEventFactory.generateId(8);
        int sequenceNumber = viewState.sequenceNumber;
        ViewContext newViewContext = new ViewContext(sequenceNumber, contextId, name);
        EntryStore entryStore = viewState.entryStore;
        // A null end marks the new view as open, so the trimming below never removes it.
        Entry entry = new Entry(now, newViewContext, null);
        h_2 buffer = (h_2)entryStore.buffer;
        buffer.addLast(entry);
        // Example: with now at 10000 and a cutoff of 4000, a front entry that ended at 3000 is
        // dropped, while one that ended at 5000 stops the loop, as does any still-open entry.
        long baseTime = now - Y2.a_2.c(ViewTrackingDefaults.ENTRY_RETENTION);

        // Drop leading entries that ended before the retention window
        while (!buffer.isEmpty()) {
            Entry someEntry = (Entry)buffer.j();
            Long endingAtMs = someEntry.endingAtMs;
            if (endingAtMs == null || endingAtMs >= baseTime) {
                break;
            }
            buffer.removeFirst();
        }
        // Installed only after the previous view was closed and its summary sent above.
        viewState.viewContext = newViewContext;

        Logger.log("dtxViewContext", "view context for view name=null detectedName=" + name + " is created");

        viewSource = this.viewTracker;
        navigationEvent = (NavigationEvent)((AtomicReference)((ActionModeHelper)viewSource.settings).delegate).get();
        if (navigationEvent != null && !navigationEvent.completed) {
            navigationEvent.viewContext = ((ViewState)viewSource.cache).viewContext;
            // A non-dispatchable event gets its target view but stays pending and uncompleted.
            if (navigationEvent.dispatchable) {
                ((UserActionManager)viewSource.queue).submitEvent(NavigationMarker.INSTANCE);
                // Set before toJson because toJson returns null for an incomplete event.
                navigationEvent.completed = true;
                JSONObject jsonObject = navigationEvent.toJson();
                if (jsonObject != null) {
                    ((EventDispatcher)viewSource.store).processEvent(jsonObject, null);
                    ((AtomicReference)((ActionModeHelper)viewSource.settings).delegate).set(null);
                    Logger.log("dtxNavigation", "Navigation event dispatched");
                } else {
                    Logger.log("dtxNavigation", "NavigationEvent could not be converted to JSON");
                }
            }
        }

        return k_2.a;
    }

    @Override
    public final d_2 create(d_2 completion) {
        return new StartViewContext(this.viewTracker, this.detectedName, completion);
    }

    @Override
    public final Object d(Object completion) {
        StartViewContext lambda = (StartViewContext) create((d_2) completion);
        k_2 unit = k_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }
}
