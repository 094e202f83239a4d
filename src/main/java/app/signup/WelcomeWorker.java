/*
 * Runs the welcome screen's startup login steps on background threads, one step per mode, sharing
 * state through fields of LogIn_Welcome and its preferences. Mode 3 waits for a push token and
 * then, based on the FCMCheck flag and a saved email, starts welcome.registerThread or
 * welcome.authThread. Mode 4 registers and saves the account, mode 2 authorizes and starts
 * welcome.syncThread, and mode 5 syncs, saves the returned id, starts welcome.changeTelThread and
 * opens the next screen. Mode 0 reports the phone number, mode 1 deletes a file from Downloads,
 * and the default mode is a 30-second timeout. Failures in modes 2 to 5 fall back to
 * welcome.openSignUp().
 */
package app.signup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.minovan.trashpass.Api_Post_Get;
import androidx.core.content.ContextCompat;
import app.ui.TaskRunnable;
import app.util.Helpers;

import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;
import com.minovan.trashpass.LogIn.LogIn_Welcome;
import com.minovan.trashpass.Menu_Main;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ConcatUtils;

public final class WelcomeWorker extends Thread {
    public final int mode;
    public final LogIn_Welcome welcome;

    public WelcomeWorker(LogIn_Welcome welcome, int mode) {
        this.mode = mode;
        this.welcome = welcome;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // status holds the current stage label; each step sets its own before working, and
                // appendLog keeps a trail of each step.
                welcome.status = "變更資訊";
                welcome.appendLog("API_change_md_tel");

                try {
                    // The saved telno, empty if never saved, is reported against
                    // welcome.deviceToken, which the sync step fills with the returned
                    // internal_md_id.
                    String tel = welcome.prefs.getString("telno", "");
                    Log.v(welcome.logTag, "API_change_md_tel telno: " + tel);
                    welcome.appendLog("API_change_md_tel tel: " + tel);

                    JSONObject json = new JSONObject();
                    json.put("md_id", welcome.deviceToken);
                    json.put("md_tel", tel);

                    String changeResponse = Api_Post_Get.change_md_tel(json.toString());
                    welcome.appendLog("API_change_md_tel changeResponse: " + changeResponse);

                    JSONObject jsonMessage = new JSONObject(changeResponse);

                    String result = jsonMessage.getString("result");

                    // The outcome is only logged, and all exceptions are caught, so this step
                    // always reaches its finish log.
                    if (result.equals("OK")) {
                        welcome.appendLog("API_change_md_tel OK");
                        Log.i(welcome.logTag, "API_change_md_tel OK");
                    } else {
                        welcome.appendLog("API_change_md_tel not OK");
                        Log.v(welcome.logTag, "API_change_md_tel NO: " + jsonMessage.getString("message"));
                    }
                } catch (Exception e) {
                    welcome.appendLog("API_change_md_tel Error: " + e);
                    Helpers.logError("API_change_md_tel Error: ", e, welcome.logTag);
                }

                welcome.appendLog("API_change_md_tel finish");
                break;
            case 1:
                Log.v(welcome.logTag, "deleteFile");
                File file;
                file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/TrashPass.txt");
                try {
                    Log.v(welcome.logTag, "deleteFile new file.exists(): " + file.exists());
                    // Deletion is tried three ways, each only while the file still exists: the
                    // plain path, then the canonical path, then by name through
                    // Context.deleteFile, which resolves against the app's private files directory
                    // rather than Downloads.
                    file.delete();
                    if (file.exists()) {
                        file.getCanonicalFile().delete();
                        if (file.exists()) {
                            welcome.getApplicationContext().deleteFile(file.getName());
                        }
                    }
                    Log.v(welcome.logTag, "deleteFile file.exists(): " + file.exists());
                } catch (IOException e) {
                    Log.e(welcome.logTag, "deleteFile IOException: " + e);
                }
                break;
            case 2:
                welcome.status = "取得授權";

                welcome.appendLog("GetAuthToken");

                try {
                    JSONObject json = new JSONObject();
                    json.put("username", "垃圾通");
                    json.put("regapp", "recycle");
                    // The register step sets welcome.account before it starts authThread.
                    json.put("internalid", welcome.account);
                    json.put("action", "auth");

                    String auth = json.toString();

                    // welcome.pushToken is the push token that mode 3 waits for.
                    auth = Api_Post_Get.GetAuthResp(auth, welcome.pushToken, welcome.prefs);
                    welcome.appendLog("GetAuthToken auth received");

                    // An empty result sends the user to sign-up; otherwise syncThread continues.
                    if (auth.equals("")) {
                        welcome.appendLog("GetAuthToken auth is empty");
                        welcome.openSignUp();
                    } else {
                        welcome.appendLog("GetAuthToken auth is not empty");
                        welcome.syncThread.start();
                    }
                } catch (Exception e) {
                    // Any exception also sends the user to sign-up, with no retry.
                    Log.e(welcome.logTag, "authResponse Exception: " + e);
                    welcome.appendLog("GetAuthToken authResponse Exception: " + e);
                    welcome.openSignUp();
                }

                welcome.appendLog("GetAuthToken finish");
                break;
            case 3:
                welcome.status = "取得推播憑證";
                welcome.appendLog("GetDevicetokenThread");

                // status is cleared while waiting and set again once a token arrives.
                welcome.status = "";
                // Wait up to 50 x 100 ms for the push token; an interrupted sleep is not counted
                for (int i = 0; i < 50; ) {
                    // welcome.pushToken is filled by another thread; e.g. if it appears after 1.2
                    // s the loop exits at i = 12, and if it never appears the loop gives up after
                    // about 5 s of counted sleeps.
                    if (welcome.pushToken.equals("")) {
                        try {
                            sleep(100);
                            i++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Log.e(welcome.logTag, "GetDevicetokenThread Fault: " + e);
                            welcome.appendLog("GetDevicetokenThread catch: " + e);
                        }
                    } else {
                        break;
                    }
                }

                welcome.appendLog("GetDevicetokenThread devicetoken" + welcome.pushToken);
                Log.v(welcome.logTag, "devicetoken: " + welcome.pushToken);

                // An empty token after the wait sends the user to sign-up.
                if (welcome.pushToken.equals("")) {
                    welcome.appendLog("GetDevicetokenThread devicetoken is empty");
                    welcome.openSignUp();
                } else {
                    welcome.appendLog("GetDevicetokenThread devicetoken is not empty");
                    welcome.status = "取得推播憑證";

                    // FCMCheck defaults to true. Mode 4 sets it false after registering, so later
                    // runs skip straight to authThread.
                    if (welcome.prefs.getBoolean("FCMCheck", true)) {
                        welcome.appendLog("FCMCheck true");
                        // An email saved by an earlier sign-up is reused; otherwise one is built
                        // from the device IMEI.
                        welcome.deviceEmail = welcome.prefs.getString("email", "");

                        if (welcome.deviceEmail.equals("")) {
                            welcome.appendLog("FCMCheck email is empty");
                            // Without READ_PHONE_STATE the permission is requested with request
                            // code 1, and this thread ends without starting any further step.
                            if (ContextCompat.checkSelfPermission(welcome,
                                    Manifest.permission.READ_PHONE_STATE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                welcome.requestPermissions(
                                        new String[]{Manifest.permission.READ_PHONE_STATE},
                                        1);
                            } else {
                                TelephonyManager telephonyManager = (TelephonyManager) welcome.getSystemService(Context.TELEPHONY_SERVICE);
                                if (telephonyManager != null) {
                                    // The email is the IMEI joined to a fixed domain suffix
                                    // through ConcatUtils.concat.
                                    welcome.deviceEmail = ConcatUtils.concat(telephonyManager.getImei(), "@vendor.example");
                                    welcome.registerThread.start();
                                } else {
                                    // With no telephony service no email can be built, so sign-up
                                    // opens.
                                    welcome.openSignUp();
                                }
                            }
                        } else {
                            welcome.appendLog("FCMCheck email is not empty");
                            welcome.registerThread.start();
                        }
                    } else {
                        welcome.appendLog("FCMCheck false");
                        welcome.authThread.start();
                    }
                }

                welcome.appendLog("GetDevicetokenThread finish");
                break;
            case 4:
                welcome.status = "註冊";
                try {
                    welcome.appendLog("GetRegisterThread");
                    // telNo keeps the saved phone number for the sync request in mode 5.
                    welcome.telNo = welcome.prefs.getString("telno", "");

                    JSONObject json = new JSONObject();
                    json.put("username", "垃圾通");
                    json.put("email", welcome.deviceEmail);
                    json.put("regapp", "recycle");
                    json.put("telno", welcome.telNo);
                    json.put("platform", "AN");
                    // carrier, modelno and ver are the keys the sign-up flow saves; missing keys
                    // are sent as empty strings.
                    json.put("carrier", welcome.prefs.getString("carrier", ""));
                    json.put("modelno", welcome.prefs.getString("modelno", ""));
                    json.put("appmode", "R");
                    json.put("ver", welcome.prefs.getString("ver", ""));
                    String signUpResponse = Api_Post_Get.GetRegister(json.toString(), welcome.pushToken);

                    welcome.appendLog("GetRegisterThread SignUpResponse: " + signUpResponse);
                    JSONObject jsonMessage = new JSONObject(signUpResponse);
                    String rs = jsonMessage.getString("rs");
                    welcome.appendLog("GetRegisterThread rs: " + rs);
                    // DEVICEEXISTED counts as success here too, as in the sign-up flow.
                    if (rs.equals("OK") || rs.equals("DEVICEEXISTED")) {
                        welcome.account = jsonMessage.getString("iAccount");
                        if (welcome.account.equals("")) {
                            welcome.appendLog("GetRegisterThread 1");
                            welcome.openSignUp();
                        } else {
                            welcome.appendLog("GetRegisterThread 2");
                            welcome.prefs.edit()
                                    .putString("iAccount", welcome.account)
                                    .putBoolean("FCMCheck", false)
                                    .apply();
                            // welcome.account, set just above, is what the auth step sends as
                            // internalid.
                            welcome.authThread.start();
                        }
                    } else {
                        Log.v(welcome.logTag, "GetRegisterThread RS: " + rs);
                        welcome.appendLog("GetRegisterThread RS: " + rs);
                        welcome.openSignUp();
                    }
                } catch (Exception e) {
                    Log.e(welcome.logTag, "Register Fault: " + e);
                    welcome.appendLog("GetRegisterThread Register Fault: " + e);
                    welcome.openSignUp();
                }

                welcome.appendLog("GetRegisterThread finish");
                break;
            case 5:
                welcome.status = "同步";
                welcome.appendLog("GetSyncThread");
                try {
                    // welcome.telNo is assigned in this class only by the register step; on the
                    // FCMCheck-false path it keeps its earlier value.
                    String imdiResult = Api_Post_Get.GetSync(welcome.account, welcome.pushToken, welcome.telNo);

                    welcome.appendLog("GetSyncThread IMDIResult: " + imdiResult);

                    JSONArray imdiJsonArray = new JSONArray(imdiResult);

                    // An empty array or a non-object first element throws, and the catch sends the
                    // user to sign-up.
                    JSONObject imdiJsonObject = (JSONObject) imdiJsonArray.get(0);

                    String resultCode = imdiJsonObject.get("return_message").toString();

                    welcome.appendLog("GetSyncThread result: " + resultCode);

                    // Empty return_message means success; any other value opens sign-up.
                    if (resultCode.equals("")) {
                        // The returned internal_md_id goes into welcome.deviceToken, which the
                        // phone-number step sends as md_id.
                        welcome.deviceToken = imdiJsonObject.get("internal_md_id").toString();
                        if (welcome.deviceToken.equals("")) {
                            welcome.appendLog("GetSyncThread 1");
                            welcome.openSignUp();
                        } else {
                            welcome.appendLog("GetSyncThread 2");

                            // Busy-wait until at least two seconds have passed since startDate
                            boolean waiting = true;

                            while (waiting) {
                                Date now = Calendar.getInstance().getTime();
                                // Measured from welcome.startDate; e.g. if sync finished 1.5 s
                                // after start, the loop spins about 0.5 s more, and if 2 s have
                                // already passed it exits on the first check.
                                long elapsed = now.getTime() - welcome.startDate.getTime();
                                if (elapsed >= 2000) {
                                    waiting = false;
                                }
                            }

                            // IMDI is stored before changeTelThread starts and before the next
                            // activity opens.
                            welcome.prefs.edit()
                                    .putString("IMDI", welcome.deviceToken)
                                    .apply();
                            welcome.appendLog("GetSyncThread API_change_md_tel start");
                            welcome.changeTelThread.start();

                            // Like the sign-up flow, no City opens the country picker and
                            // otherwise the main menu opens; here the welcome activity finishes in
                            // both cases.
                            if (welcome.prefs.getString("City", "").equals("")) {
                                welcome.appendLog("GetSyncThread 3");
                                welcome.appendLog("call_ChangeCountry_Main");
                                Intent intent = new Intent(welcome, ChangeCountry_Main.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                welcome.appendLog("call_ChangeCountry_Main gogo");
                                welcome.startActivity(intent);
                                welcome.finish();
                            } else {
                                welcome.appendLog("GetSyncThread 5");
                                welcome.appendLog("call_Menu_Main");

                                Intent intent = new Intent(welcome, Menu_Main.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                welcome.appendLog("call_Menu_Main gogo");
                                welcome.startActivity(intent);
                                welcome.finish();
                            }
                        }
                    } else {
                        welcome.appendLog("GetSyncThread5");
                        welcome.openSignUp();
                    }
                } catch (Exception e) {
                    Log.e(welcome.logTag, "IMDI Transform Fault: " + e);
                    welcome.appendLog("GetRegisterThread");
                    welcome.openSignUp();
                }
                welcome.appendLog("GetSyncThread finish");
                break;
            default:
                Log.v(welcome.logTag, "TimeoutThread");
                try {
                    // welcome.timerCount is re-read each second, so a value already at 30 or more
                    // posts at once; starting from 0, code 16 is posted after about 30 s.
                    while (welcome.timerCount < 30) {
                        sleep(1000);
                        welcome.timerCount++;
                    }
                    welcome.runOnUiThread(new TaskRunnable(16, this));
                } catch (InterruptedException e) {
                    Log.v(welcome.logTag, "TimeoutThread error: " + e);
                }
                break;
        }
    }
}
