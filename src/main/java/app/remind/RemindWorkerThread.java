/*
 * Runs the reminder screen's network requests off the UI thread, one kind of request per mode, and
 * stores each raw reply and its extracted message on the Remind_Main activity. A message
 * containing 2300 starts a mode-2 thread that replaces activity.authValue. Any other non-empty
 * message is posted to the UI thread. Adding and removing both chain into a mode-1 refresh. That
 * refresh parses the reply into the activity's parallel per-reminder arrays and the static
 * remindIds, then posts a list rebuild.
 */
package app.remind;

import android.util.Log;

import com.minovan.trashpass.Remind.Remind_Main;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.minovan.trashpass.Api_Post_Get_returnMessage;

import com.minovan.trashpass.Api_Post_Get;

import app.ui.TaskRunnable;

import app.tasks.MainThreadRunnable;

import app.notice.ErrorRunnable;

/**
 * Mode 0 adds a reminder, 1 reloads the reminder list, 2 fetches a new auth token,
 * any other mode removes reminders.
 */
public final class RemindWorkerThread extends Thread {
    public final int mode;
    /**
     * Shared state: every branch reads its inputs from this activity's fields and writes its
     * replies back to them.
     */
    public final Remind_Main activity;

    public RemindWorkerThread(Remind_Main activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                final Remind_Main activity = this.activity;
                // TaskRunnable 19 is posted before the blocking request; runOnUiThread does not
                // wait for it to run.
                activity.runOnUiThread(new TaskRunnable(19, this));

                // Blocking request built from the activity's current route, reminder and picked
                // minutes; the raw reply is kept for logging and message extraction.
                activity.addRemindData =
                        Api_Post_Get.AddRemind(
                                activity.selectedRouteId,
                                activity.selectedRemindId,
                                activity.imdiValue,
                                String.valueOf(activity.pickedMinutes),
                                activity.authValue,
                                false
                        );
                if (activity.debugLog) {
                    Log.i(activity.logTag, "LocationRemindData: " + activity.addRemindData);
                }
                // A null message skips both the token refresh and the message post, but the
                // refresh below still runs.
                String remindModeTmp = Api_Post_Get_returnMessage.GetReturnMessage("AddRemindReturnMessage", activity.addRemindData, activity.debugLog);
                activity.addRemindMessage = remindModeTmp;
                if (remindModeTmp != null) {
                    // 2300 means the auth token has to be fetched again
                    if (remindModeTmp.indexOf("2300") != -1) {
                        new RemindWorkerThread(activity, 2).start();

                    } else if (!activity.addRemindMessage.equals("")) {
                        // Any other non-empty message is shown through MainThreadRunnable 15 on
                        // the UI thread; an empty one is dropped.
                        activity.runOnUiThread(new MainThreadRunnable(15, activity, activity.addRemindMessage));
                    }
                }
                // The list is reloaded whether or not the add succeeded. The token thread started
                // above is not waited for, so this refresh uses whatever authValue is set when its
                // request is built.
                activity.refreshThread = new RemindWorkerThread(activity, 1);

                activity.refreshThread.start();
                break;
            }
            case 1: {
                final Remind_Main activity = this.activity;
                int next;
                activity.runOnUiThread(new TaskRunnable(20, this));

                activity.remindAllData =
                        Api_Post_Get.GetRemindAllData(
                                activity.imdiValue,
                                activity.authValue,
                                false,
                                activity.prefs
                        );
                if (activity.debugLog) {
                    Log.i(activity.logTag, "RemindAllData: " + activity.remindAllData);
                }
                String remindDetailTmp = Api_Post_Get_returnMessage.GetReturnMessage("RemindReturnMessage", activity.remindAllData, activity.debugLog);
                activity.remindMessage = remindDetailTmp;
                if (remindDetailTmp != null) {
                    if (remindDetailTmp.indexOf("2300") != -1) {
                        new RemindWorkerThread(activity, 2).start();

                    } else if (!activity.remindMessage.equals("")) {
                        activity.runOnUiThread(new MainThreadRunnable(15, activity, activity.remindMessage));
                    }
                }
                String logTag = activity.logTag;
                Boolean debugLog = activity.debugLog;
                try {
                    JSONArray reply = new JSONArray(activity.remindAllData);
                    int i = 0;
                    // Expects a JSON array whose first object holds a detail array. A missing key
                    // shows ErrorRunnable 5 through the JSONException branch, while a value of the
                    // wrong type fails the cast and is only logged.
                    JSONArray detail = (JSONArray) (((JSONObject) reply.get(0)).get("detail"));
                    // Every per-reminder array is reallocated to the row count, so index i in each
                    // one refers to the same reminder; an empty detail gives zero-length arrays.
                    activity.remindCount = detail.length();
                    activity.locations = new String[activity.remindCount];
                    activity.arriveTimes = new String[activity.remindCount];
                    // remindIds is static on Remind_Main, and the row click listeners index it by
                    // position.
                    Remind_Main.remindIds = new String[activity.remindCount];
                    activity.routeIds = new String[activity.remindCount];
                    activity.remindHours = new String[activity.remindCount];
                    activity.alarmMinutes = new String[activity.remindCount];
                    activity.remindDays = new String[activity.remindCount];
                    activity.carPlates = new String[activity.remindCount];

                    // next is set inside the body to move i on. A getString that throws stops the
                    // loop and leaves the later slots null.
                    for (; i < detail.length(); i = next) {
                        JSONObject row = (JSONObject) detail.get(i);
                        activity.locations[i] = row.getString("location");
                        activity.arriveTimes[i] = row.getString("arrive_hhmm");
                        Remind_Main.remindIds[i] = row.getString("internal_node_id");
                        activity.routeIds[i] = row.getString("internal_route_id");
                        activity.remindDays[i] = row.getString("week_day");
                        String[] remindHours = activity.remindHours;
                        next = i + 1;
                        // remindHours gets the 1-based row number, not a field from the reply: row
                        // 0 gets "1" and row 2 gets "3".
                        remindHours[i] = String.valueOf(next);
                        activity.alarmMinutes[i] = row.getString("alarm_before_y_minute");
                        activity.carPlates[i] = row.getString("car_plate");
                    }
                } catch (JSONException e) {
                    if (debugLog) {
                        Log.i(logTag, "RemindDataTransFault: " + e.toString());
                    }
                    activity.runOnUiThread(new ErrorRunnable(5));
                } catch (Exception e) {
                    if (debugLog) {
                        Log.i(logTag, "RemindDate: " + e.toString());
                    }
                }
                try {
                    // The list rebuild is posted even after a parse failure, so the UI shows
                    // whatever the arrays hold at that point.
                    activity.runOnUiThread(new TaskRunnable(18, activity));
                } catch (Exception e) {
                    if (debugLog) {
                        Log.i(logTag, "ReflashList: " + e.toString());
                    }
                }
                break;
            }
            case 2: {
                final Remind_Main activity = this.activity;
                // Both prefs reads fall back to their own key name when nothing is stored.
                String deviceToken = activity.prefs.getString("devicetoken", "devicetoken");
                // The new token replaces authValue for later requests; this branch starts no
                // further thread.
                activity.authValue =
                        Api_Post_Get.GetAuthResp(
                                activity.prefs.getString("GetAuthObject", "GetAuthObject"),
                                deviceToken,
                                activity.prefs
                        );

                break;
            }
            default: {
                final Remind_Main activity = this.activity;
                // Batch mode sends every selected id, and the substring drops the trailing comma,
                // so "12,34," is sent as "12,34". An empty selectedIds throws here, because the
                // end index would be -1.
                if (activity.batchMode) {
                    activity.removeRemindData =
                            Api_Post_Get.RemoveRemind(
                                    activity.imdiValue,
                                    Remind_Main.selectedIds.substring(0, Remind_Main.selectedIds.length() - 1),
                                    activity.authValue,
                                    false
                            );
                } else {
                    // Outside batch mode only the single selectedRemindId is removed.
                    activity.removeRemindData =
                            Api_Post_Get.RemoveRemind(
                                    activity.imdiValue,
                                    activity.selectedRemindId,
                                    activity.authValue,
                                    false
                            );
                }

                if (activity.debugLog) {
                    Log.i(activity.logTag,"RemoveRemindData: " + activity.removeRemindData);
                }
                String remindInfoTmp = Api_Post_Get_returnMessage.GetReturnMessage("RemoveRemindRtnMessage", activity.removeRemindData, activity.debugLog);
                activity.removeRemindMessage = remindInfoTmp;
                if (remindInfoTmp != null) {
                    if (remindInfoTmp.indexOf("2300") != -1) {
                        new RemindWorkerThread(activity, 2).start();
                    } else if (!activity.removeRemindMessage.equals("")) {
                        activity.runOnUiThread(new MainThreadRunnable(15, activity, activity.removeRemindMessage));
                    }
                }
                // When resetPending is set, the removal is followed by an add (mode 0), which ends
                // in its own refresh. The flag is then cleared below instead of starting a second
                // refresh.
                if (activity.resetPending) {
                    new RemindWorkerThread(activity, 0).start();
                }
                if (!activity.resetPending) {
                    activity.refreshThread = new RemindWorkerThread(activity, 1);

                    activity.refreshThread.start();
                    break;
                } else {
                    activity.resetPending = false;
                    break;
                }
            }
        }
    }
}
