// Stand-in for the Dynatrace monitoring agent's Apache HttpClient hooks:
// com.dynatrace.android.callback.HttpClientCallback. Pass-through: runs the request and returns its response.
package com.dynatrace.android.callback;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

public final class HttpClientCallback {
    private HttpClientCallback() {}

    public static void newInstance(HttpUriRequest request) {}

    public static HttpResponse execute(HttpClient client, HttpUriRequest request) throws IOException {
        return client.execute(request);
    }
}
