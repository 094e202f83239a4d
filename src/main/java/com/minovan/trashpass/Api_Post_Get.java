/*
 * Wraps the app's calls to its backend web services as static methods that each return the raw
 * response body as a string, with the empty string meaning every attempt failed. POST endpoints go
 * through _okHttpPost and GET endpoints through _okHttp, and both retry up to three times on one
 * shared OkHttpClient and wait for the response before returning. The public wrappers only build a
 * URL or pass a JSON body, log, and catch errors. GetAuthResp, GetRemindAllData and
 * GetBoardAllData also store their result in the SharedPreferences they are given. Query values
 * are concatenated into the URLs as given, without encoding by this code.
 */
package com.minovan.trashpass;

import android.content.SharedPreferences;
import android.util.Log;

import com.dynatrace.android.callback.HttpClientCallback;
import com.dynatrace.android.callback.OkCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class Api_Post_Get {

    /**
     * Prefix for the log lines here, including ResponseTimeLogThread's error log, which appends
     * more text to it.
     */
    private static String TAG = "=====> Api_Post_Get";
    /**
     * Read by ResponseTimeLogThread as the api, rt and acde query values of its report URL; their
     * values at the moment run executes are used, and a null one appears in the URL as the text
     * null.
     */
    private static String api, rt, Auth;
    private static Boolean log_Show;
    /**
     * One client is shared by every request in this class, so its connection pool and settings
     * apply to all calls. retryOnConnectionFailure lets OkHttp retry some connection failures
     * itself before the loops below count an attempt, and a connect taking over 15 seconds fails
     * the attempt.
     */
    private static OkHttpClient okHttpC = new OkHttpClient().newBuilder()
            .retryOnConnectionFailure(true)
            .connectTimeout(15, TimeUnit.SECONDS)
            // With the setting trashpass.server (e.g. http://127.0.0.1:18080) every call goes to
            // that server, keeping path and query; without it the URLs below stand.
            .addInterceptor(chain -> {
                Request request = chain.request();
                String server = System.getProperty("trashpass.server");
                // The property is read on every request, so setting or clearing it takes effect on
                // the next call without rebuilding the client.
                if (server == null) {
                    return chain.proceed(request);
                }
                HttpUrl base = HttpUrl.get(server);
                return chain.proceed(request.newBuilder().url(request.url().newBuilder()
                        .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build());
            })
            .build();


    // POSTs the body up to three times until a non-empty response arrives
    public static String _okHttpPost(String url, String json, String devicetoken) {
        // The empty string is both the loop's retry condition and the failure value callers
        // receive, so an empty body from the server is treated the same as a failed request.
        String result = "";
        int postIndex = 0;
        // Failed attempts and empty bodies advance the counter, and the loop ends on the first
        // non-empty body. After three such attempts the empty string is returned as the failure
        // marker.
        while (result.equals("") && postIndex < 3) {
            Log.v(TAG, "_okHttpPost: " + postIndex + ", " + url);
            try {
                // Creating the body from bytes sets no media type, so no Content-Type is derived
                // from it; getBytes uses the platform charset, which is UTF-8 on Android.
                RequestBody body = RequestBody.create(json.getBytes());
                Request request = new Request.Builder()
                        .url(url)
                        .addHeader("devicetoken", devicetoken)
                        .post(body)
                        .build();
                // OkCallback.execute runs the call synchronously through the Dynatrace wrapper and
                // throws on network failure, which lands in the outer catch.
                Response response = OkCallback.execute(okHttpC.newCall(request));
                try {
                    // string() reads and decodes the whole body into memory, and a response body
                    // can be consumed only once.
                    result = response.body().string();
                    if (result.equals("")) {
                        postIndex++;
                    }
                } catch (Exception e) {
                    postIndex++;
                } finally {
                    // Closing in finally returns the connection to the shared pool even when
                    // reading the body throws.
                    response.close();
                }
            } catch (Exception e) {
                // A thrown request, including one thrown from the interceptor, is counted here and
                // is the only case followed by a pause.
                Log.e(TAG, "_okHttpPost Error: " + e);
                postIndex++;
                try {
                    // The pause applies only when the request itself failed, while a failed body
                    // read or an empty body retries at once. Three failed requests therefore add 9
                    // seconds of sleep on top of their timeouts.
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    Log.e(TAG, "_okHttpPost sleep error: " + ie);
                    ie.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * POSTs the sign-up JSON with the device token as the devicetoken header and returns the reply
     * unparsed, or "" when all three attempts gave no body.
     */
    public static String GetRegister(String SignUpObject, String deviceToken) {
        String response = "";
        try {
            Log.v(TAG, "GetRegister SignUpObject: " + SignUpObject);
            response = _okHttpPost("https://reg.service.example/appRegV2", SignUpObject, deviceToken);
            Log.i(TAG, "GetRegister result: " + response);
        } catch (Exception e) {
            Log.e(TAG, "GetRegister Error: " + e);
        }
        return response;
    }


    /**
     * Returns the token only when the reply's rs field equals "OK", and then also saves it under
     * the key auth; apply writes the preference in the background. An empty reply makes the
     * JSONObject constructor throw, and a missing rs or token field throws as well, so in these
     * cases nothing is saved and "" is returned.
     */
    public static String GetAuthResp(String GetAuthObject, String deviceToken, SharedPreferences sp) {
        String response = "";
        try {
            Log.v(TAG, "GetAuthResp GetAuthObject: " + GetAuthObject);
            String result = _okHttpPost("https://serv.service.example/authV2", GetAuthObject, deviceToken);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getString("rs").equals("OK")) {
                String token = jsonObject.getString("token");
                response = token;
                sp.edit().putString("auth", token).apply();
            }
        } catch (Exception e) {
            Log.e(TAG, "GetAuthResp Error: " + e);
        }
        return response;
    }


    /**
     * Sends the three values as query parameters of a GET and passes the body through unparsed.
     */
    public static String GetSync(String regsvr_ii, String dt, String mdtno) {
        String response = "";
        try {
            response = _okHttp("同步","https://serv.service.example/WcfVTGMPub.aspx/md/regsvr/sync?" +
                    "regsvr_ii=" + regsvr_ii + "&dt=" + dt + "&mdtno=" + mdtno);
        } catch (Exception e) {
            Log.e(TAG, " GetSync Error: " + e);
        }
        return response;
    }


    public static String change_md_tel(String object) {
        String result = "";
        try {
            Log.v(TAG, "change_md_tel object: " + object);
            // This POST and the one in delete_user send the devicetoken header with an empty
            // value.
            result = _okHttpPost("https://recycle.service.example/api/ws_bind_md_tel_no.aspx", object, "");
            Log.i(TAG, "change_md_tel result: " + result);
        } catch (Exception e) {
            Log.e(TAG, "change_md_tel Error: " + e);
        }
        return result;
    }


    public static String delete_user(String object) {
        String result = "";
        try {
            Log.v(TAG, " delete_user object: " + object);
            result = _okHttpPost("https://recycle.service.example/api/ws_del_mobile_device.aspx", object, "");
            Log.i(TAG, " delete_user result: " + result);
        } catch (Exception e) {
            Log.e(TAG, " delete_user Error: " + e);
        }
        return result;
    }


    //okHttp回傳結果
    public static String _okHttp(String subject, String url) {
        // Same "" failure contract as _okHttpPost, so callers tell success from failure with
        // equals(""), as GetRemindAllData does before caching.
        String result = "";
        int attempt = 0;
        // The retry rule matches _okHttpPost: up to three failed or empty attempts, ending on the
        // first non-empty body. The subject is used only in the log line.
        while (result.equals("") && attempt < 3) {
            Log.v(TAG, "_okHttp: " + attempt + ", " + subject);
            try {
                // The builder defaults to a GET with no extra headers, so unlike the POST path no
                // devicetoken header is sent.
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                Response response = OkCallback.execute(okHttpC.newCall(request));
                try {
                    result = response.body().string();
                    // The full body is logged on every attempt, including attempts that come back
                    // empty.
                    Log.i(TAG, "_okHttp result: " + result);
                    if (result.equals("")) {
                        attempt++;
                    }
                } catch (Exception e) {
                    attempt++;
                    Log.e(TAG, "_okHttp Exception: " + e);
                } finally {
                    response.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "_okHttp Error: " + e);
                attempt++;
                try {
                    // The sleep blocks the calling thread; an interrupt ends it early, is logged,
                    // and the loop goes on with the next attempt.
                    Thread.sleep(3000);
                } catch (InterruptedException ie) {
                    Log.e(TAG, "_okHttp sleep error: " + e);
                    ie.printStackTrace();
                }
            }
        }

        return result;
    }


    /**
     * OkHttp's URL parser percent-encodes characters such as spaces or non-ASCII text in the
     * address, but an & or # inside it would end the adr value early.
     */
    public static String SearchLocation(String address, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("2.2.1 地址查經緯度","https://serv.service.example/WcfVTGMPub.aspx/auth/gtp/adr_lonlat?" +
                    "adr=" + address + "&acde=" + acde);
        } catch (Exception e) {
            Log.e(TAG, " SearchLocation Error: " + e);
        }
        return response;
    }

    public static String GetCountry(String group_id, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("使用者鄉鎮功能","https://recycle.service.example/api/ws_get_route_list_by_group_id.aspx" +
                    "?group_id=" + group_id);
        } catch (Exception e) {
            Log.e(TAG, " GetCountry Error: " + e);
        }
        return response;
    }

    public static String GetThrowList(String igi, String lon, String lat, String shm ,
                                      String ehm, String wkdy_lst ,String spdy, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("2.2.6 找尋合適投放點_V23","https://serv.service.example/WcfVTGMPub.aspx/auth/gtp/stbl/v23?" +
                    "igi=" + igi + "&lon=" + lon + "&lat=" + lat + "&shm="+shm+"&ehm="+ehm+"&wkdy_lst="+wkdy_lst+ "&spdy=" + spdy + "&acde=" + acde);
        } catch (Exception e) {
            Log.e(TAG, " GetThrowList Error: " + e);
        }
        return response;
    }

    public static String AddRemind(String irti, String indi_usp, String imdi, String min, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("2.2.10 新增 (Y分鐘前發出通知)","https://serv.service.example/WcfVTGMPub.aspx/auth/gtp/by_time/i?" +
                    "irti=" + irti + "&indi_usp=" + indi_usp + "&imdi=" + imdi + "&min=" + min + "&acde=" + acde);
        } catch (Exception e) {
            Log.e(TAG, " AddRemind Error: " + e);
        }
        return response;
    }

    /**
     * indi_usp is always sent as -9999 here, while AddRemind and RemoveRemind pass the caller's
     * value.
     */
    public static String GetRemindAllData(String imdi, String acde, Boolean now, SharedPreferences sp) {
        String response = "";
        try {
            response = _okHttp("2.2.13 查詢 (含詳細節點資料)_V21","https://serv.service.example/WcfVTGMPub.aspx/auth/gtp/dtl/v21/q" +
                    "?imdi=" + imdi + "&indi_usp=-9999&acde=" + acde);
            // The cache is written only when an attempt succeeded, so a failure keeps the cached
            // copy.
            if (!response.equals("")) {
                sp.edit().putString("RemindAllData", response).apply();
            }
        } catch (Exception e) {
            Log.e(TAG, " GetRemindAllData Error: " + e);
        }
        return response;
    }

    public static String RemoveRemind(String imdi, String indi_usp, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("2.2.14 刪除 垃圾清運點","https://serv.service.example/WcfVTGMPub.aspx/auth/gtp/d" +
                    "?imdi=" + imdi + "&indi_usp=" + indi_usp + "&acde=" + acde);
        } catch (Exception e) {
            Log.e(TAG, " RemoveRemind Error: " + e);
        }
        return response;
    }

    /**
     * Same endpoint and query as GetCarData; this method additionally logs the body.
     */
    public static String GetCarPlate(String irti, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("2.3.4 查詢 車機最新座標", "https://serv.service.example/WcfVTGMPub.aspx/auth/vt/latest/lonlat/q" +
                    "?irti=" + irti + "&acde=" + acde);
            Log.v(TAG, "GetCarPlate: " + response);
        } catch (Exception e) {
            Log.e(TAG, " GetCarPlate Error: " + e);
        }
        return response;
    }

    public static String GetCarLastData(String irti, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("2.3.5 查詢 車機最新資訊 (座標、標註為「已到達」的節點)", "https://serv.service.example/WcfVTGMPub.aspx/auth/vt/today/latest/q" +
                    "?irti=" + irti + "&acde=" + acde);
            Log.v(TAG, "GetIRTIState: " + response);
        } catch (Exception e) {
            Log.e(TAG, " GetIRTIState Error: " + e);
        }
        return response;
    }

    public static String GetBoardAllData(String imdi, String acde, SharedPreferences sp) {
        String response = "";
        try {
            response = _okHttp("2.4 佈告欄", "https://serv.service.example/WcfVTGMPub.aspx/auth/btn/q" +
                    "?imdi=" + imdi + "&acde=" + acde);
            // As with RemindAllData, a failed fetch keeps the cached board data.
            if (!response.equals("")) {
                sp.edit().putString("BoardAllData", response).apply();
            }
        } catch (Exception e) {
            Log.e(TAG, " GetBoardAllData Error: " + e);
        }
        return response;
    }

    /**
     * Only imdi, acde and the start date come from the caller; edt is fixed at -9999 and ps at 0.
     */
    public static String GetInternalData(String imdi, String acde, String startDate) {
        String response = "";
        try {
            response = _okHttp("2.7 特別通知訊息", "https://serv.service.example/WcfVTGMPub.aspx/auth/msg/q" +
                    "?imdi=" + imdi + "&sdt=" + startDate + "&edt=-9999&ps=0&acde=" + acde);
        } catch (Exception e) {
            Log.e(TAG, " GetInternalData Error: " + e);
        }
        return response;
    }

    public static String GetCountryData(String igi, String nm, String sub_nm, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("2.6 群組 (縣市、鄉鎮區)", "https://serv.service.example/WcfVTGMPub.aspx/auth/grp/q" +
                    "?igi=" + igi + "&nm=" + nm + "&sub_nm=" + sub_nm + "&acde=" + acde);
        } catch (Exception e) {
            Log.e(TAG, " GetCountryData Error: " + e);
        }
        return response;
    }

    public static String SetGroupID(String imdi, String igi, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("2.1.3 設定 隸屬群組", "https://serv.service.example/WcfVTGMPub.aspx/auth/md/df_g/s" +
                    "?imdi=" + imdi + "&igi=" + igi + "&acde=" + acde);
        } catch (Exception e) {
            Log.e(TAG, " SetGroupID Error: " + e);
        }
        return response;
    }

    /**
     * y_min=30 and dte=-9999 are fixed query values, so only group, position and acde vary between
     * calls.
     */
    public static String GetDumpNowLocationAllData(String igi, String lon, String lat, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("取得全地區資訊", "https://serv.service.example/WcfVTGMPub.aspx/auth/gtp/inst/v2" +
                    "?igi=" + igi + "&lon=" + lon + "&lat=" + lat + "&y_min=30&dte=-9999&acde=" + acde);
        } catch (Exception e) {
            Log.e(TAG, " GetDumpNowLocationAllData Error: " + e);
        }
        return response;
    }

    public static String GetIRTIState(String irti, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("2.5.4 查詢 當日完整路線_V21 (含跟隨車輛資訊)", "https://serv.service.example/WcfVTGMPub.aspx/auth/rt/today/app/v21/q" +
                    "?irti=" + irti + "&acde=" + acde);
        } catch (Exception e) {
            Log.e(TAG, " GetIRTIState Error: " + e);
        }
        return response;
    }

    public static String GetCarData(String irti, String acde, Boolean now) {
        String response = "";
        try {
            response = _okHttp("2.3.4 查詢 車機最新座標","https://serv.service.example/WcfVTGMPub.aspx/auth/vt/latest/lonlat/q" +
                    "?irti=" + irti + "&acde=" + acde);
        } catch (Exception e) {
            Log.e(TAG, " GetCarData Error: " + e);
        }
        return response;
    }

    /**
     * Like GetCountry, GetGroupUI and GetNodeDetail, this recycle-service GET carries only its ids
     * and no acde value.
     */
    public static String GetDumpNowData(String group_id) {
        String response = "";
        try {
            response = _okHttp("只顯示設定位置之垃圾車","https://recycle.service.example/api/ws_get_car_location_by_group_id.aspx" +
                    "?group_id=" + group_id);
        } catch (Exception e) {
            Log.e(TAG, " GetDumpNowData Error: " + e);
        }
        return response;
    }

    public static String GetGroupUI(String group_id) {
        String response = "";
        try {
            response = _okHttp("新增特定區域 開啟/關閉 提醒清單","https://recycle.service.example/api/ws_group_app_ui_by_group_id.aspx" +
                    "?group_id=" + group_id);
        } catch (Exception e) {
            Log.e(TAG, " GetGroupUI Error: " + e);
        }
        return response;
    }

    public static String GetNodeDetail(String route_id, String node_id) {
        String response = "";
        try {
            response = _okHttp("新增查詢節點詳情","https://recycle.service.example/api/ws_get_node_detail_by_node_id.aspx" +
                    "?route_id=" + route_id + "&node_id=" + node_id);
        } catch (Exception e) {
            Log.e(TAG, " GetNodeDetail Error: " + e);
        }
        return response;
    }

    /**
     * Joins the lines with no separator, so "a\nb\n" becomes "ab". Bytes are decoded with the
     * default charset, and the stream is closed only when reading finishes without an exception.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String line = "";
        String result = "";
        while ((line = rd.readLine()) != null) {
            result += line;
        }
        is.close();
        return result;
    }

    /**
     * Sends one GET report to the log endpoint with api, rt and Auth, reads the reply to the end
     * and discards it. Any failure is only logged, so nothing reaches the code that started the
     * thread.
     */
    private static class ResponseTimeLogThread extends Thread {
        @Override
        public void run() {
            try {
                HttpClient httpClient = new DefaultHttpClient();
                String Url = "https://serv.service.example/WcfVTGMPub.aspx/auth/log/rpt/i?api=" + api + "&rt=" + rt + "&acde=" + Auth;
                HttpGet httpGet = new HttpGet(Url);
                HttpClientCallback.newInstance(httpGet);
                // Executes the request through the Dynatrace HttpClientCallback wrapper on the
                // Apache client, and blocks this thread until a reply or an error.
                HttpResponse httpResponse = HttpClientCallback.execute(httpClient, httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream is = httpEntity.getContent();
                if (is != null) {
                    convertStreamToString(is);
                }
            } catch (Exception e) {
                Log.e(TAG + "InputStream TimeLog", e.toString());
            }
        }
    }
}
