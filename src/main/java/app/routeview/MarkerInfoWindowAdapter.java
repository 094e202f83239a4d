/*
 * Builds custom info windows for tagged map markers, filling a layout's title and address fields
 * from the marker's title and snippet.
 */
package app.routeview;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.minovan.trashpass.R;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

public final class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    public final StatusInquiry_Main_Other activity;

    public MarkerInfoWindowAdapter(StatusInquiry_Main_Other activity) {
        this.activity = activity;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        if (marker.getTag() != null) {
            // A new view is inflated on every call; the map renders it as a static image.
            View view = activity.getLayoutInflater().inflate(R.layout.item_gmap_infowindow, null);
            TextView storeTitle = view.findViewById(R.id.store_title);
            TextView storeAddress = view.findViewById(R.id.store_address);
            storeTitle.setText(marker.getTitle());
            storeAddress.setText(marker.getSnippet());



            return view;
        } else {
            // Null here and from getInfoContents makes the map draw its default window for
            // untagged markers.
            return null;
        }
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
