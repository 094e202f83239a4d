/*
 * Supplies interaction components through b(), choosing what to return by the kind given at
 * construction. Kinds 0 to 2 build a new TouchReporter, GestureTracker or TouchSessionState from
 * fields of the UserActionTracker, so each call returns a fresh instance. Kinds 3, 4 and any other
 * value return the value held by one of the tracker's Lazy fields, which repeated calls share.
 */
package app.interaction;

import app.actionmode.EntryStore;
import app.actionmode.SessionMonitor;

import app.useraction.UserActionTracker;

import unnamed.ViewCaptureUtils;

import kotlin.Lazy;

import P2.a_2;

public final class InteractionModuleProvider implements a_2 {
    public final UserActionTracker tracker;
    public final int kind;

    public InteractionModuleProvider(UserActionTracker userActionTracker, int kind) {
        this.kind = kind;
        this.tracker = userActionTracker;
    }

    @Override
    public final Object b() {
        UserActionTracker userActionTracker;
        switch (this.kind) {
            case 0:
                userActionTracker = this.tracker;
                return new TouchReporter((ViewCaptureUtils) userActionTracker.timers, (SessionMonitor) userActionTracker.clock, (EntryStore) userActionTracker.retiredQueue, userActionTracker.configSource, (UserInteractionConfig) userActionTracker.graveyard);
            case 1:
                userActionTracker = this.tracker;
                return new GestureTracker((ViewCaptureUtils) userActionTracker.timers, (SessionMonitor) userActionTracker.clock, userActionTracker.configSource);
            case 2:
                userActionTracker = this.tracker;
                return new TouchSessionState((ViewCaptureUtils) userActionTracker.timers, (SessionMonitor) userActionTracker.clock, userActionTracker.configSource);
            case 3:
                return (TouchReporter) ((Lazy) this.tracker.eventSink).getValue();
            case 4:
                return (GestureTracker) ((Lazy) this.tracker.pendingUa).getValue();
            // Any kind other than 0 to 4 lands here and yields the lazily held TouchSessionState.
            default:
                return (TouchSessionState) ((Lazy) this.tracker.activeUa).getValue();
        }
    }
}
