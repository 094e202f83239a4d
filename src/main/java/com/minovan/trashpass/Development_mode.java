/*
 * Runs a developer screen of toggle switches and test actions backed by the shared preferences
 * file DATA. onCreate binds the buttons, paints each switch from its stored boolean and registers
 * itself as click listener, and onClick flips the stored value and the picture together. onStart
 * fills the data view from the PUSHPUSH and ADDREDMIN entries, which ClearAllData removes. The
 * other public methods taking a View post sample arrival notifications that open
 * StatusInquiry_Main, mail a logcat dump through a file provider, or return to Menu_Main. All
 * methods except Notification use prefs as set by onCreate.
 */
package com.minovan.trashpass;

import com.dynatrace.android.callback.Callback;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Map;

import app.handlers.ActionListener;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

public class Development_mode
        extends Activity
        implements View.OnClickListener {
    public final String logTag = "=====>";
    public SharedPreferences prefs;
    public Button logButton;
    public Button menuButton;
    public Button emergencyButton;
    public Button extraButton;
    public Button vibrateButton;
    public Button dumpButton;
    public Button remindButton;
    /**
     * onCreate paints the log button from this value and Notification reads it again before
     * logging sample extras; onClick does not update it.
     */
    public Boolean logShow;
    public String emergencyMsg;
    public TextView infoView;
    public TextView dataView;
    public Vibrator vibrator;
    /**
     * Mirrors vb_sw: it is set in onCreate and on each tap of the vibrate switch.
     */
    public Boolean vibrateEnabled = Boolean.FALSE;
    /**
     * Concatenated PUSHPUSH and ADDREDMIN values, rebuilt from scratch in onStart and emptied by
     * ClearAllData.
     */
    public String allData = "";
    /**
     * Numbers each memory card message; Notification loads it from emergency, with a default of 1,
     * and stores it back raised by one.
     */
    public int emergencyCount = 0;
    public EditText inputText;

    public void ClearAllData(View view) {
        // The two commits each write synchronously, one after the other; once both keys are gone,
        // blanking the view matches what onStart would now build.
        prefs.edit().remove("PUSHPUSH").commit();
        prefs.edit().remove("ADDREDMIN").commit();
        allData = "";
        dataView.setText(allData);
    }

    public void GETAllData(View view) {
        // The muted list is one string searched with contains, so a node id counts as muted
        // whenever it appears anywhere inside it.
        String noRemindIds = prefs.getString("NoRemindID", "");
        // Used as the PendingIntent request code and defaults to 0; intents with the same code and
        // target share one PendingIntent.
        int GCMid = prefs.getInt("GCMid", 0);
        this.emergencyMsg = prefs.getString("emergency_msg", "");
        try {
            // The fixed sample below repeats this logged message's node id, plate, address and
            // route id, so the notification matches it.
            Log.i(logTag, "Data_Msg: [2019-03-28 17:33:49] 垃圾車即將到達 : 範例市示範區測試大道1號 .. detail: {nodeid=NDE20170111143603703, msg=[2019-03-28 17:33:49] 垃圾車即將到達 : 範例市示範區測試大道1號, carplate=8號車418-VL清, type=0, routerid=RTE20161215173838D0B}.. Data_Type: 0");
            String nodeID = "NDE20170111143603703";
            String carNumber = "8號車418-VL清";
            String addressStr = "範例市示範區測試大道1號";
            String IRTI = "RTE20161215173838D0B";
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Posts to channel id default, the same id created below before notify.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");
            Intent intent = new Intent(this, StatusInquiry_Main.class);
            intent.putExtra("ComeFrom", "GCM");
            intent.putExtra("IRTI", IRTI);
            // The key is spelled Adress, as in Notification below, and the value gets a leading
            // space.
            intent.putExtra("Adress", " " + addressStr);
            intent.putExtra("Carplate", carNumber);
            PendingIntent pendingIntent;
            // From Android 12 (S) on, a mutability flag is required, so FLAG_MUTABLE is passed;
            // earlier versions use FLAG_UPDATE_CURRENT so a reused request code takes the new
            // extras.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, GCMid, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, GCMid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentTitle(getString(R.string.garbage_car_arrive) + "〔" + carNumber + "〕17:33");
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setContentText(getString(R.string.address) + " " + addressStr);
            File f = new File(URI.create("").getPath());
            if (!f.exists()) {
                // Only the in-memory message grows here: unlike Notification, nothing is saved and
                // emergencyCount stays the same.
                this.emergencyMsg = emergencyMsg + "(" + emergencyCount + ")" + getString(R.string.Can_not_access_to_memory_card) + "\n\n";
            }
            if (!noRemindIds.contains(nodeID)) {
            }
            // Creating a channel whose id already exists leaves its importance unchanged, so
            // IMPORTANCE_HIGH takes effect only the first time.
            NotificationChannel channel = new NotificationChannel("default", "1", NotificationManager.IMPORTANCE_HIGH);
            if (!noRemindIds.contains(nodeID)) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
            }

            notificationManager.createNotificationChannel(channel);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.service_scan_s);
            builder.setAutoCancel(false);
            builder.setContentIntent(pendingIntent);
            // Fixed id 0, so each call replaces the previous test notification instead of adding
            // another.
            notificationManager.notify(0, builder.build());
        } catch (Exception e) {
            // Any failure while building or posting is only logged, so the button shows no error.
            Log.i(logTag, "GCM Fault: " + e.toString());
        }
    }

    public void Notification(View view) {
        // Loads prefs itself instead of relying on the copy set in onCreate.
        this.prefs = getSharedPreferences("DATA", MODE_PRIVATE);
        int GCMid = this.prefs.getInt("GCMid", 0);
        this.emergencyMsg = this.prefs.getString("emergency_msg", "");
        this.logShow = this.prefs.getBoolean("Log_Show", false);
        // emergency defaults to 1, so the first missing-card message is numbered (1).
        this.emergencyCount = this.prefs.getInt("emergency", 1);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (this.logShow) {
            Log.e("Extras", "Bundle[{nodeid=NDE2016030812245532C, msg=[2016-05-09 14:23:05] 垃圾車即將到達 : 範例市示範區測試大道2號, from=YOUR_GCM_SENDER_ID, carplate=E路線841-UX, type=0, routerid=RTE20160130092433BC8, collapse_key=do_not_collapse}");
        }
        // Every exception from here on is caught and dropped without a log.
        try {
            File f = new File(URI.create("").getPath());
            if (!f.exists()) {
                this.emergencyMsg = emergencyMsg + "(" + emergencyCount + ")" + getString(R.string.Can_not_access_to_memory_card) + "\n\n";
                this.emergencyCount += 1;
                // Example: with emergency at 1 and an empty message, the message becomes "(1)"
                // plus the card text and two newlines, emergency is saved as 2, and
                // emergency_notify is switched on.
                this.prefs.edit().putString("emergency_msg", this.emergencyMsg).putBoolean("emergency_notify", true).putInt("emergency", this.emergencyCount).commit();
            }
            Intent intent = new Intent(this, StatusInquiry_Main.class);
            intent.putExtra("Adress", " 範例市示範區測試大道2號");
            intent.putExtra("IRTI", "RTE20160130092433BC8");
            intent.putExtra("Carplate", "E路線841-UX");
            PendingIntent pendingIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(this, GCMid, intent, PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, GCMid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Posts to the channel whose id is the channel_urgent string; this method creates no
            // channel itself.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.channel_urgent));
            builder.setContentTitle(getString(R.string.garbage_car_arrive) + "〔E路線841-UX〕14:23");
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setContentText(getString(R.string.address) + " 範例市示範區測試大道2號");
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.scan_s);
            builder.setAutoCancel(false);
            builder.setContentIntent(pendingIntent);
            // The id is the current time cut to an int, so calls made at different moments
            // normally add separate notifications rather than replacing one.
            notificationManager.notify((int) System.currentTimeMillis(), builder.build());
        } catch (Exception e) {
        }
    }

    public void SendData(View view) {
        Log.v(logTag, "SendData");
        // The file sits in the external storage root; getUriForFile below throws unless the
        // provider's configured paths cover that location.
        File f = new File(Environment.getExternalStorageDirectory(), "全國垃圾車問題.txt");
        try {
            Log.v(logTag, "SendData try");
            // logcat -d dumps the log and exits. exec returns without waiting, so the file may still
            // be growing when the chooser opens. An IOException is only logged, and the chooser
            // still opens.
            Runtime.getRuntime().exec("logcat -d -f " + f.getAbsolutePath());
        } catch (IOException e) {
            Log.v(logTag, "SendData catch " + e.toString());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("vnd.android.cursor.dir/email");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"reports@mail.example"});
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.minovan.trashpass.fileprovider", f));
        // Read permission lets the app chosen in the chooser open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_SUBJECT, "全國垃圾車問題回報");
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    public void back(View view) {
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(100L);
        // finish takes effect only after this method returns, so Menu_Main is still started below.
        finish();
        Intent intent = new Intent(this, Menu_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Each switch button flips its stored value and its btn2_s picture. Exit is traced on both
        // paths, and any throwable is rethrown.
        Callback.onClick_enter(v);
        try {
            // Maps the clicked view to its preference key; extraButton and infoView also land here
            // but get null and change nothing.
            String key = v == this.logButton ? "Log_Show" : v == this.emergencyButton ? "emergency_notify"
                    : v == this.menuButton ? "is_teached_Menu" : v == this.vibrateButton ? "vb_sw"
                    : v == this.dumpButton ? "dumpnow" : v == this.remindButton ? "remind_switch" : null;
            if (key != null) {
                // A missing key reads false, so the first tap stores true and shows btn2_s.
                boolean on = !this.prefs.getBoolean(key, false);
                // apply writes in the background, unlike the commit calls elsewhere in this class.
                this.prefs.edit().putBoolean(key, on).apply();
                v.setBackgroundResource(on ? R.drawable.btn2_s : R.drawable.btn2);
                if (v == this.vibrateButton) {
                    this.vibrateEnabled = on;
                }
            }
            Callback.onClick_exit();
        } catch (Throwable e) {
            Callback.onClick_exit();
            throw e;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Drawing system bar backgrounds with translucency cleared is what lets setStatusBarColor
        // take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#357F0a"));
        setContentView(R.layout.dev_mode);
        // Must be set before the switch states below are read and before onStart, which runs after
        // onCreate and reads it too.
        this.prefs = getSharedPreferences("DATA", MODE_PRIVATE);
        this.infoView = findViewById(R.id.textview_title);
        this.logButton = findViewById(R.id.btn_log);
        this.menuButton = findViewById(R.id.btn_menu);
        this.emergencyButton = findViewById(R.id.btn_emerg);

        this.extraButton = findViewById(R.id.btn_extra);

        this.vibrateButton = findViewById(R.id.btn_vb);
        this.dumpButton = findViewById(R.id.btn_testnow);
        this.remindButton = findViewById(R.id.btn_test2now);

        this.dataView = findViewById(R.id.data_text);
        ScrollView layout_data = findViewById(R.id.data_layout);
        this.logButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        this.emergencyButton.setOnClickListener(this);
        this.extraButton.setOnClickListener(this);
        this.vibrateButton.setOnClickListener(this);
        this.dumpButton.setOnClickListener(this);
        this.infoView.setOnClickListener(this);
        this.remindButton.setOnClickListener(this);
        // Each switch starts from its stored boolean, the same key onClick toggles; a false or
        // missing key leaves the layout's default background.
        this.logShow = this.prefs.getBoolean("Log_Show", false);
        if (this.logShow) {
            this.logButton.setBackgroundResource(R.drawable.btn2_s);
        }
        if (this.prefs.getBoolean("emergency_notify", false)) {
            this.emergencyButton.setBackgroundResource(R.drawable.btn2_s);
        }

        if (this.prefs.getBoolean("is_teached_Menu", false)) {
            this.menuButton.setBackgroundResource(R.drawable.btn2_s);
        }

        this.vibrateEnabled = this.prefs.getBoolean("vb_sw", false);
        if (this.vibrateEnabled) {
            this.vibrateButton.setBackgroundResource(R.drawable.btn2_s);
        }
        if (this.prefs.getBoolean("dumpnow", false)) {
            this.dumpButton.setBackgroundResource(R.drawable.btn2_s);
        }
        if (this.prefs.getBoolean("remind_switch", false)) {
            this.remindButton.setBackgroundResource(R.drawable.btn2_s);
        }
        this.vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
        this.inputText = findViewById(R.id.editText1);
        this.inputText.setOnEditorActionListener(new ActionListener(this, 0));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Only the PUSHPUSH and ADDREDMIN values are shown. getAll gives no fixed order, so
        // their order in the text can vary.
        this.allData = "";
        // Each value is joined through string concatenation, so a value that is not a string
        // appears in its string form.
        for (Map.Entry<String, ?> entry : this.prefs.getAll().entrySet()) {
            if ((entry.getKey().equals("PUSHPUSH")) || (entry.getKey().equals("ADDREDMIN"))) {
                this.allData += entry.getValue();
            }
        }
        this.dataView.setText(this.allData);
    }
}
