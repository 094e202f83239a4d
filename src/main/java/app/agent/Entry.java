/*
 * Immutable record of one view's time span, pairing the view context with a start time in
 * milliseconds and an optional end time; StartViewContext appends these to the entry store and
 * trims them by end time.
 */
package app.agent;

import java.util.Objects;

public final class Entry {


    public final long startingAtMs;

    public final ViewContext viewContext;

    /**
     * Null marks a view that is still open; the trimming loop in StartViewContext stops at such an
     * entry and never removes it.
     */
    public final Long endingAtMs;

    public Entry(long startingAtMs, ViewContext viewContext, Long endingAtMs) {
        this.startingAtMs = startingAtMs;
        this.viewContext = viewContext;
        this.endingAtMs = endingAtMs;
    }

    @Override
    public String toString() {
        return "Entry(startingAtMs=" + this.startingAtMs + ", viewContext=" + this.viewContext + ", endingAtMs=" + this.endingAtMs + ')';
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.startingAtMs);
        // Example: startingAtMs 1, a view context hash h and a null end give (31 + h) * 31 + 0.
        result = (result * 31 + this.viewContext.hashCode()) * 31;
        Long endingAt = this.endingAtMs;
        return result + (endingAt == null ? 0 : endingAt.hashCode());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof Entry)) {
            return false;
        } else {
            Entry other = (Entry)o;
            if (this.startingAtMs != other.startingAtMs) {
                return false;
            } else if (!Objects.equals(this.viewContext, other.viewContext)) {
                return false;
            } else {
                return Objects.equals(this.endingAtMs, other.endingAtMs);
            }
        }
    }
}
