/*
 * Runs one of six background jobs for the status inquiry screen, chosen by taskType: adding a
 * reminder (0), renewing the auth token (1), loading vehicle plate labels (2), polling vehicle
 * positions (3), loading the route list (4), and, for any other value, loading node details. Each
 * job reads its inputs from fields of the shared activity, calls the server through Api_Post_Get,
 * writes the results back into activity fields, and then notifies the UI through runOnUiThread
 * runnables or a numbered message to activity.messageHandler. Fields are always written before the
 * matching message is sent. A NG_Portal_2300 reply in jobs 2 and 3, and in StatusQueryThread,
 * starts a task-1 thread that renews authToken and restarts the route query.
 */
package app.routeview;

import android.os.Message;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import com.minovan.trashpass.Api_Post_Get;
import com.minovan.trashpass.Api_Post_Get_returnMessage;
import app.tasks.MainThreadRunnable;
import app.util.Helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatusInquiryThread extends Thread
{
    /**
     * Selects the job in run: 0 to 4 have their own case, and every other value falls to the node
     * detail job in default.
     */
    public final int taskType;
    /**
     * Shared screen state that this thread reads and writes from off the UI thread; other threads
     * of both classes in this package use the same fields.
     */
    public final StatusInquiry_Main_Other activity;

    public StatusInquiryThread(StatusInquiry_Main_Other activity, int taskType) {
        this.taskType = taskType;
        this.activity = activity;
    }

    /**
     * Runs exactly one job and then ends; only task 3 keeps running, for as long as
     * activity.activeFlag stays true.
     */
    @Override
    public final void run()
    {
        StatusInquiry_Main_Other activity = this.activity;
        switch (taskType)
        {
            case 0:
                try {
                    Log.v(activity.logTag, "AddRemindThread");
                    // DialogRunnable 0 is posted before the network call, so it runs while
                    // AddRemind is still in flight.
                    activity.runOnUiThread(new DialogRunnable(this, 0));
                    String res_addRemind = Api_Post_Get.AddRemind(activity.irtiId, activity.selectedNodeId,
                            activity.imdiCode, activity.remindMinutes, activity.authToken, false);
                    Log.v(activity.logTag, "RemindData: ".concat(res_addRemind));
                    // The reply is reduced to a status string. null leads to dialog 3, an empty
                    // string to dialog 2, the fixed duplicate text to dialog 1, and any other text
                    // is shown through MainThreadRunnable 16.
                    String status = Api_Post_Get_returnMessage.GetReturnMessage("AddRemindReturnMessage", res_addRemind, activity.trueValue);
                    if(status != null)
                    {
                        // A reply containing 2300 refreshes the token and starts a new task-0
                        // thread in addRemindThread, which repeats addRemind with the new
                        // authToken. If no auth object is stored, or the server gives no new
                        // token, nothing is shown to the user.
                        if (status.contains("2300"))
                        {
                            String getAuthString = activity.prefs.getString("GetAuthObject", "");
                            if (!getAuthString.equals("")) {
                                activity.authToken = Api_Post_Get.GetAuthResp(getAuthString, activity.deviceToken, activity.prefs);
                                if (!activity.authToken.equals("")) {
                                    activity.addRemindThread.interrupt();
                                    (activity.addRemindThread = new StatusInquiryThread(activity, 0)).start();
                                }
                            }
                        }
                        else
                        {
                            // The match is on a fixed server text, so a small change in the server
                            // wording sends the reply into the generic branch below.
                            if (status.contains("不可重覆設定：已被該行動裝置設定為垃圾投放點"))
                            {
                                activity.runOnUiThread(new DialogRunnable(this, 1));
                            }
                            else
                            {
                                if (!status.equals(""))
                                {
                                    // The raw status text is handed to MainThreadRunnable 16 to
                                    // display.
                                    activity.runOnUiThread(new MainThreadRunnable(16, this, status));
                                }
                                else
                                {
                                    activity.runOnUiThread(new DialogRunnable(this, 2));
                                }
                            }
                        }
                    }
                    else
                    {
                        activity.runOnUiThread(new DialogRunnable(this, 3));
                    }
                } catch (Exception e) {
                    // Any exception, including one from the network call, ends in dialog 4; dialog
                    // 0 has already been posted at that point.
                    activity.runOnUiThread(new DialogRunnable(this, 4));
                }
                break;
            case 1:
                {
                    // The stored auth object is needed to request a new token; an empty value
                    // means there is nothing to renew with.
                    final String getAuthString = activity.prefs.getString("GetAuthObject", "");
                    Log.i(activity.logTag, "GetAuth GetAuthObject: " + getAuthString);
                    if(!getAuthString.equals(""))
                    {
                        activity.authToken = Api_Post_Get.GetAuthResp(getAuthString, activity.deviceToken, activity.prefs);
                        // The new token is saved under "auth" before the empty check, so an empty
                        // result also replaces the stored token.
                        activity.prefs.edit().putString("auth", activity.authToken).apply();
                        // The route query is restarted so that it runs with the refreshed
                        // authToken. Without a new token it would get 2300 again and start this
                        // task again, so it is not restarted.
                        if (!activity.authToken.equals("")) {
                            activity.routeWorker.interrupt();
                            activity.routeWorker = new StatusQueryThread(activity);
                            activity.routeWorker.start();
                        }
                    }
                    else
                    {
                        // Without a stored auth object, what 2 is sent with a fixed failure text,
                        // the same what used for server error messages elsewhere.
                        Message message = activity.messageHandler.obtainMessage(2, "授權失敗");
                        activity.messageHandler.sendMessage(message);
                    }
                    break;
                }
            case 2:
                // The id and token are read once, so a token renewed while the request runs is not
                // used by it.
                String irtiId = activity.irtiId;
                String token = activity.authToken;
                String res_carPlate = "";
                String log_text = "2.3.4 查詢 車機最新座標";
                // The irti and acde query parameters carry the vehicle id and the current token.
                String web_url = "https://serv.example/WcfVTGMPub.aspx/auth/vt/latest/lonlat/q?" + "irti=" + irtiId + "&" + "acde=" + token;
                try {
                    // A failed request is only logged and leaves res_carPlate as "", so it goes
                    // through the empty branch below.
                    res_carPlate = Api_Post_Get._okHttp(log_text, web_url);
                    Log.v("=====> Api_Post_Get", "GetCarPlate: ".concat(res_carPlate));
                }catch (Exception e) {
                    Helpers.logError(" GetCarPlate Error: ", e, "=====> Api_Post_Get");
                }
                try {
                    if (!res_carPlate.equals(""))
                    {
                        // The reply is a JSON array whose first element holds return_message and a
                        // detail array of vehicles.
                        JSONObject resultObject = (JSONObject) new JSONArray(res_carPlate).get(0);
                        String return_message = resultObject.getString("return_message");
                        if (return_message.equals(""))
                        {
                            JSONArray detailObject = (JSONArray) resultObject.get("detail");
                            // Labels are reset to default names before the loop, so a vehicle type
                            // missing from detail shows its default name. If a type appears twice,
                            // the last entry wins.
                            activity.garbageLabel = "垃圾車";
                            activity.recyclingLabel = "回收車";
                            activity.flushingLabel = "灑水車";
                            activity.sweeperLabel = "清掃車";
                            // For example, detail holding only types 1 and 3 sets garbageLabel and
                            // flushingLabel to their car_plate, and the other two keep their
                            // default names.
                            for (int j = 0; j < detailObject.length(); j++)
                            {
                                JSONObject carObject = (JSONObject) detailObject.get(j);
                                if (carObject.getString("vehicle_type").equals("1"))
                                {
                                    activity.garbageLabel = carObject.getString("car_plate");
                                }
                                if (carObject.getString("vehicle_type").equals("2"))
                                {
                                    activity.recyclingLabel = carObject.getString("car_plate");
                                }
                                if (carObject.getString("vehicle_type").equals("3"))
                                {
                                    activity.flushingLabel = carObject.getString("car_plate");
                                }
                                if (carObject.getString("vehicle_type").equals("4"))
                                {
                                    activity.sweeperLabel = carObject.getString("car_plate");
                                }
                            }
                            Message msg = new Message();
                            msg.what = 3;
                            // what 3 tells the handler that all four labels are ready to read.
                            activity.messageHandler.sendMessage(msg);
                        }
                        else
                        {
                            // Only NG_Portal_2300 is acted on; any other non-empty return_message
                            // sends nothing and leaves the labels unchanged.
                            if (return_message.equals("NG_Portal_2300"))
                            {
                                (activity.authThread = new StatusInquiryThread(activity, 1)).start();
                            }
                        }
                    }
                    else
                    {
                        // An empty reply, including a failed request, sets only garbageLabel. The other
                        // three labels keep their previous values before what 3 is sent.
                        activity.garbageLabel = "無法取得";
                        Message msg = new Message();
                        msg.what = 3;
                        activity.messageHandler.sendMessage(msg);
                    }
                }
                catch (JSONException e)
                {
                    // A malformed reply is handled as in the generic catch below.
                    Log.i(activity.logTag, "GetCarPlate JSONException error: " + e.toString());
                    activity.garbageLabel = "無法取得";
                    Message msg = new Message();
                    msg.what = 3;
                    activity.messageHandler.sendMessage(msg);
                }
                catch (Exception e)
                {
                    Log.i(activity.logTag, "GetCarPlate Exception error: " + e.toString());
                    activity.garbageLabel = "無法取得";
                    Message msg = new Message();
                    msg.what = 3;
                    activity.messageHandler.sendMessage(msg);
                }
                break;
            case 3:
                // Polls the vehicle state until the activity clears the flag
                activity.emptyReplyCount = 0;
                while (activity.activeFlag)
                {
                    // This call sits outside the try, so the catch below handles only parsing,
                    // casting and sleep errors.
                    String res_irtiState = Api_Post_Get.GetCarLastData(activity.irtiId, activity.authToken, false);
                    try
                    {
                        if (res_irtiState.equals(""))
                        {
                            // Empty replies are tolerated while emptyReplyCount is 0 to 3, each followed
                            // by a 10 s wait. The fifth empty reply since the loop began, after
                            // about 40 s of waiting, stops polling and sends what 1. emptyReplyCount is
                            // not reset by a good reply.
                            if (activity.emptyReplyCount <= 3) {
                                activity.emptyReplyCount++;
                                Thread.sleep(10000L);
                            }
                            else
                            {
                                activity.activeFlag = false;
                                Message msg = new Message();
                                msg.what = 1;
                                activity.messageHandler.sendMessage(msg);
                            }
                        }
                        else
                        {
                            // Same reply shape as in task 2: an array whose first element carries
                            // return_message and detail.
                            JSONObject resultObject = (JSONObject) new JSONArray(res_irtiState).get(0);
                            String return_message = resultObject.getString("return_message");
                            String nodeId;
                            if (!return_message.equals(""))
                            {
                                // NG_Portal_2300 starts a token refresh in authThread and polls
                                // again 2 s later, so a refresh is not started on every reply that
                                // comes back before the new token. Any other message is sent as
                                // what 2 and stops polling.
                                if (return_message.equals("NG_Portal_2300")) {
                                    (activity.authThread = new StatusInquiryThread(activity, 1)).start();
                                    Thread.sleep(2000L);
                                }
                                else
                                {
                                    // The message object itself is passed as obj, and polling
                                    // stops after it is sent.
                                    Message msg = activity.messageHandler.obtainMessage(2, resultObject.get("return_message"));
                                    activity.messageHandler.sendMessage(msg);
                                    activity.activeFlag = false;
                                }
                            }
                            else
                            {
                                // A null internalNodeIds means the route nodes are not loaded yet,
                                // so the loop polls again after 2 s.
                                if (activity.internalNodeIds != null)
                                {
                                    nodeId = resultObject.get("internal_node_id").toString();
                                    if (!nodeId.equals("")) {
                                        // index stays 0 when nodeId is not in internalNodeIds, so
                                        // an unknown node is handled like the first node. With
                                        // startNodeIndex 0 that yields a single point.
                                        int index = 0;
                                        for (int i = 0; i < activity.internalNodeIds.length; i++) {
                                            if (nodeId.equals(activity.internalNodeIds[i]))
                                            {
                                                index = i;
                                                break;
                                            }
                                        }
                                        ArrayList<LatLng> centralList = new ArrayList();
                                        centralList.clear();
                                        int node = activity.startNodeIndex;
                                        // centralList holds the points from startNodeIndex
                                        // through index inclusive. For example, startNodeIndex
                                        // 2 and index 4 give entries 2, 3 and 4 as three points.
                                        // If startNodeIndex is past index, the list is empty
                                        // and what 8 is still sent.
                                        if (node < index + 1)
                                        {
                                            int j = 0;
                                            while (node < index + 1)
                                            {
                                                // Coordinates are parsed from strings as float; a
                                                // non-numeric entry throws, the catch waits 5 s, and
                                                // what 8 is not sent for that poll.
                                                centralList.add(j, new LatLng(Float.parseFloat(activity.centralLats[node]),
                                                        Float.parseFloat(activity.centralLons[node])));
                                                node++;
                                                j++;
                                            }
                                        }
                                        // what 8 carries the list of passed route points as obj.
                                        Message msg = activity.messageHandler.obtainMessage(8, centralList);
                                        activity.messageHandler.sendMessage(msg);
                                        // detail holds one entry per vehicle, each with a
                                        // vehicle_type, a position and a direction.
                                        JSONArray detailObject = (JSONArray) resultObject.get("detail");
                                        if (detailObject.length() > 0)
                                        {
                                            boolean vehicleFound = false;
                                            for (int j = 0; j < detailObject.length() ; j++)
                                            {
                                                Object entry = detailObject.get(j);
                                                JSONObject vehicle = (JSONObject) entry;
                                                // vehicleWorking is overwritten for each entry,
                                                // whatever its type, so it ends with the isIO1On
                                                // value of the last entry, or false when that key is
                                                // missing.
                                                activity.vehicleWorking = vehicle.optBoolean("isIO1On", false);
                                                // Each coords array holds latitude, longitude and
                                                // direction as strings in slots 0, 1 and 2. Types
                                                // other than 1 to 4 update no coords.
                                                if (vehicle.getString("vehicle_type").equals("1"))
                                                {
                                                    activity.garbageCoords[0] = vehicle.getString("latitude");
                                                    activity.garbageCoords[1] = vehicle.getString("longitude");
                                                    activity.garbageCoords[2] = vehicle.getString("direction");
                                                    vehicleFound = true;
                                                }
                                                if (vehicle.getString("vehicle_type").equals("2"))
                                                {
                                                    activity.recyclingCoords[0] = vehicle.getString("latitude");
                                                    activity.recyclingCoords[1] = vehicle.getString("longitude");
                                                    activity.recyclingCoords[2] = vehicle.getString("direction");
                                                    vehicleFound = true;
                                                }
                                                if (vehicle.getString("vehicle_type").equals("3"))
                                                {
                                                    activity.flushingCoords[0] = vehicle.getString("latitude");
                                                    activity.flushingCoords[1] = vehicle.getString("longitude");
                                                    activity.flushingCoords[2] = vehicle.getString("direction");
                                                    vehicleFound = true;
                                                }
                                                if (vehicle.getString("vehicle_type").equals("4"))
                                                {
                                                    activity.sweeperCoords[0] = vehicle.getString("latitude");
                                                    activity.sweeperCoords[1] = vehicle.getString("longitude");
                                                    activity.sweeperCoords[2] = vehicle.getString("direction");
                                                    vehicleFound = true;
                                                }
                                            }
                                            // what 9 is sent only when at least one known vehicle
                                            // type was updated in this reply.
                                            if (vehicleFound)
                                            {
                                                msg = new Message();
                                                msg.what = 9;
                                                activity.messageHandler.sendMessage(msg);
                                            }
                                            // A known node gives a 10 s poll period; the shorter 2
                                            // s wait is used only while node ids are missing or a
                                            // token renewal is pending.
                                            Thread.sleep(10000L);
                                        }
                                        else
                                        {
                                            Thread.sleep(10000L);
                                        }
                                    }
                                    else {
                                        Thread.sleep(10000L);
                                    }
                                }
                                else
                                {
                                    Thread.sleep(2000L);
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // An InterruptedException from any sleep above also lands here. The
                        // interrupt does not end the loop; only activeFlag does, and polling
                        // resumes after a 5 s wait.
                        Helpers.logError("GetCheckInNode_ID Exception error: ", e, activity.logTag);
                        try
                        {
                            Thread.sleep(5000L);
                        }
                        catch (InterruptedException e1)
                        {
                            Log.i(activity.logTag, "GetCheckInNode_ID InterruptedException error: " + e1);
                        }
                    }
                }
                break;
            case 4:
                String groupId = "";
                // retry_count counts only empty group id reads. Once the id is found, groupId
                // stays non-empty and the loop ends after one server call, whatever its outcome.
                // An empty id is reread at most 3 times, with no wait between reads.
                int retry_count = 0;
                while ((groupId.equals("")) && (retry_count < 3))
                {
                    groupId = activity.prefs.getString("internal_group_id", "");
                    if (!groupId.equals(""))
                    {
                        String res_routeList = Api_Post_Get.GetCountry(groupId, activity.authToken, false);
                        try
                        {
                            JSONObject resultObject = new JSONObject(res_routeList);
                            // result must be the string OK; any other value sends what 1.
                            if (resultObject.get("result").equals("OK"))
                            {
                                JSONArray routeObject = (JSONArray) resultObject.get("route_list");
                                JSONObject firstRoute = (JSONObject) routeObject.get(0);
                                if (routeObject.length() > 0) {
                                    // A non-empty route list is handed to the activity to parse,
                                    // and no message is sent from here.
                                    activity.parseRouteList(routeObject);
                                }
                                else
                                {
                                    Message send_msg = new Message();
                                    send_msg.what = 1;
                                    activity.messageHandler.sendMessage(send_msg);
                                }
                            }
                            else
                            {
                                Message send_msg = new Message();
                                send_msg.what = 1;
                                activity.messageHandler.sendMessage(send_msg);
                            }
                        }
                        catch (JSONException e)
                        {
                            // A malformed reply sends what 1, the same as a non-OK result.
                            Log.e(activity.logTag, "GetCountryThread JSONException error: " + e);
                            Message send_msg = new Message();
                            send_msg.what = 1;
                            activity.messageHandler.sendMessage(send_msg);
                        }
                        catch (Exception e)
                        {
                            // Other errors, such as a failed cast of route_list, send what 0
                            // rather than 1.
                            Log.e(activity.logTag, "GetCountryThread Exception error: " + e);
                            Message send_msg = new Message();
                            send_msg.what = 0;
                            activity.messageHandler.sendMessage(send_msg);
                        }
                    }
                    else {
                        retry_count++;
                        groupId = "";
                    }
                }
                break;
            default:
                Log.i(activity.logTag, "GetNodeDetail START");
                try
                {
                    // This request uses only the vehicle id and the selected node, with no auth
                    // token.
                    String res_NodeDetail = Api_Post_Get.GetNodeDetail(activity.irtiId, activity.selectedNodeId);
                    Log.i(activity.logTag, "GetNodeDetail START result: ".concat(res_NodeDetail));
                    if (!res_NodeDetail.equals(""))
                    {
                        JSONObject resultObject = new JSONObject(res_NodeDetail);
                        // An empty or non-OK reply sends nothing, and an exception is only logged,
                        // so the UI gets no message in those cases.
                        if (resultObject.get("result").equals("OK"))
                        {
                            JSONObject nodeObject = (JSONObject) resultObject.get("node");
                            // Slots 0 to 3 hold location, week day, arrival time and minutes to
                            // the first node, in that order, before what 13 is sent.
                            activity.nodeDetail[0] = nodeObject.getString("location");
                            activity.nodeDetail[1] = nodeObject.getString("week_day");
                            activity.nodeDetail[2] = nodeObject.getString("arrive_hhmm");
                            activity.nodeDetail[3] = nodeObject.getString("minutes_to_first_node");
                            Message send_msg = new Message();
                            send_msg.what = 13;
                            activity.messageHandler.sendMessage(send_msg);
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.i(activity.logTag, "GetNodeDetail Exception error: " + e.toString());
                }

        }
    }
}
