// Stand-in for the monitoring agent's debug-log switch (minified as app.gesture.LogSwitch).
// The agent is not here, so its debug logging is off.
package app.gesture;

public final class LogSwitch {
    public static boolean enabled = false;

    private LogSwitch() {}
}
