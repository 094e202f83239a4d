/*
 * Runs one UI step on an AddRedmin_Main activity, chosen by the type fixed at construction,
 * reading and writing the activity's fields directly. Type 0 moves the per-day setup along
 * dayIndex. Type 1 swaps the pin image, and type 2 shows a dialog that cannot be cancelled. Type 3
 * reveals the reminder panel, and any other type sets advanceIcon from advanceEnabled.
 */
package app.remind;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.handlers.DialogClickListener;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.Menu_Main;
import com.minovan.trashpass.R;

public final class AddRemindTask
implements Runnable {
    public final int type;
    public final AddRedmin_Main activity;

    public AddRemindTask(AddRedmin_Main activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Cases 0 and 2 index days and weekdayNames with dayIndex, so it must be within their
        // bounds when this runs.
        switch (this.type) {
            case 0: {
                // dayIndex walks the days 0 to 6 of days and weekdayNames. An enabled
                // day shows its title and starts a RemindThread in mode 5. A disabled day is
                // skipped.
                if (this.activity.days[this.activity.dayIndex]) {
                    // Only the last day, index 6, hides confirmButton; indices 0 to 5 show it.
                    if (this.activity.dayIndex > 5) {
                        this.activity.confirmButton.setVisibility(View.GONE);
                    } else {
                        this.activity.confirmButton.setVisibility(View.VISIBLE);
                    }
                    this.activity.remindPanel.setVisibility(View.GONE);
                    this.activity.titleText.setText("\u8acb\u8a2d\u5b9a  " + this.activity.weekdayNames[this.activity.dayIndex] + "  \u4e4b\u6e05\u904b\u9ede");
                    // The started thread is kept in dropOffThread, replacing any earlier reference
                    // held there.
                    this.activity.dropOffThread = new RemindThread(this.activity, 5);
                    this.activity.dropOffThread.start();
                } else {
                    this.activity.dayIndex = this.activity.dayIndex + 1;
                    // Once the walk passes the last day, for example stepping from 6 to 7, setup
                    // ends at Menu_Main; otherwise refreshUi runs for the new dayIndex.
                    if (this.activity.dayIndex > 6) {
                        Intent intent = new Intent(this.activity, Menu_Main.class);
                        // NEW_TASK together with CLEAR_TASK drops the existing task's activities,
                        // so Back does not return to this setup screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.activity.startActivity(intent);
                    } else {
                        this.activity.refreshUi();
                    }
                }
                return;
            }
            case 1: {
                this.activity.pinImage.setImageResource(2131165515);
                return;
            }
            case 2: {
                // Only the positive button closes this dialog, and its DialogClickListener
                // receives type 1 and this task.
                new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(2131755337) + "\u60a8\u641c\u5c0b\u7684\u5730\u9ede\u300c" + this.activity.weekdayNames[this.activity.dayIndex] + "\u300d\u6216\u300c\u534a\u5f91\u4e00\u516c\u91cc\u5167\u300d\u7121\u5783\u573e\u6e05\u904b\u9ede").setMessage("\u8acb\u8b8a\u66f4\u5730\u9ede\u6216\u8b8a\u66f4\u7e23\u5e02\u5f8c\u518d\u8a66").setCancelable(false).setPositiveButton(this.activity.getString(2131755342), new DialogClickListener(1, this)).show();
                return;
            }
            case 3: {
                Animation animation = AnimationUtils.loadAnimation(this.activity, R.anim.anim_show);
                this.activity.remindPanel.setVisibility(View.VISIBLE);
                this.activity.remindPanel.startAnimation(animation);
                // INVISIBLE rather than GONE keeps collapsedPanel's layout space while remindPanel
                // animates in.
                this.activity.collapsedPanel.setVisibility(View.INVISIBLE);
                return;
            }
            default: {
                if (this.activity.advanceEnabled) {
                    this.activity.advanceIcon.setImageResource(2131165344);
                    return;
                }
                this.activity.advanceIcon.setImageResource(2131165342);
                return;
            }
        }
    }
}
