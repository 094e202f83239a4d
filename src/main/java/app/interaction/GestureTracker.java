/*
 * Builds per-pointer stroke records for the gesture in progress from a stream of MotionEvents,
 * keeping them in the PendingUserAction created at construction. ACTION_DOWN clears the strokes,
 * resets the start time and path metrics, and marks the action significant. Later MOVE,
 * POINTER_DOWN and POINTER_UP events are only recorded while that flag is set, so a DOWN must come
 * first. Strokes live in a LinkedHashMap keyed by pointer id, and every sample time is measured
 * from the DOWN event time.
 */
package app.interaction;

import app.actionmode.SessionMonitor;

import app.useraction.PendingUserAction;

import touch.gesture.PathMetrics;
import touch.gesture.RawSample;
import touch.gesture.Stroke;

import dtx.storage.SessionController;

import unnamed.ViewCaptureUtils;

import kotlin.jvm.internal.Intrinsics;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class GestureTracker {

    public final SessionMonitor sink;
    public final SessionController serverConfig;
    public final PendingUserAction pendingAction;

    public GestureTracker(ViewCaptureUtils viewCaptureUtils, SessionMonitor sessionMonitor, SessionController sessionController) {
        Intrinsics.checkNotNullParameter(sessionController, "serverConfigurationDataSource");
        this.sink = sessionMonitor;
        this.serverConfig = sessionController;
        // A single mutable action serves every gesture; trackEvent resets it on each DOWN instead
        // of allocating a new one.
        this.pendingAction = new PendingUserAction();
    }

    /**
     * Only the masked actions DOWN, MOVE, POINTER_DOWN and POINTER_UP change state here.
     */
    public final void trackEvent(MotionEvent event) {
        Object found;
        Intrinsics.checkNotNullParameter(event, "event");
        long eventTime = event.getEventTime();
        int motionAction = event.getActionMasked();
        int i = 0;
        PendingUserAction action = this.pendingAction;
        if (motionAction != MotionEvent.ACTION_DOWN) {
            if (motionAction == MotionEvent.ACTION_MOVE) {
                action.getClass();
                if (action.significant) {
                    // Sample times are relative to the DOWN event, e.g. DOWN at 1000 ms and this
                    // MOVE at 1016 ms gives 16.
                    long relative = eventTime - action.startTime;
                    int pointerCount = event.getPointerCount();
                    while (i < pointerCount) {
                        int pointerId = event.getPointerId(i);
                        float x = event.getX(i);
                        float y = event.getY(i);
                        LinkedHashMap strokes = (LinkedHashMap) action.attributes;
                        Object existing = strokes.get(Integer.valueOf(pointerId));
                        // A pointer first seen in a MOVE, with no stroke from POINTER_DOWN, gets a
                        // stroke that starts at its current position.
                        if (existing == null) {
                            Stroke created = new Stroke(pointerId, x, y);
                            strokes.put(Integer.valueOf(pointerId), created);
                            found = created;
                        } else {
                            found = existing;
                        }
                        Stroke stroke = (Stroke) found;

                        // pathLength keeps the largest straight-line distance from the stroke
                        // start, not the distance travelled, e.g. start (0,0) then (3,4) gives 5,
                        // and coming back to (0,0) leaves it at 5.
                        float dx = x - stroke.startX;
                        float dy = y - stroke.startY;
                        float distance = (float)Math.hypot(dx, dy);
                        if(distance > stroke.pathLength) {
                            stroke.pathLength = distance;
                        }

                        dx = x - stroke.currentX;
                        float stepDy = y - stroke.currentY;
                        float step = (float)Math.hypot(dx, stepDy);
                        // A sample is added only after moving at least 4 px from the last sampled
                        // point, e.g. from (10,10) a move to (12,13) is about 3.6 and dropped,
                        // while (13,14) is 5 and kept. currentX/Y change only when a sample is
                        // kept, so small moves add up until they pass the threshold.
                        if(step >= 4.0f) {
                            ArrayList samples = stroke.samples;
                            RawSample sample = new RawSample(x, y, relative, false);
                            samples.add(sample);
                            stroke.currentX = x;
                            stroke.currentY = y;
                        }

                        // Only the pointer at index 0 feeds the path metrics.
                        if (i == 0) {
                            PathMetrics metrics = (PathMetrics) action.metadata;
                            metrics.addPoint(x, y);
                        }
                        ++i;
                    }
                }
            } else if (motionAction != MotionEvent.ACTION_POINTER_DOWN) {
                if (motionAction == MotionEvent.ACTION_POINTER_UP) {
                    action.getClass();
                    if (action.significant) {
                        // getActionIndex picks out the pointer that went up; its final sample is
                        // stored with the released flag set.
                        int pointerIndex = event.getActionIndex();
                        int pointerId = event.getPointerId(pointerIndex);
                        long relative = eventTime - action.startTime;
                        float x = event.getX(pointerIndex);
                        float y = event.getY(pointerIndex);
                        LinkedHashMap strokes = (LinkedHashMap) action.attributes;
                        Stroke stroke = (Stroke) strokes.get(Integer.valueOf(pointerId));
                        // A lifted pointer with no stroke for its id is ignored.
                        if(stroke!= null) {
                            ArrayList samples = stroke.samples;
                            if(samples != null) {
                                RawSample sample = new RawSample(x, y, relative, true);
                                samples.add(sample);
                            }
                        }
                    }
                }
            } else {
                action.getClass();
                if (action.significant) {
                    int actionIndex = event.getActionIndex();
                    int pointerId = event.getPointerId(actionIndex);
                    float x = event.getX(actionIndex);
                    float y = event.getY(actionIndex);
                    long relative = eventTime - action.startTime;
                    LinkedHashMap strokes = (LinkedHashMap) action.attributes;
                    // An existing stroke for this id is kept as is, so a repeated POINTER_DOWN
                    // does not restart it; new strokes record their offset from the DOWN time.
                    if (strokes.get(Integer.valueOf(pointerId)) == null) {
                        Stroke stroke = new Stroke(pointerId, x, y, relative);
                        strokes.put(Integer.valueOf(pointerId), stroke);
                    }
                }
            }
        } else {
            action.getClass();
            LinkedHashMap strokes = (LinkedHashMap) action.attributes;
            strokes.clear();
            // The flag is set back to true only after the reset below completes, so every later
            // event of this gesture is recorded.
            action.significant = false;
            action.startTime = eventTime;

            // ACTION_DOWN refers to the first pointer, so index 0 is read directly.
            int pointerId = event.getPointerId(0);
            float x = event.getX(0);
            float y = event.getY(0);

            // Initialize Stroke with originating coordinates
            strokes.put(pointerId, new Stroke(pointerId, x, y));

            // Reset path metrics to the starting point
            PathMetrics metrics = (PathMetrics) action.metadata;
            metrics.startX = x;
            metrics.startY = y;
            metrics.lastX = x;
            metrics.lastY = y;
            metrics.pointCount = 0;
            metrics.totalDistance = 0f;
            metrics.rightward = 0f;
            metrics.leftward = 0f;
            metrics.upward = 0f;
            metrics.downward = 0f;

            action.significant = true;
        }
    }
}
