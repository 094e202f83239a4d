package app.routeview;

import android.os.Message;
import android.util.Log;

import com.minovan.trashpass.Api_Post_Get;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import org.json.JSONArray;
import org.json.JSONObject;


/**
 * Queries the route for an activity. data_1 holds the response string and data_2 the activity.
 */
public final class StatusQueryThread extends Thread
{
    public Object data_1;

    public final Object data_2;

    public StatusQueryThread(StatusInquiry_Main_Other actiity) {
        data_2 = actiity;
        // run replaces this with the response string. The empty default matches the empty-reply
        // check there.
        data_1 = "";
    }

    @Override
    public final void run()
    {
        final String temp_irtiID = ((StatusInquiry_Main_Other) data_2).irtiId;
        final String temp_token = ((StatusInquiry_Main_Other) data_2).authToken;
        data_1 = Api_Post_Get.GetIRTIState(temp_irtiID, temp_token, false);
        try
        {
            if (!"".equals(data_1))
            {
                final JSONArray resultObject = new JSONArray(((String) data_1));
                final JSONObject returnObject = (JSONObject) resultObject.get(0);
                String return_message = returnObject.getString("return_message");
                if (return_message.equals(""))
                {
                    ((StatusInquiry_Main_Other) data_2).serviceHours[0] = returnObject.getString("start_hhmm");
                    ((StatusInquiry_Main_Other) data_2).serviceHours[1] = returnObject.getString("end_hhmm");
                    ((StatusInquiry_Main_Other) data_2).scheduledToday = returnObject.getString("scheduled_today_yn");
                    Message msg = ((StatusInquiry_Main_Other) data_2).messageHandler.obtainMessage(
                            5,
                            returnObject.getString("route_name") );
                    ((StatusInquiry_Main_Other) data_2).messageHandler.sendMessage(msg);
                    JSONArray vehicleArray = (JSONArray) returnObject.get("detail");
                    // parseIrtiNodes runs only when detail has more than one entry, so a
                    // single entry is ignored.
                    if(vehicleArray.length()>1)
                        ((StatusInquiry_Main_Other) data_2).parseIrtiNodes(vehicleArray);
                }
                else
                {
                    if (return_message.equals("NG_Portal_2300")) {
                        (((StatusInquiry_Main_Other) data_2).authThread = new StatusInquiryThread((StatusInquiry_Main_Other) data_2, 1)).start();
                    }
                    else
                    {
                        Message msg = ((StatusInquiry_Main_Other) data_2).messageHandler.obtainMessage(2, returnObject.get("return_message"));
                        ((StatusInquiry_Main_Other) data_2).messageHandler.sendMessage(msg);
                    }
                }
            }
            else
            {
                // An empty reply sends what 1. Any exception, including a reply that is
                // not a JSON array, sends what 0.
                Message msg = new Message();
                msg.what = 1;
                ((StatusInquiry_Main_Other) data_2).messageHandler.sendMessage(msg);
            }
        }
        catch (Exception e)
        {
            Log.e(((StatusInquiry_Main_Other) data_2).logTag, "GetIRTIStatusThread error: " + e);
            Message msg = new Message();
            msg.what = 0;
            ((StatusInquiry_Main_Other) data_2).messageHandler.sendMessage(msg);
        }
    }

}
