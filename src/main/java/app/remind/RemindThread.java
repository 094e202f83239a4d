/*
 * Does the network and JSON work of the add-remind screen on a background thread, with mode
 * choosing the job. Mode 0 adds a remind, 1 loads the saved reminds, 2 fetches a new authToken, 3
 * reads the group's position, 4 geocodes the typed address, and any other value searches for
 * nearby stops. Each job writes its results into fields of the shared AddRedmin_Main, and only
 * then posts AlertRunnable, ProgressRunnable, MapUpdateRunnable or AddRemindUiTask through
 * runOnUiThread. Those UI steps read the fields. A reply message of NG_Portal_2300 starts a
 * separate mode 2 thread to refresh authToken, and this thread does not wait for it.
 */
package app.remind;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.minovan.trashpass.AddRemind.AddRedmin_Main;

import app.notice.ErrorRunnable;
import com.minovan.trashpass.Api_Post_Get;
import com.minovan.trashpass.Api_Post_Get_returnMessage;
import app.tasks.MainThreadRunnable;
import app.util.Helpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 新增提醒頁面的背景執行緒，依 mode 執行不同工作
 */
public final class RemindThread extends Thread{
    public final AddRedmin_Main activity;
    public final int mode;

    public RemindThread(AddRedmin_Main activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {

        AddRedmin_Main self = activity;

        switch (mode) {

            // 重新取得授權碼
            case 2: {
                // Both values come from preferences. When a key is missing, its own key name is
                // passed as the default. The new token replaces authToken, which modes 0, 1, 4 and
                // the stop search send with their requests.
                String deviceToken = self.prefs.getString("devicetoken", "devicetoken");
                String authObject = self.prefs.getString("GetAuthObject", "GetAuthObject");
                self.authToken = Api_Post_Get.GetAuthResp(authObject, deviceToken, self.prefs);
                return;
            }

            case 1: {
                //====> 提醒設定_列表查詢
                self.runOnUiThread(new ProgressRunnable(this,0));
                self.remindAllData = Api_Post_Get.GetRemindAllData(self.imdi, self.authToken, false, self.prefs);

                JSONObject remindReply;
                try {
                    // The reply is a JSON array whose first object holds the detail list. Each
                    // remind array is sized to that list, and an item's position plus one becomes
                    // its sequence number, so the third item gets "3".
                    JSONArray remindJsonArray = new JSONArray(self.remindAllData);
                    remindReply = (JSONObject) remindJsonArray.get(0);
                    JSONArray remindArray = (JSONArray) remindReply.get("detail");
                    self.remindCount = remindArray.length();
                    self.remindLocations = new String[self.remindCount];      //提醒場所
                    self.remindLngStrings = new String[self.remindCount];     //經度
                    self.remindLatStrings = new String[self.remindCount];      //緯度
                    self.remindArriveTimes = new String[self.remindCount];          //到達時間
                    self.remindNodeIds = new String[self.remindCount];     //internal_node_id
                    self.remindDays = new String[self.remindCount];      //internal_route_id
                    self.remindNumbers = new String[self.remindCount];     //順序
                    self.remindMinutes = new String[self.remindCount];      //alarm_before_y_minute
                    JSONObject singleRemindData;

                    for (int i = 0; i < remindArray.length(); i++) {
                        singleRemindData = (JSONObject) remindArray.get(i);
                        self.remindLocations[i] = singleRemindData.getString("location");     //提醒場所
                        self.remindLngStrings[i] = singleRemindData.getString("longitude");   //經度
                        self.remindLatStrings[i] = singleRemindData.getString("latitude");     //緯度
                        self.remindArriveTimes[i] = singleRemindData.getString("arrive_hhmm");               //到達時間
                        self.remindNodeIds[i] = singleRemindData.getString("internal_node_id");
                        self.remindDays[i] = singleRemindData.getString("internal_route_id");
                        self.remindNumbers[i] = String.valueOf(i+1);    //順序
                        self.remindMinutes[i] = singleRemindData.getString("alarm_before_y_minute");
                    }

                } catch (JSONException e) {
                    // A reply that is not the expected JSON posts ErrorRunnable mode 2, and other
                    // failures are only logged. In both cases the steps below still run, with the
                    // remind fields left as far as parsing got.
                    Log.e(self.logTag, "RemindAllData轉換Json失敗" + e);
                    self.runOnUiThread(new ErrorRunnable(2));
                } catch (Exception e) {
                    Helpers.logError("RemindAllDate error: ", e, self.logTag);
                }

                //====> 新增提醒標記到地圖上
                try {
                    // This is posted even after a failed parse. ProgressRunnable then redraws with
                    // whatever remindCount holds.
                    self.runOnUiThread(new ProgressRunnable(this,1));
                } catch (Exception e) {
                    Helpers.logError("AddRemindMarkerToMap error: ", e, self.logTag);
                }

                //====> Loading Msg Toast
                self.remindMessage = Api_Post_Get_returnMessage.GetReturnMessage("RemindReturnMessage", self.remindAllData, self.logEnabled);
                // The message taken from the reply decides what follows. Null does nothing,
                // NG_Portal_2300 starts a token refresh, and any other non-empty text goes to
                // MainThreadRunnable mode 8 on the UI thread.
                if (self.remindMessage != null) {
                    if (self.remindMessage.equals("NG_Portal_2300")) {
                        RemindThread task = new RemindThread(self,2);
                        task.start();
                    } else if (!self.remindMessage.equals("")) {
                        // The message is copied to a local before posting, so the runnable keeps
                        // this value even if remindMessage is reassigned later.
                        String remindMessage = self.remindMessage;
                        self.runOnUiThread(new MainThreadRunnable(8, self, remindMessage));
                    }
                }
                //====> Do some thing
                if (!self.isFinishing()) {
                    // ProgressRunnable mode 2 closes the spinner opened at the start. It is
                    // skipped while the activity is finishing.
                    self.runOnUiThread(new ProgressRunnable(this,2));
                }

                return;
            }

            case 0: {
                Log.v(self.logTag, "AddRemindThread");
                try {
                    // Loding Msg Dialog
                    self.runOnUiThread(new AddRemindUiTask(this, 0));
                    //開始新增提醒
                    self.addRemindData = Api_Post_Get.AddRemind(self.irti, self.selectedNodeId, self.imdi, self.pickedMinutes, self.authToken, false);
                    Log.v(self.logTag, "RemindData: " + self.addRemindData);
                    //回傳訊息
                    self.addRemindMessage = Api_Post_Get_returnMessage.GetReturnMessage("AddRemindReturnMessage", self.addRemindData, self.logEnabled);
                    // AddRemindUiTask gets mode 1 for a non-empty message and mode 2 for an empty
                    // one. A null message posts nothing after mode 0. Any exception, including one
                    // from the request, posts mode 3.
                    if (self.addRemindMessage != null) {
                        if (self.addRemindMessage.equals("NG_Portal_2300")) {
                            RemindThread task = new RemindThread(self,2);
                            task.start();
                        } else if (!self.addRemindMessage.equals("")) {	//彈出提示訊息toast
                            self.runOnUiThread(new AddRemindUiTask(this, 1));
                        } else	{
                            self.runOnUiThread(new AddRemindUiTask(this, 2));
                        }
                    }
                } catch (Exception e) {
                    self.runOnUiThread(new AddRemindUiTask(this, 3));
                }
                return;
            }

            //====> 取得群組所在位置
            case 3: {
                try {
                    // Nothing is fetched when groupId is null, and latText and lngText then keep
                    // their previous values.
                    String groupId = self.groupId;
                    if (groupId != null) {
                        String dumpNowData = Api_Post_Get.GetDumpNowData(groupId);
                        Log.i(self.logTag, "GetDumpNowData: ".concat(dumpNowData));
                        JSONObject groupMap = (JSONObject) ((JSONObject) new JSONObject(dumpNowData).get("group"))
                                .get("group_gmap");
                        // group_gmap is used only when it has more than two keys. An object
                        // holding just lat and lng has length 2, so it falls back to the address
                        // saved in preferences, which is null when none was saved.
                        if (groupMap.length() > 2) {
                            self.latText = groupMap.getString("lat");
                            self.lngText = groupMap.getString("lng");
                        } else {
                            self.latText = self.prefs.getString("MyAdressLatitude", null);
                            self.lngText = self.prefs.getString("MyAdressLongitude", null);
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing group or group_gmap key, is only logged.
                    Log.i(self.logTag, "ShowTrash error: " + e.toString());
                }
                return;
            }

            //====> 自動抓取定位 開始
            case 4: {                                                       // GetLocationThread(開始定位)
                locateMyAddress();
                return;
            }

            default: {
                //====> 查詢合適投放點
                self.runOnUiThread(new MapUpdateRunnable(this, 0));
                self.prefs.edit().putString("DragLatitude", self.latValue).putString("DragLongitude", self.lngValue).apply();
                // Missing preferences default to 0000 and 2359 for the start and end times and to
                // -9999 for special_day.
                self.searchStartTime = self.prefs.getString("SearchStartTime", "0000");        //起始時間
                self.searchEndTime = self.prefs.getString("SearchEndTime", "2359");        //結束時間
                self.specialDay = self.prefs.getString("special_day", "-9999");    //特殊時間
                // dayIndex picks the code sent as the weekday: index 0 sends "2", index 5 sends
                // "7", and index 6 wraps round to "1". A dayIndex outside 0 to 6 throws here,
                // before the request.
                String[] weekDayCodes = new String[]{"2", "3", "4", "5", "6", "7", "1"};
                String weekDay = weekDayCodes[self.dayIndex];
                //查詢投放列表
                String throwList;
                throwList = Api_Post_Get.GetThrowList(self.groupId, self.lngValue, self.latValue, self.searchStartTime,
                        self.searchEndTime, weekDay, self.specialDay, self.authToken, false);
                Log.v(self.logTag, "ThrowListResult:".concat(throwList));

                //開始解析此回傳json
                try {
                    JSONArray responseJsonArray = new JSONArray(throwList);
                    JSONObject responseJson = (JSONObject) responseJsonArray.get(0);

                    //開始判斷回傳內容
                    if ((responseJson.getString("return_message")).equals("")) {
                        JSONArray detailArray = (JSONArray) responseJson.get("detail");
                        if (detailArray.length() > 0) {
                            // stopCount and the arrays change only when stops came back. After a
                            // reply with no stops they keep the last search's values.
                            self.stopCount = detailArray.length();
                            // Each array is indexed by stop in reply order, and all have stopCount
                            // entries. The loop below shows which key fills which array.
                            self.stopArriveTimes = new String[self.stopCount];      //arrive_hhmm 到達時間
                            self.stopLats = new String[self.stopCount];     //中心緯度
                            self.stopLngs = new String[self.stopCount];  //中心經度
                            self.stopDistances = new String[self.stopCount];   //距離 公尺
                            self.stopNames = new String[self.stopCount];   //地點名稱
                            self.stopNodeIds = new String[self.stopCount];    //internal_node_id

                            self.stopRouteIds = new String[self.stopCount];   //internal_route_id
                            self.stopLeaveTimes = new String[self.stopCount];   //leave_hhmm 離開時間
                            self.stopWeekDays = new String[self.stopCount];   //week_day 清運星期
                            self.nextStopLats = new String[self.stopCount];    //next_node_lat
                            self.nextStopLngs = new String[self.stopCount];    //next_node_lon

                            self.stopFirstNodeMinutes = new String[self.stopCount];// minutes_to_first_node
                            self.stopCarPlates = new String[self.stopCount];// car_plate
                            JSONObject responseObject;

                            // Every key must be present in every stop. A missing key makes
                            // getString throw, which skips the mode 1 post and leaves the arrays
                            // partly filled.
                            for (int i = 0; i < self.stopCount; i++) {
                                responseObject = (JSONObject) detailArray.get(i);
                                self.stopArriveTimes[i] = responseObject.getString("arrive_hhmm");
                                self.stopLats[i] = responseObject.getString("central_lat");
                                self.stopLngs[i] = responseObject.getString("central_lon");
                                self.stopDistances[i] = responseObject.getString("distance");
                                self.stopNames[i] = responseObject.getString("location");
                                self.stopNodeIds[i] = responseObject.getString("internal_node_id");
                                self.stopRouteIds[i] = responseObject.getString("internal_route_id");
                                self.stopLeaveTimes[i] = responseObject.getString("leave_hhmm");
                                self.stopWeekDays[i] = responseObject.getString("week_day");
                                self.nextStopLats[i] = responseObject.getString("next_node_lat");
                                self.nextStopLngs[i] = responseObject.getString("next_node_lon");
                                self.stopFirstNodeMinutes[i] = responseObject.getString("minutes_to_first_node");
                                self.stopCarPlates[i] = responseObject.getString("car_plate");
                            }

                            self.runOnUiThread(new MapUpdateRunnable(this, 1));
                        } else {
                            self.runOnUiThread(new MapUpdateRunnable(this, 2));
                        }
                    } else {
                        self.runOnUiThread(new MapUpdateRunnable(this, 3));
                    }
                } catch (Exception e) {
                    Log.v(self.logTag, "SearchThrowLocationThread error" + e.toString());
                }
                //====> Do some thing
                if (!self.isFinishing()) {
                    // Mode 4 closes savingDialog after any outcome above, including a parse error,
                    // unless the activity is finishing.
                    self.runOnUiThread(new MapUpdateRunnable(this, 4));
                }
                //====> Loading Msg Toast
                self.message = Api_Post_Get_returnMessage.GetReturnMessage("Location_ChooseRetMes", throwList, self.logEnabled);
                // This is the same message handling as in the remind-list load, applied to the
                // search reply. It runs even when the reply failed to parse.
                if (self.message != null) {
                    if (self.message.equals("NG_Portal_2300")) {
                        RemindThread task = new RemindThread(self,2);
                        task.start();
                    } else if (!self.message.equals("")) {
                        String message = self.message;
                        self.runOnUiThread(new MainThreadRunnable(8, self, message));
                    }
                }
                return;
            }
        }
    }

    //====> 自動抓取定位
    private void locateMyAddress() {
        // Geocodes the search text and moves the map there, posting AlertRunnable modes 0 to 5
        // along the way. The result goes into MyAdressLatitude and MyAdressLongitude. On success
        // it also goes into latValue, lngValue and the saved preferences, which the stop search
        // reads.
        AddRedmin_Main self = activity;
        Log.v(self.logTag, "GetLocationThread");
        self.runOnUiThread(new AlertRunnable(this,0));
        // The search box text is read on this thread and prefixed with a fixed string before it is
        // URL-encoded as UTF-8.
        String myAddress = "台灣" + self.searchInput.getText().toString();

        try {
            String strEncode = URLEncoder.encode(myAddress, "UTF-8");
            self.myAdressResult = Api_Post_Get.SearchLocation(strEncode, self.authToken, false);

            // An empty reply posts the location-error toast but does not end the method. The parse
            // below then fails, and the saved coordinates are used.
            if (self.myAdressResult.equals("")) {
                self.runOnUiThread(new AlertRunnable(this,1));
            }
            Log.v(self.logTag, "MyAdressResult: " + self.myAdressResult);
        } catch (UnsupportedEncodingException e) {
            // Java requires every platform to support UTF-8, so this branch is not expected to
            // run. If it did, myAdressResult would keep its previous value.
            e.printStackTrace();
        }
        try {
            // The coordinates start from the last saved address, or the text Null when none was
            // saved. The reply's first detail entry overwrites them, and latValue, lngValue and
            // the preferences change only when both were read.
            self.MyAdressLatitude = self.prefs.getString("MyAdressLatitude", "Null");
            self.MyAdressLongitude = self.prefs.getString("MyAdressLongitude", "Null");
            JSONArray replyArray = new JSONArray(self.myAdressResult);
            JSONObject reply = (JSONObject) replyArray.get(0);
            JSONArray detailArray = (JSONArray) reply.get("detail");
            JSONObject place = (JSONObject) detailArray.get(0);
            self.MyAdressLatitude = place.getString("latitude");
            self.MyAdressLongitude = place.getString("longitude");
            Log.v(self.logTag, "MyAdressLocation latitude : " + self.MyAdressLatitude + " longitude : " + self.MyAdressLongitude);
            self.latValue = self.MyAdressLatitude;
            self.lngValue = self.MyAdressLongitude;
            self.prefs.edit().
                    putString("MyAdressLatitude", self.MyAdressLatitude).
                    putString("MyAdressLongitude", self.MyAdressLongitude).
                    apply();
        } catch (JSONException e) {
            Log.v(self.logTag, "LocationTransformFault: " + e.toString());

        } catch (Exception e) {
            Log.v(self.logTag, "MyAdressLocationEE: " + e.toString());
        }

        //====> Loading Msg Toast
        self.locationMessage = Api_Post_Get_returnMessage.GetReturnMessage("GetLocationReturnMessage", self.myAdressResult, self.logEnabled);
        // This is handled like the other replies: NG_Portal_2300 starts a token refresh, and other
        // non-empty text goes to MainThreadRunnable mode 8.
        if (self.locationMessage != null) {
            if (self.locationMessage.equals("NG_Portal_2300")) {
                RemindThread task = new RemindThread(self,2);
                task.start();
            } else if (!self.locationMessage.equals("")) {
                String locationMessage = self.locationMessage;
                self.runOnUiThread(new MainThreadRunnable(8, self, locationMessage));
            }
        }

        //====> 開始定位
        try {
            // With the text Null, or any string that is not a number, parseFloat throws. The
            // AlertRunnable mode 3 toast is then posted instead of the camera move.
            float longitude = Float.parseFloat(self.MyAdressLongitude);//lng經度
            float latitude = Float.parseFloat(self.MyAdressLatitude);//lat緯度
            self.myLatLng = new LatLng(latitude, longitude);

            self.runOnUiThread(new AlertRunnable(this,2));

        } catch (Exception e) {
            Log.v(self.logTag, "MyAdressLocationNull: " + e.toString());
            self.runOnUiThread(new AlertRunnable(this,3));//Toast提示訊息
        }

        // The wait dialog from mode 0 is cancelled only while the activity is still running.
        if (!self.isFinishing()) {
            //====> Do some thing
            self.runOnUiThread(new AlertRunnable(this,4));
        }
        // Without a group, AlertRunnable's dialog is posted. Otherwise refreshUi is called
        // directly on this background thread.
        if (self.groupId == null) {
            Log.v(self.logTag, "if");
            self.runOnUiThread(new AlertRunnable(this,5));
        } else {
            Log.v(self.logTag, "===> else");
            self.refreshUi();
        }

    }
    //====> 自動抓取定位

}
