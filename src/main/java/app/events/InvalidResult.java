/*
 * Represents a failed check as a LibraryState carrying a non-null error message, with value
 * equality on that message.
 */
package app.events;

import app.actionmode.LibraryState;
import kotlin.jvm.internal.Intrinsics;

public final class InvalidResult extends LibraryState {
    public final String errorMessage;

    public InvalidResult(String errorMessage) {
        Intrinsics.checkNotNullParameter(errorMessage, "errorMessage");
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof InvalidResult) && Intrinsics.areEqual(this.errorMessage, ((InvalidResult) other).errorMessage);
    }

    @Override
    public int hashCode() {
        // The constructor rejects a null message, so hashing it directly cannot throw; equal
        // messages give equal hashes, which matches equals.
        return this.errorMessage.hashCode();
    }

    @Override
    public String toString() {
        return "Invalid(errorMessage=" + this.errorMessage + ')';
    }
}
