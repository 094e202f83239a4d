/*
 * Value record of one sampled pointer position: x and y, a pointer id, a relativeStartTimeMs
 * offset and a released flag. Equality and hashing cover all five fields.
 */
package touch.gesture;

public final class GesturePosition {
    public final float x;
    public final float y;
    public final int pointerId;
    public final long relativeStartTimeMs;
    public final boolean released;

    public GesturePosition(float x, float y, int pointerId, long relativeStartTimeMs, boolean released) {

        this.x = x;
        this.y = y;
        this.pointerId = pointerId;
        this.relativeStartTimeMs = relativeStartTimeMs;
        this.released = released;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof GesturePosition)) {
            return false;
        } else {
            GesturePosition that = (GesturePosition) other;
            // Float.compare rather than == makes NaN equal to NaN and keeps 0.0f and -0.0f apart.
            // This matches Float.hashCode, so equal positions always hash alike.
            if (Float.compare(this.x, that.x) != 0) {
                return false;
            } else if (Float.compare(this.y, that.y) != 0) {
                return false;
            } else if (this.pointerId != that.pointerId) {
                return false;
            } else if (this.relativeStartTimeMs != that.relativeStartTimeMs) {
                return false;
            } else {
                return this.released == that.released;
            }
        }
    }

    /**
     * Standard 31-multiplier chain over x, y, pointerId, relativeStartTimeMs and released.
     * Boolean.hashCode gives 1231 for true and 1237 for false.
     */
    public final int hashCode() {
        int result = Float.hashCode(this.x);
        result = result * 31 + Float.hashCode(this.y);
        result = result * 31 + Integer.hashCode(this.pointerId);
        result = result * 31 + Long.hashCode(this.relativeStartTimeMs);
        result = result * 31 + Boolean.hashCode(this.released);
        return result;
    }

    public final String toString() {
        return "GesturePosition(x=" + this.x + ", y=" + this.y + ", pointerId=" + this.pointerId + ", relativeStartTimeMs=" + this.relativeStartTimeMs + ", released=" + this.released + ")";
    }
}
