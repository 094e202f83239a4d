/*
 * Pairs a JSON event with a long timestamp as an immutable value. Equality and hashing both use
 * the two fields, so equal pairs hash alike and can serve as set or map keys.
 */
package app.exitinfo;

import java.util.Objects;

import org.json.JSONObject;

public final class EventWithTimestamp {
    public final JSONObject event;
    public final long timestamp;

    public EventWithTimestamp(JSONObject event, long timestamp) {
        this.event = event;
        this.timestamp = timestamp;
    }

    /**
     * Two events are equal only when both the event, compared through Objects.equals, and the timestamp
     * match.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EventWithTimestamp)) {
            return false;
        }
        EventWithTimestamp eventWithTimestamp = (EventWithTimestamp) obj;
        if (!Objects.equals(this.event, eventWithTimestamp.event)) {
            return false;
        }
        return this.timestamp == eventWithTimestamp.timestamp;
    }

    /**
     * Adds the timestamp hash to the event hash times 31; equal objects match on both parts, so
     * their hashes agree.
     */
    public final int hashCode() {
        return Long.hashCode(this.timestamp) + (this.event.hashCode() * 31);
    }

    public final String toString() {
        return "EventWithTimestamp(event=" + this.event + ", timestamp=" + this.timestamp + ")";
    }
}
