// Stand-in for the Google Maps SDK: com.google.android.gms.maps.model.Marker.
// A marker on a stand-in GoogleMap: it keeps what its options gave it, can be removed, and shows
// its info window through the map (adapter, or title and snippet) when asked.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The map side a marker talks to (implemented by the stand-in GoogleMap). */
    public interface Host {
        void remove(Marker marker);
        void showInfoWindow(Marker marker);
    }

    private final Host host;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private Object tag;

    public Marker(Host host, MarkerOptions options) {
        if (options.position == null) throw new IllegalArgumentException("a position is required");
        this.host = host;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    /** The marker image (null = the default pin). */
    public BitmapDescriptor getIcon() { return icon; }

    public Object getTag() { return tag; }

    public void setTag(Object tag) { this.tag = tag; }

    public void remove() { host.remove(this); }

    public void showInfoWindow() { host.showInfoWindow(this); }
}
