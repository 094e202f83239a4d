/*
 * An Android screen for configuring a periodic reminder, made of seven weekday toggles, an
 * optional special date, start and end times, and an on-time (advance) flag. Each toggle changes a
 * field, repaints its button and commits the matching key to the "DATA" SharedPreferences file at
 * once. onStart reads those keys back each time the screen starts and repaints from them. Picker
 * results are handed to listener objects that receive this activity. save turns the flags into a
 * comma-separated weekday code list, or stores the special date instead, using "-9999" as the
 * marker for an unset value.
 */
package com.minovan.trashpass.AddRemind;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import com.minovan.trashpass.R;

import app.handlers.DialogClickListener;
import app.handlers.NoopClickListener;

import app.remind.TimeSetListener;
import app.remind.DateSetListener;

public class AddRedmin_Period extends Activity {

    /**
     * weekdayList is built only in save. specialDay is loaded from "special_day" in onStart and
     * written back by save when the date field is not empty.
     */
    public String weekdayList, specialDay, language;
    public String mondayCode, tuesdayCode, wednesdayCode, thursdayCode, fridayCode, saturdayCode, sundayCode;
    /**
     * The seven day flags mirror the "<Day>Status" preference keys, and advanceStatus mirrors
     * "advance_status". vibrateEnabled defaults to false until onCreate reads "vb_sw".
     */
    public boolean mondayOn, tuesdayOn, wednesdayOn, thursdayOn, fridayOn, saturdayOn, sundayOn, vibrateEnabled = false, advanceStatus;
    public Vibrator vibrator;
    public SharedPreferences dataPrefs;
    public TextView mondayLabel, tuesdayLabel, wednesdayLabel, thursdayLabel, fridayLabel, saturdayLabel, sundayLabel;
    public TextView specialDateText, startTimeText, endTimeText;
    public RelativeLayout mondayLayout, tuesdayLayout, wednesdayLayout, thursdayLayout, fridayLayout, saturdayLayout,sundayLayout;
    public ImageView advanceIcon;
    /**
     * Seeded from the current moment in onCreate. pickerMonth uses Calendar's zero-based month,
     * which is the same convention DatePickerDialog expects.
     */
    public int pickerYear, pickerMonth, pickerDay;
    public int startHour, startMinute;

    /**
     * Left-pads single digits with a zero, so 7 gives "07" and 12 gives "12".
     */
    public static String padTwoDigits(int number) {
        return (number >= 10) ? String.valueOf(number) : ("0" + String.valueOf(number));
    }

    /**
     * Each day handler follows the same pattern: it flips the flag, shows red with white text for
     * on or white with blue-grey text for off, then persists the flag.
     */
    public void Monday(View view) {
        if (vibrateEnabled)vibrator.vibrate(100L);
        if (mondayOn == false) {
            mondayLayout.setBackgroundResource(R.drawable.button_red);
            mondayLabel.setTextColor(Color.WHITE);
            mondayOn = true;
        } else {
            mondayLayout.setBackgroundResource(R.drawable.button_white);
            mondayLabel.setTextColor(0xFF67A0B6);
            mondayOn = false;
        }
        // Any day toggle switches the advance flag on, even when the day is being turned off.
        advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
        advanceStatus = true;
        // commit writes synchronously, so the next onStart reads the new value.
        dataPrefs.edit().putBoolean("MondayStatus", mondayOn).putBoolean("advance_status", advanceStatus).commit();
    }// 星期一

    public void Tuesday(View view) {
        if (vibrateEnabled) vibrator.vibrate(100L);
        if (tuesdayOn == false) {
            tuesdayLayout.setBackgroundResource(R.drawable.button_red);
            tuesdayLabel.setTextColor(Color.WHITE);
            tuesdayOn = true;
        } else {
            tuesdayLayout.setBackgroundResource(R.drawable.button_white);
            tuesdayLabel.setTextColor(0xFF67A0B6);
            tuesdayOn = false;
        }
        advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
        advanceStatus = true;
        dataPrefs.edit().putBoolean("TuesdayStatus", tuesdayOn).putBoolean("advance_status", advanceStatus).commit();
    }// 星期二

    public void Wednesday(View view) {
        if (vibrateEnabled) vibrator.vibrate(100L);
        if (wednesdayOn == false) {
            wednesdayLayout.setBackgroundResource(R.drawable.button_red);
            wednesdayLabel.setTextColor(Color.WHITE);
            wednesdayOn = true;
        } else {
            wednesdayLayout.setBackgroundResource(R.drawable.button_white);
            wednesdayLabel.setTextColor(0xFF67A0B6);
            wednesdayOn = false;
        }
        advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
        advanceStatus = true;
        dataPrefs.edit().putBoolean("WednesdayStatus", wednesdayOn).putBoolean("advance_status", advanceStatus).commit();
    }// 星期三

