/*
 * Turns a finished touch into a user-interaction record and hands it to the SessionMonitor.
 * reportTouch collects the events behind the up event, thins MOVE events that lie close together,
 * resolves the touched view and an optional responder into UiElements, and sends a JSON object
 * with element details and positions to onUserInteractionEnd. A suppressed interaction is still
 * sent, with its flag set; suppression only skips the detail logging. logTouchEvent writes a debug
 * line for each non-move touch when the flavor is supported.
 */
package app.interaction;

import app.actionmode.EntryStore;
import app.actionmode.SessionMonitor;

import D2.j_2;
import D2.k_2;
import D2.l_2;
import D2.s_2;

import touch.gesture.TouchEvent;
import touch.gesture.TouchPoint;
import touch.gesture.TouchUserInteraction;
import touch.gesture.UiElement;

import kotlin.jvm.internal.Intrinsics;

import agent.AgentConfigProvider;

import dtx.storage.SessionController;

import instrumentation.InstrumentationFlavor;

import rum.RumEventFactory;

import motion.MotionEventMapper;

import logging.Logger;

import unnamed.ViewCaptureUtils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TouchReporter {

    public final SessionMonitor sink;
    public final EntryStore entryStore;
    public final SessionController serverConfig;
    public final UserInteractionConfig config;

    public TouchReporter(ViewCaptureUtils viewCaptureUtils, SessionMonitor sessionMonitor, EntryStore entryStore, SessionController sessionController, UserInteractionConfig userInteractionConfig) {
        Intrinsics.checkNotNullParameter(sessionController, "serverConfigurationDataSource");
        Intrinsics.checkNotNullParameter(userInteractionConfig, "userInteractionConfig");
        this.sink = sessionMonitor;
        this.entryStore = entryStore;
        this.serverConfig = sessionController;
        this.config = userInteractionConfig;
    }

    public final void logTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "event");
        UserInteractionConfig userInteractionConfig = this.config;
        userInteractionConfig.getClass();
        InstrumentationFlavor instrumentationFlavor = userInteractionConfig.flavor;
        // Only the PLAIN and JETPACK_COMPOSE flavors are logged; any other flavor returns at once.
        if (instrumentationFlavor != InstrumentationFlavor.PLAIN &&
                instrumentationFlavor != InstrumentationFlavor.JETPACK_COMPOSE) {
            return;
        }
        TouchPoint touchPoint = MotionEventMapper.actionOf(motionEvent);
        // Only pointer index 0 is reported, and the coordinates are truncated to int in the log
        // text.
        float x = motionEvent.getX(0);
        float y = motionEvent.getY(0);

        if (touchPoint != TouchPoint.MOVE) {
            Logger.debug("dtxUserInteraction", "Received " + "Touch event " + touchPoint.name() + " with coordinates [" + ((int) x) + ":" + ((int) y) + "]");
        }
    }

    public final void reportTouch(TouchEvent rumUserInteraction, ViewGroup rootView, View view, long timestampMs) {
        try {
            TouchUserInteraction touchUserInteraction;
            Intrinsics.checkNotNullParameter(rumUserInteraction, "upEvent");
            Intrinsics.checkNotNullParameter(rootView, "rootView");

            boolean supportedFlavor;
            UserInteractionConfig userInteractionConfig = this.config;
            userInteractionConfig.getClass();
            InstrumentationFlavor instrumentationFlavor = userInteractionConfig.flavor;
            if (instrumentationFlavor == InstrumentationFlavor.PLAIN ||
                    instrumentationFlavor == InstrumentationFlavor.JETPACK_COMPOSE) {
                supportedFlavor = true;
            } else {
                supportedFlavor = false;
            }

            // suppressed is true for any flavor other than PLAIN and JETPACK_COMPOSE, or when the
            // server's userInteractions list lacks "all". It travels with the record rather than
            // stopping it.
            boolean suppressed;
            if (supportedFlavor) {
                suppressed = !this.serverConfig.config.userInteractions.contains("all");
            } else {
                suppressed = true;
            }
            if(suppressed) {
                Logger.debug("dtxUserInteraction", "Touch User Interaction suppressed, userInteractions config disabled for touches");
            }

            List events = RumEventFactory.collectEvents(rumUserInteraction);
            ViewCaptureUtils viewCapture = (ViewCaptureUtils) this.entryStore.viewCapture;
            // The last collected event decides the target view; with no events nothing is built or
            // sent.
            TouchEvent lastEvent = (TouchEvent) (events.isEmpty() ? null : events.get(events.size() - 1));
            UiElement responder;

            if(lastEvent == null) {
                touchUserInteraction = null;
            } else {
                // Hit-tests rootView at the truncated coordinates of the last event.
                View target = MotionEventMapper.findViewAt(rootView, ((int) lastEvent.x), ((int) lastEvent.y));
                ArrayList moves = new ArrayList();

                Iterator eventIterator = events.iterator();
                while(eventIterator.hasNext()) {
                    Object next = eventIterator.next();
                    if(((TouchEvent) next).action == TouchPoint.MOVE) {
                        moves.add(next);
                    }
                }

                List keptMoves;
                if (moves.isEmpty()) {
                    keptMoves = s_2.b;
                } else {
                    // Keep only moves at least 100 apart from the previously kept move
                    ArrayList remaining = j_2.f0(moves);
                    Object anchor = j_2.T(moves);
                    int index = 0;
                    for (Object item : j_2.R(moves)) {
                        int nextIndex = index + 1;
                        if (index < 0) {
                            k_2.N();
                            throw null;
                        }
                        TouchEvent current = (TouchEvent) item;
                        TouchEvent previous = (TouchEvent) anchor;
                        float dx = previous.x - current.x;
                        float currentY = current.y;
                        // A move closer than 100 to the last kept move is removed from the copy;
                        // one at 100 or more becomes the new anchor. For example, with the anchor
                        // at (0,0), a move to (60,80) is exactly 100 and is kept, and a move to
                        // (100,100) is then about 44.7 from it and dropped. Because distance is
                        // measured from the last kept point, a slow drag still keeps about one
                        // point per 100 units.
                        if (Math.hypot(dx, previous.y - currentY) >= 100) {
                            anchor = current;
                        } else {
                            remaining.remove(current);
                        }
                        index = nextIndex;
                    }
                    keptMoves = remaining;
                }

                ArrayList positions = new ArrayList();
                Iterator positionIterator = events.iterator();

                while(positionIterator.hasNext()) {
                    Object next = positionIterator.next();
                    // Non-move events are always kept and moves only if they survived thinning;
                    // the original order is preserved.
                    if(((TouchEvent) next).action == TouchPoint.MOVE && (!keptMoves.contains(next))) {
                        continue;
                    }

                    positions.add(next);
                }

                // The element comes from the hit-test result; the responder only when the caller
                // passes a view, and the touch path in UserInteractionReporter passes null.
                UiElement element = viewCapture.toUiElement(target);
                if(view != null) {
                    responder = viewCapture.toUiElement(view);
                } else {
                    responder = null;
                }

                touchUserInteraction = new TouchUserInteraction(positions, element, responder);
            }

            if(touchUserInteraction != null) {
                if(!suppressed) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("Responder view ");
                    UiElement responderElement = touchUserInteraction.responder;
                    String responderDescription = null;
                    if (responderElement != null)
                        responderDescription = ViewCaptureUtils.describe(responderElement);
                    // A null description is logged as "NULL".
                    if (responderDescription == null)
                        responderDescription = "NULL";

                    builder.append(responderDescription);
                    builder.append("\n");
                    builder.append("\tElement view ");

                    String elementDescription = ViewCaptureUtils.describe(touchUserInteraction.element);
                    if(elementDescription == null) {
                        elementDescription = "NULL";
                    }

                    builder.append(elementDescription);
                    Logger.debug("dtxUserInteraction", builder.toString());
                }
                SessionMonitor nativeSessionManager = this.sink;
                ArrayList touchPositions = touchUserInteraction.positions;
                ArrayList positionJson = new ArrayList(l_2.O(touchPositions));

                for (Object item : touchPositions) {
                    TouchEvent position = (TouchEvent) item;
                    JSONObject point = new JSONObject();
                    // Positions become integer x/y pairs with fractions dropped, e.g. 12.9 becomes
                    // 12.
                    point.put("x", (int) position.x);
                    point.put("y", (int) position.y);
                    positionJson.add(point);
                }

                JSONObject interaction = new JSONObject();
                interaction.put("characteristics.has_user_interaction", true);
                interaction.put("interaction.type", "touch");
                UiElement elem = touchUserInteraction.responder;
                // Responder keys appear only when a responder exists, while element keys are
                // always written.
                if (elem != null) {
                    interaction.put("ui_element.responder.detected_name", elem.name.value);
                    interaction.put("ui_element.responder.name_origin", AgentConfigProvider.originName(elem.name.origin));
                    JSONArray responderComponents = new JSONArray(elem.components);
                    interaction.put("ui_element.responder.components", responderComponents);
                    interaction.put("ui_element.responder.id", elem.elementId);
                }

                elem = touchUserInteraction.element;
                interaction.put("ui_element.detected_name", elem.name.value);
                interaction.put("ui_element.name_origin", AgentConfigProvider.originName(elem.name.origin));
                JSONArray elementComponents = new JSONArray(elem.components);
                interaction.put("ui_element.components", elementComponents);
                interaction.put("ui_element.id", elem.elementId);
                interaction.put("positions", new JSONArray(positionJson));
                // Touches carry a zero duration, and timestampMs is the up timestamp supplied by
                // the caller.
                nativeSessionManager.onUserInteractionEnd(interaction, 0L, timestampMs, suppressed);
            }
        } catch (Throwable thrown) {
            // Any failure, including a JSONException from put, propagates unchanged instead of
            // being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked JSON exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable be thrown from a method that does not
        // declare it; the method never returns normally.
        throw (T) thrown;
    }
}
