/*
 * Handles a dialog button press for an AddRedmin_Main activity, with the action picked by the type
 * fixed at construction. Types 0 and 1 only finish the activity. Any other type first vibrates for
 * 100 ms when vibrateEnabled is set, then opens ChangeCountry_Main in a new task and finishes.
 */
package app.remind;

import android.content.DialogInterface;
import android.content.Intent;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;

public final class AddRemindDialogClickListener
implements DialogInterface.OnClickListener {
    public final int type;
    public final AddRedmin_Main activity;

    public AddRemindDialogClickListener(AddRedmin_Main activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            default: {
                if (this.activity.vibrateEnabled) {
                    this.activity.vibrator.vibrate(100);
                }
                Intent intent = new Intent(this.activity, ChangeCountry_Main.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(intent);
                this.activity.finish();
                return;
            }
            case 0: {
                this.activity.finish();
                return;
            }
            // Type 1 has no body and falls out of the switch to the finish below, so it acts the
            // same as type 0.
            case 1: 
        }
        this.activity.finish();
    }
}
