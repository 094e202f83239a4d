/*
 * Runs the home menu. It applies the stored language, shows the weekday and location, loads a day
 * or night animated background, and provides the button handlers that open the other screens. Each
 * creation starts MenuDataThread workers with modes 2 and 0. Mode 3 runs at most once per
 * 09:00-to-09:00 window tracked by BoardTime, and mode 1 runs only when MEMO_Heart is non-empty.
 * The workers receive this activity, whose data and view fields are public. Pressing back twice
 * before the reset task runs ends the process.
 */
package com.minovan.trashpass;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovan.trashpass.Board.Board_Main;
import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;
import com.minovan.trashpass.DumpNow.DumpNow_Main;
import com.minovan.trashpass.Remind.Remind_Main;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import coil.Coil;
import coil.ImageLoader;
import coil.decode.ImageDecoderDecoder;
import coil.request.ImageRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import app.gesture.SyncTimerTask;
import app.handlers.DialogClickListener;
import app.handlers.MenuDataThread;
import app.handlers.NoopClickListener;

public class Menu_Main extends Activity {
    public final String logTag = "=====> Menu_Main";

    public String imdi, auth, language, bulletinType, location, weekTitle, memoHeart, boardAllData, bulletinContents;
    public String boardContent = "", noticeText = "";
    public String qr_code = "", barCodeValidateUrl = "";
    /**
     * backPressed drives the double-press exit in onKeyDown. enabled is set true in onCreate and
     * gates GetStatus and ArriveRemind.
     */
    public Boolean backPressed = false, enabled = true;

    public TextView titleView, locationText, labelView, subLabelView;

    public ImageView iconView, badgeView;
    public SharedPreferences prefs;

    public Calendar calendar;
    /**
     * This Timer holds the back-press reset task and is cancelled in onDestroy. A cancelled Timer
     * rejects any further schedule call.
     */
    public final Timer timer = new Timer();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#035e83"));

        prefs = getSharedPreferences("DATA", MODE_PRIVATE);

        // language
        language = prefs.getString("Language", " ");
        Locale locale_chinese, locale_english;
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        locale_chinese = Locale.TAIWAN;
        locale_english = Locale.ENGLISH;

        // Only the exact values "English" and "Chinese" override the locale, and the default " "
        // or any other value keeps the system language. This must happen before setContentView so
        // that the layout's strings resolve in the chosen language.
        if (language.equals("English")) {
            configuration.locale = locale_english;
            resources.updateConfiguration(configuration, null);
        } else if (language.equals("Chinese")) {
            configuration.locale = locale_chinese;
            resources.updateConfiguration(configuration, null);
        }

        setContentView(R.layout.activity_menu_main);

        titleView = findViewById(R.id.header);
        iconView = findViewById(R.id.btgoIcon);
        labelView = findViewById(R.id.bttext);
        badgeView = findViewById(R.id.highLight);
        subLabelView = findViewById(R.id.sub_title);
        locationText = findViewById(R.id.location);
        TextView weekText = findViewById(R.id.week);
        RelativeLayout all_css = findViewById(R.id.all_css);
        ImageView bottomBar = findViewById(R.id.bottomBar);
        ImageView main_bg = findViewById(R.id.main_bg);

        imdi = prefs.getString("IMDI", "IMDI_Null");
        auth = prefs.getString("auth", "auth_Null");

        calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The chain below maps each value to
        // its localized name, and exactly one branch matches.
        Integer week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        if (String.valueOf(week).equals("2")) {
            weekTitle = getString(R.string.Monday);
        }
        if (String.valueOf(week).equals("3")) {
            weekTitle = getString(R.string.Tuesday);
        }
        if (String.valueOf(week).equals("4")) {
            weekTitle = getString(R.string.Wednesday);
        }
        if (String.valueOf(week).equals("5")) {
            weekTitle = getString(R.string.Thursday);
        }
        if (String.valueOf(week).equals("6")) {
            weekTitle = getString(R.string.Friday);
        }
        if (String.valueOf(week).equals("7")) {
            weekTitle = getString(R.string.Saturday);
        }
        if (String.valueOf(week).equals("1")) {
            weekTitle = getString(R.string.Sunday);
        }

        weekText.setText(weekTitle);

        // shared image loader, created once on first use
        ImageLoader imageLoader = Coil.imageLoader(this);
        // animated background, day or night version by the current hour
        ImageRequest.Builder request = new ImageRequest.Builder(this);
        request.target(main_bg);
        String gifName;
        // Day covers hours 7 through 17. A launch at 06:59 or 18:00 gets the night GIF and the
        // night bottom bar, while a launch at 07:00 or 17:59 gets the day GIF. The choice is made
        // once per creation, not on resume.
        if(hour > 6 && hour < 18) {
            gifName = "bg_main_day.gif";
        }
        else {
            if(bottomBar != null)
                bottomBar.setBackgroundResource(R.drawable.bg_menu_night);
            gifName = "bg_main_night.gif";
        }
        // The android_asset file URI lets Coil read the GIF packaged in the app, and
        // ImageDecoderDecoder decodes it as an animated image.
        request.data("file:///android_asset/".concat(gifName));
        request.decoder(new ImageDecoderDecoder(this));
        imageLoader.enqueue(request.build());

