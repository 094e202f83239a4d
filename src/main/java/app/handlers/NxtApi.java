/*
 * Wraps the app's HTTP calls as blocking static methods that return the raw response text. Each
 * endpoint method appends its arguments to the query string as given and passes the URL to
 * okHttpGet, or posts a body through okHttpPost. Both helpers try up to three times until the body
 * is non-empty. All requests share the one client built in the static initializer. Request
 * failures are logged and come back as an empty or partial string. Because the calls wait on the
 * network and may sleep, callers must run them off the Android main thread.
 */
package app.handlers;

import D2.p_2;

import Q2.h_2;

import X1.k_2;

import android.content.SharedPreferences;
import android.util.Log;

import app.util.Helpers;

import i3.A_2;
import i3.C_2;
import i3.b_2;
import i3.q_2;
import i3.w_2;
import i3.x_2;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import app.network.request.f_2;

public abstract class NxtApi {
    /**
     * Built once when the class loads and shared by every request, so a setting changed here
     * applies to all endpoints.
     */
    public static final x_2 config;

    static {
        x_2 apiClient = new x_2();
        // Copies each setting of a default client into a builder field by field, then changes two
        // of them: f is set true and w takes a value built from 15 in seconds.
        w_2 httpClientBuilder = new w_2();
        httpClientBuilder.a = apiClient.b;
        httpClientBuilder.b = apiClient.e;
        p_2.Q(httpClientBuilder.c, apiClient.f);
        p_2.Q(httpClientBuilder.d, apiClient.g);
        httpClientBuilder.e = apiClient.h;
        httpClientBuilder.g = apiClient.j;
        httpClientBuilder.h = apiClient.k;
        httpClientBuilder.i = apiClient.l;
        httpClientBuilder.j = apiClient.m_2;
        httpClientBuilder.k = apiClient.n;
        httpClientBuilder.l = apiClient.o;
        httpClientBuilder.m = apiClient.p;
        httpClientBuilder.n = apiClient.q;
        httpClientBuilder.o = apiClient.r;
        httpClientBuilder.p = apiClient.s;
        httpClientBuilder.q = apiClient.t;
        httpClientBuilder.r = apiClient.u;
        httpClientBuilder.s = apiClient.v;
        httpClientBuilder.t = apiClient.w;
        httpClientBuilder.u = apiClient.x;
        httpClientBuilder.v = apiClient.y;
        httpClientBuilder.w = apiClient.z;
        httpClientBuilder.x = apiClient.A;
        httpClientBuilder.y = apiClient.B;
        httpClientBuilder.z = apiClient.C;
        httpClientBuilder.A = apiClient.D;
        httpClientBuilder.f = true;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        h_2.e(timeUnit, "unit");
        httpClientBuilder.w = j3.b_2.b(15L);
        // The shared client is built from the adjusted builder; the default instance serves only
        // as the source of values.
        config = new x_2(httpClientBuilder);
    }

    /**
     * Callers must pass values already valid in a query string, since they are appended as is.
     * Returns the response text, or "" when every attempt failed.
     */
    public static String addRemind(String str, String str2, String str3, String str4, String str5) {
        try {
            return okHttpGet("2.2.10 新增 (Y分鐘前發出通知)", "https://service.example/WcfVTGMPub.aspx/auth/gtp/by_time/i?irti=" + str + "&indi_usp=" + str2 + "&imdi=" + str3 + "&min=" + str4 + "&acde=" + str5);
        } catch (Exception e) {
            Helpers.logError(" AddRemind Error: ", e, "=====> Api_Post_Get");
            return "";
        }
    }

