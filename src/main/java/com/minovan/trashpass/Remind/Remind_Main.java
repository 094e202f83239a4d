/*
 * Shows the user's reminders as a list and lets them refresh it, remove reminders one at a time or
 * in a batch, and change a reminder's minutes in a dialog. Per-reminder data is held in parallel
 * arrays and in static comma-separated id strings. loadRemindItems turns these into ItemData rows
 * for a RemindListAdapter. Swipe-to-refresh and onCreate start a RemindWorkerThread with mode 1.
 * Removal and reset start one with mode 3. noRemindIds is read from the "DATA" preferences in
 * onCreate and written back in onStop.
 */
package com.minovan.trashpass.Remind;

import com.dynatrace.android.callback.Callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.remind.ItemData;
import app.remind.RemindWorkerThread;

import com.minovan.trashpass.R;
import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;

import java.util.ArrayList;
import java.util.Locale;

import solver.TextBuilder;

import app.remind.RemindListAdapter;
import app.remind.ItemClickListener;

public class Remind_Main extends Activity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Comma-separated ids; each row whose id appears here gets the ic_pah_remind_activity icon. It
     * is static, so every instance of this class shares the same value.
     */
    public static String noRemindIds;
    /**
     * Comma-separated ids of selected rows; each matching row gets showAlert. While it is "",
     * split yields one empty element, so only a reminder with an empty id would match.
     */
    public static String selectedIds = "";
    public static String[] remindIds;
    public final Remind_Main activity = this;
    public final String logTag = "=====> Remind_Main";
    /**
     * Raw list of ItemData rows. Callers clear it before loadRemindItems, because that method only
     * appends, and a rebuild without clearing would duplicate every row.
     */
    public final ArrayList items = new ArrayList();
    public Boolean vibrateOn = false;
    public final Boolean debugLog = true;
    public ListView remindList;
    public ImageView emptyView;
    public SwipeRefreshLayout swipeRefresh;
    public Boolean resetPending = false;
    public Boolean remindSwitch = false;
    public Boolean batchMode = false;
    public ProgressDialog progressDialog;
    public RemindListAdapter remindAdapter;
    public RelativeLayout batchPanel;
    public AlertDialog confirmDialog;
    public AlertDialog timeDialog;
    public TextView pickerTitle;
    public RelativeLayout timePanel;
    public RelativeLayout settingPanel;
    public NumberPicker minutePicker;
    /**
     * Taken from minutePicker in ReSet, so it falls in the picker's range of 5 to 20.
     */
    public int pickedMinutes;
    public SharedPreferences prefs;
    public String[] locations;
    public String[] arriveTimes;
    public String[] alarmMinutes;
    public String[] remindHours;
    public String[] routeIds;
    public String[] remindDays;
    public String[] carPlates;
    /**
     * Number of entries loadRemindItems reads from each parallel array.
     */
    public int remindCount;
    public SoundPool soundPool;
    public int soundId;
    public RemindWorkerThread refreshThread;
    public String remindAllData;
    public String selectedRemindId;
    public String removeRemindData;
    public String selectedRouteId;
    public String removeRemindMessage;
    public String remindMessage;
    public Vibrator vibrator;
    public String imdiValue;
    public String authValue;
    public String language;
    public String addRemindData;
    public String addRemindMessage;

    /**
     * Only closes the time dialog; the isShowing guard makes a tap with the dialog already closed
     * a no-op.
     */
    public void Back(View view) {
        if (timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
    }

    /**
     * Switches the same dialog from its settings content to the minute picker, without opening a
     * new dialog.
     */
    public void ChangeTime(View view) {
        settingPanel.setVisibility(View.GONE);
        timePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Closes the dialog before leaving, then opens StatusInquiry_Main in a new task.
     */
    public void GetRoute(View view) {
        if (timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        Intent intent = new Intent(this, StatusInquiry_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * resetPending and pickedMinutes are written before start(), so Java's thread-start ordering
     * makes both visible to the new thread.
     */
    public void ReSet(View view) {
        if (timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        resetPending = true;
        pickedMinutes = minutePicker.getValue();
        new RemindWorkerThread(activity, 3).start();
    }

    /**
     * Starts the same mode-3 thread as ReSet, but leaves resetPending and pickedMinutes as they
     * were.
     */
    public void Remove(View view) {
        if (timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        new RemindWorkerThread(activity, 3).start();
    }

    /**
     * batchMode is set before the rebuild so loadRemindItems marks every row with useClickArea. A
     * fresh adapter is then attached over the rebuilt list.
     */
    public void Remove_batch(View view) {
        if (timeDialog.isShowing()) {
            timeDialog.dismiss();
        }
        batchMode = true;
        batchPanel.setVisibility(View.VISIBLE);
        items.clear();
        loadRemindItems();
        remindAdapter = new RemindListAdapter(activity, items);
        remindList.setAdapter(remindAdapter);
    }

    @Override
    public final void onRefresh() {
        // Hides the spinner at once, then plays the refresh sound at full volume with no loop. It
        // then replaces refreshThread so onStop interrupts the newest thread.
        Callback.onRefresh_enter();
        try {
            swipeRefresh.setRefreshing(false);
            soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);
            refreshThread = new RemindWorkerThread(activity, 1);
            refreshThread.start();
        } finally {
            Callback.onRefresh_exit();
        }
    }

    /**
     * Re-attaches the current adapter, then opens AddRedmin_Main in a new task.
     */
    public void add_remind(View view) {
        remindList.setAdapter(remindAdapter);
        Intent intent = new Intent(this, AddRedmin_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    // Rebuilds the list items from the loaded remind arrays
    public final void loadRemindItems() {
        // noRemindIds must be non-null here; onCreate loads it with a default of "".
        String[] tempNoIds = noRemindIds.split(",");
        int count = tempNoIds.length;
        String[] tempSelIds = selectedIds.split(",");
        int cntTagSel = tempSelIds.length;
        // remindIds, locations, arriveTimes, remindHours, alarmMinutes, carPlates and remindDays are
        // indexed in step and must each hold at least remindCount entries.
        for (int i = 0; i < remindCount; i++) {
            ItemData track = new ItemData();
            for (int j = 0; j < count; j++) {
                if (remindIds[i].equals(tempNoIds[j])) {
                    track.iconRes = R.drawable.ic_pah_remind_activity;
                }
            }
            for (int j = 0; j < cntTagSel; j++) {
                if (remindIds[i].equals(tempSelIds[j])) {
                    track.showAlert = true;
                }
            }
            track.title = locations[i];
            track.subtitle = arriveTimes[i];
            // Pads the hour to two digits: "7" becomes "07", and "12" stays "12". A non-numeric
            // value makes parseInt throw NumberFormatException.
            int hour = Integer.parseInt(remindHours[i]);
            if (hour >= 10) {
                track.time = String.valueOf(hour);
            } else {
                track.time = "0" + String.valueOf(hour);
            }
            track.minutes = alarmMinutes[i];
            track.extra = carPlates[i];
            String day = "";
            // Digits 1 to 7 map to Sunday through Saturday. Days are added in that fixed order
            // whatever the string order, so "531" yields Sunday, Tuesday, Thursday.
            if (remindDays[i].indexOf("1") != -1) {
                day = day + getString(R.string.sunday);
            }
            if (remindDays[i].indexOf("2") != -1) {
                day = TextBuilder.of(day).append(getString(R.string.monday)).toString();
            }
            if (remindDays[i].indexOf("3") != -1) {
                day = TextBuilder.of(day).append(getString(R.string.tuesday)).toString();
            }
            if (remindDays[i].indexOf("4") != -1) {
                day = TextBuilder.of(day).append(getString(R.string.wednesday)).toString();
            }
            if (remindDays[i].indexOf("5") != -1) {
                day = TextBuilder.of(day).append(getString(R.string.thursday)).toString();
            }
            if (remindDays[i].indexOf("6") != -1) {
                day = TextBuilder.of(day).append(getString(R.string.friday)).toString();
            }
            if (remindDays[i].indexOf("7") != -1) {
                day = TextBuilder.of(day).append(getString(R.string.saturday)).toString();
            }
            // If no digit matched, day is empty and status holds only the "every" text.
            track.status = getString(R.string.every) + day;
            String year = "";
            // The second pass looks only for a digit followed by "Y". For example, "3Y" adds
            // Tuesday to this string, which then goes into detail.
            if (remindDays[i].indexOf("1Y") != -1) {
                year = year + getString(R.string.sunday);
            }
            if (remindDays[i].indexOf("2Y") != -1) {
                year = TextBuilder.of(year).append(getString(R.string.monday)).toString();
            }
            if (remindDays[i].indexOf("3Y") != -1) {
                year = TextBuilder.of(year).append(getString(R.string.tuesday)).toString();
            }
            if (remindDays[i].indexOf("4Y") != -1) {
                year = TextBuilder.of(year).append(getString(R.string.wednesday)).toString();
            }
            if (remindDays[i].indexOf("5Y") != -1) {
                year = TextBuilder.of(year).append(getString(R.string.thursday)).toString();
            }
            if (remindDays[i].indexOf("6Y") != -1) {
                year = TextBuilder.of(year).append(getString(R.string.friday)).toString();
            }
            if (remindDays[i].indexOf("7Y") != -1) {
                year = TextBuilder.of(year).append(getString(R.string.saturday)).toString();
            }
            if (year != "") {
                track.detail = getString(R.string.every) + year;
            } else {
                track.detail = getString(R.string.day);
            }
            // Both flags start false for every row. hasAction then follows remindSwitch and
            // useClickArea follows batchMode, so one rebuild applies the current modes to all
            // rows.
            track.useClickArea = track.hasAction = false;
            if (remindSwitch) {
                track.hasAction = true;
            }
            if (batchMode) {
                track.useClickArea = true;
            }
            items.add(track);
        }
    }

    /**
     * Closes the screen, the same way the back key does in onKeyDown.
     */
    public void back(View view) {
        finish();
    }

    @Override
    public void onClick(View v) {
        Callback.onClick_enter(v);
        try {
            switch (v.getId()) {
                // Leaves batch mode. batchMode is cleared before the rebuild, so the new rows lose
                // useClickArea and the batch bar is hidden.
                case R.id.remind_btn_cancel:
                    batchPanel.setVisibility(View.GONE);
                    batchMode = false;
                    items.clear();
                    loadRemindItems();
                    remindAdapter = new RemindListAdapter(activity, items);
                    remindList.setAdapter(remindAdapter);
                    break;
                case R.id.remind_btn_remove:
                    // With no row selected there is nothing to remove.
                    if (!selectedIds.equals("")) new RemindWorkerThread(activity, 3).start();
                    break;
            }
        } finally {
            Callback.onClick_exit();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#357F0a"));
        // A single private preferences file holds language, the stored ids, the switches and the
        // saved device values.
        prefs = getSharedPreferences("DATA", Context.MODE_PRIVATE);
        language = prefs.getString("Language", " ");
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        // Only "English" and "Chinese" change the locale; the default " " keeps the system locale.
        // This is applied before setContentView, so the layout and strings are resolved with the
        // chosen locale.
        if (language.equals("English")) {
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, null);
        } else if (language.equals("Chinese")) {
            config.locale = Locale.TAIWAN;
            resources.updateConfiguration(config, null);
        }
        setContentView(R.layout.remind_main);
        remindList = findViewById(R.id.remind_list);
        emptyView = findViewById(R.id.remind_empty);
        swipeRefresh = findViewById(R.id.main_swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(R.color.Green, R.color.Green_light, R.color.Green_lime, R.color.Green_dark);
        findViewById(R.id.remind_btn_cancel).setOnClickListener(this);
        findViewById(R.id.remind_btn_remove).setOnClickListener(this);
        batchPanel = findViewById(R.id.remind_batch_bar);
        // Both values fall back to their literal "Null" strings when nothing has been saved.
        imdiValue = prefs.getString("IMDI", "IMDI Null");
        authValue = prefs.getString("auth", "auth Null");
        progressDialog = new ProgressDialog(this);
        noRemindIds = prefs.getString("NoRemindID", "");
        remindSwitch = prefs.getBoolean("remind_switch", false);
        // The picker dialog is built once here and reused by Back, ChangeTime, GetRoute, ReSet,
        // Remove and Remove_batch. Each of those only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View timeView = getLayoutInflater().inflate(R.layout.timepicker_dialog_2, null);
        builder.setView(timeView);
        pickerTitle = timeView.findViewById(R.id.dialog_title_tv);
        timePanel = timeView.findViewById(R.id.timepicker_dialog_panel);
        settingPanel = timeView.findViewById(R.id.setting_panel);
        minutePicker = timeView.findViewById(R.id.minute);
        // The picker allows 5 to 20 and starts at 5, which bounds pickedMinutes.
        minutePicker.setMaxValue(20);
        minutePicker.setMinValue(5);
        minutePicker.setValue(5);
        timeDialog = builder.create();
        // Allows up to 10 simultaneous streams. The loaded sound id is kept for onRefresh, and
        // onDestroy releases the pool.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        soundId = soundPool.load(this, R.raw.audio_refresh, 1);
        // The first load uses the same mode-1 thread as a swipe refresh and is stored in
        // refreshThread, so onStop can interrupt it.
        refreshThread = new RemindWorkerThread(activity, 1);
        refreshThread.start();
        remindList.setOnItemClickListener(new ItemClickListener(2, activity));
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Read from "vb_sw"; defaults to off when unset.
        vibrateOn = prefs.getBoolean("vb_sw", false);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity directly and reports the event as handled. Every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Interrupts only the thread last stored in refreshThread. Threads started for removal are
        // not tracked here, and any exception is only logged when debugLog is on.
        try {
            refreshThread.interrupt();
        } catch (Exception e) {
            if (debugLog) {
                Log.e("interrupt", e.toString());
                Log.i(logTag, "GetDevicetokenThread");
            }
        }
        // commit writes noRemindIds synchronously, so the next onCreate reads the value held when
        // the screen stopped.
        prefs.edit().putString("NoRemindID", noRemindIds).commit();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The pool is released last, since onRefresh plays through it for as long as the activity
        // lives.
        soundPool.release();
    }
}
