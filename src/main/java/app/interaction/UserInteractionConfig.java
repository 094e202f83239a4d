/*
 * Value object holding the instrumentation flavor that TouchReporter checks before logging or
 * reporting touches. Equality and hash depend on that flavor alone.
 */
package app.interaction;

import kotlin.jvm.internal.Intrinsics;

import instrumentation.InstrumentationFlavor;

public final class UserInteractionConfig {
    public final InstrumentationFlavor flavor;

    public UserInteractionConfig(InstrumentationFlavor instrumentationFlavor) {
        // A null flavor is rejected here, so hashCode never meets a null field.
        Intrinsics.checkNotNullParameter(instrumentationFlavor, "instrumentationFlavor");
        this.flavor = instrumentationFlavor;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserInteractionConfig)) {
            return false;
        }
        UserInteractionConfig userInteractionConfig = (UserInteractionConfig) obj;
        return this.flavor == userInteractionConfig.flavor;
    }

    public final int hashCode() {
        return this.flavor.hashCode();
    }

    public final String toString() {
        return "UserInteractionConfigImpl(instrumentationFlavor=" + this.flavor + ")";
    }
}
