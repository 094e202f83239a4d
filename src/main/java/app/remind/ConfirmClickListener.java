/*
 * Handles the confirm button of a reminder dialog and starts a background thread with the chosen
 * minutes. Kind 0 reads the picker that ItemClickListener kind 0 stored on AddRedmin_Main, copies
 * the selected stop's node, route, weekday and location data into the activity and preferences,
 * hides topPanel and starts a new RemindThread. Other kinds read StatusInquiry_Main_Other's
 * minutePicker and replace its StatusInquiryThread. Both paths bracket their work with
 * Callback.onClick_enter and onClick_exit.
 */
package app.remind;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import app.routeview.StatusInquiryThread;
import com.dynatrace.android.callback.Callback;

/**
 * Confirm-button handler for two dialogs. Kind 0 is the stop dialog built by ItemClickListener
 * kind 0, whose target must be a MapUpdateRunnable. Any other kind expects a StatusInquiry_Main_Other
 * target.
 */
public final class ConfirmClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final AlertDialog dialog;

    public ConfirmClickListener(Object target, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // For kind 0 the target is the ItemClickListener that built the dialog; its own
                // target holds the MapUpdateRunnable reached below.
                ItemClickListener listener = (ItemClickListener) target;
                Callback.onClick_enter(view);
                // Callback.onClick_enter must be matched by exactly one onClick_exit. This
                // catch covers a throwing dismiss, and the finally below covers everything after
                // it.
                try {
                    this.dialog.dismiss();
                } catch (Throwable t) {
                    Callback.onClick_exit();
                    throw t;
                }
                MapUpdateRunnable mapUpdate = (MapUpdateRunnable) listener.target;
                try {
                    AddRedmin_Main activity = mapUpdate.task.activity;
                    // The picker value is kept as a string, so a picker at 12 gives "12".
                    activity.pickedMinutes = String.valueOf(activity.numberPicker.getValue());

                    Log.v(activity.logTag, "Remind_time: " + activity.pickedMinutes);

                    // selectedStop is the list position that ItemClickListener stored when it built the
                    // dialog. These arrays must stay aligned with the ones it displayed.
                    activity.selectedNodeId = activity.stopNodeIds[activity.selectedStop];
                    activity.irti = activity.stopRouteIds[activity.selectedStop];

                    // Each weekday digit found anywhere in the stop's string clears one flag,
                    // digit d clearing days[(d+5)%7]: "1" clears index 6 and "2" index 0, so "135"
                    // clears 6, 1 and 3. Flags are only cleared here, never set back to true, and
                    // absent digits leave their flags as they were.
                    if (activity.stopWeekDays[activity.selectedStop].contains("1")) {
                        activity.days[6] = false;
                    }
                    if (activity.stopWeekDays[activity.selectedStop].contains("2")) {
                        activity.days[0] = false;
                    }
                    if (activity.stopWeekDays[activity.selectedStop].contains("3")) {
                        activity.days[1] = false;
                    }
                    if (activity.stopWeekDays[activity.selectedStop].contains("4")) {
                        activity.days[2] = false;
                    }
                    if (activity.stopWeekDays[activity.selectedStop].contains("5")) {
                        activity.days[3] = false;
                    }
                    if (activity.stopWeekDays[activity.selectedStop].contains("6")) {
                        activity.days[4] = false;
                    }
                    if (activity.stopWeekDays[activity.selectedStop].contains("7")) {
                        activity.days[5] = false;
                    }
                    // apply() updates the in-memory preferences at once and writes them to disk in
                    // the background, so the thread started below already sees these values.
                    activity.prefs.edit()
                            .putString("IRTI", activity.irti)
                            .putString("Choose_lat", activity.stopLats[activity.selectedStop])
                            .putString("Choose_lon", activity.stopLngs[activity.selectedStop])
                            .putString("Choose_Location", activity.stopNames[activity.selectedStop])
                            .apply();
                    activity.topPanel.setVisibility(View.INVISIBLE);
                    // The new RemindThread replaces any earlier reference in addRemindThread; this
                    // branch does not interrupt the earlier thread, unlike the other branch.
                    activity.addRemindThread = new RemindThread(activity, 0);
                    activity.addRemindThread.start();
                    return;
                } finally {
                    Callback.onClick_exit();
                }
            }
            default: {
                StatusInquiry_Main_Other statusInquiry = (StatusInquiry_Main_Other) target;
                Callback.onClick_enter(view);
                // Here dismiss sits inside the try, so the single finally balances onClick_enter.
                try {
                    this.dialog.dismiss();
                    statusInquiry.remindMinutes = String.valueOf(statusInquiry.minutePicker.getValue());

                    Log.v(statusInquiry.logTag, "Remind_time: " + statusInquiry.remindMinutes);

                    // addRemindThread must already be set, since interrupt is called on it before
                    // a fresh StatusInquiryThread with kind 0 takes its place; the old thread is
                    // only asked to stop, not joined.
                    statusInquiry.addRemindThread.interrupt();
                    statusInquiry.addRemindThread = new StatusInquiryThread(statusInquiry, 0);
                    statusInquiry.addRemindThread.start();
                    return;
                } finally {
                    Callback.onClick_exit();
                }
            }
        }
    }
}
