/*
 * Fetches data for the menu screen on a background thread, writes the results into Menu_Main
 * fields and posts UI work back through runOnUiThread. Mode 0 builds the bulletin board text,
 * saves it to preferences and then posts TaskRunnable 6. Mode 1 finds the first route scheduled
 * today that is in the memoHeart list and posts MainThreadRunnable 7 for it. Mode 2 reads the
 * group UI flag and posts ButtonStyleRunnable. Any other mode appends special notices to
 * noticeText. Failures are mostly logged without user feedback.
 */
package app.handlers;

import android.util.Log;

import com.minovan.trashpass.Api_Post_Get;
import com.minovan.trashpass.Menu_Main;

import app.tasks.MainThreadRunnable;

import app.notice.ErrorRunnable;

import app.ui.TaskRunnable;
import app.util.Helpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MenuDataThread extends Thread {

    public final int mode;
    /**
     * The screen supplies imdi, auth and prefs and receives the results; its fields are written
     * from this background thread.
     */
    public final Menu_Main menu;

    public MenuDataThread(Menu_Main menu, int mode) {

        this.mode = mode;

        this.menu = menu;

    }

    @Override
    public final void run() {

        switch (mode) {

            case 0:

                ////////////////////////////////////////////////////////////////
                // 取得 全區看板 資訊

                menu.boardAllData = Api_Post_Get.GetBoardAllData(menu.imdi, menu.auth, menu.prefs);

                // menu.boardAllData keeps the raw reply even when the parsing below fails.
                try {

                    // Expects a top-level array whose first element holds "detail". An empty array
                    // makes get(0) throw JSONException, which is handled below.
                    JSONArray boardArray = new JSONArray(menu.boardAllData);

                    JSONObject boardReply = (JSONObject) boardArray.get(0);

                    // A "detail" value that is not an array makes this cast throw
                    // ClassCastException, which reaches the generic handler rather than the JSON
                    // one.
                    JSONArray detailArray = (JSONArray) boardReply.get("detail");

                    int rowCount = detailArray.length();

                    for (int i = 0; i < rowCount; i++) {

                        JSONObject rowsObj = (JSONObject) detailArray.get(i);

                        // bulletinType and bulletinContents are overwritten on every row, so after the loop
                        // they hold the last row's values.
                        menu.bulletinType = rowsObj.getString("bulletin_type_id");

                        menu.bulletinContents = rowsObj.getString("contents");

                        // Only type "10" rows are kept. Each is followed by six ideographic spaces
                        // (U+3000) as a gap. boardContent is appended to, not reset, so running
                        // again adds to the earlier text.
                        if (menu.bulletinType.equals("10")) {
                            // For two type-10 rows "A" and "B" added to an empty boardContent, the
                            // result is "A", six spaces, "B", six spaces.
                            menu.boardContent = menu.boardContent + menu.bulletinContents + "\u3000\u3000\u3000\u3000\u3000\u3000";
                        }
                    }

                    // With no rows, boardContent is cleared so that an empty board replaces the
                    // earlier text; rows that include no type-10 entry leave the previous text in
                    // place.
                    if (rowCount == 0) {
                        menu.boardContent = "";
                    }

                    // apply() writes asynchronously; the saved value is whatever boardContent
                    // holds after this pass.
                    menu.prefs.edit().putString("BoardContentOut", menu.boardContent).apply();

                } catch (JSONException e) {

                    Log.i(menu.logTag, "BoardAllData轉換Json失敗: " + e);

                    // Only a parse failure posts ErrorRunnable, which logs it. Other exceptions
                    // are only logged here.
                    menu.runOnUiThread(new ErrorRunnable(1));

                } catch (Exception e) {

                    Log.i(menu.logTag, "BoardAllDate Exception: " + e);

                }

                // This is posted after the try, so TaskRunnable 6 runs whether parsing succeeded
                // or failed.
                menu.runOnUiThread(new TaskRunnable(6, this));

                break;

            // GetCountry receives the stored internal_group_id, or an empty string when none is
            // saved.
            case 1:

                ////////////////////////////////////////////////////////////////

                String country = Api_Post_Get.GetCountry(menu.prefs.getString("internal_group_id", ""), menu.auth, false);

                try {

                    JSONObject routeListJson = new JSONObject(country);

                    JSONArray detailArray = (JSONArray) routeListJson.get("route_list");

                    // memoHeart holds comma-separated ids; for example, "12,7" gives ["12","7"],
                    // and a route matches only by exact string equality.
                    String heartIds[] = menu.memoHeart.split(",");

                    ArrayList<String> heartIdList = new ArrayList<>();

                    Collections.addAll(heartIdList, heartIds);

                    for (int i = 0; i < detailArray.length(); i++) {

                        JSONObject rowsObj = (JSONObject) detailArray.get(i);

                        String todayJob = rowsObj.getString("today_job");    // 僅過濾當日有排班
                        String routeId = rowsObj.getString("Internal_Route_ID");

                        // The route must be scheduled today ("Y") and be in the list; the first
                        // match in route_list order wins, and the break stops the loop, so at most
                        // one MainThreadRunnable is posted.
                        if (todayJob.equals("Y") && heartIdList.contains(routeId)) {

                            menu.runOnUiThread(new MainThreadRunnable(7, this, routeId));

                            break;

                        }

                    }

                } catch (JSONException e) {

                    Log.e(menu.logTag, "GetCountryThread JSONException error: " + e.toString());

                } catch (Exception e) {

                    Log.e(menu.logTag, "GetCountryThread Exception error: " + e.toString());

                }

                break;

            case 2:

                // If the request throws, this keeps its initial value, and the parse below fails
                // and is only logged.
                String groupUiJson = "";    // 回傳 Json 字串

                String groupId = menu.prefs.getString("internal_group_id", "");

                ////////////////////////////////////////////////////////////////////////////////////
                // 取得群組介面設定

                try {

                    groupUiJson = Api_Post_Get._okHttp("新增特定區域 開啟/關閉 提醒清單",

                            "https://recycle.service.example/api/ws_group_app_ui_by_group_id.aspx" +

                                    "?group_id=" + groupId);


                } catch (Exception e) {
                    Helpers.logError(" GetGroupUI Error: ", e, "=====> Api_Post_Get");
                }

                try {

                    JSONObject groupUi = new JSONObject(groupUiJson);

                    Object groupAppUi = groupUi.get("group_app_ui");

                    // groupAppUi is compared as an Object, so only the string "Y" selects style 0;
                    // any other value, even a boolean true, selects style 1, and a missing key
                    // throws, is logged, and leaves the style unchanged.
                    if (groupAppUi.equals("Y")) {

                        menu.runOnUiThread(new ButtonStyleRunnable(this, 0));

                    } else {

                        menu.runOnUiThread(new ButtonStyleRunnable(this, 1));

                    }

                } catch (JSONException e) {

                    Log.i(menu.logTag, "GroupUI轉換Json失敗: " + e.toString());

                } catch (Exception e) {

                    Log.i(menu.logTag, "GroupUI: " + e.toString());

                }

                break;

            default:

                //////////////////////自動照會驗證_query//////////////////////////////////////////

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Calendar cal = Calendar.getInstance();

                // The query window starts one day before now; for example, at 10:00 on the first
                // of a month, sdt becomes 10:00 on the last day of the previous month, formatted
                // as yyyy-MM-dd HH:mm:ss.
                cal.add(Calendar.DAY_OF_MONTH, -1);

                String internal_json = "";

                /////////////////////////////////////////////////////////////////////////
                // 特別通知訊息

                String IMDI_Url = "https://serv.service.example/WcfPortalPub.aspx/auth/msg/q?imdi=" +

                        menu.imdi +

                        "&sdt=" + format.format(cal.getTime()) +

                        "&edt=-9999" +

                        "&ps=0" +

                        "&acde=" +

                        menu.auth;

                try {

                    internal_json = Api_Post_Get._okHttp("2.7 特別通知訊息",

                            IMDI_Url);

                } catch (Exception e) {

                    Helpers.logError(" GetInternalData Error: ", e, "=====> Api_Post_Get");

                }

                try {

                    // The reply must be an array whose first object carries return_message; an
                    // empty array throws here and is logged.
                    JSONArray internalReplies = new JSONArray(internal_json);

                    JSONObject internalReply = (JSONObject) internalReplies.get(0);

                    // return_message 取回空值 代表回傳資料成功

                    if (internalReply.get("return_message").equals("")) {

                        JSONArray internalArray = (JSONArray) internalReply.get("detail");

                        int detailArraylength = internalArray.length();

                        if (detailArraylength > 0) {

                            for (int i = 0; i < detailArraylength; i++) {

                                JSONObject detailObject = (JSONObject) internalArray.get(i);

                                String contents = detailObject.getString("contents");

                                // Empty contents are skipped. Each kept entry is followed by a
                                // blank line. noticeText is appended to, never reset here.
                                if (contents.length() > 0) {

                                    menu.noticeText = menu.noticeText + contents + "\n\n";

                                }

                            }

                        }

                    } else {

                        // A non-empty return_message is logged, and noticeText is left unchanged.
                        Log.i(menu.logTag, "Internal error: " + internalReply.get("return_message"));

                    }

                } catch (JSONException e) {

                    Log.i(menu.logTag, "Internal轉換Json失敗: " + e.toString());

                } catch (Exception e) {

                    Log.i(menu.logTag, "Internal: " + e.toString());

                }

        }

    }

}
