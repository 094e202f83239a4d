/*
 * Each job makes one Api_Post_Get request with owner.authToken, treats an empty string as no
 * response, reads only the first object of the returned JSON array, and takes an empty
 * return_message as success. Results are written into owner fields such as serviceHours,
 * scheduledToday and the vehicle coordinate arrays before the matching message goes out, so the
 * handler finds them set. Message codes used here are 0 for a parse or other failure, 1 for an
 * empty response, 2 for a server message, 5 for the route name, 8 for the passed-stop path and 9
 * for new vehicle positions. Mode 1 replaces owner.scheduleThread, and mode 2 stops only through
 * owner.resumed.
 */
package app.routeview;

import android.os.Message;
import android.util.Log;

import com.minovan.trashpass.Api_Post_Get;

import com.google.android.gms.maps.model.LatLng;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.util.Helpers;

/**
 * Runs one of four jobs chosen by mode: 0 loads the remind schedule, 1 refreshes the auth token
 * and, given a new one, reruns mode 0, 2 polls vehicle positions while owner.resumed holds, and any
 * other value loads the route. Results reach the UI only as messages on owner.handler.
 */
public final class StatusPollThread extends Thread {
    public final int mode;
    public final StatusInquiry_Main owner;

    public StatusPollThread(StatusInquiry_Main owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {

        switch (mode)
        {
            case 0:
            {

                String getRemindAllData = Api_Post_Get.GetRemindAllData(owner.prefs.getString("IMDI", ""),
                        owner.authToken, false, owner.prefs);
                try {
                    if (!getRemindAllData.equals("")) {
                        JSONArray jsonArray = new JSONArray(getRemindAllData);
                        // An empty array makes get(0) throw JSONException, which sends what=0.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        // get throws JSONException when return_message is missing, so a reply
                        // without it also ends in what=0.
                        if (jsonObject.get("return_message").equals("")) {
                            // A detail value that is not a JSONArray fails the cast with
                            // ClassCastException, caught by the general handler below, which also
                            // sends what=0.
                            owner.parseRemindSchedule((JSONArray) jsonObject.get("detail"));
                        } else if (jsonObject.get("return_message").equals("NG_Portal_2300")) {
                            // Authorization expired: refresh the token and query again
                            new StatusPollThread(owner, 1).start();
                        } else {
                            // The server's return_message travels as the message's obj.
                            Message message = owner.handler.obtainMessage(2,
                                    jsonObject.get("return_message"));
                            owner.handler.sendMessage(message);
                        }

                    } else {
                        Message message = new Message();
                        message.what = 1;
                        owner.handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // Malformed JSON, such as a server error page, sends what=0, as any other
                    // failure below does.
                    Log.e(owner.logTag, "GetArriveRemindThread JSONException error: " + e);
                    Message message = new Message();
                    message.what = 0;
                    owner.handler.sendMessage(message);
                } catch (Exception e) {
                    Log.e(owner.logTag, "GetArriveRemindThread Exception error: " + e);
                    Message message = new Message();
                    message.what = 0;
                    owner.handler.sendMessage(message);
                    // Nothing follows the switch, so this return ends run just as break would.
                    return;
                }
                break;
            }
            case 1:
            {
                // A missing key falls back to the key's own name as the value, not to an empty
                // string.
                String token = owner.prefs.getString("devicetoken", "devicetoken");
                // The token is stored on owner before any check, so an empty result also clears
                // the token the other jobs read.
                owner.authToken = Api_Post_Get.GetAuthResp(owner.prefs.getString("GetAuthObject", "GetAuthObject"), token, owner.prefs);
                // Replaces owner.scheduleThread, so the old reference is interrupted and then dropped
                // before the retry starts. Without a new token the retry would get 2300 again and
                // start this mode again, so there is none.
                if (!owner.authToken.equals("")) {
                    owner.scheduleThread.interrupt();
                    // The retry runs as a new mode 0 thread that reads the refreshed token.
                    owner.scheduleThread = new StatusPollThread(owner, 0);
                    owner.scheduleThread.start();
                }
                break;
            }
            case 2:
            {
                // Each pass checks owner.resumed first. Waits between passes: 60 s after an empty
                // response, 10 s after a handled reply, 1 s while internalNodeIds is null, 5 s
                // after an exception, and none after a server message, which clears resumed and so
                // exits at the next check.
                while (true) {
                    if (!owner.resumed) {
                        break;
                    }
                    // irtiId and authToken are read again on every pass, so a token refreshed in
                    // the meantime is used from the next request.
                    String carLastData = Api_Post_Get.GetCarLastData(owner.irtiId, owner.authToken, false);
                    try {
                        if (carLastData.equals("")) {
                            Message message = new Message();
                            message.what = 1;
                            owner.handler.sendMessage(message);
                            // An interrupt during any of these sleeps throws InterruptedException
                            // into the catch below, which logs it, waits 5 s and loops again, so
                            // interrupting the thread does not end it.
                            Thread.sleep(60000);
                        } else {
                            JSONArray jsonArray = new JSONArray(carLastData);
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            if ((jsonObject).getString("return_message").equals("")) {

                                boolean carOccurrence = false;

                                if (owner.internalNodeIds != null) {

                                    int i = 0, nodeIndex = 0;
                                    // Finds where the reported node sits in internalNodeIds. If
                                    // there is no match, nodeIndex stays 0 and only the first stop is
                                    // drawn.
                                    String nodeId = jsonObject.get("internal_node_id").toString();
                                    // With an empty internal_node_id no path message is sent, but
                                    // the vehicle positions below are still read.
                                    if (!nodeId.equals("")) {
                                        // The first matching index wins; with internalNodeIds
                                        // {"a", "b", "c"} and nodeId "b", nodeIndex becomes 1.
                                        while (i < owner.internalNodeIds.length)
                                            if (nodeId.equals(owner.internalNodeIds[i])) {
                                                nodeIndex = i;
                                                break;
                                            } else i++;


                                        ArrayList<LatLng> passedStops = new ArrayList<>();
                                        int j = 0;
                                        passedStops.clear();
                                        // The path covers stops 0..nodeIndex inclusive, so a match at
                                        // index 3 gives 4 points. stopLats and stopLngs need at
                                        // least nodeIndex+1 entries. A bad number string throws and ends
                                        // the pass in the catch.
                                        for (int k = 0; k < nodeIndex + 1; k++) {
                                            // j always equals k, so add(j, ...) appends and the
                                            // list stays in stop order.
                                            passedStops.add(j, new LatLng(
                                                    Float.parseFloat(owner.stopLats[k]),
                                                    Float.parseFloat(owner.stopLngs[k])));

                                            j++;
                                        }
                                        // A new list is built each pass, so the handler gets a
                                        // list this thread no longer touches.
                                        Message message = owner.handler.obtainMessage(8, passedStops);
                                        owner.handler.sendMessage(message);
                                    }


                                    // The vehicle step runs only when internalNodeIds is set; an
                                    // empty detail array leaves the coordinate arrays as they were
                                    // and sends nothing.
                                    JSONArray detailArray = (JSONArray) jsonObject.get("detail");
                                    JSONObject vehicle;
                                    if (detailArray.length() > 0) {
                                        for (int v = 0; v < detailArray.length(); v++) {
                                            vehicle = (JSONObject) detailArray.get(v);
                                            // Vehicle types "1" to "4" fill garbageCoords to sweeperCoords as
                                            // [latitude, longitude, direction]. A later entry of
                                            // the same type overwrites an earlier one, and other
                                            // types are ignored.
                                            if (vehicle.getString("vehicle_type").equals("1")) {
                                                owner.garbageCoords[0] = vehicle.getString("latitude");
                                                owner.garbageCoords[1] = vehicle.getString("longitude");
                                                owner.garbageCoords[2] = vehicle.getString("direction");
                                                carOccurrence = true;
                                            }
                                            if (vehicle.getString("vehicle_type").equals("2")) {
                                                owner.recyclingCoords[0] = vehicle.getString("latitude");
                                                owner.recyclingCoords[1] = vehicle.getString("longitude");
                                                owner.recyclingCoords[2] = vehicle.getString("direction");
                                                carOccurrence = true;
                                            }
                                            if (vehicle.getString("vehicle_type").equals("3")) {
                                                owner.flushingCoords[0] = vehicle.getString("latitude");
                                                owner.flushingCoords[1] = vehicle.getString("longitude");
                                                owner.flushingCoords[2] = vehicle.getString("direction");
                                                carOccurrence = true;
                                            }
                                            if (vehicle.getString("vehicle_type").equals("4")) {
                                                owner.sweeperCoords[0] = vehicle.getString("latitude");
                                                owner.sweeperCoords[1] = vehicle.getString("longitude");
                                                owner.sweeperCoords[2] = vehicle.getString("direction");
                                                carOccurrence = true;
                                            }
                                        }

                                        // what=9 goes out only if at least one entry had a type
                                        // from 1 to 4.
                                        if (carOccurrence) {
                                            Message message = new Message();
                                            message.what = 9;
                                            owner.handler.sendMessage(message);
                                        }
                                    }

                                    Thread.sleep(10000);
                                } else {
                                    // Route nodes not loaded yet: poll again shortly
                                    Thread.sleep(1000);
                                }
                            } else {
                                Message message = owner.handler.obtainMessage(2,
                                        jsonObject.get("return_message"));
                                owner.handler.sendMessage(message);
                                // Clearing resumed ends the loop without another request.
                                owner.resumed = false;

                            }
                        }

                    } catch (Exception e) {
                        // Parse failures, a missing field, a bad number string and interrupts all
                        // land here.
                        Helpers.logError("GetCheckInNode_ID Exception error: ", e, owner.logTag);
                        try {
                            // An interrupt during this wait is only logged; the loop still
                            // continues.
                            Thread.sleep(5000);
                        } catch (InterruptedException interrupted) {
                            Log.i(owner.logTag, "GetCheckInNode_ID Exception error: " + interrupted);
                        }
                    }
                }
                break;
            }
            default:
            {
                // The route is requested by owner.irtiId, which must be set before this mode
                // starts.
                String getIRTIStatus = Api_Post_Get.GetIRTIState(owner.irtiId, owner.authToken, false);
                try {
                    if (!getIRTIStatus.equals("")) {
                        JSONArray jsonArray = new JSONArray(getIRTIStatus);
                        JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                        if (jsonObject.get("return_message").equals("")) {
                            // serviceHours holds [start_hhmm, end_hhmm].
                            owner.serviceHours[0] = jsonObject.getString("start_hhmm");
                            owner.serviceHours[1] = jsonObject.getString("end_hhmm");
                            owner.scheduledToday = jsonObject.getString("scheduled_today_yn");
                            // The hours and duty flag are filled before this message, so its
                            // handler sees the new values; the route name travels as obj.
                            Message message = owner.handler.obtainMessage(5, jsonObject.getString("route_name"));
                            owner.handler.sendMessage(message);

                            // Routes are parsed after what=5 is sent, so the handler may process
                            // that message before parseIrtiRoutes finishes.
                            owner.parseIrtiRoutes((JSONArray) jsonObject.get("detail"));


                        } else {
                            // Any non-empty return_message here yields the same fixed text asking
                            // the user to set the common route again from the remind list, not the
                            // server's code as in mode 0.
                            Message message = owner.handler.obtainMessage(2,
                                    "該路線已調整，請重新至【提醒清單】設定常用路線。");
                            owner.handler.sendMessage(message);

                        }

                    } else {
                        Message message = new Message();
                        message.what = 1;
                        owner.handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // Same failure handling as mode 0: JSON errors and any other exception both
                    // send what=0.
                    Log.e(owner.logTag, "GetIRTIStatusThread JSONException error: " + e);
                    Message message = new Message();
                    message.what = 0;
                    owner.handler.sendMessage(message);
                } catch (Exception e) {
                    Log.e(owner.logTag, "GetIRTIStatusThread Exception error: " + e);
                    Message message = new Message();
                    message.what = 0;
                    owner.handler.sendMessage(message);
                    return;
                }
                break;
            }
        }
    }



}
