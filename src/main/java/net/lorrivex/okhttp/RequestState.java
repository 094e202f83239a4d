/*
 * Holds the state of one tracked call: the request object, the response once recorded, and the
 * result set when tracking finishes. recordResponse stores the response and derives
 * character-count size estimates for both directions from its k response, with headerSize
 * supplying the header part of each sum. The tracing code fills inherited fields such as phase and
 * statusCode.
 */
package net.lorrivex.okhttp;

import app.gesture.LogSwitch;
import logging.Logger;
import util.UrlUtil;

import i3.C_2;
import i3.z_2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class RequestState extends BaseRequestState {
    public static final String stateParamsKey;
    public rum.events.WebContext result = null;
    /**
     * Fixed at construction and used by the tracing code as the map key for this call; getTypeName
     * tolerates null, but getUrlString and getUrl dereference it.
     */
    public final z_2 request;
    public C_2 response;

    static {
        boolean debug = LogSwitch.debugEnabled;
        stateParamsKey = "dtxOkRequestStateParms";
    }

    public RequestState(z_2 request, CallOperation callOperation) {
        super(callOperation);
        this.request = request;
    }

    @Override
    public final String getTypeName() {
        if (request != null) {
            return z_2.class.getSimpleName();
        }
        return "NA";
    }

    @Override
    public final String getUrlString() {
        return Logger.truncate((String) UrlUtil.splitUrl(request.a_3.h).second);
    }

    @Override
    public final String getMethod() {
        return request.b;
    }

    @Override
    public final String getRequestName() {
        return request.b;
    }

    @Override
    public final URL getUrl() {
        try {
            return new URL(request.a_3.h);
        } catch (MalformedURLException e) {
            // Rethrows as unchecked, so an unparsable URL string reaches the caller as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final rum.events.WebContext getResult() {
        return result;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    public final void recordResponse(C_2 response) {
        this.response = response;
        // Sizes are measured on the k response, not on the argument; when k is null only the
        // response is stored and both sizes keep their earlier values.
        C_2 response2 = response.k;
        if (response2 == null) {
            return;
        }
        try {
            z_2 request = response2.b;
            long protocolLength = response2.e.b.length();
            URL url;
            try {
                url = new URL(request.a_3.h);
            } catch (MalformedURLException e) {
                throw new RuntimeException(e);
            }
            // Example: b of length 3, file "/a?x=1" of length 6, protocol length 8 and headers 20 give 3 +
            // 6 + 8 + 4 + 20 + 2 = 43.
            long requestLength = request.b.length() + url.getFile().length() + protocolLength + 4 + headerSize(request.c.h()) + 2;
            this.requestSize = requestLength;
            // Mirrors the request sum, with the decimal digit count of g and the length of f in
            // place of b and the file, so g of 200 adds 3.
            long responseLength = String.valueOf(response2.g).length() + response2.f.length() + protocolLength + 4 + headerSize(response2.i.h()) + 2;
            this.responseSize = responseLength;
        } catch (Exception e) {
            if (LogSwitch.debugEnabled) {
                Logger.warn(stateParamsKey, e.getMessage(), e);
            }
            // Any failure while measuring, including a null field, sets both sizes to -1 instead
            // of propagating.
            this.requestSize = -1L;
            this.responseSize = -1L;
        }
    }

    /**
     * Each header value adds key length plus 4 plus value length, so Host: a.io adds 4 + 4 + 4 =
     * 12; an empty map gives 0.
     */
    public static long headerSize(TreeMap<String, List<String>> headerMap) {
        long size = 0L;
        for (Map.Entry<String, List<String>> entry : headerMap.entrySet()) {
            long headerLineLength = entry.getKey().length() + 4;
            for (String headerValue : entry.getValue()) {
                size += headerLineLength + headerValue.length();
            }
            // The first Content-Length value is also added as a number, so Content-Length: 10
            // gives 14 + 4 + 2 + 10 = 30; a non-numeric value is only logged in debug mode.
            if ("Content-Length".equalsIgnoreCase(entry.getKey()) && entry.getValue().size() > 0) {
                try {
                    size += Long.parseLong(entry.getValue().get(0));
                } catch (NumberFormatException e) {
                    if (LogSwitch.debugEnabled) {
                        Logger.warn(stateParamsKey, "invalid content length", e);
                    }
                }
            }
        }
        return size;
    }
}
