/*
 * Runs the app's settings screen: onCreate binds the views and registers this activity as their
 * click listener, then onStart reads the SharedPreferences file "DATA" to restore the two guide
 * switches, the vibrate switch, the language and the alert sound. onClick flips a setting and
 * saves it straight back under the same key, so the Boolean fields and langFlag are the in-memory
 * copy of those keys. Choosing a custom sound opens a chooser with request code 1, and
 * onActivityResult completes that step by saving the returned URI and its name. onStart relies on
 * the fields and views assigned in onCreate, which Android always calls first. The other public
 * methods that take a View open web pages, a log mail or an account deletion dialog, or hide the
 * web views again.
 */
package com.minovan.trashpass;

import app.util.ToastHelper;

import com.dynatrace.android.callback.Callback;

import app.handlers.SettingClickListener;
import app.handlers.UrlLoadingWebClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

public class Setting_Main extends Activity 
		implements View.OnClickListener
{

	/**
	 * Opened in onCreate and null before then. Keys used here are is_teached_LocationSet,
	 * is_teached_Menu, vb_sw, Language, RingFileUri and RingFileUri_Name.
	 */
	public SharedPreferences preferences;
	public Button locationTeachButton, menuTeachButton, vibrateSwitchButton;
	public TextView languageText,
	menuTeachText, vibrateText, locationTeachText, chineseLabel, englishLabel,
	feedbackText, rateLink, customRingText, defaultRingText, ringFileNameText, versionText;
	/**
	 * These starting values never reach the screen, because onStart overwrites all three from the
	 * saved keys before the first click. Each key defaults to false.
	 */
	public Boolean menuTeached = true,
					locationTeached = true,
					vibrateEnabled = false;
	/**
	 * 1 means Chinese and 0 means English. onStart sets it from the saved Language, and the
	 * language branch of onClick flips it.
	 */
	public Integer langFlag = 1;
	public String appLang;
	public Vibrator vibrator;
	public RelativeLayout webInv;
	public WebView mWebview;
	public final String tag =  "=====> Setting_Main";
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The color only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added and the
		// translucent status flag cleared, which is why the two calls above come first.
		window.setStatusBarColor(Color.parseColor("#357F0a"));//设置状态栏颜色
		setContentView(R.layout.activity_setting);
		preferences = getSharedPreferences("DATA", Context.MODE_PRIVATE);
		locationTeachButton = (Button)findViewById(R.id.css_set_locationTeach_btn);
		menuTeachButton = (Button)findViewById(R.id.css_set_menuTeach_btn);
		vibrateSwitchButton = (Button)findViewById(R.id.css_set_vibrate_btn);
		menuTeachButton.setOnClickListener(this);
		locationTeachButton.setOnClickListener(this);
		vibrateSwitchButton.setOnClickListener(this);
		RelativeLayout searchLocationBtn = (RelativeLayout)findViewById(R.id.rl_file_search);
		RelativeLayout shareBtn = (RelativeLayout)findViewById(R.id.rl_file_share);
		chineseLabel = (TextView)findViewById(R.id.tv_chinese);
		englishLabel = (TextView)findViewById(R.id.tv_english);
		rateLink = (TextView)findViewById(R.id.tv_market);
		defaultRingText = (TextView)findViewById(R.id.tv_default_ring);
		customRingText = (TextView)findViewById(R.id.tv_custom_ring);
		englishLabel.setOnClickListener(this);
		chineseLabel.setOnClickListener(this);
		rateLink.setOnClickListener(this);
		defaultRingText.setOnClickListener(this);
		customRingText.setOnClickListener(this);
		ringFileNameText = (TextView)findViewById(R.id.tv_custom_ring_file_name_value);
		// A TextView with marquee ellipsizing only scrolls while it is selected, so a long file
		// name can still be read.
		ringFileNameText.setSelected(true);
		TextView ring = (TextView)findViewById(R.id.tv_upload_ring_tip);
		ring.setOnClickListener(this);
		menuTeachText = (TextView)findViewById(R.id.css_set_menuTeach_txt);
		vibrateText = (TextView)findViewById(R.id.css_set_vibrate_txt);
		languageText = (TextView)findViewById(R.id.css_set_language_txt);
		feedbackText = findViewById(R.id.css_set_feedback_txt);
		versionText = (TextView)findViewById(R.id.tv_myversion);
		locationTeachText = (TextView)findViewById(R.id.css_set_locationTeach_txt);
		menuTeachText.setOnClickListener(this);
		vibrateText.setOnClickListener(this);
		languageText.setOnClickListener(this);
		feedbackText.setOnClickListener(this);
		locationTeachText.setOnClickListener(this);
		// This field is declared at the end of the class. It must be set here before onClick,
		// onKeyDown or changeCar use it.
		webViewContainer = (LinearLayout)findViewById(R.id.ll_webviewbg);
		webInv = findViewById(R.id.rl_feedback_inv);
		mWebview = (WebView)findViewById(R.id.mWebview);
		mWebview.getSettings().setJavaScriptEnabled(true);
		vibrator = (Vibrator)getSystemService(Service.VIBRATOR_SERVICE);
		try
		{
			PackageManager pkgManager = this.getPackageManager();
			PackageInfo packInfo = pkgManager.getPackageInfo(this.getPackageName(), 0);
			String version = packInfo.versionName;
			long versionCode = packInfo.getLongVersionCode();
			// Shows versionName followed by the version code in brackets. For example, 1.4 and 12
			// give "1.4(12)".
			versionText.setText(version + "(" + versionCode + ")");
		} catch (PackageManager.NameNotFoundException e)
		{
			// version text is left unset
		}
	}
	
	@Override
	public void onClick(View v)
	{
		Callback.onClick_enter(v);
		try
		{
			// The buzz happens before dispatch, so it follows the old setting: switching vibration
			// off still buzzes once, and switching it on does not.
			if(vibrateEnabled)
				vibrator.vibrate(100);
			int vId = v.getId();
			// Each switch branch flips its field, swaps the button drawable and saves the new
			// value with apply(), which writes in the background.
			if (vId == R.id.css_set_locationTeach_txt)
				{
					if(locationTeached)
					{
						locationTeachButton.setBackgroundResource(R.drawable.btn_switch_off);
						locationTeached = FALSE;
						preferences.edit().putBoolean("is_teached_LocationSet", FALSE).apply();
					}
					else
					{
						locationTeachButton.setBackgroundResource(R.drawable.btn_switch_on);
						locationTeached = TRUE;
						preferences.edit().putBoolean("is_teached_LocationSet", TRUE).apply();
					}
				}
			else if (vId == R.id.css_set_menuTeach_txt)
				{
					if(menuTeached)
					{
						menuTeachButton.setBackgroundResource(R.drawable.btn_switch_off);
						menuTeached = FALSE;
						preferences.edit().putBoolean("is_teached_Menu", FALSE).apply();
					}
					else
					{
						menuTeachButton.setBackgroundResource(R.drawable.btn_switch_on);
						menuTeached = TRUE;
						preferences.edit().putBoolean("is_teached_Menu", TRUE).apply();
					}
				}
			else if (vId == R.id.css_set_vibrate_txt)
				{
					// The vibrate switch shows btn_switch_off while enabled and btn_switch_on
					// while disabled. onStart uses the same pairing when it restores vb_sw.
					if(vibrateEnabled)
					{
						vibrateSwitchButton.setBackgroundResource(R.drawable.btn_switch_on);
						vibrateEnabled = FALSE;
						preferences.edit().putBoolean("vb_sw", FALSE).apply();
					}
					else
					{
						vibrateSwitchButton.setBackgroundResource(R.drawable.btn_switch_off);
						vibrateEnabled = TRUE;
						preferences.edit().putBoolean("vb_sw", TRUE).apply();
					}
				}
			else if (vId == R.id.css_set_language_txt)
			{
				// Only the saved Language and the label colors change here. The locale itself is
				// applied in onStart, so the texts on screen keep their language until then.
				if (langFlag == 1)
				{
					langFlag = 0;
					// Opaque white marks the selected label. 0x99FFFFFF is the
					// same white at about 60% alpha (0x99 = 153 of 255) for the other one.
					englishLabel.setTextColor(Color.WHITE);
					chineseLabel.setTextColor(0x99FFFFFF);
					preferences.edit().putString("Language", "English").apply();
					ToastHelper.show(this, R.string.css_setting_language_txt);
				}
				else
					if (langFlag == 0)
					{
						langFlag = 1;
						chineseLabel.setTextColor(Color.WHITE);
						englishLabel.setTextColor(0x99FFFFFF);
						preferences.edit().putString("Language", "Chinese").apply();
						ToastHelper.show(this, R.string.css_setting_language_txt);
					}
			}
			else if (vId == R.id.tv_market)
			{
				// If no app can handle the market scheme, the exception is only logged.
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.minovan.trashpass"));
				try
				{
					startActivity(rateIntent);
				} catch (ActivityNotFoundException e)
				{
					Log.v(tag, "market catch: " + e);
				}
			}
			else if (vId == R.id.tv_default_ring)
			{
					// The default sound is stored as an android.resource URI built from the raw
					// resource id. onStart compares against this exact string to decide which
					// label to highlight.
					customRingText.setTextColor(0x99FFFFFF);
					defaultRingText.setTextColor(Color.WHITE);
					ringFileNameText.setText(getString(R.string.css_setting_default_ring));
					preferences.edit()
							   .putString("RingFileUri", "android.resource://com.minovan.trashpass/" + R.raw.default_ring)
							   .putString("RingFileUri_Name", getString(R.string.css_setting_default_ring)).apply();

			}
			else if (vId == R.id.tv_custom_ring)
			{
				// The custom label is highlighted before any file is picked. Request code 1 is the
				// value onActivityResult checks for.
				defaultRingText.setTextColor(0x99FFFFFF);
				customRingText.setTextColor(Color.WHITE);
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.setType("audio/mp3");
				startActivityForResult(Intent.createChooser(intent, getString(R.string.css_setting_upload_ring_please_mp3)), 1);
			}
			else if (vId == R.id.css_set_feedback_txt)
			{
				// The WebView loads first and the overlay appears after. imgBtnWebviewBack and the
				// back key hide it again.
				mWebview.loadUrl("https://docs.google.com/forms/d/FEEDBACK_FORM_ID/viewform");
				webInv.setVisibility(View.VISIBLE);
			}
		}
		finally
		{
			// This runs in finally, so every Callback.onClick_enter is paired with an exit even when a
			// branch throws.
			Callback.onClick_exit();
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1 that carries a data URI gets through. Any
		// other result leaves the saved sound unchanged.
		if (requestCode == 1)
			if (resultCode == RESULT_OK)
				if (data != null && data.getData() != null)
				{
					Uri uri = data.getData();
					File file = new File(uri.toString());
					String displayName = null;
					// For content URIs the name comes from the DISPLAY_NAME column of the first
					// row, and the cursor is closed in finally. Any other scheme leaves the name
					// null, so the toast below is shown.
					if (uri.toString().startsWith("content://"))
					{
						Cursor cursor = null;
						try
						{
							cursor = getContentResolver().query(uri, null, null, null, null);
							if (cursor != null && cursor.moveToFirst())
								displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
						} finally
						{
							if (cursor != null)
								cursor.close();
						}
					}
					else
						if (uri.toString().startsWith("file://"))
							displayName = file.getName();
					try
					{
						// URLDecoder turns escapes such as %20 into spaces, and it also turns a
						// plus sign into a space. UTF-8 is a charset the platform always supports.
						if (displayName != null)
							displayName = URLDecoder.decode(displayName, "UTF-8");
						// This is a substring test anywhere in the decoded name, not an extension
						// check. A name that could not be read is refused like a non-mp3 file.
						if (displayName != null && displayName.contains("mp3"))
						{
							Log.v(tag, "RingFileUri: " + uri);
							// The URI and the decoded name are saved together, so onStart can show
							// the name and tell a custom sound from the default one.
							preferences.edit().putString("RingFileUri", uri.toString()).putString("RingFileUri_Name", displayName).apply();
							ringFileNameText.setText(displayName);
							Log.v(tag, "RingFileUriName: " + displayName);
						}
						else
							ToastHelper.show(this, R.string.css_setting_upload_ring_please_mp3);
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
				}
	}
	
	/**
	 * The View argument is not read. The local tag shadows the field, so the log call uses
	 * this.tag.
	 */
	public void SendData(View v)
	{
		final String tag = "SendData";
		Log.v(this.tag, tag);
		try
		{
			String logPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/TrashPass.txt";
			File savefile = new File(logPath);
			// logcat -d -f dumps the device log to Downloads/TrashPass.txt and exits. A failure to
			// start the process ends up in the IOException catch below.
			Runtime.getRuntime().exec("logcat -d -f "+savefile.getAbsolutePath());
			Intent email = new Intent(android.content.Intent.ACTION_SEND);
			email.setType("vnd.android.cursor.dir/email");
			String[] to = new String[]{"feedback@mail.example"};
			// The log file is shared as a content URI from the app's FileProvider authority, and
			// the read-grant flag lets the chosen mail app open it.
			Uri logUri = FileProvider.getUriForFile(Setting_Main.this, "com.minovan.trashpass.fileprovider", savefile);
			email.putExtra(Intent.EXTRA_STREAM, logUri);
			email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			email.putExtra(Intent.EXTRA_EMAIL, to);
			email.putExtra(Intent.EXTRA_SUBJECT, "全國垃圾車問題回報");
			startActivity(Intent.createChooser(email, "Send email..."));
		} catch (IOException e)
		{
			Log.v(this.tag, tag + " catch: " + e);
		}
	}
	
	/**
	 * Shows the container and loads the page with JavaScript and DOM storage turned on.
	 * imgBtnWebviewBack or the back key hide it again, and any exception is only logged.
	 */
	public void changeCar(View v)
	{
		final String tag = "changeCar";
		try
		{
			webViewContainer.setVisibility(View.VISIBLE);
			WebView recycleWebView = findViewById(R.id.web);
			recycleWebView.getSettings().setJavaScriptEnabled(true);
			recycleWebView.getSettings().setDomStorageEnabled(true);
			recycleWebView.loadUrl("https://recycle.example/index.aspx");
			// The client is installed after loadUrl has already started. How it handles links is
			// up to UrlLoadingWebClient.
			recycleWebView.setWebViewClient(new UrlLoadingWebClient());
		}catch (Exception e) {
			Log.v(this.tag, tag + " catch: " + e);
		}
	}
	
	/**
	 * Asks the user to confirm deleting the account and warns that it cannot be recovered. What
	 * each button does is up to SettingClickListener, which gets this activity with 0 for the
	 * positive button and 1 for the negative one.
	 */
	public void deleteAccount(View v)
	{
		final String tag = "deleteAccount";
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("請確定是否刪除帳號");
			builder.setMessage("提醒您，刪除的帳號將無法被找回");
			builder.setPositiveButton("是的", new SettingClickListener(this, 0));
			builder.setNegativeButton("取消", new SettingClickListener(this, 1));
			builder.create().show();
		}catch (Exception e) {
			Log.v(this.tag, tag + " catch: " + e.toString());
		}
	}
	
	/**
	 * INVISIBLE keeps the container's space in the layout, while GONE removes the overlay from the
	 * layout. onKeyDown uses the same two states.
	 */
	public void imgBtnWebviewBack(View v)
	{
		webViewContainer.setVisibility(View.INVISIBLE);
		webInv.setVisibility(View.GONE);
	}
	
	public void back(View v)
	{
		finish();
	}
	
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes an open web view container or the feedback overlay and only finishes the
		// activity when none is showing. Returning true consumes the key in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if(webViewContainer.getVisibility() == View.VISIBLE)
				webViewContainer.setVisibility(View.INVISIBLE);
			else if(webInv.getVisibility() == View.VISIBLE)
				webInv.setVisibility(View.GONE);
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public final void onStart()
	{
		super.onStart();
		// Each condition is an assignment, not a comparison: the field takes the saved value,
		// which defaults to false. The drawable is set only when that value is true, so a false
		// value keeps the layout's own background.
		if(locationTeached = preferences.getBoolean("is_teached_LocationSet", FALSE))
			locationTeachButton.setBackgroundResource(R.drawable.btn_switch_on);
		if(menuTeached = preferences.getBoolean("is_teached_Menu", FALSE))
			menuTeachButton.setBackgroundResource(R.drawable.btn_switch_on);
		if(vibrateEnabled = preferences.getBoolean("vb_sw", FALSE))
			vibrateSwitchButton.setBackgroundResource(R.drawable.btn_switch_off);
		// A missing key counts as Chinese. Any value other than English or Chinese changes neither
		// the locale nor langFlag.
		appLang = preferences.getString("Language", "Chinese");
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		if(appLang.equals("English"))
		{
			// updateConfiguration applies the locale to the resources, so strings loaded after
			// this point come out in the chosen language.
			configuration.locale = Locale.ENGLISH;
			englishLabel.setTextColor(Color.WHITE);
			resources.updateConfiguration(configuration, null);
			langFlag = 0;
		}
		else if(appLang.equals("Chinese"))
		{
			configuration.locale = Locale.TAIWAN;
			chineseLabel.setTextColor(Color.WHITE);
			resources.updateConfiguration(configuration, null);
			langFlag = 1;
		}
		ringFileNameText.setText(preferences.getString("RingFileUri_Name", getString(R.string.css_setting_default_ring)));
		// With no saved RingFileUri, the fallback equals the default URI, so the test is true and
		// the default label lights up. Any picked file highlights the custom label instead.
		if(preferences.getString("RingFileUri", "android.resource://com.minovan.trashpass/" + R.raw.default_ring)
				.equals("android.resource://com.minovan.trashpass/" + R.raw.default_ring))
			defaultRingText.setTextColor(Color.WHITE);
		else
			customRingText.setTextColor(Color.WHITE);
	}

	/**
	 * Holds the ll_webviewbg layout found in onCreate. changeCar shows it, and imgBtnWebviewBack
	 * and the back key hide it.
	 */
	public LinearLayout webViewContainer;
}
