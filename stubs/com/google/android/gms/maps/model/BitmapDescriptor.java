// Stand-in for the Google Maps SDK: com.google.android.gms.maps.model.BitmapDescriptor.
// Holds the marker image, so that a run can read what a marker shows.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }

    public Bitmap getBitmap() { return bitmap; }
}
