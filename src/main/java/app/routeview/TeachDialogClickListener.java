package app.routeview;

import android.content.DialogInterface;
import android.view.View;

/**
 * Option 0 (confirm) hides the hint and saves teach_change_route=true so it stays hidden. Every
 * other option only hides it for now. The dialog's own which argument is ignored.
 */
public final class TeachDialogClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final ControlClickListener owner;

    public TeachDialogClickListener(ControlClickListener control, int which)
    {
        this.which = which;
        owner = control;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.which)
        {
            case 0:
            {
                owner.activity.hintLayout.setVisibility(View.GONE);
                owner.activity.prefs.edit().putBoolean("teach_change_route", true).apply();
                break;
            }
            default:
            {
                owner.activity.hintLayout.setVisibility(View.GONE);
                break;
            }

        }

    }
}
