/*
 * Applies one step of a RemindThread's work to its activity's UI, chosen by the type fixed at
 * construction, reaching all state through owner.activity. Type 0 shows loadingDialog as a
 * cancelable spinner. Every other type cancels it. Type 1 then reports addRemindMessage in a
 * dialog, and type 2 moves on to the next day.
 */
package app.remind;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import app.handlers.DialogClickListener;

public final class AddRemindUiTask
implements Runnable {
    public final int type;
    public final RemindThread owner;

    public AddRemindUiTask(RemindThread remindThread, int type) {
        this.type = type;
        this.owner = remindThread;
    }

    @Override
    public void run() {
        switch (this.type) {
            case 0: {
                // A dialog needs a live activity window, so nothing is shown once the activity is
                // finishing.
                if (!this.owner.activity.isFinishing()) {
                    this.owner.activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    this.owner.activity.loadingDialog.setMessage(this.owner.activity.getString(2131755331));
                    this.owner.activity.loadingDialog.setCancelable(true);
                    this.owner.activity.loadingDialog.show();
                }
                return;
            }
            case 1: {
                RemindThread remindThread = this.owner;
                // An addRemindMessage containing the first fixed text is replaced with a second fixed
                // message before it is shown.
                if (remindThread.activity.addRemindMessage.contains("\u4e0d\u53ef\u91cd\u8986\u8a2d\u5b9a\uff1a\u5df2\u88ab\u8a72\u884c\u52d5\u88dd\u7f6e\u8a2d\u5b9a\u70ba\u5783\u573e\u6295\u653e\u9ede")) {
                    remindThread.activity.addRemindMessage = "\u8a72\u9ede\u4f4d\u5df2\u8a2d\u5b9a\uff0c\u4e0d\u53ef\u91cd\u8907\u8a2d\u5b9a";
                }
                // The spinner is cancelled before the result dialog opens, so the two never show
                // together.
                remindThread.activity.loadingDialog.cancel();
                // Only the positive button closes this dialog, and its DialogClickListener
                // receives type 2 and this task.
                new AlertDialog.Builder(remindThread.activity).setTitle("\u8acb\u8b8a\u66f4\u5730\u9ede\u6216\u8b8a\u66f4\u7e23\u5e02\u5f8c\u518d\u8a66").setMessage(remindThread.activity.addRemindMessage).setCancelable(false).setPositiveButton(remindThread.activity.getString(2131755342), new DialogClickListener(2, this)).show();
                return;
            }
            case 2: {
                this.owner.activity.loadingDialog.cancel();
                this.owner.activity.dayIndex = this.owner.activity.dayIndex + 1;
                // Unlike type 0 of AddRemindTask, passing the last day here, for example from 6 to
                // 7, only finishes the activity rather than opening Menu_Main.
                if (this.owner.activity.dayIndex > 6) {
                    this.owner.activity.finish();
                    return;
                }
                this.owner.activity.refreshUi();
                return;
            }
            default: {
                this.owner.activity.loadingDialog.cancel();
                return;
            }
        }
    }
}
