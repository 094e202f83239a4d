package app.signup;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that shows the badge as a circle; "circle" is its part of the cache key.
 */
public final class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        return BitmapUtils.cropToCircle(source);
    }

    @Override
    public String key() {
        return "circle";
    }
}
