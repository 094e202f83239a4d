/*
 * Lets the user choose a city and then a country within it, from JSON cached under
 * "CountryAllData" and reloaded by DataLoadThread mode 3. onCreate reads the saved City and
 * Country, where the first character of Country is its enable flag. parseCountryData turns each
 * "detail" entry into parallel arrays, a comma-separated summary of flags and names, and a list of
 * city names with adjacent repeats collapsed. setcity and setcountry refill the shared cityEntries
 * list and show it in a dialog through CountryAdapter and ItemClickHandler. getlogo starts
 * DataLoadThread mode 2 only for an enabled country with both values set; otherwise it shows an
 * alert or DialogTask 0.
 */
package com.minovan.trashpass.ChangeCountry;

import app.notice.ErrorRunnable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.Menu_Main;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.handlers.NoopClickListener;

import app.changecountry.CountryAdapter;
import app.changecountry.CountryItem;
import app.changecountry.ItemClickHandler;
import app.changecountry.DataLoadThread;
import app.changecountry.DialogTask;

import app.util.ToastHelper;

public class ChangeCountry_Main extends Activity {
    public TextView cityView, countryView;
    public String city, country, countrySummary, language, countryFlag, irti, imdi, auth, countryJson, remindAllData, logoMessage, groupId, locationData, encodedCity, encodedCountry, logoData, picUrl, countryMessage;
    public SharedPreferences prefs;
    /**
     * names, enableFlags and flaggedNames share one index per detail entry, and cityNames holds
     * the collapsed names. countryNames and countryEnableFlags are rebuilt on each setcountry
     * call.
     */
    public String[] cityNames, countryNames, enableFlags, names, flaggedNames, countryEnableFlags, remindLocations, remindRouteIds, remindCarPlates;
    public int cityCount, remindCount;
    public ProgressDialog progressDialog;
    public final ChangeCountry_Main self = this;
    /**
     * Both dialogs use this one list, so each clears it before refilling, and only the most recent
     * dialog's rows remain.
     */
    public final ArrayList cityEntries = new ArrayList();
    public Vibrator vibrator;
    public Boolean vibrateEnabled = false;
    public Intent menuIntent, addRemindIntent;
    public ArrayList uniqueCities, countryMatches;
    public AlertDialog alertDialog, countryDialog;

    /**
     * Gates every Log.e call here; onCreate overwrites it from "Log_Show".
     */
    public Boolean logEnabled = true;

    public final void parseCountryData() {
        try {
            // Uses the same shape as the board data: an array whose first object holds a "detail"
            // array.
            JSONArray root = new JSONArray(this.countryJson);
            JSONObject first = (JSONObject) root.get(0);
            JSONArray details = (JSONArray) first.get("detail");
            this.cityCount = details.length();
            this.enableFlags = new String[this.cityCount];
            this.names = new String[this.cityCount];
            this.flaggedNames = new String[this.cityCount];

            int i;
            JSONObject item;
            for (i = 0; i < details.length(); ++i) {
                item = (JSONObject) details.get(i);
                this.enableFlags[i] = item.getString("enable_yn");
                this.names[i] = item.getString("name");
                // flaggedNames joins flag and sub_name, e.g. "Y" + "East" gives "YEast".
                // setcountry splits it back with substring.
                this.flaggedNames[i] = this.enableFlags[i] + item.getString("sub_name");
                // Each flag-and-name pair ends with a comma, e.g. "YAlpha,NBeta,".
                // fillCityEntries looks cities up by substring in this text.
                this.countrySummary = this.countrySummary + this.enableFlags[i] + item.getString("name") + ",";
            }

            this.uniqueCities = new ArrayList();

            // Keep the last entry of each run of equal names
            for (i = 0; i < this.cityCount; ++i) {
                if (i + 1 < this.cityCount && !this.names[i].equals(this.names[i + 1])) {
                    this.uniqueCities.add(this.names[i]);
                }
            }

            // The loop never adds the final index, so it is always added here. With an empty
            // detail array, names[-1] throws into the second catch and leaves cityNames unset.
            this.uniqueCities.add(this.names[this.cityCount - 1]);
            this.cityNames = new String[this.uniqueCities.size()];

            for (i = 0; i < this.uniqueCities.size(); ++i) {
                this.cityNames[i] = (String) this.uniqueCities.get(i);
            }
        } catch (JSONException e) {
            // JSON errors are logged and also post ErrorRunnable(3) to the UI thread; other
            // exceptions are only logged.
            if (this.logEnabled) {
                Log.e("CountryAllDataToJsonFlt", e.toString());
            }

            this.runOnUiThread(new ErrorRunnable(3));
        } catch (Exception e) {
            if (this.logEnabled) {
                Log.e("CountryAllData", e.toString());
            }
        }
    }

