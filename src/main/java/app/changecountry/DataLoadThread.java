/*
 * Runs one network step per thread against a ChangeCountry_Main, writing results straight into the
 * activity's public fields and SharedPreferences and posting UI work through runOnUiThread. Steps
 * chain by starting new threads. Step 2 ends by starting group assignment. Steps 2 and 3 start the
 * token-renewal step 1 when the server answers 2300, and step 1 restarts step 3 once it gets a
 * token. Most failures are only logged, and only when logEnabled is set, so the rest of a step
 * still runs on whatever fields were already set.
 */
package app.changecountry;

import app.notice.ErrorRunnable;

import android.util.Log;

import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;


import com.minovan.trashpass.Api_Post_Get;
import app.ui.TaskRunnable;

import com.minovan.trashpass.Api_Post_Get_returnMessage;

import app.tasks.MainThreadRunnable;
import app.util.Helpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 執行背景資料加載任務的執行緒。
 * <p>依 step 執行不同的網路請求：
 * <ul>
 *   <li>0：加載提醒資料並儲存第一筆路線資料</li>
 *   <li>1：重新取得認證後加載所有國家資料</li>
 *   <li>2：加載所選地區的資料</li>
 *   <li>3：加載所有國家資料</li>
 *   <li>其他：設定所屬群組</li>
 * </ul>
 */
public final class DataLoadThread extends Thread {
    public final ChangeCountry_Main activity;
    public final int step;


