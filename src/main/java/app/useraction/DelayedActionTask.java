/*
 * Packs six callbacks into one Kotlin no-argument function, chosen by kind. Each kind casts owner
 * and arg to a different pair of types. Kind 0 retires the active user action when its end delay
 * fires. Kinds 1 and 2 clear a timer job field and then run a TimeoutTask. Kind 3 builds a metrics
 * event, kind 4 unregisters a network callback, and any other kind runs a regex search. Callers
 * must supply owner and arg of the types their kind expects, or the cast throws.
 */
package app.useraction;

import Z2.e0_2;
import Z2.z_2;

import app.actionmode.ConnectivityHolder;
import app.events.EventAgent;
import app.logging.Logger;
import app.network.NetworkCallback;
import app.rum.RumEventFactory;
import app.session.DataCollectionLevel;
import app.session.SessionInformationMetrics;
import app.settings.MetricsCache;
import app.time.Clock;
import app.timer.Listener;
import rum.events.MetricsRequest;

import android.net.ConnectivityManager;

import java.util.regex.Matcher;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class DelayedActionTask implements Function0 {

	public final int kind;

	public final Object owner;
	public final Object arg;

	public DelayedActionTask(int kind, Object owner, Object arg) {
		this.kind = kind;
		this.owner = owner;
		this.arg = arg;
	}

	@Override
	public final Object invoke() {
		switch (this.kind){
			case 0: {
				// end delay fired: retire the active UA only if it is still the one the delay was scheduled for
				UserActionTracker tracker = (UserActionTracker) this.owner;
				UserAction activeUa = (UserAction) tracker.activeUa;
				UserAction scheduledUa = (UserAction) this.arg;
				// The identity check ignores a delay scheduled for an earlier action that fires
				// after a newer one became active. In that case only a log line is written.
				if (activeUa != null && activeUa == scheduledUa) {
					Logger.log("dtxUserAction", "end delay fired: retiring UA (instanceId=" + activeUa.instanceId + ")");
					// Retirement is stamped with the tracker clock's current time, with COMPLETED
					// as the reason.
					tracker.retireActiveUa(CrashEvent.COMPLETED, ((Clock) tracker.clock).now(), null);
					Listener timers = (Listener) tracker.timers;
					Logger.log("dtxUserAction", "cancelling max duration timer");
					e0_2 job = (z_2) timers.activeMaxDurationJob;
					if (job != null) {
						job.c(null);
					}
					// The field is set to null whether or not a job was stored.
					timers.activeMaxDurationJob = null;
				} else {
					Logger.log("dtxUserAction",
							new StringBuilder("end delay fired for stale UA (instanceId=")
							.append(scheduledUa != null ? scheduledUa.instanceId : null).append("); active is now ")
							.append(activeUa != null ? activeUa.instanceId : null)
							.append(", ignoring").toString());
				}
				return Unit.INSTANCE;
			}
			case 1: {
				Logger.log("dtxUserAction", "max duration timer fired");
				Listener timers = (Listener) this.owner;
				// The job field is emptied before the TimeoutTask runs, so the holder no longer
				// refers to the job that just fired.
				e0_2 job = (z_2) timers.maxDurationJob;
				if (job != null) {
					job.c(null);
				}
				timers.maxDurationJob = null;
				((TimeoutTask) this.arg).invoke();
				return Unit.INSTANCE;
			}
			// Clears validationJob first, then runs the validation-delay TimeoutTask passed as
			// arg.
			case 2: {
				((Listener) this.owner).validationJob = null;
				((TimeoutTask) this.arg).invoke();
				return Unit.INSTANCE;
			}
			case 3: {
				EventAgent agent = (EventAgent) this.owner;
				SessionInformationMetrics metrics = (SessionInformationMetrics) this.arg;
				// The request combines the session provider's metrics cache with the data
				// collection level of the given metrics.
				MetricsCache metricsCache = agent.sessionProvider.metricsCache;
				DataCollectionLevel dataCollectionLevel = metrics.dataCollectionLevel;
				Intrinsics.checkNotNullParameter(metricsCache, "metricsCache");
				// This kind returns the created event rather than Unit.
				return RumEventFactory.create(new MetricsRequest(metricsCache, dataCollectionLevel));
			}
			case 4: {
				ConnectivityManager connectivityManager = (ConnectivityManager) ((ConnectivityHolder) this.owner).connectivity;
				// If the connectivity manager is null, nothing is unregistered.
				if (connectivityManager != null) {
					connectivityManager.unregisterNetworkCallback((NetworkCallback) this.arg);
				}

				return Unit.INSTANCE;
			}
		 default: {
			 X2.k_2 regex = (X2.k_2) this.owner;
			 String input = (String) this.arg;
			 Matcher matcher = regex.b.matcher(input);
			 Intrinsics.checkNotNullExpressionValue(matcher, "matcher(...)");
			 // find(0) resets the matcher and searches from the start of input. No match returns
			 // null; otherwise the result is a new X2.i_2 built from the matcher and the input.
			 return !matcher.find(0) ? null : new X2.i_2(matcher, input);}
		}
	}

}
