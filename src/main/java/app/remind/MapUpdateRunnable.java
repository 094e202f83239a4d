/*
 * Carries out on the UI thread the visible steps of the stop search that RemindThread runs in its
 * default mode, chosen by mode. Mode 0 shows savingDialog. Mode 1 turns the stop arrays the thread
 * filled (stopNames, stopLats, stopWeekDays and the rest) into the result list and redraws the
 * map. Modes 2 and 3 close savingDialog and show a blocking dialog, for a reply with no stops or a
 * reply with a return message. Any other mode only closes savingDialog. The thread fills every
 * array before it posts mode 1, so this code can read them here.
 */
package app.remind;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.R;

import app.handlers.DialogClickListener;
import app.util.Helpers;

import java.util.ArrayList;

public final class MapUpdateRunnable implements Runnable {
    public final   RemindThread task;
    public final int mode;

    public MapUpdateRunnable(RemindThread task, int mode){
        this.mode=mode;
        this.task=task;
    }

    @Override
    public void run() {

        switch (mode){

            case 0:
                AddRedmin_Main self = task.activity;
                self.savingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                self.savingDialog.setMessage(self.getString(R.string.str_msg_lookup));
                self.savingDialog.setCancelable(true);
                self.savingDialog.show();
                return;

            case 1:
                self = task.activity;
                // The list is rebuilt from the marker arrays, which all hold stopCount entries in
                // reply order.
                self.remindList.clear();
                // Because this call is made from the UI thread, runOnUiThread runs AddRemindTask
                // mode 3 at once, before the list is filled, rather than queueing it.
                self.runOnUiThread(new AddRemindTask(self, 3));

                // 依回傳資料建立列表項目
                try {
                    // An exception from any stop ends this loop at that stop. Items added before
                    // it stay in remindList and are still shown below.
                    for (int i = 0; i < self.stopCount; i++) {
                        ReminderItem item = new ReminderItem();
                        item.location = self.stopNames[i];
                        item.arriveTime = self.stopArriveTimes[i];
                        item.leaveTime = self.stopLeaveTimes[i];
                        item.carPlate = self.stopCarPlates[i];
                        // Only the first three items get a rank icon. From the fourth item on,
                        // rankIconRes is not set here.
                        if (i == 0) {
                            item.rankIconRes = 2131165487;
                        }
                        if (i == 1) {
                            item.rankIconRes = 2131165496;
                        }
                        if (i == 2) {
                            item.rankIconRes = 2131165505;
                        }
                        // 距離只取整數部分
                        String distance = self.stopDistances[i];
                        // Keeps the characters before the first dot, so "123.45" becomes "123" and
                        // "80" stays "80".
                        int dot = distance.indexOf(".");
                        item.distance = dot != -1 ? distance.substring(0, dot) : distance;

                        // 清運星期
                        String weekDays;
                        // Each digit 1 to 7 found anywhere in week_day appends its own day string,
                        // always in the order 1 to 7, whatever the order in the reply. For "1Y3",
                        // digits 1 and 3 match, so weekDays is the string for 1 followed by the
                        // string for 3.
                        if (self.stopWeekDays[i].indexOf("1") != -1) {
                            weekDays = "" + self.getString(2131755341);
                        } else {
                            weekDays = "";
                        }
                        if (self.stopWeekDays[i].indexOf("2") != -1) {
                            weekDays = weekDays + self.getString(2131755214);
                        }
                        if (self.stopWeekDays[i].indexOf("3") != -1) {
                            weekDays = weekDays + self.getString(2131755362);
                        }
                        if (self.stopWeekDays[i].indexOf("4") != -1) {
                            weekDays = weekDays + self.getString(2131755370);
                        }
                        if (self.stopWeekDays[i].indexOf("5") != -1) {
                            weekDays = weekDays + self.getString(2131755357);
                        }
                        if (self.stopWeekDays[i].indexOf("6") != -1) {
                            weekDays = weekDays + self.getString(2131755143);
                        }
                        if (self.stopWeekDays[i].indexOf("7") != -1) {
                            weekDays = weekDays + self.getString(2131755320);
                        }
                        item.weekDays = self.getString(2131755371) + weekDays;

                        // 標記 Y 的星期
                        String markedDays;
                        // Only a digit followed directly by Y counts here. For "1Y3" just "1Y"
                        // matches, so markedDays holds the string for 1 alone.
                        if (self.stopWeekDays[i].indexOf("1Y") != -1) {
                            markedDays = "" + self.getString(2131755341);
                        } else {
                            markedDays = "";
                        }
                        if (self.stopWeekDays[i].indexOf("2Y") != -1) {
                            markedDays = markedDays + self.getString(2131755214);
                        }
                        if (self.stopWeekDays[i].indexOf("3Y") != -1) {
                            markedDays = markedDays + self.getString(2131755362);
                        }
                        if (self.stopWeekDays[i].indexOf("4Y") != -1) {
                            markedDays = markedDays + self.getString(2131755370);
                        }
                        if (self.stopWeekDays[i].indexOf("5Y") != -1) {
                            markedDays = markedDays + self.getString(2131755357);
                        }
                        if (self.stopWeekDays[i].indexOf("6Y") != -1) {
                            markedDays = markedDays + self.getString(2131755143);
                        }
                        if (self.stopWeekDays[i].indexOf("7Y") != -1) {
                            markedDays = markedDays + self.getString(2131755320);
                        }
                        // When no Y-marked day matched, the item gets a separate fixed string
                        // instead of the prefixed day list.
                        if (markedDays != "") {
                            item.markedWeekDays = self.getString(2131755371) + markedDays;
                        } else {
                            item.markedWeekDays = self.getString(2131755282);
                        }
                        self.remindList.add(item);
                    }
                } catch (Exception e) {}

                ArrayList<ReminderItem> stopList = self.remindList;
                // The adapter is given remindList itself, not a copy, so it shows exactly the
                // items built above.
                RemindListAdapter adapter = new RemindListAdapter(0);
                adapter.items = stopList;
                adapter.inflater = LayoutInflater.from(self.self);
                self.resultList.setAdapter(adapter);
                self.resultList.setOnItemClickListener(new ItemClickListener(0, this));
                Animation myFadeInAnimation = AnimationUtils.loadAnimation(self, R.anim.fade_in_animation);
                // The list is made visible before the fade-in starts, so the animation can be
                // seen.
                self.resultList.setVisibility(View.VISIBLE);
                self.resultList.startAnimation(myFadeInAnimation);

                //取得撒垃圾點開始-----------------------------------------------------------
                try {
                    // Clearing the map removes every marker, so the remind markers are added again
                    // first and the stop markers after the loop below.
                    self.map.clear();
                    //重新捕抓標記
                    self.addRemindMarkers();

                    // Reads the first three stops, or all of them when there are fewer. A parse
                    // error jumps to the catch. That skips the stop markers and camera move and
                    // posts AddRemindTask mode 2.
                    for (int stop = 0; stop < Math.min(3, self.stopCount); stop++) {
                        // stopLatLngs and stopLatLngsAlt get the same point, built from
                        // float-parsed strings. The values parsed as double below are the ones
                        // used for the heading.
                        self.stopLatLngs[stop] = new LatLng(Float.parseFloat(self.stopLats[stop]), Float.parseFloat(self.stopLngs[stop]));

                        //====> 抓取撒垃圾點；lat 緯度；lng 經度
                        self.stopLatLngsAlt[stop] = new LatLng(Float.parseFloat(self.stopLats[stop]), Float.parseFloat(self.stopLngs[stop]));

                        //====> 本站與下一站的座標
                        self.stopLatValues[stop] = Double.parseDouble(self.stopLats[stop]);
                        self.stopLngValues[stop] = Double.parseDouble(self.stopLngs[stop]);
                        self.nextLatValues[stop] = Double.parseDouble(self.nextStopLats[stop]);
                        self.nextLngValues[stop] = Double.parseDouble(self.nextStopLngs[stop]);

                        // 計算往下一站的角度
                        self.stopHeadings[stop] = Math.atan2(self.nextLatValues[stop] - self.stopLatValues[stop], self.nextLngValues[stop] - self.stopLngValues[stop]);

                        //弧度轉度數
                        self.stopBearings[stop] = self.stopHeadings[stop] * 180 / Math.PI;

                        // When the next stop has exactly the same coordinates, atan2(0, 0) gives
                        // 0. This branch replaces that with 360.0, which is distinct from the 0 of
                        // a due-east heading.
                        if (self.nextLatValues[stop] - self.stopLatValues[stop] == 0 && self.nextLngValues[stop] - self.stopLngValues[stop] == 0) {
                            self.stopBearings[stop] = 360.0;
                        }
                    }

                    //透過新的回傳資料重新繪製地圖標記
                    self.addStopMarkers();

                    //搜尋範圍最中線
                    CameraPosition newCamPos = new CameraPosition.Builder().target(self.stopLatLngs[0]).zoom(17).build();
                    self.map.animateCamera(CameraUpdateFactory.newCameraPosition(newCamPos));

                    // 得到已完成的提示訊息
                    self.runOnUiThread(new AddRemindTask(self,1));
                } catch (Exception e) {
                    String error = "GetThrowLocationError Here are not have throw Location: " + e.toString();
                    Log.v(self.logTag, error);
                    self.runOnUiThread(new AddRemindTask(self,2));
                }
                ////----------------------------------------------------------------------
                if (self.myMarker != null) {
                    self.myMarker.remove();//原本舊有的定位點移除
                }

                // latValue and lngValue are the search centre, which RemindThread also stored
                // under DragLatitude and DragLongitude before the query.
                float markerLatitude = Float.parseFloat(self.latValue);//lat緯度
                float markerLongitude = Float.parseFloat(self.lngValue);//lng經度
                self.myLocation = new LatLng(markerLatitude, markerLongitude);
                self.myMarker = self.map.addMarker(Helpers.withScaledIcon(self, "img_map_me", 58, 100,
                        new MarkerOptions().position(self.myLocation)));
                return;

            case 2:
                self = task.activity;
                self.savingDialog.cancel();
                AlertDialog.Builder dialog = new AlertDialog.Builder(self);
                // RemindThread posts this when the return message was empty but the detail list
                // had no stops. The title names the weekday at dayIndex in weekdayNames.
                dialog.setTitle(self.getString(R.string.str_messageDialog1) + "您搜尋的地點「" + self.weekdayNames[self.dayIndex] + "」或「半徑一公里內」無垃圾清運點");


                dialog.setMessage("請變更地點或變更縣市後再試");
                // With cancelable off, the back key and outside taps are ignored, so the OK button
                // with DialogClickListener mode 4 is the only way to close the dialog.
                dialog.setCancelable(false);
                dialog.setPositiveButton(self.getString(R.string.str_msg_OK), new DialogClickListener(4, this));

                dialog.show();
                return;

            case 3:
                self = task.activity;
                self.savingDialog.cancel();
                AlertDialog.Builder noStopsDialog = new AlertDialog.Builder(self);

                // RemindThread posts this when the reply carried a non-empty return_message. The
                // button hands off to DialogClickListener mode 5.
                noStopsDialog.setMessage(self.getString(R.string.str_NoThrowLocation));
                noStopsDialog.setCancelable(false);
                noStopsDialog.setPositiveButton(self.getString(R.string.str_msg_OK), new DialogClickListener(5, this));
                noStopsDialog.show();
                return ;

            default:
                self = task.activity;
                // Mode 4 lands here. RemindThread posts it after each search while the activity is
                // not finishing, so savingDialog is cancelled here even when mode 2 or 3 has
                // already cancelled it.
                self.savingDialog.cancel();
        }
    }
}
