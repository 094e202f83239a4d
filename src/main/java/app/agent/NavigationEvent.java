/*
 * Navigation from a source view to a target view, turned into one JSON event once finished. The
 * source names, start time and dispatchable flag are fixed at construction; viewContext and
 * completed are volatile because they are filled in later, as StartViewContext does when a new
 * view starts, and toJson returns null until completed is set.
 */
package app.agent;

import org.json.JSONException;
import org.json.JSONObject;

import android.util.Log;

public final class NavigationEvent {
    public final String sourceDetectedName;

    public final String sourceInstanceId;

    public final boolean dispatchable;

    public volatile ViewContext viewContext;

    public final long startTime;

    public volatile boolean completed;

    public NavigationEvent(String sourceDetectedName, String sourceInstanceId, long startTime, boolean dispatchable) {
        this.sourceDetectedName = sourceDetectedName;
        this.sourceInstanceId = sourceInstanceId;
        this.startTime = startTime;
        this.dispatchable = dispatchable;
    }

    public final JSONObject toJson() {
        try {
            // Reading the volatile field once keeps the id, sequence number and detected name from
            // one snapshot even if another thread replaces it.
            ViewContext viewContext = this.viewContext;
            if (!completed) {
                Log.w("dtxNavigation", "Cannot convert incomplete NavigationEvent to JSON");
                return null;
            }
            JSONObject json = new JSONObject();
            json.put("start_time", startTime);
            // Navigation is recorded as an instant, so duration is always zero.
            json.put("duration", 0);
            json.put("characteristics.has_navigation", true);
            String instanceId = sourceInstanceId;
            if (instanceId != null) {
                json.put("view.source.instance_id", instanceId);
            }
            String detectedName = sourceDetectedName;
            if (detectedName != null) {
                json.put("view.source.detected_name", detectedName);
            }
            if (viewContext != null) {
                json.put("view.instance_id", viewContext.contextId);
                json.put("view.sequence_number", viewContext.sequenceNumber);
            }
            if (viewContext != null) {
                json.put("view.detected_name", viewContext.detectedName);
            }
            return json;
        } catch (JSONException exception) {
            // rethrow never returns normally; the throw keyword only lets this path end without a
            // return value.
            throw NavigationEvent.<RuntimeException>rethrow(exception);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
