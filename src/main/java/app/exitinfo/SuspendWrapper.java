/*
 * Holds the suspended state for ExitInfoCrashTracker.reportExitEvents; on resume it stores the
 * value, sets the top bit of stateFlags and re-enters that method with null arguments and itself
 * as the continuation.
 */
package app.exitinfo;

import I2.c_2;

public final class SuspendWrapper extends c_2 {
    public Object label;
    public ExitInfoCrashTracker delegate;
    public final ExitInfoCrashTracker owner;
    public Object result;
    public int stateFlags;
    public Object value;

    public SuspendWrapper(ExitInfoCrashTracker owner, c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        this.stateFlags |= Integer.MIN_VALUE;
        return this.owner.reportExitEvents(null, null, this);
    }
}
