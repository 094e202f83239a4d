/*
 * Describes a UI element by its Name, a list of components and an element id, with equality,
 * hashing and printing over all three.
 */
package touch.gesture;

import java.util.List;
import java.util.Objects;

public final class UiElement {
    public final Name name;
    public final List components;
    public final String elementId;

    public UiElement(Name name, List components, String elementId) {
        this.name = name;
        this.components = components;
        this.elementId = elementId;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof UiElement)) {
            return false;
        } else {
            UiElement that = (UiElement) other;
            if (!Objects.equals(this.name, that.name)) {
                return false;
            } else if (!Objects.equals(this.components, that.components)) {
                return false;
            } else {
                return Objects.equals(this.elementId, that.elementId);
            }
        }
    }

    public final int hashCode() {
        int result = this.name.hashCode();
        result = result * 31 + this.components.hashCode();
        // All three fields are dereferenced when hashing, so none may be null here, even though
        // equals tolerates nulls.
        result = result * 31 + this.elementId.hashCode();
        return result;
    }

    public final String toString() {
        // The element id is printed under the label id rather than elementId.
        return "UiElement(name=" + this.name + ", components=" + this.components + ", id=" + this.elementId + ")";
    }
}