        enabled = true;
        iconView.setImageResource(R.drawable.btn_submit);
        labelView.setTextColor(Color.WHITE);
        badgeView.setImageResource(R.drawable.highlight);
        subLabelView.setTextColor(Color.WHITE);

        // Modes 2 and 0 run on every creation, each on its own thread, with no ordering between
        // them.
        new MenuDataThread(this, 2).start();
        new MenuDataThread(this, 0).start();

        // 確認首頁資訊更新時間
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            Date setDate = new Date(System.currentTimeMillis());
            String setDateStr = sdf.format(setDate);
            String oldDateStr = prefs.getString("BoardTime",
                    "2021-01-01 00:00:00");

            // today[0] is the date part of now, used to build today's 09:00 boundary.
            String[] today = setDateStr.split(" ");

            // The window runs from 09:00 today to 09:00 the next day. A stored time inside it (a
            // refresh since 09:00 today) skips the refresh. An older time, or any launch before
            // 09:00, triggers the refresh and is replaced with now. The default value lies before
            // the window, so a first run always refreshes.
            Date oldDate_Date_ = sdf.parse(oldDateStr);
            Date oldDate_Today_ = sdf.parse(today[0] + " 09:00:00");

            Calendar cal = Calendar.getInstance();
            cal.setTime(oldDate_Today_);
            cal.add(Calendar.DATE, 1);

            Date next = cal.getTime();

            // Example: launched at 10:15 with a BoardTime of 09:40 the same day, the stored time
            // is inside the window and the empty branch skips the refresh. With a BoardTime of
            // 08:50, or any time from an earlier day, mode 3 starts and BoardTime becomes 10:15.
            if ((oldDate_Date_.compareTo(oldDate_Today_) >= 0)
                    && (oldDate_Date_.compareTo(next) < 0)) {
            } else {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("BoardTime", setDateStr).apply();

                // 主畫面資訊
                new MenuDataThread(this, 3).start();
            }
        } catch (ParseException e) {
            // If the stored BoardTime does not match the pattern, parsing throws before the editor
            // runs. BoardTime then stays unchanged, so mode 3 is skipped on every launch until
            // that value changes.
            Log.i(logTag, "GetBoardThread error: " + e.toString());
        }
        memoHeart = prefs.getString("MEMO_Heart", "");
        if (!memoHeart.equals("")) {
            new MenuDataThread(this, 1).start();
        }

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press sets the flag and schedules the SyncTimerTask with mode 2 to run
            // after 1500 ms. A second press while backPressed is still true calls System.exit(0),
            // which ends the whole process rather than finishing only this activity.
            if (!backPressed) {
                backPressed = true;
                SyncTimerTask backReset = new SyncTimerTask(2, this);
                timer.schedule(backReset, 1500);
            } else {
                System.exit(0);
            }
            return false;
        }
        return false;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The location is read on every resume, so a location chosen on another screen shows on
        // return. An empty stored value is replaced by the not-set placeholder and written back,
        // so later reads skip this branch.
        location = prefs.getString("Choose_Location", "尚未設定");
        if (location.equals("")) {
            location = "尚未設定";
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("Choose_Location", location).apply();
        }

        locationText.setText(location);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling drops the pending back-reset task, so it cannot run after the activity is
        // destroyed.
        timer.cancel();
        System.gc();
    }

    public void GetStatus(View view) {
        // The status screen opens only while enabled is true; otherwise a notice dialog with a
        // single OK button appears instead.
        if (enabled) {
            Intent intent = new Intent(this, StatusInquiry_Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("本功能暫未開放\n如需使用請洽當地清潔隊");
            builder.setPositiveButton((getString(R.string.okBT)), null);
            builder.show();
        }
    }

    public void SignOut(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.signOut_dialog));
        // The confirm action is handled by DialogClickListener with mode 0 and this activity, and
        // cancel uses a listener that does nothing.
        builder.setPositiveButton(getString(R.string.okBT), new DialogClickListener(0, this));
        builder.setNegativeButton(getString(R.string.cancelBT), new NoopClickListener(0));
        builder.show();
    }

    public void settings(View view) {
        Intent intent = new Intent(this, Setting_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void ThrowNow(View view) {
        Intent intent = new Intent(this, DumpNow_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void ArriveRemind(View view) {
        // Uses the same enabled gate and notice dialog as GetStatus, here for the reminder screen.
        if (enabled) {
            Intent intent = new Intent(this, Remind_Main.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("本功能暫未開放\n如需使用請洽當地清潔隊");
            builder.setPositiveButton((getString(R.string.okBT)), null);
            builder.show();
        }
    }

    public void SetCountry(View view) {
        Intent intent = new Intent(this, ChangeCountry_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void RouteList(View view) {
        Intent intent = new Intent(this, RouteList_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void QA(View view) {
        Intent intent = new Intent(this, QA_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void Board(View view) {
        Intent intent = new Intent(this, Board_Main.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void LocationSet(View view) {
        Intent intent = new Intent(this, StatusInquiry_Main_Other.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
