// Stand-in for Firebase Cloud Messaging: com.google.firebase.messaging.FirebaseMessaging.
// getToken() completes with this install's token: made once (random), kept in the app's private
// preferences, the same on every later call until the app's data is cleared.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final Context context;

    private FirebaseMessaging(Context context) { this.context = context; }

    /**
     * The SDK's getInstance() needs an initialized default FirebaseApp; this stub only needs the
     * current application.
     */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging(ActivityThread.currentApplication());
        return instance;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                // Unlike FCM, no network is used, so this stub never fails for being offline.
                source.setResult(storedToken());
            } catch (RuntimeException e) {
                source.setException(e);
            }
        }, "Firebase-Messaging-Token").start();
        return source.getTask();
    }

    private synchronized String storedToken() {
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            byte[] id = new byte[16];
            byte[] key = new byte[96];
            SecureRandom random = new SecureRandom();
            random.nextBytes(id);
            random.nextBytes(key);
            int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
            token = Base64.encodeToString(id, flags) + ":APA91b" + Base64.encodeToString(key, flags);
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