    /**
     * Posts str to the auth endpoint with str2 in the devicetoken header. When rs is OK, the token
     * is saved under auth and returned; any other rs returns "". An empty response makes the JSON
     * parse throw, which is logged and also yields "".
     */
    public static String getAuthToken(String str, String str2, SharedPreferences sharedPreferences) {
        String str3 = "";
        try {
            Log.v("=====> Api_Post_Get", "GetAuthResp GetAuthObject");
            JSONObject jSONObject = new JSONObject(okHttpPost("https://service.example/authV2", str, str2));
            if (jSONObject.getString("rs").equals("OK")) {
                str3 = jSONObject.getString("token");
                sharedPreferences.edit().putString("auth", str3).apply();
            }
        } catch (Exception e) {
            Helpers.logError("GetAuthResp Error: ", e, "=====> Api_Post_Get");
        }
        return str3;
    }

    /**
     * The raw response is cached under "BoardAllData". A "" left after failed retries keeps the
     * cached copy.
     */
    public static String getBoardAllData(String str, String str2, SharedPreferences sharedPreferences) {
        String str3 = "";
        try {
            str3 = okHttpGet("2.4 佈告欄", "https://service.example/WcfVTGMPub.aspx/auth/btn/q?imdi=" + str + "&acde=" + str2);
            if (!str3.equals("")) {
                sharedPreferences.edit().putString("BoardAllData", str3).apply();
            }
            return str3;
        } catch (Exception e) {
            Helpers.logError(" GetBoardAllData Error: ", e, "=====> Api_Post_Get");
            return str3;
        }
    }

    /**
     * The response is logged in full before it is returned.
     */
    public static String getIrtiState(String str, String str2) {
        String str3 = "";
        try {
            str3 = okHttpGet("2.3.5 查詢 車機最新資訊 (座標、標註為「已到達」的節點)", "https://service.example/WcfVTGMPub.aspx/auth/vt/today/latest/q?irti=" + str + "&acde=" + str2);
            Log.v("=====> Api_Post_Get", "GetIRTIState: ".concat(str3));
            return str3;
        } catch (Exception e) {
            Helpers.logError(" GetIRTIState Error: ", e, "=====> Api_Post_Get");
            return str3;
        }
    }

    /**
     * Unlike the service.example calls, this one, getDumpNowData and getNodeDetail send no acde
     * value.
     */
    public static String getCountry(String str) {
        try {
            return okHttpGet("使用者鄉鎮功能", "https://recycle.example/api/ws_get_route_list_by_group_id.aspx?group_id=" + str);
        } catch (Exception e) {
            Helpers.logError(" GetCountry Error: ", e, "=====> Api_Post_Get");
            return "";
        }
    }

    public static String getCountryData(String str, String str2, String str3) {
        try {
            // igi is fixed at -9999, while nm and sub_nm come from the caller.
            return okHttpGet("2.6 群組 (縣市、鄉鎮區)", "https://service.example/WcfVTGMPub.aspx/auth/grp/q?igi=-9999&nm=" + str + "&sub_nm=" + str2 + "&acde=" + str3);
        } catch (Exception e) {
            Helpers.logError(" GetCountryData Error: ", e, "=====> Api_Post_Get");
            return "";
        }
    }

    public static String getDumpNowData(String str) {
        try {
            return okHttpGet("只顯示設定位置之垃圾車", "https://recycle.example/api/ws_get_car_location_by_group_id.aspx?group_id=" + str);
        } catch (Exception e) {
            Helpers.logError(" GetDumpNowData Error: ", e, "=====> Api_Post_Get");
            return "";
        }
    }

    public static String getIrtiRouteV21(String str, String str2) {
        try {
            return okHttpGet("2.5.4 查詢 當日完整路線_V21 (含跟隨車輛資訊)", "https://service.example/WcfVTGMPub.aspx/auth/rt/today/app/v21/q?irti=" + str + "&acde=" + str2);
        } catch (Exception e) {
            Helpers.logError(" GetIRTIState Error: ", e, "=====> Api_Post_Get");
            return "";
        }
    }

    public static String getNodeDetail(String str, String str2) {
        try {
            return okHttpGet("新增查詢節點詳情", "https://recycle.example/api/ws_get_node_detail_by_node_id.aspx?route_id=" + str + "&node_id=" + str2);
        } catch (Exception e) {
            Helpers.logError(" GetNodeDetail Error: ", e, "=====> Api_Post_Get");
            return "";
        }
    }

