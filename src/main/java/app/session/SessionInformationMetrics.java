/*
 * Immutable record of one session's identity and capture switches. isPerformanceOrBehavior is
 * derived once from dataCollectionLevel at construction. NO_SESSION is a shared placeholder with
 * an empty instance id, every flag false and the level OFF, so isEventCaptureActive returns false
 * for it.
 */
package app.session;

import Q2.h_2;

import unnamed.ConcatUtils;

/**
 * Metrics of a session.
 */
public final class SessionInformationMetrics {
    public static final SessionInformationMetrics NO_SESSION = new SessionInformationMetrics(
            "",
            "this is not a session, discard any events",
            false,
            false,
            false,
            RumEventCategory.OFF
    );
    public final String instanceId;
    public final String sessionId;
    public final boolean isGrailEventsCanBeCaptured;
    public final boolean crashReporting;
    public final boolean sessionActive;
    public final RumEventCategory dataCollectionLevel;
    /**
     * Computed once in the constructor: true for PERFORMANCE and USER_BEHAVIOR, false for OFF and
     * any other level.
     */
    public final boolean isPerformanceOrBehavior;

    public SessionInformationMetrics(
            String instanceId,
            String sessionId,
            boolean isGrailEventsCanBeCaptured,
            boolean crashReporting,
            boolean sessionActive,
            RumEventCategory dataCollectionLevel) {
        h_2.e(instanceId, "instanceId");
        h_2.e(sessionId, "sessionId");
        this.instanceId = instanceId;
        this.sessionId = sessionId;
        this.isGrailEventsCanBeCaptured = isGrailEventsCanBeCaptured;
        this.crashReporting = crashReporting;
        this.sessionActive = sessionActive;
        this.dataCollectionLevel = dataCollectionLevel;
        this.isPerformanceOrBehavior =
                (this.dataCollectionLevel == RumEventCategory.PERFORMANCE) ||
                        (this.dataCollectionLevel == RumEventCategory.USER_BEHAVIOR);
    }

    /**
     * Capture needs both the grail flag and sessionActive; either one false, as in NO_SESSION,
     * turns it off.
     */
    public final boolean isEventCaptureActive() {
        return this.isGrailEventsCanBeCaptured && this.sessionActive;
    }

    /**
     * Compares the six constructor arguments in order and stops at the first difference.
     * isPerformanceOrBehavior is left out because it follows from the level.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof SessionInformationMetrics)) {
            return false;
        } else {
            SessionInformationMetrics other = (SessionInformationMetrics) o;
            if (!h_2.a(this.instanceId, other.instanceId)) {
                return false;
            } else if (!h_2.a(this.sessionId, other.sessionId)) {
                return false;
            } else if (this.isGrailEventsCanBeCaptured != other.isGrailEventsCanBeCaptured) {
                return false;
            } else if (this.crashReporting != other.crashReporting) {
                return false;
            } else if (this.sessionActive != other.sessionActive) {
                return false;
            } else {
                // The level is an enum, so an identity comparison is enough.
                return this.dataCollectionLevel == other.dataCollectionLevel;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Folds in the same fields that equals compares, so the derived flag does not affect the
        // hash. The enum's hashCode is identity-based, so hash values can differ between process
        // runs.
        int result = this.instanceId.hashCode() * 31;
        int combined = ConcatUtils.hashBoolean(
                ConcatUtils.hashBoolean(
                        ConcatUtils.hashBoolean(
                                ConcatUtils.hashString(this.sessionId, result, 31),
                                31, this.isGrailEventsCanBeCaptured),
                        31, this.crashReporting),
                31, this.sessionActive);
        return this.dataCollectionLevel.hashCode() + combined;
    }

    @Override
    public final String toString() {
        // Lists the six constructor fields, not the derived isPerformanceOrBehavior.
        return "SessionInformationMetrics(instanceId=" + this.instanceId + ", sessionId=" + this.sessionId + ", isGrailEventsCanBeCaptured=" + this.isGrailEventsCanBeCaptured + ", crashReporting=" + this.crashReporting + ", sessionActive=" + this.sessionActive + ", dataCollectionLevel=" + this.dataCollectionLevel + ")";
    }
}
