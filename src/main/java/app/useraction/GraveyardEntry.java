/*
 * An immutable value record of one user action's instanceId with its start and end times. Equality
 * uses all three fields, so two entries for the same instance with different times are distinct.
 */
package app.useraction;


import kotlin.jvm.internal.Intrinsics;

/**
 * Entry in the user action graveyard that records instanceId, start and end.
 */
public final class GraveyardEntry {
    public final String instanceId;
    public final long startTime;
    public final long endTime;

    public GraveyardEntry(String instanceId, long startTime, long endTime) {
        this.instanceId = instanceId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof GraveyardEntry)) return false;

        GraveyardEntry otherEntry = (GraveyardEntry) other;

        if (!Intrinsics.areEqual(this.instanceId, otherEntry.instanceId)) return false;
        if (this.startTime != otherEntry.startTime) return false;
        if (this.endTime != otherEntry.endTime) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Combines instanceId, startTime and endTime in that order with multiplier 31, matching
        // the fields equals compares so equal entries hash alike.
        int result = this.instanceId.hashCode() * 31;
        result = (result + Long.hashCode(this.startTime)) * 31;
        return Long.hashCode(this.endTime) + result;
    }

    @Override
    public String toString() {
        return "GraveyardEntry(instanceId=" + this.instanceId +
                ", startTime=" + this.startTime +
                ", endTime=" + this.endTime + ")";
    }
}