    /**
     * The key is spelled "ThrusdayStatus", and that spelling must match the reads in onStart and
     * the write in reset, or the Thursday state will not persist.
     */
    public void Thrusday(View view) {
        if (vibrateEnabled)vibrator.vibrate(100L);
        if (thursdayOn == false) {
            thursdayLayout.setBackgroundResource(R.drawable.button_red);
            thursdayLabel.setTextColor(Color.WHITE);
            thursdayOn = true;
        } else {
            thursdayLayout.setBackgroundResource(R.drawable.button_white);
            thursdayLabel.setTextColor(0xFF67A0B6);
            thursdayOn = false;
        }
        advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
        advanceStatus = true;
        dataPrefs.edit().putBoolean("ThrusdayStatus", thursdayOn).putBoolean("advance_status", advanceStatus).commit();
    }// 星期四

    public void Friday(View view) {
        if (vibrateEnabled) vibrator.vibrate(100L);
        if (fridayOn == false) {
            fridayLayout.setBackgroundResource(R.drawable.button_red);
            fridayLabel.setTextColor(Color.WHITE);
            fridayOn = true;
        } else {
            fridayLayout.setBackgroundResource(R.drawable.button_white);
            fridayLabel.setTextColor(0xFF67A0B6);
            fridayOn = false;
        }
        advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
        advanceStatus = true;
        dataPrefs.edit().putBoolean("FridayStatus", fridayOn).putBoolean("advance_status", advanceStatus).commit();
    }// 星期五

    public void Saturday(View view) {
        if (vibrateEnabled)vibrator.vibrate(100L);
        if (saturdayOn == false) {
            saturdayLayout.setBackgroundResource(R.drawable.button_red);
            saturdayLabel.setTextColor(Color.WHITE);
            saturdayOn = true;
        } else {
            saturdayLayout.setBackgroundResource(R.drawable.button_white);
            saturdayLabel.setTextColor(0xFF67A0B6);
            saturdayOn = false;
        }
        advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
        advanceStatus = true;
        dataPrefs.edit().putBoolean("SaturdayStatus", saturdayOn).putBoolean("advance_status", advanceStatus).commit();
    }// 星期六

    public void Sunday(View view) {
        if (vibrateEnabled)vibrator.vibrate(100L);
        if (sundayOn == false) {
            sundayLayout.setBackgroundResource(R.drawable.button_red);
            sundayLabel.setTextColor(Color.WHITE);
            sundayOn = true;
        } else {
            sundayLayout.setBackgroundResource(R.drawable.button_white);
            sundayLabel.setTextColor(0xFF67A0B6);
            sundayOn = false;
        }
        advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
        advanceStatus = true;
        dataPrefs.edit().putBoolean("SundayStatus", sundayOn).putBoolean("advance_status", advanceStatus).commit();
    }// 星期日

    public void setspdy(View view) {
        if (vibrateEnabled)vibrator.vibrate(100L);
        // The dialog opens on the date captured in onCreate, not on any stored special day.
        DatePickerDialog datePickr = new DatePickerDialog(this, new DateSetListener(this), pickerYear, pickerMonth, pickerDay);
        datePickr.show();
    }

