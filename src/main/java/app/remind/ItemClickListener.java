/*
 * Reacts to a tap on one of three lists, using the tapped position to index parallel arrays held
 * by the target. Kind 0 opens a stop dialog on AddRedmin_Main with a minute picker whose range
 * depends on the stop, and hands confirmation to ConfirmClickListener kind 0. Kind 1 opens a
 * bulletin attachment either in Board_Main's WebView dialog or through an outside viewer. Other
 * kinds show Remind_Main's time settings and save the chosen route and location.
 */
package app.remind;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.Board.Board_Main;
import com.minovan.trashpass.Remind.Remind_Main;

import app.handlers.WebPageClient;
import com.dynatrace.android.callback.Callback;

/**
 * Item handler for three lists, chosen by kind: 0 expects a MapUpdateRunnable target, 1 a Board_Main, and
 * any other value a Remind_Main. Each branch pairs Callback.onItemClick_enter with onItemClick_exit
 * in its finally.
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Object target;

    public ItemClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemClick(android.widget.AdapterView parent, View view, int position, long id) {
        Object receiver = this.target;
        switch (this.kind) {
            case 0: {
                MapUpdateRunnable mapUpdate = (MapUpdateRunnable) receiver;
                Callback.onItemClick_enter(view, position);
                try {
                    AddRedmin_Main activity = mapUpdate.task.activity;
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    LayoutInflater inflater = activity.getLayoutInflater();

                    // The layout is inflated with no parent, and the dialog is created and shown
                    // before its views are looked up; the lookups go through stopView, so they
                    // reach the inflated tree either way.
                    View stopView = inflater.inflate(2131427356, null);
                    builder.setView(stopView);

                    AlertDialog dialog = builder.create();
                    dialog.show();

                    TextView nameView = stopView.findViewById(2131230808);
                    TextView daysView = stopView.findViewById(2131231582);
                    TextView distanceView = stopView.findViewById(2131230933);
                    TextView plateView = stopView.findViewById(2131230863);
                    TextView timeView = stopView.findViewById(2131230822);
                    // The picker is stored on the activity so that ConfirmClickListener can read
                    // its value when the confirm button is clicked.
                    activity.numberPicker = stopView.findViewById(2131231171);

                    // The range defaults to 5 to 20, starting at 5, and is narrowed by the stop's
                    // stopFirstNodeMinutes entry v. If 0<v<20, the maximum drops to v; if 0<v<5, the
                    // minimum and value also become v. So v=12 gives 5..12 at 5, v=3 gives 3..3,
                    // and v≤0 or v≥20 keeps 5..20. A non-numeric entry throws
                    // NumberFormatException.
                    activity.numberPicker.setMinValue(5);
                    activity.numberPicker.setMaxValue(20);
                    activity.numberPicker.setValue(5);
                    if (Integer.parseInt(activity.stopFirstNodeMinutes[position]) < 20 &&
                            Integer.parseInt(activity.stopFirstNodeMinutes[position]) > 0) {
                        activity.numberPicker.setMaxValue(Integer.parseInt(activity.stopFirstNodeMinutes[position]));
                    }

                    if (Integer.parseInt(activity.stopFirstNodeMinutes[position]) < 5 &&
                            Integer.parseInt(activity.stopFirstNodeMinutes[position]) > 0) {
                        activity.numberPicker.setMinValue(Integer.parseInt(activity.stopFirstNodeMinutes[position]));
                        activity.numberPicker.setValue(Integer.parseInt(activity.stopFirstNodeMinutes[position]));
                    }
                    // Each array below is indexed by position and must have an entry for it, or an
                    // ArrayIndexOutOfBoundsException ends the handler after the dialog is already
                    // on screen.
                    nameView.setText(activity.stopNames[position]);
                    timeView.setText(activity.stopArriveTimes[position]);
                    String distance = activity.stopDistances[position];
                    // Keeps the text before the first dot, so "123.45" shows "123"; a value with
                    // no dot makes indexOf return -1 and substring throws.
                    String wholeMetres = distance.substring(0,distance.indexOf("."));
                    distanceView.setText(wholeMetres);
                    plateView.setText(activity.stopCarPlates[position]);
                    Button confirmButton = stopView.findViewById(2131231350);
                    // Passing this lets the confirm handler reach MapUpdateRunnable through target.
                    confirmButton.setOnClickListener(new ConfirmClickListener(this, dialog, 0));
                    // 依收運日代碼 1~7 (週日~週六) 組出星期文字
                    String days = "";
                    // Day names are appended in digit order 1 to 7, not in the order the digits
                    // appear, and each at most once: "531" and "1135" both give the names for 1, 3
                    // and 5.
                    if (activity.stopWeekDays[position].contains("1")) {
                        days = days + activity.getString(2131755341);
                    }
                    if (activity.stopWeekDays[position].contains("2")) {
                        days = days + activity.getString(2131755214);
                    }
                    if (activity.stopWeekDays[position].contains("3")) {
                        days = days + activity.getString(2131755362);
                    }
                    if (activity.stopWeekDays[position].contains("4")) {
                        days = days + activity.getString(2131755370);
                    }
                    if (activity.stopWeekDays[position].contains("5")) {
                        days = days + activity.getString(2131755357);
                    }
                    if (activity.stopWeekDays[position].contains("6")) {
                        days = days + activity.getString(2131755143);
                    }
                    if (activity.stopWeekDays[position].contains("7")) {
                        days = days + activity.getString(2131755320);
                    }

                    // The result is a fixed label followed by the day names with no separator
                    // added between them; if no digit 1 to 7 is present, only the label shows.
                    daysView.setText(activity.getString(2131755371) + days);
                    // This is set after the dialog is shown. The confirm handler reads selectedStop only
                    // on a later click, so it sees this position.
                    activity.selectedStop = position;

                    return;
                } finally {
                    Callback.onItemClick_exit();
                }
            }
            case 1: {
                Board_Main board_main = (Board_Main) receiver;
                Callback.onItemClick_enter(view, position);
                try {
                    // An empty file name makes the tap do nothing; a null entry throws
                    // NullPointerException here.
                    if (!board_main.fileNames[position].equals("")){
                        // The attachment URL joins a fixed base, the record id and the file name
                        // for the same position.
                        String file = "https://files.example/uploads/bulletin/" + board_main.recordIds[position] + "/" + board_main.fileNames[position];
                        // The image test is a case-sensitive substring match anywhere in the name,
                        // so "a.png" and even "png_notes.pdf" count as images while "a.PNG" goes
                        // to the outside viewer.
                        if (board_main.fileNames[position].contains("jpg") ||
                                board_main.fileNames[position].contains("jpeg") ||
                                board_main.fileNames[position].contains("jfif") ||
                                board_main.fileNames[position].contains("png") ||
                                board_main.fileNames[position].contains("gif")){
                            // These settings are applied again on every image tap before loading;
                            // zoom is enabled with built-in controls while
                            // setDisplayZoomControls(false) hides the on-screen buttons.
                            board_main.webView.getSettings().setJavaScriptEnabled(true);
                            board_main.webView.getSettings().setDomStorageEnabled(true);
                            board_main.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                            board_main.webView.setInitialScale(1);
                            board_main.webView.getSettings().setLoadWithOverviewMode(true);
                            board_main.webView.getSettings().setUseWideViewPort(true);
                            board_main.webView.getSettings().setBuiltInZoomControls(true);
                            board_main.webView.getSettings().setDisplayZoomControls(false);
                            board_main.webView.getSettings().setAllowFileAccess(true);
                            board_main.webView.loadUrl(file);
                            // The WebPageClient is set after loadUrl and receives this listener
                            // with code 2; board_main.dialog is shown straight away, without
                            // waiting for the page to load.
                            board_main.webView.setWebViewClient(new WebPageClient(2, this));
                            board_main.dialog.show();

                        }else {
                            // Non-image attachments go to whatever activity handles ACTION_VIEW
                            // for the URL; FLAG_ACTIVITY_NEW_TASK starts it in a new task, and
                            // startActivity throws if nothing can handle the URL.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            Uri content_url = Uri.parse(file);
                            intent.setData(content_url);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            board_main.startActivity(intent);
                        }
                    }
                    return;
                } finally {
                    Callback.onItemClick_exit();
                }
            }
            default: {
                Remind_Main remind_main = (Remind_Main) receiver;
                Callback.onItemClick_enter(view, position);
                try {
                    // The vibration is a 100 ms tap, and happens only when vibrateOn is set.
                    if(remind_main.vibrateOn){
                        remind_main.vibrator.vibrate(100L);
                    }
                    remind_main.pickerTitle.setText(remind_main.locations[position]);
                    remind_main.timePanel.setVisibility(View.GONE);
                    remind_main.settingPanel.setVisibility(View.VISIBLE);
                    remind_main.timeDialog.show();
                    // remindIds is static, yet it is indexed by the same position
                    // as the instance arrays.
                    remind_main.selectedRemindId = Remind_Main.remindIds[position];
                    remind_main.selectedRouteId = remind_main.routeIds[position];
                    // The route id and location go into prefs under IRTI and Choose_Location, the
                    // same keys ConfirmClickListener kind 0 writes, so a later read sees whichever
                    // list was confirmed or tapped last.
                    remind_main.prefs.edit()
                            .putString("IRTI", remind_main.routeIds[position])
                            .putString("Choose_Location", remind_main.locations[position] ).apply();
                    return;
                } finally {
                    Callback.onItemClick_exit();
                }
            }
        }
    }
}
