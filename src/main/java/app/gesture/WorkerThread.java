package app.gesture;

import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

import com.minovan.trashpass.LogIn.LogIn_SignUp;
import com.minovan.trashpass.Setting_Main;

import org.json.JSONObject;

import app.handlers.NxtApi;
import app.network.NetworkMonitor;

/**
 * kind 0 is the event sender loop for a SessionStore; kind 1 deletes the account for a
 * Setting_Main.
 */
public final class WorkerThread extends Thread {
   public final int kind;
   public final Object owner;

   public WorkerThread(SessionStore store) {
      super("dtxEventSenderThread");
      this.kind = 0;
      this.owner = store;
      boolean logEnabled = LogSwitch.enabled;
   }

   public WorkerThread(Setting_Main settings) {
      this.kind = 1;
      this.owner = settings;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         ((SessionStore)this.owner).running = true;

         // wait for a wake-up, then send pending events with the current connectivity state
         try {
            boolean running;
            do {
               SessionStore store;
               // running is checked before waiting so a stopped store exits at once; wake-ups must
               // notify this thread object.
               synchronized(this) {
                  if (!((SessionStore)this.owner).running) {
                     return;
                  }

                  this.wait();
                  store = (SessionStore)this.owner;
                  // running is read after waking, so one last send runs before the loop exits.
                  running = store.running;
               }

               NetworkInfo info = NetworkMonitor.getInstance().getActiveNetworkInfo();
               boolean connected;
               // a null network info counts as offline; available or connected counts as online.
               if (info != null && (info.isAvailable() || info.isConnected())) {
                  connected = true;
               } else {
                  connected = false;
               }

               if (!connected) {
                  boolean logEnabled = LogSwitch.enabled;
               }

               SessionStore.sendPending(store, connected);
            } while (running);
         } catch (InterruptedException e) {
         } catch (Exception e) {
            boolean logEnabled = LogSwitch.enabled;
         }
         return;
      default:
         Setting_Main settings = (Setting_Main)this.owner;

         try {
            Log.v(settings.logTag, "API_DeleteAccount OK");
            // missing keys are sent as empty strings.
            String deviceId = settings.preferences.getString("IMDI", "");
            String phoneNumber = settings.preferences.getString("telno", "");
            JSONObject request = new JSONObject();
            request.put("md_id", deviceId);
            request.put("md_tel", phoneNumber);
            String response = NxtApi.deleteUser(request.toString());
            String result = new JSONObject(response).getString("result");
            // only "OK" clears preferences and opens login; a missing result key throws and is
            // logged below.
            if (result.equals("OK")) {
               settings.preferences.edit().clear().apply();
               Intent intent = new Intent(settings, LogIn_SignUp.class);
               // 268468224 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK (0x10000000 +
               // 0x8000).
               intent.setFlags(268468224);
               settings.startActivity(intent);
            } else {
               Log.e(settings.logTag, "API_DeleteAccount RS: ".concat(result));
            }
         } catch (Exception e) {
            com.google.android.gms.common.internal.a_2.g("API_DeleteAccount error: ", e, settings.logTag);
         }
         return;
      }
   }
}
