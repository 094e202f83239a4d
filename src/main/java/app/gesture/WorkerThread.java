/*
 * Background thread that deletes the current user's account. It reads the stored device id and
 * phone number, sends them as JSON through Api_Post_Get.delete_user, and on an OK result wipes all
 * preferences and restarts at the login screen.
 */
package app.gesture;

import android.content.Intent;
import android.util.Log;

import com.minovan.trashpass.Api_Post_Get;
import com.minovan.trashpass.LogIn.LogIn_SignUp;
import com.minovan.trashpass.Setting_Main;

import org.json.JSONObject;
import app.util.Helpers;

/**
 * kind 1 deletes the account for a Setting_Main.
 */
public final class WorkerThread extends Thread {
   public final int kind;
   public final Object owner;

   public WorkerThread(Setting_Main settings) {
      this.kind = 1;
      this.owner = settings;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      default:
         Setting_Main settings = (Setting_Main)this.owner;

         try {
            Log.v(settings.tag, "API_DeleteAccount OK");
            // Missing preferences fall back to empty strings, which are still sent rather than
            // skipped.
            String deviceId = settings.preferences.getString("IMDI", "");
            String phoneNumber = settings.preferences.getString("telno", "");
            JSONObject request = new JSONObject();
            request.put("md_id", deviceId);
            request.put("md_tel", phoneNumber);
            String response = Api_Post_Get.delete_user(request.toString());
            // A response that is not JSON or has no result field throws, and the catch below
            // handles it.
            String result = new JSONObject(response).getString("result");
            if (result.equals("OK")) {
               settings.preferences.edit().clear().apply();
               Intent intent = new Intent(settings, LogIn_SignUp.class);
               // NEW_TASK together with CLEAR_TASK clears the existing task, so the user cannot
               // navigate back into settings after deletion.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               settings.startActivity(intent);
            } else {
               Log.e(settings.tag, "API_DeleteAccount RS: ".concat(result));
            }
         } catch (Exception e) {
            Helpers.logError("API_DeleteAccount error: ", e, settings.tag);
         }
         return;
      }
   }
}