    public final void fillCityEntries() {
        // Needs cityNames from parseCountryData. Without it the loop throws, and setcity's catch
        // logs the error instead of showing the dialog.
        for (int i = 0; i < this.cityNames.length; ++i) {
            CountryItem countryItem = new CountryItem();
            countryItem.name = this.cityNames[i];
            // A city is selectable when any of its entries has flag "Y". The comma keeps a name
            // from matching a longer one that starts with it. Selectable rows are black, others
            // gray.
            if (this.countrySummary.indexOf("Y" + this.cityNames[i] + ",") != -1) {
                countryItem.available = true;
                countryItem.color = Color.rgb(0, 0, 0);
            } else {
                countryItem.available = false;
                countryItem.color = Color.rgb(146, 142, 131);
            }

            this.cityEntries.add(countryItem);
        }

    }

    public void back(View view) {
        this.finish();
    }

    public final void fillCountryEntries() {
        for (int i = 0; i < this.countryNames.length; ++i) {
            CountryItem countryItem = new CountryItem();
            countryItem.name = this.countryNames[i];
            // Country rows read their own flag directly instead of searching the summary text.
            if (this.countryEnableFlags[i].equals("Y")) {
                countryItem.available = true;
                countryItem.color = Color.rgb(0, 0, 0);
            } else {
                countryItem.available = false;
                countryItem.color = Color.rgb(146, 142, 131);
            }

            this.cityEntries.add(countryItem);
        }

    }

