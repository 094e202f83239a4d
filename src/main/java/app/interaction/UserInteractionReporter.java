/*
 * Routes a finished gesture outcome to touch or gesture reporting and builds the gesture's JSON
 * record. report first asks the SessionMonitor whether to skip the native event. It then sends a
 * Touch to TouchReporter.reportTouch, formats a Gesture itself with the GestureTracker's
 * configuration and sink, and throws for any other outcome. The two constructors fill the same
 * Object fields with unrelated values: one for interaction reporting, with the state starting as
 * IdleTouchState, and one taking work-manager objects. report casts the fields to the types the
 * first constructor stores.
 */
package app.interaction;

import actionmode.ActionListener;
import actionmode.EmojiCompatProvider;
import app.actionmode.EntryStore;
import app.actionmode.SessionMonitor;

import touch.gesture.Gesture;
import touch.gesture.GestureOutcome;
import touch.gesture.GesturePosition;
import touch.gesture.GestureType;
import touch.gesture.GestureUserInteraction;
import touch.gesture.IdleTouchState;
import touch.gesture.Touch;

import unnamed.ViewCaptureUtils;

import C2.b_2;

import D2.l_2;

import e3.d_2;

import kotlin.jvm.internal.Intrinsics;

import logging.Logger;

import work.a_2;
import work.r_2;

import t0.f_2;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserInteractionReporter {

    /**
     * Fields are typed Object because the two constructors store different kinds of value in them,
     * e.g. touchHandler holds either a TouchReporter or a task executor.
     */
    public final Object scope;
    public final Object touchHandler;
    public final Object gestureHandler;
    public final Object entryStore;
    public final Object coordinator;
    public Object state;
    public Object items;

    public UserInteractionReporter(d_2 coroutineScope, TouchReporter touchReporter, GestureTracker gestureTracker, EntryStore entryStore, SessionMonitor sessionMonitor, ViewCaptureUtils viewCaptureUtils) {
        Intrinsics.checkNotNullParameter(touchReporter, "touchHandler");
        Intrinsics.checkNotNullParameter(gestureTracker, "gestureHandler");
        Intrinsics.checkNotNullParameter(sessionMonitor, "nativeGestureCoordinator");
        this.scope = coroutineScope;
        this.touchHandler = touchReporter;
        this.gestureHandler = gestureTracker;
        this.entryStore = entryStore;
        this.coordinator = sessionMonitor;
        // Starts idle; report never changes it.
        this.state = IdleTouchState.INSTANCE;
    }

    public UserInteractionReporter(Context context, a_2 workConfiguration, EmojiCompatProvider emojiCompatProvider, f_2 taskExecutor, WorkDatabase workDatabase, ActionListener actionListener, ArrayList items) {
        new r_2();
        // The application context is kept, not the context passed in.
        this.scope = context.getApplicationContext();
        this.gestureHandler = emojiCompatProvider;
        this.touchHandler = taskExecutor;
        this.entryStore = workConfiguration;
        this.coordinator = workDatabase;
        this.state = actionListener;
        this.items = items;
    }

    public void report(GestureOutcome gestureOutcome) {
        try {
            // The coordinator is told whether this is a gesture; a SKIP_NATIVE_EVENT answer drops
            // the outcome before any logging or reporting.
            if (((SessionMonitor) this.coordinator).resolveGestureSequence(gestureOutcome instanceof Gesture) == GestureType.SKIP_NATIVE_EVENT) {
                return;
            }
            boolean isTouch = gestureOutcome instanceof Touch;
            Object touchTarget = this.touchHandler;
            if (isTouch) {
                Touch touch = (Touch) gestureOutcome;
                ((TouchReporter) touchTarget).reportTouch(touch.upEvent, touch.rootView, null, touch.upTimestamp);
                return;
            }
            Object gestureTarget = this.gestureHandler;
            if (gestureOutcome instanceof Gesture) {
                Gesture gesture = (Gesture) gestureOutcome;
                GestureUserInteraction rumUserInteraction = gesture.interaction;
                long duration = gesture.durationMs;
                long timestamp = gesture.downTimestamp;
                GestureTracker gestureUserInteractionLogger = (GestureTracker) gestureTarget;
                gestureUserInteractionLogger.getClass();
                // Gesture suppression depends only on the userInteractions list containing "all";
                // unlike touches, the flavor is not checked. A suppressed gesture is still sent,
                // with its flag set.
                boolean contains = gestureUserInteractionLogger.serverConfig.config.userInteractions.contains("all");
                boolean suppressed = !contains;
                if (!contains) {
                    Logger.debug("dtxUserInteraction", "Gesture User Interaction suppressed, userInteractions config disabled");
                } else {
                    StringBuilder sb = new StringBuilder("Gesture intention ");
                    sb.append(rumUserInteraction.intention.value);
                    sb.append("\n\tintention score ");
                    // A null score shows as "null%" in this log line.
                    Number number = rumUserInteraction.intentionScore;
                    sb.append(number);
                    sb.append("%");
                    sb.append("\n\tduration ");
                    sb.append(rumUserInteraction.durationMillis);
                    sb.append("ms\n\tpositions ");
                    sb.append(rumUserInteraction.positions.size());
                    Logger.debug("dtxUserInteraction", sb.toString());
                }
                SessionMonitor nativeSessionManager = gestureUserInteractionLogger.sink;
                ArrayList positions = rumUserInteraction.positions;
                ArrayList positionJson = new ArrayList(l_2.O(positions));
                for (Object item : positions) {
                    GesturePosition gesturePosition = (GesturePosition) item;
                    JSONObject pos = new JSONObject();
                    // Coordinates are truncated to int, and the pointer id is written as a string,
                    // e.g. pointer 1 gives "1".
                    pos.put("x", (int) gesturePosition.x);
                    pos.put("y", (int) gesturePosition.y);
                    pos.put("pointer", String.valueOf(gesturePosition.pointerId));
                    long startTime = gesturePosition.relativeStartTimeMs;
                    // start_time is left out when it is zero or negative, e.g. a pointer starting
                    // at 0 ms has none; released appears only when true.
                    if (startTime > 0) {
                        pos.put("start_time", startTime);
                    }
                    if (gesturePosition.released) {
                        pos.put("released", true);
                    }
                    positionJson.add(pos);
                }
                JSONObject event = new JSONObject();
                event.put("characteristics.has_user_interaction", true);
                event.put("interaction.type", "gesture");
                event.put("interaction.pointers", rumUserInteraction.pointers);
                event.put("interaction.intention", rumUserInteraction.intention.value);
                Number intentionScore = rumUserInteraction.intentionScore;
                // The score is omitted when null, and intValue drops any fraction, e.g. 87.6 gives
                // 87.
                if (intentionScore != null) {
                    event.put("interaction.intention_score", intentionScore.intValue());
                }
                event.put("positions", new JSONArray(positionJson));
                // Gestures pass their measured duration and down timestamp, whereas touches pass
                // zero and the up time.
                nativeSessionManager.onUserInteractionEnd(event, duration, timestamp, suppressed);
                return;
            }
            // An outcome that is neither Touch nor Gesture throws here, unless the coordinator
            // already asked to skip it.
            throw new b_2(0);
        } catch (Throwable thrown) {
            // Exceptions, including a JSONException from put, pass through unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable be rethrown without a throws clause; the
        // method never returns normally.
        throw (T) thrown;
    }
}
