/*
 * Immutable value holding one configuration: a revision, beacon and event size limits, capture
 * switches, a user-interaction list, a tracestate prefix and user-action timings. equals and
 * hashCode both draw on all eleven fields, and toString prints them in declaration order.
 */
package dtx.storage;

import java.util.List;

import unnamed.ConcatUtils;

public final class ServerConfiguration {
    /**
     * Fallback values: revision 0, beacon size 1024 and event size 256, capture, trace context and
     * user actions all on, end and validation delays of 100, and a maximum duration of 50000.
     */
    public static final ServerConfiguration DEFAULT = new ServerConfiguration(0L, 1024, 256, true, D2.s_2.b, "", true, true, 100, 100, 50000);
    public final long revision;
    public final int maxBeaconSizeKib;
    public final int maxEventSizeKib;
    public final boolean capture;
    /**
     * Held as given, with no copy. A null list makes hashCode throw, because its hashCode is
     * called directly.
     */
    public final List userInteractionsCapture;
    public final String tracestateKeyPrefix;
    public final boolean traceContextEnabled;
    public final boolean uaEnable;
    public final int uaActivityEndDelayMs;
    public final int uaActivityValidationDelayMs;
    public final int uaMaxDurationMs;

    public ServerConfiguration(long revision, int maxBeaconSizeKib, int maxEventSizeKib, boolean capture, List userInteractionsCapture, String tracestateKeyPrefix, boolean traceContextEnabled, boolean uaEnable, int uaActivityEndDelayMs, int uaActivityValidationDelayMs, int uaMaxDurationMs) {
        this.revision = revision;
        this.maxBeaconSizeKib = maxBeaconSizeKib;
        this.maxEventSizeKib = maxEventSizeKib;
        this.capture = capture;
        this.userInteractionsCapture = userInteractionsCapture;
        this.tracestateKeyPrefix = tracestateKeyPrefix;
        this.traceContextEnabled = traceContextEnabled;
        this.uaEnable = uaEnable;
        this.uaActivityEndDelayMs = uaActivityEndDelayMs;
        this.uaActivityValidationDelayMs = uaActivityValidationDelayMs;
        this.uaMaxDurationMs = uaMaxDurationMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerConfiguration)) {
            return false;
        }
        ServerConfiguration serverConfiguration = (ServerConfiguration) obj;
        // Primitive fields are compared with != and the list and prefix through Q2.h_2.a; the
        // first mismatch returns false.
        if (this.revision != serverConfiguration.revision || this.maxBeaconSizeKib != serverConfiguration.maxBeaconSizeKib || this.maxEventSizeKib != serverConfiguration.maxEventSizeKib || this.capture != serverConfiguration.capture || !Q2.h_2.a(this.userInteractionsCapture, serverConfiguration.userInteractionsCapture) || !Q2.h_2.a(this.tracestateKeyPrefix, serverConfiguration.tracestateKeyPrefix) || this.traceContextEnabled != serverConfiguration.traceContextEnabled || this.uaEnable != serverConfiguration.uaEnable || this.uaActivityEndDelayMs != serverConfiguration.uaActivityEndDelayMs || this.uaActivityValidationDelayMs != serverConfiguration.uaActivityValidationDelayMs || this.uaMaxDurationMs != serverConfiguration.uaMaxDurationMs) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order, starting from Long.hashCode(revision) times 31
        // and mixing in each later field through ConcatUtils with 31. Every field that equals
        // compares feeds in, so a new field must be added to both.
        return Integer.hashCode(this.uaMaxDurationMs) + ConcatUtils.hashInt(this.uaActivityValidationDelayMs, ConcatUtils.hashInt(this.uaActivityEndDelayMs, ConcatUtils.hashBoolean(ConcatUtils.hashBoolean(ConcatUtils.hashString(this.tracestateKeyPrefix, (this.userInteractionsCapture.hashCode() + ConcatUtils.hashBoolean(ConcatUtils.hashInt(this.maxEventSizeKib, ConcatUtils.hashInt(this.maxBeaconSizeKib, Long.hashCode(this.revision) * 31, 31), 31), 31, this.capture)) * 31, 31), 31, this.traceContextEnabled), 31, this.uaEnable), 31), 31);
    }

    @Override
    public final String toString() {
        // Each field is appended as name=value in declaration order. The last value and ')' go to
        // ConcatUtils.appendAndClose, whose result is returned.
        StringBuilder builder = new StringBuilder("ServerConfigurationV4(revision=");
        builder.append(this.revision);
        builder.append(", maxBeaconSizeKib=");
        builder.append(this.maxBeaconSizeKib);
        builder.append(", maxEventSizeKib=");
        builder.append(this.maxEventSizeKib);
        builder.append(", capture=");
        builder.append(this.capture);
        builder.append(", userInteractionsCapture=");
        builder.append(this.userInteractionsCapture);
        builder.append(", tracestateKeyPrefix=");
        builder.append(this.tracestateKeyPrefix);
        builder.append(", traceContextEnabled=");
        builder.append(this.traceContextEnabled);
        builder.append(", uaEnable=");
        builder.append(this.uaEnable);
        builder.append(", uaActivityEndDelayMs=");
        builder.append(this.uaActivityEndDelayMs);
        builder.append(", uaActivityValidationDelayMs=");
        builder.append(this.uaActivityValidationDelayMs);
        builder.append(", uaMaxDurationMs=");
        return ConcatUtils.appendAndClose(builder, this.uaMaxDurationMs, ')');
    }
}
