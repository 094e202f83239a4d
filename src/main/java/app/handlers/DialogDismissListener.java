/*
 * Dismisses the AlertDialog given at construction when a dialog button is clicked, rather than the
 * DialogInterface passed to onClick; every mode, including 0, takes the same action.
 */
package app.handlers;

import android.app.AlertDialog;
import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final AlertDialog dialog;

    public DialogDismissListener(AlertDialog dialog, int mode) {

        this.mode = mode;

        this.dialog = dialog;
    }

    @Override
    public final void onClick(DialogInterface dia, int which) {

        switch (mode) {
            case 0:
                dialog.dismiss();
            break;

            default:
                dialog.dismiss();
        }
    }

}
