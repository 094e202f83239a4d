/*
 * Does no work on the timer thread itself: each run posts a new TaskRunnable to the activity's UI
 * thread, with code 8 for kind 0, 9 for kind 1 and 10 for any other kind.
 */
package app.remind;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;

import java.util.TimerTask;

import app.ui.TaskRunnable;

public final class UiPostTimerTask extends TimerTask {
    public final int kind;
    public final AddRedmin_Main activity;

    public UiPostTimerTask(AddRedmin_Main activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // This task is passed along so that code reading the TaskRunnable's target, as the
                // alpha listeners do, can reach activity.
                TaskRunnable task = new TaskRunnable(8, this);
                this.activity.runOnUiThread(task);
                return;
            }
            case 1: {
                TaskRunnable task = new TaskRunnable(9, this);
                this.activity.runOnUiThread(task);
                return;
            }
            default: {
                TaskRunnable task = new TaskRunnable(10, this);
                this.activity.runOnUiThread(task);
                return;
            }
        }
    }
}
