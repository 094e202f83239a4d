package app.routeview;

import android.view.View;
import android.widget.AdapterView;

import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;

/**
 * A stop chosen in StatusInquiry_Main's route dialog: its route, plate and place become the
 * current ones and today's route is loaded again. The arrays are index-aligned with the list rows.
 */
public final class StopItemClickListener implements AdapterView.OnItemClickListener {
    public final StatusInquiry_Main activity;
    public final String[] names, plates, routeIds, lats, lngs, times;

    public StopItemClickListener(StatusInquiry_Main activity, String[] names, String[] plates,
                                 String[] routeIds, String[] lats, String[] lngs, String[] times) {
        this.activity = activity;
        this.names = names;
        this.plates = plates;
        this.routeIds = routeIds;
        this.lats = lats;
        this.lngs = lngs;
        this.times = times;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.irtiId = routeIds[position];
        activity.carPlate = plates[position];
        activity.remindPointFields[0] = lats[position];
        activity.remindPointFields[1] = lngs[position];
        activity.remindPointFields[2] = names[position];
        activity.remindPointFields[3] = times[position];
        activity.prefs.edit().putString("IRTI", activity.irtiId).putString("Choose_Location", names[position]).putString("CarPlate", activity.carPlate).apply();
        activity.routeDialog.dismiss();
        // Only the new route's trucks are drawn: the arrays go back to "nothing yet".
        for (String[] coords : new String[][] {activity.garbageCoords, activity.recyclingCoords, activity.flushingCoords, activity.sweeperCoords}) {
            coords[0] = "lat";
            coords[1] = "lng";
            coords[2] = "direction";
        }
        // A Thread cannot be started twice, so the route is loaded by a new one. The vehicle poll
        // reads irtiId on its next pass.
        activity.routeThread = new StatusPollThread(activity, 3);
        activity.routeThread.start();
    }
}
