/*
 * Bound service whose onBind returns null, so no client can bind to it.
 */
package com.minovan.trashpass;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CheckAppLiveService
        extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
