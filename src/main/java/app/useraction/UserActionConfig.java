/*
 * An immutable pair of lifecycle durations with value equality over both fields. toString labels
 * it UserActionConfigSnapshot.
 */
package app.useraction;

/**
 * Snapshot of the UA lifecycle settings.
 */
public final class UserActionConfig {
    public final long maxDurationMs;
    public final long activityEndDelayMs;

    public UserActionConfig(long maxDurationMs, long activityEndDelayMs) {
        this.maxDurationMs = maxDurationMs;
        this.activityEndDelayMs = activityEndDelayMs;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof UserActionConfig)) return false;
        UserActionConfig otherSnapshot = (UserActionConfig) other;
        if (this.maxDurationMs != otherSnapshot.maxDurationMs) return false;
        return this.activityEndDelayMs == otherSnapshot.activityEndDelayMs;
    }

    public int hashCode() {
        // For example, maxDurationMs 5 and activityEndDelayMs 3 hash to 31 * 5 + 3 = 158,
        // consistent with equals.
        int hash = 31 * Long.hashCode(this.maxDurationMs);
        return Long.hashCode(this.activityEndDelayMs) + hash;
    }

    public String toString() {
        return "UserActionConfigSnapshot(maxDurationMs=" + this.maxDurationMs + ", activityEndDelayMs=" + this.activityEndDelayMs + ")";
    }
}
