/*
 * Value record of a single touch event: a TouchPoint action plus x and y coordinates, compared,
 * hashed and printed as a whole.
 */
package touch.gesture;

public final class TouchEvent {
    public final TouchPoint action;
    public final float x;
    public final float y;

    public TouchEvent(TouchPoint action, float x, float y) {
        this.action = action;
        this.x = x;
        this.y = y;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TouchEvent)) {
            return false;
        } else {
            TouchEvent that = (TouchEvent) other;
            // action is compared by reference. The coordinates use Float.compare, so NaN matches
            // NaN while 0.0f and -0.0f differ, consistent with Float.hashCode.
            if (this.action != that.action) {
                return false;
            } else if (Float.compare(this.x, that.x) != 0) {
                return false;
            } else {
                return Float.compare(this.y, that.y) == 0;
            }
        }
    }

    public final int hashCode() {
        // action must be non-null for hashing.
        int result = this.action.hashCode();
        result = result * 31 + Float.hashCode(this.x);
        result = result * 31 + Float.hashCode(this.y);
        return result;
    }

    public final String toString() {
        return "TouchEvent(action=" + this.action + ", x=" + this.x + ", y=" + this.y + ")";
    }
}
