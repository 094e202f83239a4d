/*
 * Launch screen that sets the app language and a high-importance notification channel. A launch
 * carrying a routerid extra is forwarded straight to StatusInquiry_Main; any other launch goes
 * through the sign-in path. That path runs from onStart to checkNotificationPermission, through
 * onRequestPermissionsResult when a grant is needed, then to checkUsername, which opens
 * LogIn_SignUp or fetches a Firebase push token and starts tokenThread. Seven WelcomeWorker
 * threads get this activity and share its public fields, and each is replaced by a new instance
 * whenever its flow must run again. Most steps append to logBuffer, and repeated taps on SendData
 * mail a logcat dump and restart the workers.
 */
package com.minovan.trashpass.LogIn;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.firebase.messaging.FirebaseMessaging;
import com.minovan.trashpass.R;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import unnamed.ConcatUtils;

import app.signup.CircleTransform;
import app.signup.WelcomeCountdown;
import app.signup.WelcomeWorker;

public class LogIn_Welcome extends Activity
{
    public final String logTag = "=====> "+LogIn_Welcome.class.getSimpleName();
	//Data
	public SharedPreferences prefs;
	public String account;
	/**
	 * status is overwritten with a step label as the flow advances, by onStart,
	 * checkNotificationPermission and checkUsername. pushToken stays empty until the Firebase
	 * callback in checkUsername succeeds, and a failed task leaves it empty.
	 */
	public String status="啟動", pushToken="";
    public String deviceToken;
    public String deviceEmail;
    //Thread
    public WelcomeWorker registerThread = new WelcomeWorker(this,4);
    /**
     * Each worker gets this activity and a distinct int from 0 to 6. Within this class,
     * registerThread is started from onRequestPermissionsResult and tokenThread from
     * checkUsername. deleteLogThread starts from onCreate and onActivityResult, and
     * countdownThread from onCreate and resetThreads. authThread, syncThread and changeTelThread
     * are never started here, only interrupted or rebuilt.
     */
    public WelcomeWorker tokenThread= new WelcomeWorker(this,3);
    public WelcomeWorker authThread = new WelcomeWorker(this,2);
    public WelcomeWorker syncThread= new WelcomeWorker(this,5);
    public WelcomeWorker changeTelThread= new WelcomeWorker(this,0);
    public WelcomeWorker deleteLogThread= new WelcomeWorker(this,1);
    public WelcomeWorker countdownThread= new WelcomeWorker(this,6);
    //Log
    public String logBuffer = "";
    //Email
    public int sendCount=0;
    //SendData Toast
    public Toast toast;
    //Countdown
    public int timerCount = 0;
    /**
     * resetThreads shows progressBar again and zeroes timerCount before starting a new
     * countdownThread. startDate is refreshed on every onStart.
     */
    public ProgressBar progressBar;
    public String telNo;
    public Date startDate;

//Event===================================================================
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        appendLog("onCreate");

        //setup app language
        //region
            prefs = getSharedPreferences("DATA",MODE_PRIVATE);
            account = prefs.getString("iAccount", "");
            //Debug
                Map<String, ?> allEntries = prefs.getAll();
                for(Map.Entry<String, ?> entry : allEntries.entrySet())
                {
                }
            //Debug
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The default is a single space, so with no saved choice neither branch matches and
            // the system locale stays. Only the exact values English and Chinese change it. This
            // runs after setContentView, so text already inflated into the layout keeps the old
            // locale, and only later resource lookups see the new one.
            String language = prefs.getString("Language"," ");
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();

            if(language.equals("English"))
            {
                config.locale = Locale.ENGLISH;
                resources.updateConfiguration(config,null);
            }
            else if(language.equals("Chinese"))
            {
                config.locale = Locale.TAIWAN;
                resources.updateConfiguration(config,null);
            }
        //endregion

        //setup progress bar
        //region
            progressBar = findViewById(R.id.prg);
            progressBar.getIndeterminateDrawable().setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
        //endregion