    /**
     * Posts str to the registration endpoint with str2 as the device token; the raw result is
     * logged and returned, or "" after three empty or failed attempts.
     */
    public static String getRegister(String str, String str2) {
        String str3 = "";
        try {
            Log.v("=====> Api_Post_Get", "GetRegister SignUpObject: " + str);
            str3 = okHttpPost("https://registration.example/appRegV2", str, str2);
            Log.i("=====> Api_Post_Get", "GetRegister result: ".concat(str3));
            return str3;
        } catch (Exception e) {
            Helpers.logError("GetRegister Error: ", e, "=====> Api_Post_Get");
            return str3;
        }
    }

    /**
     * Caches the raw response under "RemindAllData"; a "" result keeps the cached copy.
     */
    public static String getRemindAllData(String str, String str2, SharedPreferences sharedPreferences) {
        String str3 = "";
        try {
            // indi_usp is fixed at -9999 here, while addRemind and removeRemind take it from the
            // caller.
            str3 = okHttpGet("2.2.13 查詢 (含詳細節點資料)_V21", "https://service.example/WcfVTGMPub.aspx/auth/gtp/dtl/v21/q?imdi=" + str + "&indi_usp=-9999&acde=" + str2);
            if (!str3.equals("")) {
                sharedPreferences.edit().putString("RemindAllData", str3).apply();
            }
            return str3;
        } catch (Exception e) {
            Helpers.logError(" GetRemindAllData Error: ", e, "=====> Api_Post_Get");
            return str3;
        }
    }

    /**
     * Sends the three values as regsvr_ii, dt and mdtno, with no acde value.
     */
    public static String getSync(String str, String str2, String str3) {
        try {
            return okHttpGet("同步", "https://service.example/WcfVTGMPub.aspx/md/regsvr/sync?regsvr_ii=" + str + "&dt=" + str2 + "&mdtno=" + str3);
        } catch (Exception e) {
            Helpers.logError(" GetSync Error: ", e, "=====> Api_Post_Get");
            return "";
        }
    }

    public static String removeRemind(String str, String str2, String str3) {
        try {
            return okHttpGet("2.2.14 刪除 垃圾清運點", "https://service.example/WcfVTGMPub.aspx/auth/gtp/d?imdi=" + str + "&indi_usp=" + str2 + "&acde=" + str3);
        } catch (Exception e) {
            Helpers.logError(" RemoveRemind Error: ", e, "=====> Api_Post_Get");
            return "";
        }
    }

    /**
     * The address string goes into adr as is, so it must already be valid for a URL query.
     */
    public static String searchLocation(String str, String str2) {
        try {
            return okHttpGet("2.2.1 地址查經緯度", "https://service.example/WcfVTGMPub.aspx/auth/gtp/adr_lonlat?adr=" + str + "&acde=" + str2);
        } catch (Exception e) {
            Helpers.logError(" SearchLocation Error: ", e, "=====> Api_Post_Get");
            return "";
        }
    }

