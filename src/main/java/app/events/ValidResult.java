/*
 * Represents a successful check as a LibraryState carrying the record's timestamp, with equality
 * and hashing based on that one value.
 */
package app.events;

import app.actionmode.LibraryState;

public final class ValidResult extends LibraryState {
    public final long recordTimestamp;

    public ValidResult(long recordTimestamp) {
        this.recordTimestamp = recordTimestamp;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof ValidResult) && this.recordTimestamp == ((ValidResult) other).recordTimestamp;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.recordTimestamp);
    }

    @Override
    public String toString() {
        // Prints as, for example, Valid(recordTimestamp=1500) for a timestamp of 1500.
        return "Valid(recordTimestamp=" + this.recordTimestamp + ')';
    }
}
