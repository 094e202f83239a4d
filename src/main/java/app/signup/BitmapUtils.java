/*
 * Turns a bitmap into a circular image: it cuts the largest centered square, then paints that
 * square through a shader onto a fresh square bitmap as a filled, anti-aliased circle.
 */
package app.signup;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public final class BitmapUtils {
    public static Bitmap cropToCircle(Bitmap bitmap) {
        Bitmap output;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Offsets center the square, e.g. 400x300 gives size 300, x 50, y 0.
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;

        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, size, size);
        if (cropped != bitmap) {
            bitmap.recycle();
        }

        // The source may already be recycled here, so the config comes from the cropped copy
        output = Bitmap.createBitmap(size, size, cropped.getConfig());

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        BitmapShader shader;
        shader = new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2.0f;
        canvas.drawCircle(r, r, r, paint);

        // By this point the caller's bitmap has been recycled, either above or here as cropped, so
        // callers must not reuse it.
        cropped.recycle();
        return output;
    }
}
