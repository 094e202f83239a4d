/*
 * Handles a button of the tutorial dialog: option 0 hides the hint view and saves
 * teach_change_route as true, and any other option only hides it. The view and preferences are
 * taken at construction from the listener passed in, as hintLayout or teachOverlay depending on
 * its type.
 */
package app.routeview;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;

public final class TeachDialogClickListener implements DialogInterface.OnClickListener {
    public final int option;
    public final View hint;
    public final SharedPreferences prefs;

    public TeachDialogClickListener(ControlClickListener control, int option)
    {
        this.option = option;
        hint = control.activity.hintLayout;
        prefs = control.activity.prefs;
    }

    public TeachDialogClickListener(ViewClickListener control, int option)
    {
        this.option = option;
        hint = control.activity.teachOverlay;
        prefs = control.activity.prefs;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.option)
        {
            case 0:
            {
                hint.setVisibility(View.GONE);
                // apply writes the preference in the background without blocking the click.
                prefs.edit().putBoolean("teach_change_route", true).apply();
                break;
            }
            default:
            {
                hint.setVisibility(View.GONE);
                break;
            }

        }

    }
}
