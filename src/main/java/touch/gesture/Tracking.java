/*
 * Holds the root view and down timestamp of a touch as a TouchState, with equality, hashing and
 * printing over both fields.
 */
package touch.gesture;

import android.view.ViewGroup;
import java.util.Objects;

public final class Tracking implements TouchState {
    public final ViewGroup rootView;
    public final long downTimestamp;

    public Tracking(ViewGroup rootView, long downTimestamp) {
        this.rootView = rootView;
        this.downTimestamp = downTimestamp;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Tracking)) {
            return false;
        } else {
            Tracking that = (Tracking) o;
            // Objects.equals lets two null roots match, whereas hashCode calls rootView.hashCode()
            // directly.
            if (!Objects.equals(this.rootView, that.rootView)) {
                return false;
            } else {
                return this.downTimestamp == that.downTimestamp;
            }
        }
    }

    public int hashCode() {
        int result = this.rootView.hashCode();
        // For example, with a root that hashes to 1 and a downTimestamp of 5, the result is 31 * 1
        // + 5 = 36.
        result = 31 * result + Long.hashCode(this.downTimestamp);
        return result;
    }

    public String toString() {
        return "Tracking(rootView=" + this.rootView + ", downTimestamp=" + this.downTimestamp + ")";
    }
}
