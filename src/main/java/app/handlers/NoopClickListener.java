package app.handlers;

import android.content.DialogInterface;

/**
 * A dialog click listener with no effect. The kind is stored, but the empty switch means no value
 * changes behaviour.
 */
public final class NoopClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public NoopClickListener(int kind) {
        this.kind = kind;
    }

    // Every kind of click is ignored.
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
        }
    }
}
