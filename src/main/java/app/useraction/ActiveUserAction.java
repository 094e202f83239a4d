/*
 * Wraps a live UserAction as a UserActionMatch and passes its instanceId to the superclass, so
 * incorporateEvent can stamp events with it. Equality and hash code depend only on the wrapped
 * UserAction, and toString prints it as Active(userAction=...).
 */
package app.useraction;

import kotlin.jvm.internal.Intrinsics;

public final class ActiveUserAction extends UserActionMatch {
    public final UserAction userAction;

    public ActiveUserAction(final UserAction userAction) {
        super(userAction.instanceId);
        Intrinsics.checkNotNullParameter(userAction, "userAction");
        this.userAction = userAction;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActiveUserAction)) {
            return false;
        }
        final ActiveUserAction activeUserAction = (ActiveUserAction)o;
        return Intrinsics.areEqual(this.userAction, activeUserAction.userAction);
    }

    @Override
    public final int hashCode() {
        return this.userAction.hashCode();
    }

    @Override
    public final String toString() {
        return "Active(userAction=" + this.userAction + ")";
    }
}
