// Stand-in for the monitoring agent's action log hooks (minified as net.lorrivex.okhttp.TraceLog).
// Pass-through: nothing is recorded.
package net.lorrivex.okhttp;

public final class TraceLog {
    private TraceLog() {}

    public static void begin(int kind, String name) {}

    public static void end(int kind) {}

    public static void exit(int kind) {}
}
