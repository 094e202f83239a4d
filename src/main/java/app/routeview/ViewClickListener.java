/*
 * Turns clicks on StatusInquiry_Main's panels into dialogs. Mode 0 asks whether the teaching may
 * be hidden for good and leaves both answers to TeachDialogClickListener, which is handed this
 * listener and a code. Any other mode fills a dialog_check_in_node layout from the activity's
 * current route fields (irtiId, carPlate, serviceHours, scheduledToday) and shows it with no
 * buttons of its own.
 */
package app.routeview;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.minovan.trashpass.R;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;

/**
 * Clicks on StatusInquiry_Main's panels, the twin of ControlClickListener modes 0 and 1: mode 0
 * is the teaching overlay, any other mode the brief route information.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int mode;
    public final StatusInquiry_Main activity;

    public ViewClickListener(StatusInquiry_Main activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode)
        {
            case 0:
            {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setMessage("我已經理解教學了\n以後不再出現這個教學");
                // Both buttons share one listener class, told apart by code 0 for confirm and 1
                // for cancel.
                dialogBuilder.setPositiveButton("確定", new TeachDialogClickListener(this, 0));
                dialogBuilder.setNegativeButton("取消", new TeachDialogClickListener(this, 1));
                dialogBuilder.show();
                break;
            }
            default:
            {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                View view = activity.getLayoutInflater().inflate(R.layout.dialog_check_in_node, null);
                dialogBuilder.setView(view);
                // The fields below are filled after create, and the dialog still shows them
                // because it holds this same inflated view; serviceHours needs at least two
                // entries and scheduledToday must not be null, or the click throws before anything
                // is shown.
                AlertDialog dialog = dialogBuilder.create();
                ((TextView) view.findViewById(R.id.promptDialog_irtiIdField)).setText(activity.irtiId);
                ((TextView) view.findViewById(R.id.promptDialog_plateField)).setText(activity.carPlate);
                ((TextView) view.findViewById(R.id.promptDialog_startTimeField)).setText(activity.serviceHours[0]);
                ((TextView) view.findViewById(R.id.promptDialog_endTimeField)).setText(activity.serviceHours[1]);
                TextView statusField = view.findViewById(R.id.promptDialog_noteField);
                // "Y" shows "on duty today", anything else "not on duty today" in red.
                if (activity.scheduledToday.equals("Y")) {
                    statusField.setText("今日會值勤");
                } else {
                    // Only the off-duty text is recoloured; the on-duty text keeps the layout's
                    // own colour.
                    statusField.setTextColor(Color.RED);
                    statusField.setText("今日不值勤");
                }
                dialog.show();
                break;
            }
        }
    }
}
