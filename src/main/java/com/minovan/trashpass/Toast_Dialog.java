/*
 * Shows an alert with one positive button, taking the message either from a string resource id or
 * from a plain string. Each overload passes the dialog built by create() and a code, 0 for the
 * resource form and 1 for the string form, to DialogDismissListener.
 */
package com.minovan.trashpass;

import android.app.AlertDialog;
import android.content.Context;

import app.handlers.DialogDismissListener;

public class Toast_Dialog {
    public static void makeText(final Context context, int id) {
        AlertDialog.Builder OptionDialogBuilder = new AlertDialog.Builder(context);
        OptionDialogBuilder.setMessage(context.getResources().getText(id));
        final AlertDialog OptionDialog = OptionDialogBuilder.create();
        OptionDialogBuilder.setPositiveButton("確認", new DialogDismissListener(OptionDialog, 0));
        OptionDialogBuilder.show();
    }

    public static void makeText(final Context context, String message) {
        AlertDialog.Builder OptionDialogBuilder = new AlertDialog.Builder(context);
        OptionDialogBuilder.setMessage(message);
        final AlertDialog OptionDialog = OptionDialogBuilder.create();
        OptionDialogBuilder.setPositiveButton("OK", new DialogDismissListener(OptionDialog, 1));
        OptionDialogBuilder.show();
    }
}
