/*
 * Handles clicks on the route view's controls, with the action fixed by mode at construction: 0
 * asks whether to stop showing the tutorial, 1 opens a dialog with the activity's irtiId, garbage
 * label, service hours and today's duty status, 2 cancels the activity's route dialog, and any
 * other value toggles the collection-point markers. Each branch works through fields of the given
 * activity, so those fields must be set before the matching control is clicked.
 */
package app.routeview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.minovan.trashpass.R;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import java.util.Iterator;

import com.dynatrace.android.callback.Callback;


/**
 * mode picks the action. Each branch pairs Callback.onClick_enter with onClick_exit in a finally
 * block, so the exit runs on every return.
 */
public final class ControlClickListener implements View.OnClickListener {
    /**
     * Values 0, 1 and 2 have their own branch; any other value, negative ones included, falls to
     * the marker toggle.
     */
    public final int mode;
    public final StatusInquiry_Main_Other activity;

    public ControlClickListener(StatusInquiry_Main_Other activity, int mode)
    {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode)
        {
            case 0:
                Callback.onClick_enter(v);
                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    dialogBuilder.setMessage("我已經理解教學了\n以後不再出現這個教學");
                    // Both buttons hide the tutorial hint; option 0 also saves teach_change_route
                    // as true, while option 1 changes no preference.
                    dialogBuilder.setPositiveButton("確定", new TeachDialogClickListener(this, 0));
                    dialogBuilder.setNegativeButton("取消", new TeachDialogClickListener(this, 1));
                    dialogBuilder.show();

                    return;
                } finally {
                    Callback.onClick_exit();
                }
            case 1:
            {
                Callback.onClick_enter(v);
                try {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);


                    dialogBuilder.setTitle("");
                    // Inflated with a null parent, so layout_ attributes on the layout's root are
                    // ignored.
                    View view = this.activity.getLayoutInflater().inflate(R.layout.dialog_check_in_node, null);
                    dialogBuilder.setView(view);
                    // create rather than show, so the fields below can be filled first; the dialog
                    // only appears at dialog.show() inside the inner try.
                    Dialog dialog = dialogBuilder.create();


                    // Local names differ from the view IDs, and the ID decides the slot: irtiId,
                    // garbageLabel, the two service hours and the duty status go to the irtiId,
                    // plate, start, end and note fields.
                    TextView messageField = view.findViewById(R.id.promptDialog_irtiIdField);
                    TextView infoField = view.findViewById(R.id.promptDialog_plateField);
                    TextView contentField = view.findViewById(R.id.promptDialog_startTimeField);
                    TextView nameField = view.findViewById(R.id.promptDialog_endTimeField);
                    TextView statusField = view.findViewById(R.id.promptDialog_noteField);
                    messageField.setText(this.activity.irtiId);
                    infoField.setText(this.activity.garbageLabel);
                    // serviceHours must hold at least two entries; this line sits outside the
                    // inner try, so a shorter or null array is not swallowed there.
                    contentField.setText(this.activity.serviceHours[0]);
                    nameField.setText(this.activity.serviceHours[1]);
                    try {
                        // "Y" shows "on duty today". Anything else shows "not on duty today" in
                        // red and clears thirdInfoText. Any
                        // exception here, including a null scheduledToday, is swallowed, and the dialog
                        // is not shown.
                        if (this.activity.scheduledToday.equals("Y")) {
                            statusField.setText("今日會值勤");
                        } else {
                            // The red color does not carry over to later clicks, because each
                            // click inflates a fresh layout.
                            statusField.setTextColor(Color.RED);
                            statusField.setText("今日不值勤");
                            this.activity.thirdInfoText.setText("");
                        }
                        dialog.show();
                    } catch (Exception e) {
                    }

                    return;
                } finally {
                    Callback.onClick_exit();
                }
            }
            case 2:
                Callback.onClick_enter(v);
                try {
                    // cancel, unlike dismiss, also runs any cancel listener set on that dialog.
                    this.activity.routeDialog.cancel();
                    return;
                } finally {
                    Callback.onClick_exit();
                }
            default:
            {
                Callback.onClick_enter(v);
                try {
                    // pointsShown true means collection points are on the map, so this click
                    // removes their markers. Otherwise what=12 asks the handler to draw them. The
                    // button label always names the next action.
                    if (this.activity.pointsShown) {
                        this.activity.pointsButton.setText("顯示清運點");
                        // Removes each marker from the map; the pointMarkers list itself keeps its
                        // entries.
                        Iterator it = this.activity.pointMarkers.iterator();
                        while (it.hasNext()) {
                            ((Marker) it.next()).remove();
                        }
                    } else {
                        this.activity.pointsButton.setText("隱藏清運點");
                        Message message = new Message();
                        message.what = 12;
                        this.activity.messageHandler.sendMessage(message);
                    }
                    // Flipped after the branch, so the test above always sees the state from
                    // before this click.
                    this.activity.pointsShown = !this.activity.pointsShown;
                    return;
                } finally {
                    Callback.onClick_exit();
                }
            }
        }
    }



}
