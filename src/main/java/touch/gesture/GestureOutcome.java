/*
 * A TouchState that also reports the up timestamp and up event.
 */
package touch.gesture;

public interface GestureOutcome extends TouchState {
    long getUpTimestamp();
    TouchEvent getUpEvent();
}
