// Stand-in for the Dynatrace monitoring agent's OkHttp hook: com.dynatrace.android.callback.OkCallback.
// Pass-through: runs the call and returns its response.
package com.dynatrace.android.callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public final class OkCallback {
    private OkCallback() {}

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }
}
