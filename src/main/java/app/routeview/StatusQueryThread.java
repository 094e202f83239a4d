package app.routeview;

import android.os.Message;
import android.util.Log;

import api.ServiceApi;
import app.ui.TaskRunnable;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import java.lang.ref.ReferenceQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import y2.a_2;
import y2.r_2;

/**
 * Thread with two jobs chosen by the constructor. Mode 0 queries the route for an activity, and
 * mode 1 forwards items from a ReferenceQueue to a handler. data_1 and data_2 hold different types
 * in each mode.
 */
public final class StatusQueryThread extends Thread
{
    public Object data_1;

    public final Object data_2;
    public final int mode;

    public StatusQueryThread(final ReferenceQueue<Object> referenceQueue,
                                            final r_2 mainHandler)
    {
        mode = 1;
        data_1 = referenceQueue;
        data_2 = mainHandler;

        // Daemon, so the endless loop below never keeps the process alive.
        setDaemon(true);
        setName("Picasso-refQueue");
    }

    public StatusQueryThread(StatusInquiry_Main_Other actiity) {
        mode = 0;
        data_2 = actiity;
        // run replaces this with the response string. The empty default matches the empty-reply
        // check there.
        data_1 = "";
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:{
                final String temp_irtiID = ((StatusInquiry_Main_Other) data_2).irtiId;
                final String temp_token = ((StatusInquiry_Main_Other) data_2).authToken;
                data_1 = ServiceApi.getIrtiRouteV21(temp_irtiID, temp_token);
                try
                {
                    if (!"".equals(data_1))
                    {
                        final JSONArray resultObject = new JSONArray(((String) data_1));
                        final JSONObject returnObject = (JSONObject) resultObject.get(0);
                        String return_message = returnObject.getString("return_message");
                        if (return_message.equals(""))
                        {
                            ((StatusInquiry_Main_Other) data_2).pairBuffer[0] = returnObject.getString("start_hhmm");
                            ((StatusInquiry_Main_Other) data_2).pairBuffer[1] = returnObject.getString("end_hhmm");
                            ((StatusInquiry_Main_Other) data_2).noteText = returnObject.getString("scheduled_today_yn");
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
                                ((StatusInquiry_Main_Other) data_2).nodeWorker.start();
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
                break;
            }
            default:{
                // Forwards references collected by the queue to the handler
                final r_2 callback = ((r_2)data_2);

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                while (true) {
                    try {
                        final ReferenceQueue<Object> referenceQueue = (ReferenceQueue<Object>) data_1;
                        {
                            // The 1 s timeout returns null when nothing is queued. The message
                            // obtained for that turn is then recycled rather than dropped.
                            a_2 requestRef = (a_2) referenceQueue.remove(
                                    1000
                            );
                            Message message = callback.obtainMessage();
                            if (requestRef != null) {
                                message.what = 3;
                                message.obj = requestRef.a;
                                callback.sendMessage(message);
                            } else {
                                message.recycle();
                            }
                            continue;
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (final Exception e) {
                        callback.post(new TaskRunnable(22, e));
                        return;
                    }
                }
            }
        }
    }

}
