/*
 * Runs a background job for the DumpNow_Main activity whose work depends on mode. Mode 0 reads two
 * stored preference values, hands them with the preferences to Api_Post_Get.GetAuthResp, and ends.
 * Any other mode loops while the activity's isVisible flag is true. Each pass fetches the group's
 * map data and car list, writes currentLocation and, when given, zoomLevel onto the activity, and
 * posts a MainThreadRunnable with the car list to the UI thread.
 */
package map.trash;

import android.util.Log;

import com.minovan.trashpass.Api_Post_Get;

import app.tasks.MainThreadRunnable;

import com.google.android.gms.maps.model.LatLng;
import com.minovan.trashpass.DumpNow.DumpNow_Main;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TrashDisplayThread extends Thread {
    public final DumpNow_Main activity;
    public final int mode;

    public TrashDisplayThread(DumpNow_Main page, int mode) {
        super();
        this.mode = mode;
        this.activity = page;
    }

    @Override
    public void run() {
        int mode = this.mode;
        if (mode == 0) {
            DumpNow_Main page = this.activity;
            // A missing preference falls back to its own key name as the value.
            String deviceToken = page.prefs.getString("devicetoken", "devicetoken");
            String authObject = page.prefs.getString("GetAuthObject", "GetAuthObject");
            Api_Post_Get.GetAuthResp(authObject, deviceToken, page.prefs);
            return;
        } else {
            // Polls the group's car list every 10 seconds while the activity is visible; retries after 5 seconds on error.
            while (true) {
                DumpNow_Main page = this.activity;
                // The flag is checked only here, so the loop ends at most one sleep (10 or 5
                // seconds) after the activity stops being visible.
                if (!page.isVisible) {
                    break;
                }
                try {
                    JSONObject reply = new JSONObject(Api_Post_Get.GetDumpNowData(page.prefs.getString("internal_group_id", "")));
                    JSONObject group = (JSONObject)reply.get("group");
                    JSONObject groupMap = (JSONObject)group.get("group_gmap");
                    JSONArray carList = (JSONArray)reply.get("car_list");
                    // An empty group_gmap means no saved map position, so the location comes from
                    // the group's sub-name and zoomLevel keeps its earlier value.
                    if (groupMap.length() > 0) {
                        page.currentLocation = new LatLng(groupMap.getDouble("lat"), groupMap.getDouble("lng"));
                        page.zoomLevel = groupMap.getInt("zoom");
                    } else {
                        page.currentLocation = page.addressToLatLng(group.getString("group_sub_name"));
                    }
                    // Removing the old markers and drawing the new ones is handed to the UI thread,
                    // since map objects must be changed there.
                    page.runOnUiThread(new MainThreadRunnable(14, this, carList));
                    Thread.sleep(10000L);
                } catch (Exception error) {
                    // A failed request, a missing JSON key or a failed cast all land here, and the
                    // loop carries on rather than ending.
                    Log.i(page.TAG, "ShowTrash error: " + error);
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        Log.i(page.TAG, "ShowTrash error ex: " + e);
                    }
                }
            }
        }
    }
}
