/*
 * Runs on the UI thread the visible steps of the remind-list load in RemindThread mode 1. Mode 0
 * shows loadingDialog unless the activity is finishing, mode 1 redraws the map from the loaded
 * reminds, and any other mode cancels loadingDialog.
 */
package app.remind;

import android.app.ProgressDialog;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.minovan.trashpass.AddRemind.AddRedmin_Main;

public final class ProgressRunnable implements Runnable {
    public final int mode;
    public final   RemindThread task;

    public ProgressRunnable(RemindThread task, int mode){
        this.mode=mode;
        this.task=task;
    }

    @Override
    public void run() {
        switch (mode) {

            case 0: {
                AddRedmin_Main self = task.activity;
                if (!self.isFinishing()) {
                    //====> Loading Msg Dialog
                    self.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    self.loadingDialog.setMessage(self.getString(2131755020));
                    self.loadingDialog.setCancelable(true);
                    self.loadingDialog.show();
                }
                return;
            }

            case 1: {
                AddRedmin_Main self = task.activity;
                // Both arrays are reallocated to remindCount before addRemindMarkers runs, so
                // their length matches the remind arrays the thread just filled. If the reply
                // failed to parse, remindCount keeps its earlier value.
                self.remindLatLngs = new LatLng[self.remindCount];
                self.remindMarkers = new Marker[self.remindCount];
                self.map.clear();  // 清除地圖
                self.addRemindMarkers();
                return;
            }

            default: {
                task.activity.loadingDialog.cancel();
            }
        }
    }
}
