/*
 * Shows a list of bulletin board entries. It starts from JSON cached under "BoardAllData" in the
 * "DATA" preferences, then starts a background BoardLoader when the screen is created and on each
 * pull-to-refresh. parseBoardData splits the first element's "detail" array into parallel per-row
 * arrays, joins the type "10" texts into boardContent, saves that text as "BoardContentOut", and
 * posts TaskRunnable code 12 to the UI thread. onStop interrupts the latest loader, and onDestroy
 * releases the sound pool that plays on each refresh.
 */
package com.minovan.trashpass.Board;

import app.ui.TaskRunnable;

import com.dynatrace.android.callback.Callback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.board.BoardLoader;

import app.remind.ItemClickListener;

public class Board_Main extends Activity implements SwipeRefreshLayout.OnRefreshListener {
    public static final int DEFAULT_MODE = 0;
    public final Board_Main self = this;
    public SwipeRefreshLayout refreshLayout;
    /**
     * boardContent starts as a single space, and parseBoardData only appends to it, so the saved
     * text always begins with that space.
     */
    public String imdi, auth, language, boardContent = " ";
    public SharedPreferences prefs;
    public SoundPool soundPool;
    public int soundId;
    public ListView listView;
    public final ArrayList list = new ArrayList();
    /**
     * Parallel arrays filled by parseBoardData: index i in every array belongs to the same
     * bulletin, and count holds their shared length.
     */
    public String[] contents, numbers, effectiveStarts, typeIds, fileNames, recordIds;
    public int count;
    public WebView webView;
    public ImageView logoView;
    public BoardLoader fetchThread;
    public String boardAllData;
    public AlertDialog dialog;
    public final String logTag = "=====> " + Board_Main.class.getSimpleName();

    /**
     * Dismisses the WebView dialog, which onCreate builds once before any click can arrive.
     */
    public void DialogDiss(View v) {
        this.dialog.dismiss();
    }

    @Override
    public final void onRefresh() {
        // The enter and exit hooks bracket the body, and the catch repeats the exit so that it
        // also runs when the body throws before the exception is rethrown.
        Callback.onRefresh_enter();
        try {
            this.refreshLayout.setRefreshing(true);
            this.soundPool.play(this.soundId, 1.0F, 1.0F, 0, 0, 1.0F);
            // Each refresh replaces the field with a new loader, so onStop interrupts only the
            // most recent one.
            this.fetchThread = new BoardLoader(this, 1);
            this.fetchThread.start();
            Callback.onRefresh_exit();
        } catch (Throwable throwable) {
            Callback.onRefresh_exit();
            throw throwable;
        }
    }

    public final void parseBoardData() {
        try {
            // The expected shape is an array whose first object holds a "detail" array. A missing
            // key or wrong type throws into the empty catch, which leaves the arrays filled only
            // up to the failing row.
            JSONArray root = new JSONArray(this.boardAllData);
            JSONObject first = (JSONObject) root.get(0);
            JSONArray details = (JSONArray) first.get("detail");
            this.count = details.length();
            this.numbers = new String[this.count];
            this.contents = new String[this.count];
            this.effectiveStarts = new String[this.count];
            this.typeIds = new String[this.count];
            this.fileNames = new String[this.count];
            this.recordIds = new String[this.count];
            for (int i = 0; i < details.length(); ++i) {
                JSONObject item = (JSONObject) details.get(i);
                // Row numbers are 1-based, so the first bulletin shows "1".
                this.numbers[i] = String.valueOf(i + 1);
                this.typeIds[i] = item.getString("bulletin_type_id");
                this.contents[i] = item.getString("contents");
                this.effectiveStarts[i] = item.getString("effective_datetime_start");
                this.fileNames[i] = item.getString("bulletin_file_name");
                this.recordIds[i] = item.getString("internal_bulletin_record_id");
                // Type 10 bulletins are joined into one text, separated by ideographic spaces
                if (this.typeIds[i].equals("10")) {
                    // For example, type-10 texts "A" then "B" give " A" plus six ideographic
                    // spaces, then "B" plus six more.
                    this.boardContent = this.boardContent + this.contents[i] + "\u3000\u3000\u3000\u3000\u3000\u3000";
                }
            }

            this.prefs.edit().putString("BoardContentOut", this.boardContent).apply();
        } catch (Exception e) {
        }

        try {
            // This runs even after a parse failure. Posting through runOnUiThread keeps the list
            // update on the UI thread whichever thread called this method.
            this.runOnUiThread(new TaskRunnable(12, this));
        } catch (Exception e) {
        }

    }

    public void back(View view) {
        this.finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#357F0a"));
        this.prefs = this.getSharedPreferences("DATA", MODE_PRIVATE);
        this.imdi = this.prefs.getString("IMDI", "");
        this.auth = this.prefs.getString("auth", "");
        this.language = this.prefs.getString("Language", " ");
        Resources resources = this.getResources();
        Configuration config = resources.getConfiguration();
        // Only "English" and "Chinese" change the locale. Any other value, including the " "
        // default, keeps the device locale. The update happens before setContentView so the
        // layout's strings resolve in the chosen language.
        if (this.language.equals("English")) {
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, null);
        } else if (this.language.equals("Chinese")) {
            config.locale = Locale.TAIWAN;
            resources.updateConfiguration(config, null);
        }

        this.setContentView(2131427366);
        this.listView = this.findViewById(2131230837);
        this.logoView = this.findViewById(2131230732);
        this.refreshLayout = this.findViewById(2131231398);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setColorSchemeResources(2131034222, 2131034221, 2131034223, 2131034224);
        // Allows up to 10 streams, played on the music stream.
        this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        this.soundId = this.soundPool.load(this, 2131689473, 1);
        // Cached data is shown at once, and parsing is skipped only when the key has never been
        // written.
        this.boardAllData = this.prefs.getString("BoardAllData", null);
        if (this.boardAllData != null) {
            this.parseBoardData();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = this.getLayoutInflater().inflate(2131427364, null);
        builder.setView(view);
        this.webView = view.findViewById(2131230838);
        this.dialog = builder.create();
        // The fresh load starts after the dialog and views exist, so the loader's results have
        // somewhere to go.
        this.fetchThread = new BoardLoader(this, 1);
        this.fetchThread.start();
        this.listView.setOnItemClickListener(new ItemClickListener(1, this));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        try {
            // fetchThread is always set by onCreate, and any exception from the interrupt is
            // ignored.
            this.fetchThread.interrupt();
        } catch (Exception e) {
        }

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // After release the pool can no longer play sounds, which is why release waits until the
        // activity is destroyed.
        this.soundPool.release();
    }
}
