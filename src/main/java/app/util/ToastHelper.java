package app.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the screens. Callers run on the UI thread.
 */
public final class ToastHelper {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
