/*
 * Tallies errors for a view from event JSON objects: each update call reads the characteristic
 * flags and HTTP status code of one event and bumps the matching counters, and writeTo copies the
 * running totals into an outgoing object under error keys. Within this class the counts only grow.
 */
package app.agent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

public final class ErrorCounters {
    public int errorCount;

    public int exceptionCount;

    public int http4xxCount;

    public int http5xxCount;

    public int httpOtherCount;

    public int requestOtherCount;

    public boolean hasCrash;

    public final void update(JSONObject jsonObject) {
        Objects.requireNonNull(jsonObject, "json");
        boolean hasRequest = jsonObject.optBoolean("characteristics.has_request");
        boolean hasError = jsonObject.optBoolean("characteristics.has_error");
        boolean hasException = jsonObject.optBoolean("characteristics.has_exception");
        boolean hasFailedRequest = jsonObject.optBoolean("characteristics.has_failed_request");
        // A missing status code reads as -1, which lands in the request-other branch below.
        int statusCode = jsonObject.optInt("http.response.status_code", -1);
        // The crash flag is sticky: once any event reports a crash it stays set.
        this.hasCrash = this.hasCrash || jsonObject.optBoolean("characteristics.has_crash");
        if (hasException) {
            this.exceptionCount = this.exceptionCount + 1;
        }
        if (hasError) {
            this.errorCount = this.errorCount + 1;
        }
        if (hasRequest) {
            if (400 <= statusCode && statusCode < 500) {
                this.http4xxCount = this.http4xxCount + 1;
            } else if (500 <= statusCode && statusCode < 600) {
                this.http5xxCount = this.http5xxCount + 1;
            } else if ((statusCode < 0 || statusCode >= 400) && (600 > statusCode || statusCode > Integer.MAX_VALUE)) {
                // No usable status code
                if (hasFailedRequest || hasException) {
                    this.requestOtherCount = this.requestOtherCount + 1;
                }
            } else if (hasFailedRequest) {
                this.httpOtherCount = this.httpOtherCount + 1;
            }
        }
    }

    public final void writeTo(JSONObject jsonObject) throws JSONException {
        Objects.requireNonNull(jsonObject, "json");
        jsonObject.put("error.count", this.errorCount).put("error.exception_count", this.exceptionCount).put("error.http_4xx_count", this.http4xxCount).put("error.http_5xx_count", this.http5xxCount).put("error.http_other_count", this.httpOtherCount).put("error.request_other_count", this.requestOtherCount);
        // All six counts are always written, even at zero, while the crash key appears only when
        // set.
        if (this.hasCrash) {
            jsonObject.put("error.has_crash", true);
        }
    }
}
