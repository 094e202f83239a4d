/*
 * Shows the push messages stored for today, yesterday and the day before, read from the
 * "push_<yyyy-MM-dd>" entries that FCMService appends to. onCreate labels the three date tabs and
 * shows today's list. Each tab click reloads the list for its day through showMessages, which
 * splits the stored text into one row per line. The back button and the back key both finish this
 * screen and start Menu_Main.
 */
package com.minovan.trashpass;

import com.dynatrace.android.callback.Callback;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Push_Notification extends Activity implements View.OnClickListener {

    public SharedPreferences prefs;

    public final ArrayList<Object> items = new ArrayList<>();
    public ListView listView;
    public TextView check_today, check_before, check_two;

    /**
     * Formats the current local date as yyyy-MM-dd, which matches the key suffix FCMService uses
     * when storing messages. Adding zero days leaves the date unchanged.
     */
    public static String getTodayDate() {
        SimpleDateFormat dateformat_today = new SimpleDateFormat(
                "yyyy-MM-dd");
        Calendar cal_today = Calendar.getInstance();
        cal_today.add(Calendar.DATE, 0);

        return dateformat_today.format(cal_today.getTime());
    }

    /**
     * Splits the text at each newline and adds the remainder as the last row. Because FCMService
     * ends every stored message with a newline, "a\nb\n" yields the rows "a", "b" and an empty
     * one, and a day with no messages shows a single empty row.
     */
    public final void showMessages(String messages) {
        items.clear();

        while (true) {
            if (messages.indexOf("\n") != -1) {
                items.add(messages.substring(0, messages.indexOf("\n")));
                messages = messages.substring(messages.indexOf("\n") + 1);
            } else {
                break;
            }
        }
        items.add(messages);

        ArrayList<Object> myItems = new ArrayList<>();

        // The adapter gets its own copy of the rows, so the next call's items.clear() does not
        // empty the list on screen before a new adapter is set.
        myItems.addAll(items);

        ArrayAdapter<?> adapter = new ArrayAdapter<Object>(this, R.layout.push_notification_content, myItems);

        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the handler, and exit sits in finally so it still runs
        // if a branch throws.
        Callback.onClick_enter(v);
        try {
            switch (v.getId()) {
                case R.id.check_today:
                    String todayMessages = prefs.getString("push_" + getTodayDate(),
                            "");
                    showMessages(todayMessages);

                    break;
                case R.id.check_before:
                    SimpleDateFormat dateformat_before1 = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    Calendar cal_before1 = Calendar.getInstance();
                    // The offset dates are computed again at click time. If the day has changed
                    // since onCreate, the keys follow the current clock rather than the dates
                    // shown on the tabs.
                    cal_before1.add(Calendar.DATE, -1);
                    String yesterdayMessages = prefs.getString("push_" + dateformat_before1.format(cal_before1.getTime()), "");
                    showMessages(yesterdayMessages);

                    break;
                case R.id.check_two:
                    SimpleDateFormat dateformat_before2 = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    Calendar cal_before2 = Calendar.getInstance();
                    cal_before2.add(Calendar.DATE, -2);
                    String twoDaysAgoMessages = prefs.getString("push_" + dateformat_before2.format(cal_before2.getTime()), "");
                    showMessages(twoDaysAgoMessages);

                    break;
                case R.id.backBT:
                    Intent intent_back = new Intent(this, Menu_Main.class);
                    intent_back.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    finish();
                    startActivity(intent_back);

                    break;
            }
        } finally {
            Callback.onClick_exit();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.push_notification);

        check_today = findViewById(R.id.check_today);
        check_before = findViewById(R.id.check_before);
        check_two = findViewById(R.id.check_two);
        check_today.setOnClickListener(this);
        check_before.setOnClickListener(this);
        check_two.setOnClickListener(this);

        listView = findViewById(R.id.listView);

        ImageButton backBT = findViewById(R.id.backBT);
        backBT.setOnClickListener(this);

        prefs = getSharedPreferences("DATA", MODE_PRIVATE);

        check_today.setText(getTodayDate());

        SimpleDateFormat dateformat_before1 = new SimpleDateFormat(
                "yyyy-MM-dd");
        Calendar cal_before1 = Calendar.getInstance();
        cal_before1.add(Calendar.DATE, -1);
        check_before.setText(dateformat_before1.format(cal_before1.getTime()));

        SimpleDateFormat dateformat_before2 = new SimpleDateFormat(
                "yyyy-MM-dd");
        Calendar cal_before2 = Calendar.getInstance();
        cal_before2.add(Calendar.DATE, -2);
        check_two.setText(dateformat_before2.format(cal_before2.getTime()));

        String todayMessages = prefs.getString("push_" + getTodayDate(), "");

        showMessages(todayMessages);
    }

    @Override
    public final boolean onKeyDown(int KeyCode, KeyEvent event) {
        switch (KeyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(
                        this, Menu_Main.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
                startActivity(intent);
                // Returning true consumes the back key, so the default back handling does not also
                // run.
                return true;
        }
        return super.onKeyDown(KeyCode, event);
    }
}
