/*
 * Shows a web page chosen by the stored internal_group_id inside a WebView, following the same
 * steps as QA_Main. It applies the language override, enables JavaScript only, shows a cancelable
 * connecting spinner, and attaches WebPageClient with mode 1. Both the back button and the back
 * key finish the activity.
 */
package com.minovan.trashpass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

import app.handlers.WebPageClient;

public class RouteList_Main extends Activity {
    public WebView webView;
    public SharedPreferences prefs;
    public String language, groupId, routeUrl;
    public Vibrator vibrator;
    public Boolean vibrateOn = false;
    public ProgressDialog loadingDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#357F0a"));

        prefs = getSharedPreferences("DATA", MODE_PRIVATE);
        // language
        language = prefs.getString("Language", " ");
        Locale locale_chinese, locale_english;
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        locale_chinese = Locale.TAIWAN;
        locale_english = Locale.ENGLISH;

        // Only "English" or "Chinese" override the locale, and the override is applied before the
        // layout is inflated.
        if (language.equals("English")) {
            configuration.locale = locale_english;
            resources.updateConfiguration(configuration, null);
        } else if (language.equals("Chinese")) {
            configuration.locale = locale_chinese;
            resources.updateConfiguration(configuration, null);
        }

        setContentView(R.layout.route_list);

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);

        // This value defaults to null, and string concatenation then appends the text "null". An
        // unset group still loads the page, with "null" as group_id.
        groupId = prefs.getString("internal_group_id", null);

        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        vibrateOn = prefs.getBoolean("vb_sw", false);

        routeUrl = "https://app.example/app_draft_route.aspx?group_id=";

        // The group id is appended to the query string as stored, with no URL encoding.
        webView.loadUrl(routeUrl + groupId);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.connecting));
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // The client gets mode 1 and this activity, whose public loadingDialog field holds the
        // spinner shown above.
        webView.setWebViewClient(new WebPageClient(1, this));

    }

    public void back(View view) {
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        // Keys other than back fall through to the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

}
