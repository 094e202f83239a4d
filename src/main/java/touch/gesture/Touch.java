/*
 * Holds the result of a touch in four final fields: the down and up timestamps, the up event and
 * the root view. It reports its up timestamp and up event through GestureOutcome, and equality,
 * hashing and printing cover all four fields.
 */
package touch.gesture;

import android.view.ViewGroup;
import java.util.Objects;

public final class Touch implements GestureOutcome {
    public final long downTimestamp;
    public final long upTimestamp;
    public final TouchEvent upEvent;
    public final ViewGroup rootView;

    public Touch(long downTimestamp, long upTimestamp, TouchEvent upEvent, ViewGroup rootView) {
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
     * Fields are checked in declaration order. The references go through Objects.equals, so two
     * nulls match.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Touch)) {
            return false;
        } else {
            Touch that = (Touch) o;
            if (this.downTimestamp != that.downTimestamp) {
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
        int result = Long.hashCode(this.downTimestamp);
        // This expands to two steps of result = 31 * result + next, folding in upTimestamp and
        // then upEvent. upEvent and rootView are dereferenced here, so hashing needs them
        // non-null.
        result = (31 * result + Long.hashCode(this.upTimestamp)) * 31 + this.upEvent.hashCode();
        result = 31 * result + this.rootView.hashCode();
        // trailing slot for the always-null composeEvent
        return 31 * result;
    }

    public String toString() {
        return "Touch(downTimestamp=" + this.downTimestamp + ", upTimestamp=" + this.upTimestamp + ", upEvent=" + this.upEvent + ", rootView=" + this.rootView + ", composeEvent=null)";
    }
}
