/*
 * Links a list of positions to the UiElement that was touched and an optional responder UiElement.
 * Equality and hashing cover all three fields.
 */
package touch.gesture;

import java.util.ArrayList;
import java.util.Objects;

public final class TouchUserInteraction {
    public final ArrayList positions;
    public final UiElement element;
    public final UiElement responder;

    public TouchUserInteraction(ArrayList positions, UiElement element, UiElement responder) {

        this.positions = positions;
        this.element = element;
        this.responder = responder;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TouchUserInteraction)) {
            return false;
        } else {
            TouchUserInteraction that = (TouchUserInteraction) other;
            // Lists compare element by element in order. element is called directly, so it must be
            // non-null, while responder may be null.
            if (!this.positions.equals(that.positions)) {
                return false;
            } else if (!this.element.equals(that.element)) {
                return false;
            } else {
                return Objects.equals(this.responder, that.responder);
            }
        }
    }

    public final int hashCode() {
        int result = this.positions.hashCode();
        result = result * 31 + this.element.hashCode();
        // A null responder contributes 0 to the hash, which mirrors Objects.equals treating two
        // null responders as equal.
        result = result * 31 + (this.responder == null ? 0 : this.responder.hashCode());
        return result;
    }

    public final String toString() {
        return "TouchUserInteraction(positions=" + this.positions + ", element=" + this.element + ", responder=" + this.responder + ")";
    }
}
