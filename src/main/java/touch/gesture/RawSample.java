/*
 * Value record of one raw touch sample: x and y, a relativeTimeMs offset and a released flag.
 * Equality, hashing and printing cover all four fields.
 */
package touch.gesture;

public final class RawSample {
    public final float x;
    public final float y;
    public final long relativeTimeMs;
    public final boolean released;

    public RawSample(float x, float y, long relativeTimeMs, boolean released) {
        this.x = x;
        this.y = y;
        this.relativeTimeMs = relativeTimeMs;
        this.released = released;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof RawSample)) {
            return false;
        } else {
            RawSample that = (RawSample) other;
            // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, which
            // agrees with Float.hashCode.
            if (Float.compare(this.x, that.x) != 0) {
                return false;
            } else if (Float.compare(this.y, that.y) != 0) {
                return false;
            } else if (this.relativeTimeMs != that.relativeTimeMs) {
                return false;
            } else {
                return this.released == that.released;
            }
        }
    }

    /**
     * 31-multiplier chain in field order. For example, x = 0f, y = 0f, time 0 and not released
     * give ((0*31+0)*31+0)*31+1237 = 1237.
     */
    public final int hashCode() {
        int result = Float.hashCode(this.x);
        result = result * 31 + Float.hashCode(this.y);
        result = result * 31 + Long.hashCode(this.relativeTimeMs);
        result = result * 31 + Boolean.hashCode(this.released);
        return result;
    }

    public final String toString() {
        return "RawSample(x=" + this.x + ", y=" + this.y + ", relativeTimeMs=" + this.relativeTimeMs + ", released=" + this.released + ")";
    }
}
