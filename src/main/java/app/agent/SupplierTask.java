/*
 * Supplies the sessionId of the SessionState held in the wrapped source's e field each time get()
 * is called.
 */
package app.agent;

import androidx.core.view.e_2;

import app.lifecycle.SessionState;

import functions.ValueSupplier;

public final class SupplierTask implements ValueSupplier {
    public final int mode;
    public final e_2 source;

    public SupplierTask(e_2 source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object get() {
        // Both modes read the same field; the cast throws ClassCastException unless source.e holds
        // a SessionState.
        return switch (mode) {
            case 0 -> ((SessionState) this.source.e).sessionId;
            default -> ((SessionState) this.source.e).sessionId;
        };
    }
}