    /**
     * The label str is used only in the log line. The counter i counts failures and empty bodies.
     * A failed body read or an empty body retries at once. A failed request sleeps 3 s first, the
     * third failure included, so three request failures cost 9 s of sleep.
     */
    public static String okHttpGet(String str, String str2) {
        String str3 = "";
        int i = 0;
        // Up to three attempts while the response stays empty.
        while (str3.equals("") && i < 3) {
            // The log line carries the failure count, the label and the full URL.
            Log.v("=====> Api_Post_Get", "_okHttp: " + i + ", " + str + ", " + str2);
            try {
                f_2 requestBuilder = new f_2();
                requestBuilder.j(str2);
                // A failure while building or sending the request falls to the outer catch, which
                // pauses; a failure while reading the body falls to the inner one, which does not.
                C_2 traceExecute = k_2.a(config.a(requestBuilder.c()));
                try {
                    str3 = traceExecute.j.o();
                    Log.i("=====> Api_Post_Get", "_okHttp result: " + str3);
                    // An empty body counts as a failed attempt, so three empty bodies end the loop
                    // with "".
                    if (str3.equals("")) {
                        i++;
                    }
                } catch (Exception e) {
                    Log.e("=====> Api_Post_Get", "_okHttp Exception: " + e);
                    i++;
                } finally {
                    // The response is closed in every case before the next attempt.
                    traceExecute.close();
                }
            } catch (Exception e2) {
                Log.e("=====> Api_Post_Get", "_okHttp Error: " + e2);
                i++;
                try {
                    // An interrupt only cuts the pause short; it is logged and the loop goes on.
                    Thread.sleep(3000L);
                } catch (InterruptedException e3) {
                    Log.e("=====> Api_Post_Get", "_okHttp sleep error: " + e3);
                    e3.printStackTrace();
                }
            }
        }
        // Example: the first attempt throws (i=1, 3 s pause), the second gives an empty body (i=2,
        // no pause) and the third returns "ok", so "ok" comes back after one pause.
        return str3;
    }

    /**
     * Posts str2 to URL str with str3 in the devicetoken header. Body read failures and empty
     * bodies are counted but not logged.
     */
    public static String okHttpPost(String str, String str2, String str3) {
        String str4 = "";
        int i = 0;
        // Up to three attempts while the response stays empty.
        while (str4.equals("") && i < 3) {
            Log.v("=====> Api_Post_Get", "_okHttpPost: " + i + ", " + str);
            try {
                // The body is encoded with the platform default charset, which is UTF-8 on
                // Android.
                byte[] bytes = str2.getBytes();
                h_2.e(bytes, "<this>");
                A_2 c = b_2.c(7, null, bytes);
                f_2 requestBuilder = new f_2();
                requestBuilder.j(str);
                h_2.e(str3, "value");
                ((q_2) requestBuilder.c).a("devicetoken", str3);
                requestBuilder.i("POST", c);
                C_2 traceExecute = k_2.a(config.a(requestBuilder.c()));
                try {
                    str4 = traceExecute.j.o();
                    if (str4.equals("")) {
                        i++;
                    }
                } catch (Exception e) {
                    i++;
                } finally {
                    traceExecute.close();
                }
            } catch (Exception e2) {
                // Only request failures are logged here, and they pause for 3 s as in okHttpGet.
                Log.e("=====> Api_Post_Get", "_okHttpPost Error: " + e2);
                i++;
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e3) {
                    Log.e("=====> Api_Post_Get", "_okHttpPost sleep error: " + e3);
                    e3.printStackTrace();
                }
            }
        }
        // Returns the first non-empty body, or "" after three failed or empty attempts.
        return str4;
    }

    /**
     * Posts str with an empty device token; the raw result is logged and returned.
     */
    public static String changeMdTel(String str) {
        String str2 = "";
        try {
            Log.v("=====> Api_Post_Get", "change_md_tel object: " + str);
            str2 = okHttpPost("https://recycle.example/api/ws_bind_md_tel_no.aspx", str, "");
            Log.i("=====> Api_Post_Get", "change_md_tel result: ".concat(str2));
            return str2;
        } catch (Exception e) {
            Helpers.logError("change_md_tel Error: ", e, "=====> Api_Post_Get");
            return str2;
        }
    }

    /**
     * Same shape as changeMdTel, but against the delete endpoint.
     */
    public static String deleteUser(String str) {
        String str2 = "";
        try {
            Log.v("=====> Api_Post_Get", " delete_user object: " + str);
            str2 = okHttpPost("https://recycle.example/api/ws_del_mobile_device.aspx", str, "");
            Log.i("=====> Api_Post_Get", " delete_user result: ".concat(str2));
            return str2;
        } catch (Exception e) {
            Helpers.logError(" delete_user Error: ", e, "=====> Api_Post_Get");
            return str2;
        }
    }
}
