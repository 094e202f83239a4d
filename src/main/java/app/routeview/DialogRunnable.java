/*
 * Runs one dialog step for a StatusInquiryThread's activity, chosen by which: 0 shows the loading
 * spinner, 1 shows a blocking alert that the point is already set, 3 closes the spinner and
 * restarts addRemindThread, and 2 or any other value only closes the spinner.
 */
package app.routeview;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import app.handlers.DialogClickListener;

import com.minovan.trashpass.R;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

public final class DialogRunnable implements Runnable {
    public final int which;
    public final StatusInquiryThread task;

    public DialogRunnable(StatusInquiryThread task, int which)
    {
        this.which = which;
        this.task = task;
    }

    @Override
    public final void run()
    {
        switch (which)
        {
            case 0:
            {
                // Skipped when the activity is finishing, so no dialog is shown over a closing
                // window.
                if (!task.activity.isFinishing()) {
                    task.activity.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    task.activity.loadingDialog.setMessage(task.activity.getString(R.string.loading_please_wait));
                    // Cancelable, so the user can dismiss the spinner with Back.
                    task.activity.loadingDialog.setCancelable(true);
                    task.activity.loadingDialog.show();
                }
                break;
            }
            case 1:
            {
                Context context = task.activity;
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("請變更地點或變更縣市後再試");
                builder.setMessage("該點位已設定，不可重複設定");
                // Not cancelable, so the OK button is the only way out.
                builder.setCancelable(false);
                builder.setPositiveButton( context.getString(R.string.ok), new DialogClickListener(9, this));
                builder.show();
                break;
            }
            case 2:
            {
                task.activity.loadingDialog.cancel();
                break;
            }
            case 3:
            {
                StatusInquiry_Main_Other activity = task.activity;
                activity.loadingDialog.cancel();
                // The old thread is interrupted and its reference replaced before the new one
                // starts with mode 0.
                activity.addRemindThread.interrupt();
                activity.addRemindThread = new StatusInquiryThread(activity,0);
                activity.addRemindThread.start();
                break;
            }
            default:
            {
                task.activity.loadingDialog.cancel();
                break;
            }

        }


    }
}
