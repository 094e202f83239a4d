/*
 * Shows one of two dialogs on the UI thread for a ChangeCountry_Main. Mode 0 shows a
 * non-cancelable error alert whose confirm button gets NoopClickListener 6. Any other mode shows
 * the activity's shared progress dialog as a cancelable spinner with the wait message.
 */
package app.changecountry;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;
import com.minovan.trashpass.R;

import app.handlers.NoopClickListener;

/**
 * 根據不同模式執行相關任務。
 * <p>此類有兩種模式：
 * <ul>
 *   <li>0：顯示錯誤訊息對話框</li>
 *   <li>其他：顯示進度對話框</li>
 * </ul>
 */
public final class DialogTask implements Runnable {
    public final ChangeCountry_Main activity;
    public final int mode;


    public DialogTask(ChangeCountry_Main activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 : {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage(activity.getString(R.string.dialog_ERROR));
                dialog.setCancelable(false);
                dialog.setPositiveButton(activity.getString(R.string.dialog_alert_comfirm), new NoopClickListener(6));
                dialog.show();
                return;
            }
            default : {
                // Skipped once the activity is finishing, so no dialog is opened on a window that
                // is going away.
                if (!activity.isFinishing()) {
                    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    activity.progressDialog.setMessage(activity.getString(R.string.dialog_wait));
                    activity.progressDialog.setCancelable(true);
                    activity.progressDialog.show();
                }

                return;
            }
        }
    }
}
