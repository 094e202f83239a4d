/*
 * Holds a SessionMonitor, the server configuration source and an active flag that starts false.
 * The view capture argument is accepted but not stored.
 */
package app.interaction;

import app.actionmode.SessionMonitor;

import dtx.storage.SessionController;

import unnamed.ViewCaptureUtils;

import kotlin.jvm.internal.Intrinsics;

public final class TouchSessionState {
    public final SessionMonitor sink;
    public final SessionController serverConfig;
    public boolean active;

    public TouchSessionState(ViewCaptureUtils viewCaptureUtils, SessionMonitor sessionMonitor, SessionController sessionController) {
        Intrinsics.checkNotNullParameter(sessionController, "serverConfigurationDataSource");
        this.sink = sessionMonitor;
        this.serverConfig = sessionController;
    }
}