    public void getlogo(View view) {
        // Gives a 100 ms buzz when the "vb_sw" preference is on, as renew, setcity and setcountry
        // also do.
        if (this.vibrateEnabled) {
            this.vibrator.vibrate(100L);
        }

        // countryFlag comes from the first character of the saved country, so only an enabled
        // country can start a mode 2 load.
        if (this.countryFlag.equals("Y")) {
            if (this.city != null && this.country != null) {
                (new DataLoadThread(this, 2)).start();
            } else {
                this.alertDialog = new AlertDialog.Builder(this).create();
                this.alertDialog.setMessage(this.getString(2131755326));
                this.alertDialog.setCancelable(false);
                this.alertDialog.setButton(this.getString(2131755342), new NoopClickListener(5));
                this.alertDialog.show();
            }
        } else {
            this.runOnUiThread(new DialogTask(this, 0));
        }

    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#035e83"));
        this.setContentView(2131427459);
        this.prefs = this.getSharedPreferences("DATA", MODE_PRIVATE);
        this.language = this.prefs.getString("Language", " ");
        this.logEnabled = this.prefs.getBoolean("Log_Show", true);
        Resources resources = this.getResources();
        Configuration config = resources.getConfiguration();
        if (this.language.equals("English")) {
            config.locale = Locale.ENGLISH;
            resources.updateConfiguration(config, null);
        } else if (this.language.equals("Chinese")) {
            config.locale = Locale.TAIWAN;
            resources.updateConfiguration(config, null);
        }

        this.auth = this.prefs.getString("auth", "authNull");
        this.imdi = this.prefs.getString("IMDI", "imdiNull");
        this.irti = this.prefs.getString("IRTI", null);
        // Both default to string resources. The country value needs at least one character,
        // because the next lines split off its first one.
        this.city = this.prefs.getString("City", this.getString(2131755330));
        this.country = this.prefs.getString("Country", this.getString(2131755327));
        this.groupId = this.prefs.getString("internal_group_id", null);
        // The first character of the stored country is its enable flag
        this.countryFlag = this.country.substring(0, 1);
        // For example, a stored "YNorth" gives flag "Y" and displays "North".
        this.country = this.country.substring(1);
        this.cityView = this.findViewById(2131230880);
        this.cityView.setText(this.city);
        this.countryView = this.findViewById(2131230903);
        this.countryView.setText(this.country);
        // The mode 0 load starts only when no "IRTI" value has been saved yet.
        if (this.irti == null) {
            (new DataLoadThread(this, 0)).start();
        }

        this.vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        this.vibrateEnabled = this.prefs.getBoolean("vb_sw", false);
        this.progressDialog = new ProgressDialog(this);
        this.menuIntent = new Intent(this, Menu_Main.class);
        // NEW_TASK together with CLEAR_TASK makes the menu, once launched, the root of a fresh
        // task, with earlier screens removed.
        this.menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.addRemindIntent = new Intent(this, AddRedmin_Main.class);
        this.addRemindIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.countryJson = this.prefs.getString("CountryAllData", null);
        // Cached data is parsed before the mode 3 reload starts, so both pickers can open
        // immediately. A null or empty value skips parsing and leaves the arrays unset.
        if (this.countryJson != null && !this.countryJson.equals("")) {
            this.parseCountryData();
        }

        (new DataLoadThread(this, 3)).start();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void renew(View view) {
        if (this.vibrateEnabled) {
            this.vibrator.vibrate(100L);
        }

        // Shows DialogTask 1 on the UI thread, then starts a fresh mode 3 load.
        this.runOnUiThread(new DialogTask(this, 1));
        (new DataLoadThread(this, 3)).start();
    }

    public void setcity(View view) {
        if (this.vibrateEnabled) {
            this.vibrator.vibrate(100L);
        }

        try {
            // Skipping the dialog while the activity is finishing avoids showing a window on an
            // activity that is closing.
            if (!this.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                View dialogView = this.getLayoutInflater().inflate(2131427460, null);
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                ListView listView = dialogView.findViewById(2131231079);
                listView.setDivider(new ColorDrawable(Color.BLACK));
                this.cityEntries.clear();
                this.fillCityEntries();
                // The dialog is shown before its adapter is attached, so the rows appear once the
                // adapter is set just after.
                alertDialog.show();
                listView.setAdapter(new CountryAdapter(this.self, this.cityEntries));
                // Mode 0 is the city picker, and setcountry uses mode 1. Each handler receives the
                // dialog it belongs to.
                listView.setOnItemClickListener(new ItemClickHandler(0, this, alertDialog));
            }
        } catch (Exception e) {
            if (this.logEnabled) {
                Log.e("SetCity", e.toString());
            }
        }

    }

    public void setcountry(View view) {
        if (this.vibrateEnabled) {
            this.vibrator.vibrate(100L);
        }

        this.countryMatches = new ArrayList();

        int i;
        // Example: names [A, A, B], flaggedNames [YEast, NWest, YSouth], and the city view showing
        // "A" give countryNames [East, West] with flags [Y, N].
        for (i = 0; i < this.cityCount; ++i) {
            if (this.cityView.getText().toString().equals(this.names[i])) {
                this.countryMatches.add(this.flaggedNames[i]);
            }
        }

        this.countryNames = new String[this.countryMatches.size()];
        this.countryEnableFlags = new String[this.countryMatches.size()];

        for (i = 0; i < this.countryMatches.size(); ++i) {
            this.countryNames[i] = ((String) this.countryMatches.get(i)).substring(1);
            this.countryEnableFlags[i] = ((String) this.countryMatches.get(i)).substring(0, 1);
        }

        try {
            if (!this.isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("");
                View dialogView = this.getLayoutInflater().inflate(2131427460, null);
                builder.setView(dialogView);
                AlertDialog alertDialog = builder.create();
                ListView listView = dialogView.findViewById(2131231079);
                listView.setDivider(new ColorDrawable(Color.BLACK));
                this.cityEntries.clear();
                this.fillCountryEntries();
                // While the city view still holds the default placeholder text, a toast of that
                // text replaces the dialog, but the adapter and handler are still attached.
                if (!this.cityView.getText().toString().equals(this.getString(2131755330))) {
                    alertDialog.show();
                } else {
                    ToastHelper.show(this, 2131755330);
                }

                listView.setAdapter(new CountryAdapter(this.self, this.cityEntries));
                listView.setOnItemClickListener(new ItemClickHandler(1, this, alertDialog));
            }
        } catch (Exception e) {
            // Uses the same log tag as setcity, so errors from the two pickers share one tag.
            if (this.logEnabled) {
                Log.e("SetCity", e.toString());
            }
        }

    }
}
