// Stand-in for the Google Maps SDK: com.google.android.gms.maps.Projection.
// Web Mercator with 256 dp tiles: at zoom z the world is 256 * 2^z dp wide; the camera target
// sits at the centre of the map view, whose size is taken when the projection is made.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final int width;
    private final int height;
    private final double worldSize;
    private final double centreX;
    private final double centreY;

    Projection(int width, int height, float density, LatLng target, float zoom) {
        this.width = width;
        this.height = height;
        worldSize = 256.0 * density * Math.pow(2, zoom);
        centreX = worldX(target.longitude);
        centreY = worldY(target.latitude);
    }

    private double worldX(double lng) { return (lng + 180.0) / 360.0 * worldSize; }

    private double worldY(double lat) {
        double s = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(worldX(location.longitude) - centreX + width / 2.0),
                (int) Math.round(worldY(location.latitude) - centreY + height / 2.0));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + centreX;
        double y = point.y - height / 2.0 + centreY;
        double lng = x / worldSize * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, 0)));
    }
}
