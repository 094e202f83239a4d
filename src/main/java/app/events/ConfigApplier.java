/*
 * Applies a stored server configuration to a tracing config as a ConfigUpdate: apply overwrites
 * the config's tracestate key prefix and trace-context flag with the source's values.
 */
package app.events;

import app.tracing.ConfigUpdate;
import app.tracing.TracingConfig;
import dtx.storage.ServerConfiguration;

public final class ConfigApplier implements ConfigUpdate {
    public final ServerConfiguration source;
    public final int kind;

    public ConfigApplier(ServerConfiguration serverConfiguration, int kind) {
        this.kind = kind;
        this.source = serverConfiguration;
    }

    @Override
    public final TracingConfig apply(TracingConfig tracingConfig) {
        // Both variants copy the same settings
        switch (this.kind) {
            case 0:
                // Mutates the passed config in place and returns that same object, so callers
                // holding the original reference also see the new values.
                tracingConfig.tracestateKeyPrefix = this.source.tracestateKeyPrefix;
                tracingConfig.traceContextEnabled = this.source.traceContextEnabled;
                return tracingConfig;
            default:
                tracingConfig.tracestateKeyPrefix = this.source.tracestateKeyPrefix;
                tracingConfig.traceContextEnabled = this.source.traceContextEnabled;
                return tracingConfig;
        }
    }
}
