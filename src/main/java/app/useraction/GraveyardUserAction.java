/*
 * Wraps a GraveyardEntry as a UserActionMatch that carries the entry's instanceId; releaseRetired
 * buries such entries for retired actions that still had pending requests. Equality and hash code
 * depend only on the wrapped entry, and incorporateEvent uses a match of this type only to stamp
 * the event's instance id.
 */
package app.useraction;

import kotlin.jvm.internal.Intrinsics;

public final class GraveyardUserAction extends UserActionMatch {
    public final GraveyardEntry entry;

    public GraveyardUserAction(final GraveyardEntry entry) {
        super(entry.instanceId);
        this.entry = entry;
    }

    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GraveyardUserAction)) {
            return false;
        }
        final GraveyardUserAction graveyardUserAction = (GraveyardUserAction)o;
        return Intrinsics.areEqual(this.entry, graveyardUserAction.entry);
    }

    @Override
    public final int hashCode() {
        return this.entry.hashCode();
    }

    @Override
    public final String toString() {
        return "Graveyard(entry=" + this.entry + ")";
    }
}