    public DataLoadThread(ChangeCountry_Main activity, int step) {
        this.step = step;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChangeCountry_Main activity = this.activity;
        switch (this.step) {
            case 0 : {
                // Uses auth as the activity currently holds it, so this step needs a token
                // obtained earlier.
                activity.remindAllData = Api_Post_Get.GetRemindAllData(activity.imdi, activity.auth, false, activity.prefs);
                try {
                    // The body must be a JSON array whose first object has a detail array. Any
                    // other shape throws JSONException, which posts ErrorRunnable 4.
                    JSONObject jsonTransferResult = (JSONObject)new JSONArray(activity.remindAllData).get(0);
                    JSONArray jsonListData = (JSONArray)jsonTransferResult.get("detail");
                    // All three arrays are sized to the reminder count, but only index 0 is
                    // filled. With 3 reminders, slots 1 and 2 stay null.
                    activity.remindCount = jsonListData.length();
                    activity.remindLocations = new String[activity.remindCount];
                    activity.remindRouteIds = new String[activity.remindCount];
                    activity.remindCarPlates = new String[activity.remindCount];
                    if (jsonListData.length() > 0) {
                        JSONObject detail = (JSONObject)jsonListData.get(0);
                        activity.remindLocations[0] = detail.getString("location");
                        activity.remindRouteIds[0] = detail.getString("internal_route_id");
                        activity.remindCarPlates[0] = detail.getString("car_plate");
                    }

                    // With zero reminders, irti keeps its old value and nothing is saved. If irti
                    // is still null, UiTask mode 1 then opens the add-reminder screen.
                    if (activity.remindCount != 0) {
                        activity.irti = activity.remindRouteIds[0];
                        activity.prefs.edit()
                           .putString("IRTI", activity.remindRouteIds[0])
                           .putString("Choose_Location", activity.remindLocations[0])
                           .putString("CarPlate", activity.remindCarPlates[0])
                           .apply();
                    }
                } catch (JSONException e) {
                    if (activity.logEnabled) {
                        Log.e("RemindAllData轉換Json失敗", e.toString());
                    }

                    // Only a JSON failure posts ErrorRunnable. Any other exception is logged and
                    // swallowed.
                    activity.runOnUiThread(new ErrorRunnable(4));
                } catch (Exception e) {
                    if (activity.logEnabled) {
                        Log.e("RemindAllDate", e.toString());
                    }

                }

                return;
            }
            case 1 : {
                // Each read falls back to its own key name when unset. The device id comes from
                // the GetAuthObject preference, not from activity.imdi.
                String token = activity.prefs.getString("devicetoken", "devicetoken");
                String imdi = activity.prefs.getString("GetAuthObject", "GetAuthObject");
                activity.auth = Api_Post_Get.GetAuthResp(imdi, token, activity.prefs);
                // After a new token is fetched, step 3 reloads the country list. Without one
                // (the server refused the renewal) step 3 would get 2300 again and restart this
                // step, so nothing more is started.
                if (!activity.auth.equals("")) {
                    new DataLoadThread(activity, 3).start();
                }
                return;
            }
            case 2 : {
                // The spinner is posted first so it is showing while this thread blocks on the
                // calls below.
                activity.runOnUiThread(new UiTask(this, 0));
                String msg = null;
                try {
                    // City and country are joined with no separator before encoding, and the
                    // result is the search text.
                    msg = URLEncoder.encode(activity.city + activity.country, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }
                activity.locationData = Api_Post_Get.SearchLocation(msg, activity.auth, false);
                try {
                    // Only the first detail entry is read; its latitude and longitude are saved as
                    // the address coordinates.
                    JSONObject jsonResult = (JSONObject)new JSONArray(activity.locationData).get(0);
                    JSONArray jsonDetailArray = (JSONArray)jsonResult.get("detail");
                    JSONObject countryResult = (JSONObject)jsonDetailArray.get(0);
                    String myadresslatitude = countryResult.getString("latitude");
                    String myadresslongitude = countryResult.getString("longitude");
                    activity.prefs.edit()
                       .putString("MyAdressLatitude", myadresslatitude)
                       .putString("MyAdressLongitude", myadresslongitude)
                       .apply();
                } catch (JSONException e) {
                    if (activity.logEnabled) {
                        Log.e("LocationTransformFault", e.toString());
                    }
                } catch (Exception e) {
                    if (activity.logEnabled) {
                        Log.e("MyAdressLocationEE", e.toString());
                    }
                }

                // A null country (ItemClickHandler clears it when a new city is picked) becomes
                // the same -9999 this class passes for unset filters. UiTask mode 1 turns it back
                // into an empty string.
                if (activity.country == null) {
                    activity.country = "-9999";
                }

                try {
                    activity.encodedCity = URLEncoder.encode(activity.city, "UTF-8");
                    activity.encodedCountry = URLEncoder.encode(activity.country, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                }

                // The response is kept in logoData because the return message is read from it again
                // further down.
                activity.logoData = Api_Post_Get.GetCountryData("-9999", activity.encodedCity, activity.encodedCountry, activity.auth, false);

                try {
                    // On success, the group id and picture URL from the first detail entry are
                    // stored and UiTask mode 1 saves the choice and leaves the screen. A malformed
                    // or empty detail posts the no-data toast (mode 2) instead.
                    JSONObject logoResult = (JSONObject)new JSONArray(activity.logoData).get(0);
                    JSONArray logoDetail = (JSONArray)logoResult.get("detail");
                    JSONObject cityInfo = (JSONObject)logoDetail.get(0);
                    activity.groupId = cityInfo.getString("internal_group_id");
                    activity.picUrl = cityInfo.getString("pic_url");
                    activity.prefs.edit().putString("pic_url", activity.picUrl).apply();

                    activity.runOnUiThread(new UiTask(this, 1));
                } catch (JSONException e) {
                    if (activity.logEnabled) {
                        Log.e("LogoData TransformFault", e.toString());
                    }

                    activity.runOnUiThread(new UiTask(this, 2));
                } catch (Exception e) {
                    if (activity.logEnabled) {
                        Log.e("LogoData TransformFault", e.toString());
                    }
                }

                try {
                    // Uses groupId as the step above left it; if that parse failed, this is
                    // whatever the field held before.
                    String payload = Api_Post_Get.GetDumpNowData(activity.groupId);
                    Log.i("GetDumpNowData", "GetDumpNowData: ".concat(payload));
                    JSONObject dumpNow = new JSONObject(payload);
                    JSONObject group = (JSONObject)dumpNow.get("group");
                    JSONObject groupMap = (JSONObject)group.get("group_gmap");
                    // The group's map point is saved as the residence latitude and longitude.
                    String lat = groupMap.getString("lat");
                    String lng = groupMap.getString("lng");
                    activity.prefs.edit()
                       .putString("ResidenceLat", lat)
                       .putString("ResidenceLong", lng)
                       .apply();
                } catch (JSONException e) {
                    if (activity.logEnabled) {
                        Log.e("GetDumpNowData", e.toString());
                    }

                } catch (Exception e) {
                    if (activity.logEnabled) {
                        Log.e("GetDumpNowData", e.toString());
                    }
                }

                //LogoData開始判斷
                activity.logoMessage = Api_Post_Get_returnMessage.GetReturnMessage("LogoDataReturnMessage", activity.logoData, activity.logEnabled);
                // A null message starts neither the renewal nor a message. Here 2300 anywhere in
                // the text counts as an expired token, while step 3 needs exactly NG_Portal_2300.
                if (activity.logoMessage != null) {
                    if (activity.logoMessage.contains("2300")) {
                        new DataLoadThread(activity, 1).start();
                    } else {
                        String message = activity.logoMessage;
                        // An empty message means nothing to report. Any other text goes to
                        // MainThreadRunnable mode 12 on the UI thread.
                        if (!message.equals("")) {
                            String msgStr = activity.logoMessage;
                            activity.runOnUiThread(new MainThreadRunnable(12,activity,msgStr));
                        }
                    }
                }
                //LogoData結束判斷

                if (!activity.isFinishing()) {
                    // Closes the spinner posted at the start of this step (UiTask default mode),
                    // unless the activity is already finishing.
                    activity.runOnUiThread(new UiTask(this, 3));
                }

                // Group assignment runs last, whatever happened above, except on an expired
                // token: the group was not read then, and step 1 is still fetching the new token.
                if (activity.logoMessage == null || !activity.logoMessage.contains("2300")) {
                    new DataLoadThread(activity, 4).start();
                }
                return;
            }
            case 3 : {
                try {
                    // With all three filters at -9999, the full country list is requested; it is
                    // cached under CountryAllData before parsing.
                    activity.countryJson = Api_Post_Get.GetCountryData("-9999", "-9999", "-9999", activity.auth, false);
                    // An empty body skips caching, the message check and parsing, but TaskRunnable
                    // 14 is still posted below.
                    if (!activity.countryJson.equals("")) {
                        activity.prefs.edit().putString("CountryAllData", activity.countryJson).apply();
                        activity.countryMessage = Api_Post_Get_returnMessage.GetReturnMessage("CountryReturnMessage", activity.countryJson, activity.logEnabled);
                        String message = activity.countryMessage;
                        if (message != null) {
                            if (message.equals("NG_Portal_2300")) {
                                new DataLoadThread(activity, 1).start();
                            } else {
                                message = activity.countryMessage;
                                if (!message.equals("")) {
                                    String msgStr = activity.countryMessage;
                                    activity.runOnUiThread(new MainThreadRunnable(12,activity,msgStr));
                                }
                            }
                        }

                        // parseCountryData runs whatever the message was, including after a
                        // renewal has been started.
                        activity.parseCountryData();
                    }

                    if (!activity.isFinishing()) {
                        activity.runOnUiThread(new TaskRunnable(14,this));
                    }

                    return;
                } catch (Exception e) {
                    return;
                }
            }

            default : {
                // The three values are read once at the start, so a token renewed later does not
                // affect this request.
                String imdi = activity.imdi;
                String groupId = activity.groupId;
                String auth = activity.auth;

                try {
                    // The response is not read; a failure is only logged through Helpers.logError,
                    // and the step ends.
                    Api_Post_Get._okHttp("2.1.3 設定 隸屬群組",
                            "https://api.example/ApiPub.aspx/auth/md/df_g/s?imdi=" + imdi + "&igi=" + groupId
                            + "&acde=" + auth);
                } catch (Exception e) {
                    Helpers.logError(" SetGroupID Error: ", e, "=====> Api_Post_Get");
                }
                return;
            }

        }
    }
}
