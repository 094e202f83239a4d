/*
 * Runs the sign-up network steps off the UI thread, one step per mode, and each step starts the
 * next as a new worker: mode 2 registers and keeps the returned account, mode 1 requests
 * authorization, the default mode syncs and opens the next screen, and mode 0 reports the phone
 * number. All state passes through fields of the shared LogIn_SignUp owner and its preferences.
 * Each step first writes its stage label to owner.pushToken, so a failure toast posted through
 * ServerErrorRunnable can name the stage.
 */
package app.signup;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.minovan.trashpass.Api_Post_Get;
import app.ui.TaskRunnable;
import app.util.Helpers;

import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;
import com.minovan.trashpass.LogIn.LogIn_SignUp;
import com.minovan.trashpass.Menu_Main;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SignUpWorker extends Thread {
    public final int mode;
    public final LogIn_SignUp owner;

    public SignUpWorker(LogIn_SignUp owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                LogIn_SignUp owner = this.owner;
                try {
                    // Last step of the chain, started by the sync step once owner.lastEmail holds
                    // the synced internal_md_id; its failures are only logged, never shown.
                    owner.pushToken = "變更資訊";

                    JSONObject json = new JSONObject();
                    json.put("md_id", owner.lastEmail);
                    json.put("md_tel", owner.phoneNumber);

                    String changeResponse = Api_Post_Get.change_md_tel(json.toString());

                    JSONObject jsonMessage = new JSONObject(changeResponse);

                    String result = jsonMessage.getString("result");

                    // A non-OK result is logged with the server message, and the flow ends here
                    // either way.
                    if (!result.equals("OK")) {
                        Log.e(owner.logTag, "API_change_md_tel NO: " + jsonMessage.getString("message"));
                    }
                } catch (Exception e) {
                    Helpers.logError("API_change_md_tel Error: ", e, owner.logTag);
                }
            }
            case 1 -> {
                LogIn_SignUp owner = this.owner;
                try {
                    // owner.lastPhone, set from iAccount by the register step, is sent as
                    // internalid.
                    owner.pushToken = "授權";
                    JSONObject jsonAuth = new JSONObject();
                    jsonAuth.put("username", "垃圾通");
                    jsonAuth.put("regapp", "recycle");
                    jsonAuth.put("internalid", owner.lastPhone);
                    jsonAuth.put("action", "auth");
                    String authString = jsonAuth.toString();
                    // The request body is saved to preferences before the call, so it persists
                    // even when the request throws.
                    owner.prefs.edit().putString("GetAuthObject", authString).apply();

                    String authResponse = Api_Post_Get.GetAuthResp(authString, owner.deviceToken, owner.prefs);
                    // An empty reply counts as a busy server; any other reply starts mode 3, which
                    // runs the default sync branch.
                    if (authResponse.equals("")) {
                        owner.runOnUiThread(new ServerErrorRunnable(owner, 0));
                    } else {
                        new SignUpWorker(owner, 3).start();
                    }
                } catch (Exception e) {
                    Log.e(owner.logTag, "GetAuthToken Error: " + e);
                    owner.runOnUiThread(new ServerErrorRunnable(owner, 1));
                }
            }
            case 2 -> {
                LogIn_SignUp owner = this.owner;
                try {
                    owner.pushToken = "註冊";

                    String providerName = owner.telephonyManager.getNetworkOperatorName();
                    // Carrier name is capped at 10 characters, e.g. a 14-character name keeps its
                    // first 10; the capped value is also what gets saved below.
                    if (providerName.length() > 10) {
                        providerName = providerName.substring(0, 10);
                    }
                    String release = Build.VERSION.RELEASE;
                    String modelNo = Build.MODEL;

                    JSONObject jsonSignup = new JSONObject();
                    jsonSignup.put("username", "垃圾通");
                    jsonSignup.put("email", owner.email);
                    jsonSignup.put("regapp", "recycle");
                    jsonSignup.put("telno", owner.phoneNumber);
                    jsonSignup.put("platform", "AN");
                    jsonSignup.put("carrier", providerName);
                    jsonSignup.put("modelno", modelNo);
                    jsonSignup.put("appmode", "R");
                    jsonSignup.put("ver", release);

                    String signUpResponse = Api_Post_Get.GetRegister(jsonSignup.toString(), owner.deviceToken);

                    JSONObject jsonMessage = new JSONObject(signUpResponse);
                    String rs = jsonMessage.getString("rs");

                    // DEVICEEXISTED is handled like OK, so an already registered device still
                    // reads iAccount.
                    if (rs.equals("OK") || rs.equals("DEVICEEXISTED")) {
                        owner.lastPhone = jsonMessage.getString("iAccount");
                        // A success reply with an empty iAccount is still shown as a busy server.
                        if (owner.lastPhone.equals("")) {
                            owner.runOnUiThread(new ServerErrorRunnable(owner, 0));
                        } else {
                            // Registration fields and the account are saved only on success, then
                            // authorization starts.
                            owner.prefs.edit()
                                    .putString("username", "垃圾通")
                                    .putString("email", owner.email)
                                    .putString("telno", owner.phoneNumber)
                                    .putString("carrier", providerName)
                                    .putString("modelno", modelNo)
                                    .putString("ver", release)
                                    .putString("iAccount", owner.lastPhone)
                                    .apply();
                            new SignUpWorker(owner, 1).start();
                        }
                    } else {
                        Log.i(owner.logTag, "GetRegisterThread RS: " + rs);
                        owner.runOnUiThread(new ServerErrorRunnable(owner, 0));
                    }
                } catch (Exception e) {
                    Log.e(owner.logTag, "GetRegisterThread Error: " + e);
                    owner.runOnUiThread(new ServerErrorRunnable(owner, 1));
                }
            }
            default -> {
                LogIn_SignUp owner = this.owner;
                try {
                    owner.pushToken = "同步";

                    // The reply must be a JSON array whose first object carries return_message and
                    // internal_md_id.
                    String imdiResult = Api_Post_Get.GetSync(owner.lastPhone, owner.deviceToken, owner.phoneNumber);

                    JSONArray imdiJsonArray = new JSONArray(imdiResult);

                    // An empty array or a non-object first element throws and is shown as no
                    // response.
                    JSONObject imdiJsonObject = (JSONObject) imdiJsonArray.get(0);

                    String resultCode = imdiJsonObject.get("return_message").toString();

                    // Empty return_message means success; any other text is logged and shown as a
                    // busy server.
                    if (resultCode.equals("")) {
                        owner.lastEmail = imdiJsonObject.get("internal_md_id").toString();
                        if (owner.lastEmail.equals("")) {
                            owner.runOnUiThread(new ServerErrorRunnable(owner, 0));
                        } else {
                            owner.prefs.edit().putString("IMDI", owner.lastEmail).apply();
                            // Posts TaskRunnable code 15 to the UI thread, then runs the
                            // phone-number report in parallel with opening the next screen.
                            owner.runOnUiThread(new TaskRunnable(15, this));

                            new SignUpWorker(owner, 0).start();

                            // With no City saved, the country picker opens and this activity
                            // stays; otherwise the main menu opens and this activity finishes.
                            if (owner.prefs.getString("City", "").equals("")) {
                                Intent intent = new Intent(owner, ChangeCountry_Main.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                owner.startActivity(intent);
                            } else {
                                Intent intent = new Intent(owner, Menu_Main.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                owner.startActivity(intent);
                                owner.finish();
                            }
                        }
                    } else {
                        Log.e(owner.logTag, "GetSyncThread result: " + resultCode);
                        owner.runOnUiThread(new ServerErrorRunnable(owner, 0));
                    }
                } catch (Exception e) {
                    Log.e(owner.logTag, "GetSyncThread Error: " + e);
                    owner.runOnUiThread(new ServerErrorRunnable(owner, 1));
                }
            }
        }
    }
}
