/*
 * Gives empty bodies to three lifecycle callbacks so subclasses write only the others. The
 * destroyed and save-state callbacks are final and stay empty.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Adapter 用於監聽應用程式的 Activity 生命週期事件。
 */
public abstract class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

    @Override
    public final  void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