        //setup notification
        //region
        //setup channel
            appendLog("noti");
            {
                appendLog("noti > 0");
                String id = getString(R.string.channel_urgent);
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // If a channel with this id already exists, later launches do not change its sound
                // or importance. The sound set here takes effect only when the channel is first
                // created.
                NotificationChannel channel = new NotificationChannel(id,"Urgent", NotificationManager.IMPORTANCE_HIGH);
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build();

                // The URI combines the package name with the numeric resource id of R.raw.notify,
                // so it resolves only while the installed package has that name.
                Uri soundUri = Uri.parse("android.resource://com.minovan.trashpass/" + R.raw.notify);
                channel.setSound(soundUri, audioAttributes);
                manager.createNotificationChannel(channel);
                appendLog("noti sound set finish");
            }
            appendLog("noti finish");
        //endregion

        //start threads
        deleteLogThread.start();
        // Both workers start once per activity instance. onDestroy interrupts countdownThread, and
        // resetThreads replaces it, but deleteLogThread is only replaced in onActivityResult.
        countdownThread.start();

        //setup getIntent
        //region
            appendLog("onCreate getIntent");

            Bundle data = getIntent().getExtras();
            if (data != null)
            {
                appendLog("onCreate getIntent is not null");
                Bundle extras = getIntent().getExtras();

                // Every extra is logged. A key that contains routerid anywhere in its name passes
                // its value on as IRTI, with ComeFrom set to GCM.
                for (String key : extras.keySet())
                {
                    Object value = extras.get(key);
                    Log.v(logTag, "Key: " + key + " Value: " + value);
                    appendLog("onCreate Key: " + key + " Value: " + value);

                    if (key.contains("routerid"))
                    {
                        // String.valueOf accepts any extra type, and turns a null value into the
                        // text "null".
                        String IRTI = String.valueOf(value);
                        Intent it = new Intent(LogIn_Welcome.this, StatusInquiry_Main.class);
                        it.putExtra("ComeFrom", "GCM");
                        it.putExtra("IRTI", IRTI);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);

                        // Calling finish() inside onCreate makes Android skip onStart and go to
                        // onDestroy. A launch that is forwarded this way therefore never reaches
                        // the permission and sign-in path. The loop itself keeps going over the
                        // remaining keys.
                        finish();
                    }
                }
                appendLog("onCreate getIntent for loop finish");
            }
            else
            {
                appendLog("onCreate getIntent is null");
            }
        //endregion
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        appendLog("onStart");
        // Both values are set on every start, so returning to this screen runs
        // checkNotificationPermission and the whole sign-in path again.
        startDate = Calendar.getInstance().getTime();
        status = "取得鄉徽";

        //setup background picture
        //region
            String image_url = prefs.getString("pic_url", "");
            Log.v(logTag, "image_url: " + image_url);
            appendLog("onStart image_url: "+image_url);

            RelativeLayout bgroup = findViewById(R.id.bgroup);
            ImageView bg = findViewById(R.id.bg);

            // An empty pic_url, which is also the default when the key is missing, hides the whole
            // background group. Otherwise Picasso loads the image asynchronously, shows the logo
            // placeholder meanwhile and passes the result through CircleTransform.
            if (image_url.equals(""))
            {
                appendLog("onStart image_url is empty");
                bgroup.setVisibility(View.GONE);
            }
            else
            {
                appendLog("onStart image_url is not empty");

                Picasso.get().load(image_url)
                        .placeholder(R.drawable.trashpass_logo_title_blue)
                        .transform(new CircleTransform())
                        .into(bg);
                appendLog("onStart image_url Picasso finish");
            }
        //endregion

        checkNotificationPermission();

        appendLog("onStart finish");
    }

    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        sendCount = 0;
        // Only countdownThread is interrupted here. Any other worker that is still running is left
        // alone.
        countdownThread.interrupt();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)//Email back
    {
        // Any requestCode and resultCode leads to the restart below. In this class only SendData
        // calls startActivityForResult, with code 0.
        super.onActivityResult(requestCode, resultCode, data);
        // A Java Thread can be started only once, so the interrupted log-deleting worker is replaced by a
        // new WelcomeWorker with the same argument before starting again.
        deleteLogThread.interrupt();

        deleteLogThread = new WelcomeWorker(this,1);
        deleteLogThread.start();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.v(logTag, "onRequestPermissionsResult: " + permissions);
        Log.v(logTag, "onRequestPermissionsResult: " + requestCode);
        appendLog("onRequestPermissionsResult: " + permissions);
        appendLog("onRequestPermissionsResult: " + requestCode);

        // Code 1 starts registration only when grantResults[0] is granted and a TelephonyManager
        // exists. A refusal or a missing service sends the user to LogIn_SignUp instead.
        if (requestCode == 1)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
                if (telephonyManager != null)
                {
                    // deviceEmail is set before registerThread starts, so it is in place when the
                    // worker begins.
                    deviceEmail = ConcatUtils.concat(telephonyManager.getImei(),"@company.example");
                    appendLog("onRequestPermissionsResult 1");
                    registerThread.start();
                }
                else
                {
                    appendLog("onRequestPermissionsResult 2");
                    openSignUp();
                }
                appendLog("onRequestPermissionsResult 3");
            }
            else
            {
                appendLog("onRequestPermissionsResult 4");
                openSignUp();
            }
            appendLog("onRequestPermissionsResult 5");
        }
        else if (requestCode == 2)
        {
            // Code 2 comes from checkNotificationPermission. It leads to checkUsername whether or
            // not the user granted the permission, so a refusal does not stop sign-in.
            appendLog("onRequestPermissionsResult 6");
            checkUsername();
        }
    }

