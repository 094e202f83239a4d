/*
 * Copies a successful location result into the activity's currentLatLng; a null result, given when
 * no location is known, leaves the previous value in place.
 */
package app.routeview;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

/**
 * Receives the last known location and keeps it on the activity as currentLatLng.
 */
public final class LastLocationListener implements OnSuccessListener {
    public final Object target;

    public LastLocationListener(StatusInquiry_Main_Other activity) {
        this.target = activity;
    }

    @Override
    public void onSuccess(Object result ) {

        // The cast relies on the task delivering a Location or null.
        Location location = (Location) result;
        if (location != null) {
            ((StatusInquiry_Main_Other)target).currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }
}
