package statusmap;

import android.view.View;
import android.widget.AdapterView;

import app.routeview.StatusInquiryThread;
import app.routeview.StatusQueryThread;

import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

/**
 * A route chosen in StatusInquiry_Main_Other's route list. ids and names are in list order.
 */
public final class RouteItemClickListener implements AdapterView.OnItemClickListener {
    public final StatusInquiry_Main_Other activity;
    public final String[] ids;
    public final String[] names;
    public final int mode;

    public RouteItemClickListener(StatusInquiry_Main_Other activity, String[] ids, String[] names, int mode) {
        this.activity = activity;
        this.ids = ids;
        this.names = names;
        this.mode = mode;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.irtiId = ids[position];
        activity.prefs.edit().putString("IRTI", activity.irtiId).apply();
        activity.routeDialog.dismiss();
        // Only the new route's trucks are drawn: the arrays go back to "nothing yet".
        for (String[] coords : new String[][] {activity.garbageCoords, activity.recyclingCoords, activity.flushingCoords, activity.sweeperCoords}) {
            coords[0] = "lat";
            coords[1] = "lng";
            coords[2] = "direction";
        }
        activity.messageHandler.sendEmptyMessage(10);
        // A Thread cannot be started twice: the route query runs in a new one, and so does the
        // vehicle poll when the earlier one has ended.
        activity.routeWorker = new StatusQueryThread(activity);
        activity.routeWorker.start();
        if (!activity.vehiclePollThread.isAlive()) {
            activity.activeFlag = true;
            activity.vehiclePollThread = new StatusInquiryThread(activity, 3);
            activity.vehiclePollThread.start();
        }
    }
}
