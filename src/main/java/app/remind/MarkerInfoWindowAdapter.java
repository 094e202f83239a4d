/*
 * Supplies the map's info windows for AddRedmin_Main. getInfoWindow inflates a layout showing the
 * marker's title and snippet, and keeps its button only for the three stopMarkers. For myMarker
 * both methods return null, so the map falls back to its default info window.
 */
package app.remind;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.minovan.trashpass.AddRemind.AddRedmin_Main;

public final class MarkerInfoWindowAdapter
implements GoogleMap.InfoWindowAdapter {
    public final AddRedmin_Main activity;

    public MarkerInfoWindowAdapter(AddRedmin_Main activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View view = this.activity.getLayoutInflater().inflate(2131427359, null);
        TextView titleView = view.findViewById(2131230808);
        TextView snippetView = view.findViewById(2131230822);
        Button button = view.findViewById(2131231352);
        titleView.setText(marker.getTitle());
        snippetView.setText(marker.getSnippet());
        if (!marker.equals(this.activity.stopMarkers[0]) && !marker.equals(this.activity.stopMarkers[1]) && !marker.equals(this.activity.stopMarkers[2])) {
            button.setVisibility(View.GONE);
        }
        // The layout is still inflated for myMarker, and it is discarded here.
        if (marker.equals(this.activity.myMarker)) {
            return null;
        }
        return view;
    }
}
