/*
 * Shows a fixed web page inside a WebView. onCreate applies the stored language override before
 * inflating the layout, enables JavaScript, zoom and DOM storage, and loads the page. It then
 * shows a cancelable connecting spinner and attaches WebPageClient with mode 0 and this activity.
 * Both the back button and the back key finish the activity.
 */
package com.minovan.trashpass;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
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

public class QA_Main extends Activity {
    public WebView webView;
    public String language;
    public Vibrator vibrator;
    public SharedPreferences prefs;
    /**
     * vibrateOn takes the vb_sw preference, read once in onCreate.
     */
    public Boolean vibrateOn = false;
    public ProgressDialog loadingDialog;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#357F0a"));
        ConnectivityManager conn = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        conn.getActiveNetworkInfo();

        prefs = getSharedPreferences("DATA", MODE_PRIVATE);

        // language
        language = prefs.getString("Language", " ");
        Locale locale_chinese, locale_english;
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();

        locale_chinese = Locale.TAIWAN;
        locale_english = Locale.ENGLISH;

        // Only "English" or "Chinese" override the locale, and any other value keeps the system
        // language. The override must precede setContentView so the layout uses it.
        if (language.equals("English")) {
            configuration.locale = locale_english;
            resources.updateConfiguration(configuration, null);
        } else if (language.equals("Chinese")) {
            configuration.locale = locale_chinese;
            resources.updateConfiguration(configuration, null);
        }

        setContentView(R.layout.qa);
        webView = findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        // Zoom support together with the built-in controls allows pinch zoom, and DOM storage lets
        // the page use web storage.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDomStorageEnabled(true);

        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

        vibrateOn = prefs.getBoolean("vb_sw", false);
        prefs.getBoolean("Log_Show", false);
        prefs.getBoolean("pdfopen", false);

        String url = "https://app.example/app_qa_android.aspx";
        webView.loadUrl(url);

        // The spinner appears right after loading starts and is cancelable, so the user can close
        // it with back.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getString(R.string.connecting));
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        // The client receives mode 0 and this activity, which exposes loadingDialog as a public
        // field.
        webView.setWebViewClient(new WebPageClient(0, this));
    }

    public void back(View view) {
        finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Returning true after finish consumes the key, so nothing else handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
