/*
 * Runs one of two timer callbacks against a UserActionTracker. Kind 0 ends the pending phase, and
 * any other kind retires the active action with the TIMEOUT reason. DelayedActionTask kinds 1 and
 * 2 invoke these after clearing their job fields.
 */
package app.useraction;

import app.event.EventContent;
import app.logging.Logger;
import app.time.Clock;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

// Kind 0: validation delay callback for the pending UA; otherwise the max duration callback for the active UA
public final class TimeoutTask implements Function0 {

	public final int kind;
	public final UserActionTracker manager;

	public TimeoutTask(UserActionTracker manager, int kind) {
		this.kind = kind;
		this.manager = manager;
	}

	@Override
	public final Object invoke() {
		switch (this.kind){
			case 0: {
				StringBuilder message = new StringBuilder("validation delay fired for pending UA (startTime=");
				UserActionTracker tracker = manager;
				PendingUserAction pendingUa = (PendingUserAction) tracker.pendingUa;
				// This line logs "no significant event" before significance is actually checked.
				Logger.log("dtxUserAction", message.append(pendingUa != null ? Long.valueOf(pendingUa.startTime) : null).append("): no significant event").toString());
				PendingUserAction currentPending = (PendingUserAction) tracker.pendingUa;
				if (currentPending != null) {
					// A pending action that became significant is not dispatched here. The slot is
					// cleared in both cases, so a later firing only logs.
					if (!currentPending.significant) {
						Logger.log("dtxUserAction", "dispatching pending UIA standalone (startTime=" + currentPending.startTime + ")");
						// The event gets an empty jsonObject, which in EventDispatcher type 0
						// selects the branch that sends only the attributes.
						EventContent eventContent = new EventContent(new JSONObject(), (JSONObject) currentPending.attributes);
						((EventDispatcher) tracker.pendingIx).invoke(eventContent);
					}
					tracker.pendingUa = null;
				}
				return Unit.INSTANCE;
			}
			default: {
				UserActionTracker tracker = this.manager;
				// With no active action, there is nothing to retire and only Unit is returned.
				if (tracker.activeUa != null) {
					StringBuilder message = new StringBuilder("max duration fired: retiring UA (instanceId=");
					UserAction activeUa = (UserAction) tracker.activeUa;
					Logger.log("dtxUserAction", message.append(activeUa != null ? activeUa.instanceId : null).append(')').toString());
					tracker.retireActiveUa(CrashEvent.TIMEOUT, ((Clock) tracker.clock).now(), null);
				}
				return Unit.INSTANCE;
			}
		}
	}

}
