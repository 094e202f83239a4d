/*
 * Runs on the UI thread the visible steps of the address lookup in RemindThread.locateMyAddress,
 * one step per mode value. Mode 0 shows the spinner in waitDialog and mode 4 cancels it. Modes 1
 * and 3 show toasts. Mode 2 centres the map on myLatLng and stores the found coordinates. Any
 * other mode, which locateMyAddress posts as 5 when groupId is null, shows a dialog with a single
 * yes button.
 */
package app.remind;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.R;

import app.handlers.DialogClickListener;
import app.util.ToastHelper;

public final class AlertRunnable implements Runnable {
    public final   RemindThread task;
    public final int mode;

    public AlertRunnable(RemindThread task, int mode){
        this.mode=mode;
        this.task=task;
    }

    @Override
    public void run() {
        switch (mode){

            case 0:
                AddRedmin_Main self = task.activity;
                // The dialog is skipped while the activity is finishing, because Android may
                // refuse to show a window for an activity that is closing.
                if (!self.isFinishing()) {
                    //====> Loading Msg Dialog
                    self.waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    self.waitDialog.setMessage(self.getString(R.string.str_msg_lookup));
                    self.waitDialog.setCancelable(true);
                    self.waitDialog.show();
                }
                return;

            case 1:
                ToastHelper.show(task.activity, R.string.locationerrortoast); // 定位錯誤
                return;

            case 2:
                self = task.activity;
                // locateMyAddress sets myLatLng just before it posts this mode. The coordinate
                // strings go under the same keys that the stop search later overwrites with
                // latValue and lngValue.
                self.moveCamera(self.myLatLng);//移動到定位位置
                self.prefs.edit().
                    putString("DragLatitude", self.MyAdressLatitude).
                    putString("DragLongitude", self.MyAdressLongitude).
                    apply();
                return;

            case 3:
                ToastHelper.show(task.activity, R.string.nost_location);//該地址尚未提供查詢服務 !
                return;

            case 4:
                self = task.activity;
                self.waitDialog.cancel();
                return;

            default:
                self = task.activity;
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(self);
                alertDialog.setCancelable(true);
                alertDialog.setMessage(self.getString(R.string.str_identify_DeniedNxtStbl));
                alertDialog.setPositiveButton(self.getString(R.string.str_dialog_yes),
                    new DialogClickListener(3, this));
                alertDialog.show();
        }
    }
}
