/*
 * Immutable record of an ActivityEvent and a time value, compared and hashed by both fields.
 */
package startup;

public final class AppStartupInstant {
    public final ActivityEvent type;
    public final long time;

    public AppStartupInstant(final ActivityEvent type, long time) {
        this.type = type;
        this.time = time;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AppStartupInstant)) {
            return false;
        }
        final AppStartupInstant other = (AppStartupInstant) obj;
        // type is compared by reference, so equal instances must hold the same ActivityEvent
        // object.
        return this.type == other.type && this.time == other.time;
    }

    @Override
    public final int hashCode() {
        // The hash is 31 times the type's hash plus Long.hashCode(time), matching the fields
        // equals checks; a null type throws NullPointerException here.
        int typeTerm = this.type.hashCode() * 31;
        final long time = this.time;
        return Long.hashCode(time) + typeTerm;
    }

    @Override
    public final String toString() {
        return "AppStartupInstant(type=" + this.type + ", time=" + this.time + ")";
    }
}
