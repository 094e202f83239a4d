/*
 * Bundles the data for one gesture: a list of positions, an intention of type CrashEvent with an
 * optional score, the duration and a pointer count. Equality and hashing cover all five fields,
 * and the list is compared element by element in order.
 */
package touch.gesture;

import java.util.ArrayList;
import java.util.Objects;

public final class GestureUserInteraction {
    public final ArrayList positions;
    public final CrashEvent intention;
    public final Integer intentionScore;
    public final long durationMillis;
    public final int pointers;

    public GestureUserInteraction(ArrayList positions, CrashEvent intention, Integer intentionScore, long durationMillis, int pointers) {
        this.positions = positions;
        this.intention = intention;
        this.intentionScore = intentionScore;
        this.durationMillis = durationMillis;
        this.pointers = pointers;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof GestureUserInteraction)) {
            return false;
        } else {
            GestureUserInteraction that = (GestureUserInteraction) other;
            // ArrayList.equals compares size and then each element with equals, in order, so the
            // same positions in a different order make two interactions unequal.
            if (!this.positions.equals(that.positions)) {
                return false;
            } else if (this.intention != that.intention) {
                return false;
            } else if (!Objects.equals(this.intentionScore, that.intentionScore)) {
                return false;
            } else if (this.durationMillis != that.durationMillis) {
                return false;
            } else {
                return this.pointers == that.pointers;
            }
        }
    }

    public final int hashCode() {
        int result = this.positions.hashCode();
        result = result * 31 + this.intention.hashCode();
        // A null score contributes 0, which agrees with the null case in equals.
        result = result * 31 + (this.intentionScore == null ? 0 : this.intentionScore.hashCode());
        result = result * 31 + Long.hashCode(this.durationMillis);
        result = result * 31 + Integer.hashCode(this.pointers);
        return result;
    }

    public final String toString() {
        return "GestureUserInteraction(positions=" + this.positions + ", intention=" + this.intention + ", intentionScore=" + this.intentionScore + ", durationMillis=" + this.durationMillis + ", pointers=" + this.pointers + ')';
    }
}
