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

    public TrashDisplayThread(DumpNow_Main mainPage, int param) {
        super();
        this.mode = param;
        this.activity = mainPage;
    }

    @Override
    public void run() {
        int i2 = this.mode;
        // Mode 0 does a single auth-token fetch and ends; if a pref is missing, its key name is
        // used as the value.
        if (i2 == 0) {
            DumpNow_Main mainPage = this.activity;
            String getValue = mainPage.prefs.getString("devicetoken", "devicetoken");
            String getValue2 = mainPage.prefs.getString("GetAuthObject", "GetAuthObject");
            Api_Post_Get.GetAuthResp(getValue2, getValue, mainPage.prefs);
            return;
        } else {
            // Polls the group's car list every 10 seconds while the activity is visible; retries after 5 seconds on error.
            while (true) {
                DumpNow_Main mainPage = this.activity;
                // Visibility is only checked at the top of each pass, so the thread ends at most
                // one sleep after the activity hides.
                if (!mainPage.isVisible) {
                    break;
                }
                try {
                    // A missing group id is sent as an empty string.
                    JSONObject object2 = new JSONObject(Api_Post_Get.GetDumpNowData(mainPage.prefs.getString("internal_group_id", "")));
                    JSONObject object3 = (JSONObject)object2.get("group");
                    JSONObject object5 = (JSONObject)object3.get("group_gmap");
                    JSONArray arrayObject = (JSONArray)object2.get("car_list");
                    // An empty group_gmap object falls back to resolving the map centre from
                    // group_sub_name, and zoomLevel is left unchanged.
                    if (object5.length() > 0) {
                        mainPage.currentLocation = new LatLng(object5.getDouble("lat"), object5.getDouble("lng"));
                        mainPage.zoomLevel = object5.getInt("zoom");
                    } else {
                        mainPage.currentLocation = mainPage.addressToLatLng(object3.getString("group_sub_name"));
                    }
                    // Removing the old markers and drawing the new ones is handed to the UI thread,
                    // since map objects must be changed there.
                    mainPage.runOnUiThread(new MainThreadRunnable(14, this, arrayObject));
                    Thread.sleep(10000L);
                } catch (Exception waitValue) {
                    Log.i(mainPage.TAG, "ShowTrash error: " + waitValue);
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        // An interrupt during the back-off is only logged; the loop keeps running.
                        Log.i(mainPage.TAG, "ShowTrash error ex: " + e);
                    }
                }
            }
        }
    }
}
