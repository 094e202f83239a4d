package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

/** Small helpers shared by the screens' workers. */
public final class Helpers {

    /** Logs an error: prefix followed by the exception. */
    public static void logError(String prefix, Exception e, String tag) {
        Log.e(tag, prefix + e);
    }

    /** prefix followed by the number, e.g. "0" + 7 = "07". */
    public static String withPrefix(int n, String prefix) {
        return prefix + n;
    }

    /** Gives the marker the named drawable, scaled to width x height. */
    public static MarkerOptions withScaledIcon(Context context, String name, int width, int height, MarkerOptions options) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
        return options.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(bitmap, width, height, false)));
    }
}
