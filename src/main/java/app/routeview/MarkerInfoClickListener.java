package app.routeview;

import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

public final class MarkerInfoClickListener implements GoogleMap.OnInfoWindowClickListener {

    public final StatusInquiry_Main_Other activity;

    public MarkerInfoClickListener(StatusInquiry_Main_Other activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        Log.i(activity.logTag, "onInfoWindowClick: " + marker.getTag());
        // An untagged marker (a truck, the own position) shows the default window and has no
        // node, so its click does nothing. 999 marks the start or end marker, told apart by "起點"
        // (start) or "終點" (end) in the snippet. Any other tag is an index into nodeInternalIds.
        if (marker.getTag() == null) {
            return;
        }
        if (((Integer) marker.getTag()) == 999) {
            // 起點
            if (marker.getSnippet().contains("起點")) {
                activity.selectedNodeId = activity.startNode[4];
            }
            if (marker.getSnippet().contains("終點")) {
                activity.selectedNodeId = activity.endNode[4];
            }
        } else if (marker.getTag() != null) {
            int allPointIdIndex = Integer.parseInt(marker.getTag().toString());
            Log.i(activity.logTag, "allPointNodeID: " + (String) activity.nodeInternalIds.get(allPointIdIndex));
            activity.selectedNodeId = (String) activity.nodeInternalIds.get(allPointIdIndex);
        }
        // selectedNodeId must be set before the worker starts, since mode 5 reads it. The old worker is
        // interrupted and replaced.
        activity.nodeDetailThread.interrupt();
        activity.nodeDetailThread = new StatusInquiryThread(activity, 5);
        activity.nodeDetailThread.start();
    }
}
