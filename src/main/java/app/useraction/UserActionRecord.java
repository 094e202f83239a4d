/*
 * Pairs a UserAction with a timestamp and a CrashEvent reason. The constructor throws on a null
 * userAction, but context is not checked.
 */
package app.useraction;

import kotlin.jvm.internal.Intrinsics;

public final class UserActionRecord {
    public final UserAction userAction;
    public final long timestamp;
    public final CrashEvent context;

    public UserActionRecord(UserAction userAction, long timestamp, CrashEvent context) {
        Intrinsics.checkNotNullParameter(userAction, "userAction");
        this.userAction = userAction;
        this.timestamp = timestamp;
        this.context = context;
    }
}
