/*
 * Holds the result of a finished gesture in six final fields: the interaction data, the duration,
 * the down and up timestamps, the up event and the root view. It reports its up timestamp and up
 * event through GestureOutcome. Its equals, hashCode and toString treat all six fields as its
 * value, in declaration order.
 */
package touch.gesture;

import android.view.ViewGroup;
import java.util.Objects;

public final class Gesture implements GestureOutcome {
    public final GestureUserInteraction interaction;
    public final long durationMs;
    public final long downTimestamp;
    public final long upTimestamp;
    public final TouchEvent upEvent;
    public final ViewGroup rootView;

    public Gesture(GestureUserInteraction interaction,
                   long durationMs,
                   long downTimestamp,
                   long upTimestamp,
                   TouchEvent upEvent,
                   ViewGroup rootView) {
        this.interaction = interaction;
        this.durationMs = durationMs;
        this.downTimestamp = downTimestamp;
        this.upTimestamp = upTimestamp;
        this.upEvent = upEvent;
        this.rootView = rootView;
    }

    @Override
    public long getUpTimestamp() {
        return this.upTimestamp;
    }

    @Override
    public TouchEvent getUpEvent() {
        return this.upEvent;
    }

    /**
     * Fields are checked in declaration order and the first mismatch returns false. Reference
     * fields go through Objects.equals, so two nulls count as equal, and the longs use ==.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Gesture)) {
            return false;
        } else {
            Gesture that = (Gesture) o;
            if (!Objects.equals(this.interaction, that.interaction)) {
                return false;
            } else if (this.durationMs != that.durationMs) {
                return false;
            } else if (this.downTimestamp != that.downTimestamp) {
                return false;
            } else if (this.upTimestamp != that.upTimestamp) {
                return false;
            } else if (!Objects.equals(this.upEvent, that.upEvent)) {
                return false;
            } else {
                return Objects.equals(this.rootView, that.rootView);

            }
        }
    }

    public int hashCode() {
        int durationHash = Long.hashCode(this.durationMs);
        int result = this.interaction.hashCode();
        // The nested products expand to the usual chain of result = 31 * result + next, so this
        // step folds in durationMs and then downTimestamp, and the step below adds upTimestamp and
        // then upEvent.
        result = (31 * result + durationHash) * 31 + Long.hashCode(this.downTimestamp);
        result = (31 * result + Long.hashCode(this.upTimestamp)) * 31 + this.upEvent.hashCode();
        // interaction, upEvent and rootView are dereferenced directly when hashing, so hashing
        // needs them non-null.
        result = 31 * result + this.rootView.hashCode();
        // trailing slot for the always-null composeEvent
        return 31 * result;
    }

    public String toString() {
        return "Gesture(interaction=" + this.interaction + ", durationMs=" + this.durationMs + ", downTimestamp=" + this.downTimestamp + ", upTimestamp=" + this.upTimestamp + ", upEvent=" + this.upEvent + ", rootView=" + this.rootView + ", composeEvent=null)";
    }
}
