/*
 * Handles the settings dialog buttons: mode 0 logs "OK" and starts a WorkerThread for the
 * Setting_Main, while any other mode only logs "NO".
 */
package app.handlers;

import android.content.DialogInterface;
import android.util.Log;

import com.minovan.trashpass.Setting_Main;

import app.gesture.WorkerThread;

public final class SettingClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final Setting_Main settings;

    public SettingClickListener(Setting_Main settings, int mode) {

        this.mode = mode;

        this.settings = settings;

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (mode) {

            case 0:
                Log.v(settings.tag, "OK");
                (new WorkerThread(settings)).start();
                break;

            default:
                Log.v(settings.tag, "NO");

        }

    }

}
