// Stand-in for the monitoring agent's click-tracing hooks (minified as net.lorrivex.okhttp.ClickTrace).
// Pass-through: nothing is recorded.
package net.lorrivex.okhttp;

import android.view.View;

public final class ClickTrace {
    public static String tag = "";
    public static String label = "";

    private ClickTrace() {}

    public static void enter(View view) {}

    public static void enterItemClick(View view) {}

    public static void enterClick(View view) {}

    public static void recordClick(View view) {}
}