//Function================================================================
    //Send Log Email
    //region
        public final void appendLog(String logText)
        {
            // Each call builds a new string from the whole buffer plus a newline. The buffer only
            // grows for the life of this activity, and SendData writes it to Log.v before dumping
            // logcat.
            logBuffer = logBuffer + "\n" + logText;
        }

        /**
         * sendCount counts taps. Taps 1 to 11 only increment it. Taps 12 to 20 (sendCount 11 to
         * 19) show a toast with 20 - sendCount, running from 9 down to 1. Tap 21 (sendCount 20)
         * sends. sendCount is not reset here, so every later tap sends again until onDestroy sets
         * it back to 0.
         */
        public void SendData(View v)
        {
            String sendLog = "SendData "+sendCount;
            Log.v(logTag, sendLog);

            try
            {
                if (sendCount > 19)
                {
                    // The running countdown is stopped, then resetting restarts the countdown and
                    // the permission and username flow, so the app keeps running after the mail is
                    // sent.
                    if (countdownThread.isAlive())
                    {
                        countdownThread.interrupt();
                    }
                    resetThreads();

                    Log.v(logTag, "sentlog: " + logBuffer);

                    Intent email = new Intent(Intent.ACTION_SEND);
                    email.setType("vnd.android.cursor.dir/email");
                    String to[] = {"reporter@company.example"};

                    // The dump goes to the public Downloads folder. getUriForFile needs a
                    // FileProvider with this authority whose paths cover that folder, or it throws
                    // IllegalArgumentException.
                    File logFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + "TrashPass.txt");
                    // logcat -d dumps the log and exits. The process is not waited for, so the
                    // file may still be filling when the chooser opens. A failing exec is caught by
                    // the IOException handler below.
                    Runtime.getRuntime().exec("logcat -d -f " + logFile.getAbsolutePath());

                    email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.minovan.trashpass.fileprovider", logFile));
                    // The read grant lets the chosen mail app open the content URI.
                    email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    email.putExtra(Intent.EXTRA_EMAIL, to);
                    email.putExtra(Intent.EXTRA_SUBJECT, "全國垃圾車問題回報");
                    // Request code 0. The result comes back through onActivityResult, which
                    // restarts the log-deleting worker.
                    startActivityForResult(Intent.createChooser(email, "Choose an Email client :"), 0);
                }
                else
                {
                    if (sendCount > 10)
                    {
                        toast = Toast.makeText(this, "再按" + (20 - sendCount) + "下即可發送mail", Toast.LENGTH_LONG);
                        // WelcomeCountdown gets this activity and 150, and it is started right
                        // after the toast is shown.
                        CountDownTimer cTimer = new WelcomeCountdown(this, 150);
                        toast.show();
                        cTimer.start();
                    }
                    sendCount++;
                }
            }
            catch (IOException e)
            {
                Log.e(logTag, "SendData catch: " + e);
            }

        }
    //endregion

    public final void openSignUp()
    {
        // Because of NEW_TASK plus finish(), this screen is closed when sign-up opens. Callers
        // such as checkUsername only log after this call.
        appendLog("call_LogIn_SignUp");
        Intent it = new Intent(LogIn_Welcome.this, LogIn_SignUp.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appendLog("call_LogIn_SignUp gogo");
        startActivity(it);
        finish();
    }

    public final void checkUsername()
    {
        status = "確認帳號中";

        // An empty string, which is also the default when no username was saved, counts as never
        // having signed in.
        String previous_username = prefs.getString("username", "");

        appendLog("checkUsername");
        Log.v(logTag, "Username: " + previous_username);
        appendLog("checkUsername Username: " + previous_username);

        //check if user has log in before
        if (previous_username.equals(""))
        {
            appendLog("checkUsername username is empty");
            Log.v(logTag, "checkUsername username is empty");
            openSignUp();
        }
        else
        {
            appendLog("checkUsername username is not empty");
            Log.v(logTag, "checkUsername username is not empty");

            //Get new Devicetoken if user log in before
            appendLog("GetDevicetoken");
            // The token arrives asynchronously, and tokenThread starts right after this call; that
            // worker waits for pushToken to be filled. A later onStart (back from another app) finds
            // it already started and leaves the sign-in it began to go on.
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (task.isSuccessful())
                {
                    pushToken = task.getResult();
                }
            });
            appendLog("GetDevicetoken finish");
            // The NEW check keeps repeated calls, from onStart or a permission result, from
            // starting the same worker twice. After resetThreads the new tokenThread is NEW, so it
            // starts again.
            if (tokenThread.getState() == Thread.State.NEW)
            {
                tokenThread.start();
            }
        }

        appendLog("checkUsername finish");
    }

    public final void checkNotificationPermission()
    {
        status = "取得授權";

        appendLog("onCreate checkSelfPermission");

        // Below Android 13 (TIRAMISU) notifications need no runtime grant, so the flow goes
        // straight to checkUsername. On 13 and above, a missing grant moves checkUsername to
        // onRequestPermissionsResult with code 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
            {
                appendLog("onCreate checkSelfPermission 1");
                requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
            }
            else
            {
                appendLog("onCreate checkSelfPermission 2");
                checkUsername();
            }
        }
        else
        {
            appendLog("onCreate checkSelfPermission 3");
            checkUsername();
        }
    }

    //Recreate the worker threads and run the permission check again
    public final void resetThreads()
    {
        // Only running workers are interrupted. countdownThread is not interrupted here, since
        // SendData does that before calling this method, and deleteLogThread is neither
        // interrupted nor rebuilt.
        if (registerThread.isAlive())
        {
            registerThread.interrupt();
        }

        if (tokenThread.isAlive())
        {
            tokenThread.interrupt();
        }
        if (authThread.isAlive())
        {
            authThread.interrupt();
        }
        if (syncThread.isAlive())
        {
            syncThread.interrupt();
        }
        if (changeTelThread.isAlive())
        {
            changeTelThread.interrupt();
        }

        // Each worker is rebuilt instead of restarted, because calling start() twice on one Thread
        // throws IllegalThreadStateException. This must happen before checkNotificationPermission,
        // which can start registerThread or tokenThread again.
        registerThread = new WelcomeWorker(this,4);
        tokenThread = new WelcomeWorker(this,3);
        authThread = new WelcomeWorker(this,2);
        syncThread = new WelcomeWorker(this,5);
        changeTelThread = new WelcomeWorker(this,0);
        countdownThread = new WelcomeWorker(this,6);

        // The progress bar is shown again and timerCount is zeroed before the new countdownThread
        // starts, so that worker finds the count at 0.
        progressBar.setVisibility(View.VISIBLE);
        timerCount = 0;
        countdownThread.start();

        // This runs the permission, username and token path again with the new workers, so
        // tokenThread or registerThread can start once more.
        checkNotificationPermission();
    }
}
