package app.handlers;

import android.content.DialogInterface;

/**
 * A dialog click listener with no effect. The value of which is stored, but the empty switch means
 * no value changes behaviour.
 */
public final class NoopClickListener implements DialogInterface.OnClickListener {
    public final int which;

    public NoopClickListener(int i) {
        this.which = i;
    }

    private final void onClickCase0(DialogInterface dialogInterface, int i) {
    }

    private final void onClickCase1(DialogInterface dialogInterface, int i) {
    }

    private final void onClickCase2(DialogInterface dialogInterface, int i) {
    }

    private final void onClickCase3(DialogInterface dialogInterface, int i) {
    }

    private final void onClickCase4(DialogInterface dialogInterface, int i) {
    }

    private final void onClickCase5(DialogInterface dialogInterface, int i) {
    }

    private final void onClickCase6(DialogInterface dialogInterface, int i) {
    }

    private final void onClickCase7(DialogInterface dialogInterface, int i) {
    }

    private final void onClickCase8(DialogInterface dialogInterface, int i) {
    }

    private final void onClickCase9(DialogInterface dialogInterface, int i) {
    }

    private final void onClickCase10(DialogInterface dialogInterface, int i) {
    }

    // Every kind of click is ignored.
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.which) {
        }
    }
}
