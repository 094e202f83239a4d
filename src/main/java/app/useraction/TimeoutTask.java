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
			// A pending UA that never became significant is sent on its own. In both cases the
			// pending slot is cleared.
			case 0: {
				StringBuilder append = new StringBuilder("validation delay fired for pending UA (startTime=");
				UserActionTracker tracker = manager;
				PendingUserAction pendingUa = (PendingUserAction) tracker.pendingUa;
				Logger.log("dtxUserAction", append.append(pendingUa != null ? Long.valueOf(pendingUa.startTime) : null).append("): no significant event").toString());
				PendingUserAction pendingUa2 = (PendingUserAction) tracker.pendingUa;
				if (pendingUa2 != null) {
					if (!pendingUa2.significant) {
						Logger.log("dtxUserAction", "dispatching pending UIA standalone (startTime=" + pendingUa2.startTime + ")");
						// The empty event JSON makes EventDispatcher pass the attributes straight
						// to dispatchEvent.
						EventContent eventContent = new EventContent(new JSONObject(), (JSONObject) pendingUa2.attributes);
						((EventDispatcher) tracker.pendingIx).invoke(eventContent);
					}
					tracker.pendingUa = null;
				}
				return Unit.INSTANCE;
			}
			default: {
				UserActionTracker tracker3 = this.manager;
				// Nothing happens when no UA is active, for example because the UA was already
				// retired.
				if (((UserAction) tracker3.activeUa) != null) {
					StringBuilder append3 = new StringBuilder("max duration fired: retiring UA (instanceId=");
					UserAction activeUa = (UserAction) tracker3.activeUa;
					Logger.log("dtxUserAction", append3.append(activeUa != null ? activeUa.instanceId : null).append(')').toString());
					tracker3.retireActiveUa(CrashEvent.TIMEOUT, ((Clock) tracker3.clock).now(), null);
				}
				return Unit.INSTANCE;
			}
		}
	}

}
