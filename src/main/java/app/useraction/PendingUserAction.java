/*
 * Mutable state for a user action that is still pending. When the validation delay fires,
 * TimeoutTask kind 0 reads significant and attributes to decide whether the attributes are sent as
 * a standalone event.
 */
package app.useraction;

import java.util.LinkedHashMap;

import org.json.JSONObject;

import touch.gesture.PathMetrics;

/**
 * Holds the state of a user action in the pending phase.
 */
public final class PendingUserAction {

    public long startTime;

    // UIA event attributes
    public final Object attributes;

    public boolean significant;

    public final Object metadata;

    public PendingUserAction() {
        this.attributes = new LinkedHashMap<>();
        this.metadata = new PathMetrics();
    }

    public PendingUserAction(long startTime, JSONObject attributes, UserActionConfig config, boolean significant) {
        this.startTime = startTime;
        this.significant = significant;
        this.metadata = config;
        this.attributes = attributes;
    }
}
