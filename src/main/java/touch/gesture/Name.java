/*
 * Pairs a string value with a NameOrigin and treats the pair as its value for equality, hashing
 * and printing.
 */
package touch.gesture;

import java.util.Objects;

public final class Name {
    public final String value;
    public final NameOrigin origin;

    public Name(String value, NameOrigin origin) {
        this.value = value;
        this.origin = origin;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Name)) {
            return false;
        } else {
            Name that = (Name) other;
            if (!Objects.equals(this.value, that.value)) {
                return false;
            } else {
                // origin is compared by reference.
                return this.origin == that.origin;
            }
        }
    }

    /**
     * The result is value's hash times 31 plus origin's hash. Both fields are dereferenced, so
     * hashing needs them non-null.
     */
    public final int hashCode() {
        int result = this.value.hashCode();
        result = result * 31 + this.origin.hashCode();
        return result;
    }

    public final String toString() {
        return "Name(value=" + this.value + ", origin=" + this.origin + ")";
    }
}
