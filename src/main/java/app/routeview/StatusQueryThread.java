/*
 * Makes a single request for the route state of activity.irtiId with the current token, stores the
 * service hours and the today flag on the activity, and sends what 5 with the route name. A
 * NG_Portal_2300 reply starts a task-1 StatusInquiryThread, which replaces activity.routeWorker
 * with a new instance of this class once the token is renewed.
 */
package app.routeview;

import android.os.Message;
import android.util.Log;

import com.minovan.trashpass.Api_Post_Get;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Queries the route for an activity. response holds the response string.
 */
public final class StatusQueryThread extends Thread
{
    public String response;

    public final StatusInquiry_Main_Other activity;

    public StatusQueryThread(StatusInquiry_Main_Other activity) {
        this.activity = activity;
        response = "";
    }

    @Override
    public final void run()
    {
        final String irtiId = activity.irtiId;
        final String token = activity.authToken;
        // The reply is stored in response before parsing, so it stays readable even when parsing
        // fails.
        response = Api_Post_Get.GetIRTIState(irtiId, token, false);
        try
        {
            if (!"".equals(response))
            {
                final JSONArray resultObject = new JSONArray(response);
                final JSONObject returnObject = (JSONObject) resultObject.get(0);
                String return_message = returnObject.getString("return_message");
                if (return_message.equals(""))
                {
                    activity.serviceHours[0] = returnObject.getString("start_hhmm");
                    activity.serviceHours[1] = returnObject.getString("end_hhmm");
                    activity.scheduledToday = returnObject.getString("scheduled_today_yn");
                    Message msg = activity.messageHandler.obtainMessage(
                            5,
                            returnObject.getString("route_name") );
                    activity.messageHandler.sendMessage(msg);
                    JSONArray vehicleArray = (JSONArray) returnObject.get("detail");
                    // Nodes are parsed only when detail has more than one entry; a single entry is
                    // skipped.
                    if(vehicleArray.length()>1)
                        activity.parseIrtiNodes(vehicleArray);
                }
                else
                {
                    if (return_message.equals("NG_Portal_2300")) {
                        (activity.authThread = new StatusInquiryThread(activity, 1)).start();
                    }
                    else
                    {
                        // Any other server message is sent as what 2 with the text as obj.
                        Message msg = activity.messageHandler.obtainMessage(2, returnObject.get("return_message"));
                        activity.messageHandler.sendMessage(msg);
                    }
                }
            }
            else
            {
                // An empty reply sends what 1, while a parsing error sends what 0 in the catch
                // below.
                Message msg = new Message();
                msg.what = 1;
                activity.messageHandler.sendMessage(msg);
            }
        }
        catch (Exception e)
        {
            Log.e(activity.logTag, "GetIRTIStatusThread error: " + e);
            Message msg = new Message();
            msg.what = 0;
            activity.messageHandler.sendMessage(msg);
        }
    }

}