    /**
     * Flips the on-time flag on its own. The green-red icon marks off and the plain green icon
     * marks on.
     */
    public void advance_status(View view) {
        if (vibrateEnabled)vibrator.vibrate(100L);
        if (advanceStatus == true) {
            advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green_red);
            advanceStatus = false;
        } else {
            advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
            advanceStatus = true;
        }
        dataPrefs.edit().putBoolean("advance_status", advanceStatus).commit();
    }//準時提醒

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //界面顏色
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
        // translucent-status flag cleared, which is why the two lines above run first.
        window.setStatusBarColor(Color.parseColor("#035e83"));
        //界面顏色
        dataPrefs = getSharedPreferences("DATA", MODE_PRIVATE);
        // The default " " matches neither branch, so the device locale is kept when no language is
        // stored.
        language = dataPrefs.getString("Language", " ");
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        if (language.equals("English")) {
            configuration.locale = Locale.ENGLISH;
            // The locale is changed before setContentView so that the inflated layout picks up
            // strings for the chosen language.
            resources.updateConfiguration(configuration, null);
        } else if (language.equals("Chinese")) {
            configuration.locale = Locale.TAIWAN;
            resources.updateConfiguration(configuration, null);
        }
        setContentView(R.layout.activity_add_redmin__period);
        mondayLabel = findViewById(R.id.text_monday);//星期一
        tuesdayLabel = findViewById(R.id.text_tuesday);//星期二
        wednesdayLabel = findViewById(R.id.text_wednesday);//星期三
        thursdayLabel = findViewById(R.id.text_thursday);//星期四
        fridayLabel = findViewById(R.id.text_friday);//星期五
        saturdayLabel = findViewById(R.id.text_saturday);//星期六
        sundayLabel = findViewById(R.id.text_sunday);//星期日
        mondayLayout = findViewById(R.id.Monday_Background);
        tuesdayLayout = findViewById(R.id.Tuesday_Background);
        wednesdayLayout = findViewById(R.id.Wednesday_Background);
        thursdayLayout = findViewById(R.id.Thursday_Background);
        fridayLayout = findViewById(R.id.Friday_Background);
        saturdayLayout = findViewById(R.id.Saturday_Background);
        sundayLayout = findViewById(R.id.Sunday_Background);
        advanceIcon = findViewById(R.id.right_icon);
        specialDateText = findViewById(R.id.date_text);
        startTimeText = findViewById(R.id.start_time);
        endTimeText = findViewById(R.id.end_time);
        final Calendar calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        // Calendar.DATE is the day of the month.
        pickerDay = calendar.get(Calendar.DATE);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Read once per creation. Every handler checks this flag before vibrating for 100 ms.
        vibrateEnabled = dataPrefs.getBoolean("vb_sw", false);
    }

    public void save(View view) {
        if (vibrateEnabled)vibrator.vibrate(100L);
        // The codes run from 1 for Sunday to 7 for Saturday, in Calendar.DAY_OF_WEEK order. Only
        // Saturday has no trailing comma, so with Monday and Wednesday on the list is "2,4,", and
        // with Friday and Saturday on it is "6,7".
        sundayCode = sundayOn ? "1," : "";
        mondayCode = mondayOn ? "2," : "";
        tuesdayCode = tuesdayOn ? "3," : "";
        wednesdayCode = wednesdayOn ? "4," : "";
        thursdayCode = thursdayOn ? "5," : "";
        fridayCode = fridayOn ? "6," : "";
        saturdayCode = saturdayOn ? "7" : "";
        if (specialDateText.getText().toString().equals("")) {
            // When no day is selected, the list falls back to all seven days instead of being
            // empty.
            weekdayList = (sundayOn || mondayOn || tuesdayOn || wednesdayOn || thursdayOn || fridayOn || saturdayOn) ?
                    (sundayCode + mondayCode + tuesdayCode + wednesdayCode + thursdayCode + fridayCode + saturdayCode) : "1,2,3,4,5,6,7";
            // The weekday list and the special day are mutually exclusive. Whichever is unused is
            // stored as "-9999".
            dataPrefs.edit().putString("wkdy_lst", weekdayList).putString("special_day", "-9999").commit();
        } else {
            // Stores the specialDay field as it stands now, not the text shown in the field.
            dataPrefs.edit().putString("wkdy_lst", "-9999").putString("special_day", specialDay).commit();
        }//星期幾一個月只用一個就好不用2個一起用
        // The preferences are already committed before this prompt, so they stay saved whichever
        // button is pressed. The dialog cannot be dismissed by tapping outside it, and the
        // activity is not finished on this branch.
        if (!specialDateText.getText().toString().equals("")) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setCancelable(false);
            alert.setMessage("確定要增設特別日期 ? \n(若不要請將特別日期刪除)");
            alert.setPositiveButton("確定", new DialogClickListener(6, this));
            alert.setNegativeButton("不要", new NoopClickListener(4));
            alert.show();
        } else {
            finish();
        }
    }

    /**
     * Restores defaults: all seven days on, advance off, no special date, and a 00:00 to 23:59
     * window. Times are stored as four-digit "HHMM" strings. "wkdy_lst" is not written here.
     */
    public void reset(View v) {
        if (vibrateEnabled)vibrator.vibrate(100L);
        specialDateText.setText("");
        advanceStatus = false;
        mondayOn = tuesdayOn = wednesdayOn = thursdayOn = fridayOn = saturdayOn = sundayOn = true;
        //安稍(true)
        mondayLayout.setBackgroundResource(R.drawable.button_red);
        mondayLabel.setTextColor(Color.WHITE);
        tuesdayLayout.setBackgroundResource(R.drawable.button_red);
        tuesdayLabel.setTextColor(Color.WHITE);
        wednesdayLayout.setBackgroundResource(R.drawable.button_red);
        wednesdayLabel.setTextColor(Color.WHITE);
        thursdayLayout.setBackgroundResource(R.drawable.button_red);
        thursdayLabel.setTextColor(Color.WHITE);
        fridayLayout.setBackgroundResource(R.drawable.button_red);
        fridayLabel.setTextColor(Color.WHITE);
        saturdayLayout.setBackgroundResource(R.drawable.button_red);
        saturdayLabel.setTextColor(Color.WHITE);
        sundayLayout.setBackgroundResource(R.drawable.button_red);
        sundayLabel.setTextColor(Color.WHITE);
        advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green_red);
        startTimeText.setText("00 : 00");
        endTimeText.setText("23 : 59 ");
        dataPrefs.edit().putString("special_day", "-9999").putBoolean("MondayStatus", mondayOn).putBoolean("TuesdayStatus", tuesdayOn)
                .putBoolean("WednesdayStatus", wednesdayOn).putBoolean("ThrusdayStatus", thursdayOn).putBoolean("FridayStatus", fridayOn)
                .putBoolean("SaturdayStatus", saturdayOn).putBoolean("SundayStatus", sundayOn).putBoolean("advance_status", advanceStatus)
                .putString("SearchStartTime", "0000").putString("SearchEndTime", "2359").commit();
    }//全安 // 00:00 23:59

    public void back(View view) {
        if (vibrateEnabled)vibrator.vibrate(100L);
        finish();
    }

    public void SetStartTime(View view) {
        advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
        advanceStatus = true;
        // The picker starts at the current hour and minute. It passes 0 to TimeSetListener, while
        // SetEndTime passes 1.
        TimePickerDialog dialog = new TimePickerDialog(this, new TimeSetListener(this, 0),
                startHour, startMinute, false);
        dialog.getCurrentFocus();
        dialog.show();
    }//開始時間

    public void SetEndTime(View view) {
        advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
        advanceStatus = true;
        if (vibrateEnabled) vibrator.vibrate(100L);
        TimePickerDialog dialog = new TimePickerDialog(this, new TimeSetListener(this, 1),
                (startHour + 3) % 24, startMinute, false);
        dialog.getCurrentFocus();
        dialog.show();
    }//停止時間

    @Override
    public final void onStart() {
        super.onStart();
        // Missing keys default to false, which means off.
        mondayOn = dataPrefs.getBoolean("MondayStatus", false);
        tuesdayOn = dataPrefs.getBoolean("TuesdayStatus", false);
        wednesdayOn = dataPrefs.getBoolean("WednesdayStatus", false);
        thursdayOn = dataPrefs.getBoolean("ThrusdayStatus", false);
        fridayOn = dataPrefs.getBoolean("FridayStatus", false);
        saturdayOn = dataPrefs.getBoolean("SaturdayStatus", false);
        sundayOn = dataPrefs.getBoolean("SundayStatus", false);
        advanceStatus = dataPrefs.getBoolean("advance_status", false);
        // Stored times are "HHMM" strings, and each must be at least four characters long. For
        // example, "0930" is shown as "09 : 30".
        startTimeText.setText(dataPrefs.getString("SearchStartTime", "0000").substring(0, 2) +
                " : " + dataPrefs.getString("SearchStartTime", "0000").substring(2, 4));
        endTimeText.setText(dataPrefs.getString("SearchEndTime", "2359").substring(0, 2) +
                " : " + dataPrefs.getString("SearchEndTime", "2359").substring(2, 4));
        // Only days that are on are repainted. Days that are off keep whatever look the layout or
        // an earlier toggle gave them.
        if (mondayOn) {
            mondayLayout.setBackgroundResource(R.drawable.button_red);
            mondayLabel.setTextColor(Color.WHITE);
        }
        if (tuesdayOn) {
            tuesdayLayout.setBackgroundResource(R.drawable.button_red);
            tuesdayLabel.setTextColor(Color.WHITE);
        }
        if (wednesdayOn) {
            wednesdayLayout.setBackgroundResource(R.drawable.button_red);
            wednesdayLabel.setTextColor(Color.WHITE);
        }
        if (thursdayOn) {
            thursdayLayout.setBackgroundResource(R.drawable.button_red);
            thursdayLabel.setTextColor(Color.WHITE);
        }
        if (fridayOn) {
            fridayLayout.setBackgroundResource(R.drawable.button_red);
            fridayLabel.setTextColor(Color.WHITE);
        }
        if (saturdayOn) {
            saturdayLayout.setBackgroundResource(R.drawable.button_red);
            saturdayLabel.setTextColor(Color.WHITE);
        }
        if (sundayOn) {
            sundayLayout.setBackgroundResource(R.drawable.button_red);
            sundayLabel.setTextColor(Color.WHITE);
        }
        // An unset special date ("-9999" or missing) leaves the date field unchanged.
        specialDay = dataPrefs.getString("special_day", "-9999");
        if (!specialDay.equals("-9999")) {
            // The stored value is split into its first four characters, the next two and the
            // remainder, joined with slashes. The string must be at least six characters long.
            specialDateText.setText(specialDay.substring(0, 4) + "/" + specialDay.substring(4, 6) + "/" + specialDay.substring(6));
        }
        // Only the on state updates the icon. When the flag is off, the icon from the layout is
        // kept.
        if (advanceStatus) {
            advanceIcon.setImageResource(R.drawable.icon_circled_checkmark_green);
        }
    }
}
