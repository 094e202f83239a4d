/*
 * Collects a phone number and identifying data on a sign-up screen, then hands off to SignUpWorker
 * in mode 2. onCreate sets the status bar and applies a saved language choice. onStart asks
 * Firebase Messaging for a device token in the background and prefills the phone field from
 * preferences. sign(View) checks that the token has arrived and the number is valid, then shows a
 * blocking progress dialog and starts the worker with this activity.
 */
package com.minovan.trashpass.LogIn;

import app.util.ToastHelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessaging;
import com.minovan.trashpass.R;

import java.util.Locale;

import unnamed.ConcatUtils;

import app.signup.SignUpWorker;

public class LogIn_SignUp extends Activity {

    public final String logTag = "=====> LogIn_SignUp";
    public String phoneNumber, email, lastPhone, lastEmail;
    public SharedPreferences prefs;
    public EditText phoneInput;
    /**
     * deviceToken stays "" until the Firebase callback succeeds, and sign() uses that to tell
     * whether the token has arrived.
     */
    public String pushToken = "", deviceToken = "";
    public TelephonyManager telephonyManager;
    /**
     * Counts sign() taps made before the token arrived. The first three show a waiting message and
     * every later one shows askAgain, so the fourth tap without a token shows askAgain.
     */
    public int retryCount = 0;
    public ProgressDialog progressDialog = null;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logsign);

        // 動態狀態列
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#035e83"));

        prefs = getSharedPreferences("DATA", MODE_PRIVATE);
        // 設定語系
        String setLanguage = prefs.getString("Language", " ");
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        // Only the stored values "English" and "Chinese" change the locale; the default " " and
        // any other value leave the system language.
        if (setLanguage.equals("English")) {
            config.locale = Locale.ENGLISH;
            res.updateConfiguration(config, null);
        } else if (setLanguage.equals("Chinese")) {
            config.locale = Locale.TAIWAN;
            res.updateConfiguration(config, null);
        }

        phoneInput = findViewById(R.id.edittext_login_phone);

    }

    @Override
    public void onStart() {
        super.onStart();

        // The token arrives asynchronously, so a tap on sign right after opening may still see an
        // empty deviceToken.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        deviceToken = task.getResult();
                        Log.i(logTag, "token: " + deviceToken);
                    }else{
                        Log.e(logTag, "get token error: " + task.getException().toString());
                    }
                });

        try{
            // 打開app時自動填入手機號碼
            email = prefs.getString("email", "");
            phoneInput.setText(prefs.getString("telno", ""));

        }catch (Exception e) {
            Log.e(logTag, "setText error: " + e);
        }
    }

    public void sign( View v) {
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        Log.i(logTag, "sign devicetoken: " + deviceToken);

        if (!deviceToken.equals("")){  // token已取得
            // 如果沒從手機取得email
            if (email.trim().equals("")){
                // A blank or whitespace-only email is replaced by the device's ANDROID_ID joined
                // to "@device.example".
                email = ConcatUtils.concat(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID), "@device.example");
            }
            // 讀取輸入的電話號碼
            phoneNumber = phoneInput.getText().toString();
            // The trimmed number must be non-blank and exactly 10 characters. Either failure shows
            // a message and returns before the dialog or worker starts.
            if (phoneNumber.trim().equals("")){
                ToastHelper.show(LogIn_SignUp.this,"手機號碼不可為空白");
                return;
            }else if(phoneNumber.trim().length() != 10){
                ToastHelper.show(LogIn_SignUp.this,R.string.phoneNumberFormat);
                return;
            }
            progressDialog = new ProgressDialog(LogIn_SignUp.this);
            progressDialog.setMessage(getString(R.string.wait));
            // The dialog cannot be cancelled by the user, so the screen stays blocked until
            // progressDialog is dismissed.
            progressDialog.setCancelable(false);
            progressDialog.show();
            new SignUpWorker(LogIn_SignUp.this, 2).start();
        }else{
            if (retryCount < 3){
                ToastHelper.show(LogIn_SignUp.this,"取得必要資訊中...");
                retryCount++;
            }else{
                ToastHelper.show(LogIn_SignUp.this,R.string.askAgain);
            }
        }
    }
}
