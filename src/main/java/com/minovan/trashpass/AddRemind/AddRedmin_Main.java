/*
 * Runs the map screen where the user picks a place for a reminder, draws stop and reminder
 * markers, and drives the search, reminder panel and tutorial views. onCreate reads saved values
 * from the "DATA" preferences and binds the views. onStart makes new three-slot stop arrays and
 * reads the route value again. onMapReady styles the map, tries the last known location, waits for
 * a RemindThread in mode 3 to fill latText and lngText, moves the camera there and then starts the
 * reminder list thread. Threads, timer tasks, dialogs and listeners all receive this activity as
 * self, and its public fields are the state they share with the UI thread. A daemon timer posts a
 * task every second from map-ready until onDestroy.
 */
package com.minovan.trashpass.AddRemind;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import app.util.Helpers;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;
import com.minovan.trashpass.Menu_Main;
import com.minovan.trashpass.R;

import statusmap.IndexedClickListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import app.handlers.ActionListener;
import app.handlers.NoopClickListener;
import app.remind.AddRemindDialogClickListener;
import app.remind.AddRemindTask;
import app.remind.AddRemindTouchListener;
import app.remind.MarkerInfoClickListener;
import app.remind.MarkerInfoWindowAdapter;
import app.remind.RemindThread;
import app.remind.UiPostTimerTask;

/**
 * Map screen for choosing where a reminder applies. It offers address search, markers for stops
 * and existing reminders, a sliding reminder panel and a one-time tutorial. Back asks for
 * confirmation when no route (IRTI) is stored.
 */
public class AddRedmin_Main extends FragmentActivity implements OnMapReadyCallback {

    /**
     * The search box text. An empty box makes SearchThrowLocation use the map center; any other
     * text, even a single space, starts a search thread.
     */
    public EditText searchInput;
    public TextView titleText, searchLabel, teachText, resultText;
    public Vibrator vibrator;
    public ImageButton prevButton, nextButton;
    public RelativeLayout topPanel, searchPanel, collapsedPanel, remindPanel, teachPanel, locationTeachPanel, teachStep2Panel;
    public ImageView advanceIcon, pinImage, markerImage, dragImage, loadingImage, teachStep1Image, teachStep2Image, closeImage;
    public Button confirmButton;
    public ListView resultList;
    /**
     * Both are replaced on each show() call after cancelling the old ones. onMapReady also creates
     * autoHideTimer for the first three-second task.
     */
    public Timer autoHideTimer, hideTimer;
    public SharedPreferences prefs;
    public GoogleMap map;
    /**
     * Scheduled once in onMapReady and cancelled in onDestroy. A cancelled Timer cannot take new
     * tasks, so each activity instance uses it for a single run.
     */
    public final Timer timer;
    /**
     * remindListThread starts in onMapReady with mode 1 and searchThread in SearchThrowLocation
     * with mode 4. onStop interrupts remindListThread, searchThread and dropOffThread in that
     * order.
     */
    public RemindThread remindListThread, searchThread, dropOffThread, addRemindThread;
    public FusedLocationProviderClient locationClient;
    public NumberPicker numberPicker = null;
    /**
     * myMarker is the single marker at the device location and is replaced on each
     * addRemindMarkers call. remindMarkers must have at least remindCount slots before that method
     * runs.
     */
    public Marker myMarker, remindMarkers[];

    public String language;
    public final String logTag;

    public static final int NO_FLAG = 0;

    /**
     * Gates every 100 ms vibration in this class. It starts false and onCreate sets it from the
     * "vb_sw" preference, so it is not null when read.
     */
    public Boolean vibrateEnabled;

    public String MyAdressLatitude, MyAdressLongitude;

    /**
     * Read from "advance_status" in onCreate and again in onResume, so a value saved while this
     * screen was paused is picked up.
     */
    public Boolean advanceEnabled;

    public String myAdressResult, remindAllData, remindMessage, addRemindData;
    public String pickedMinutes, selectedNodeId, addRemindMessage, locationMessage, message, searchStartTime, searchEndTime;
    /**
     * Map-center coordinates as text, set by the empty-search path of SearchThrowLocation.
     */
    public String latValue, lngValue;

    public final ArrayList remindList;

    /**
     * The same object as this. It is passed to the thread, task, listener and dialog constructors.
     */
    public final AddRedmin_Main self;

    public LatLng remindLatLngs[], stopLatLngs[], stopLatLngsAlt[], myLocation, myLatLng;
    /**
     * Set to three slots each in onStart, one per stop drawn by addStopMarkers.
     */
    public Double stopLatValues[], stopLngValues[], nextLatValues[], nextLngValues[], stopHeadings[], stopBearings[];
    public Marker stopMarkers[];
    /**
     * irti is null when no "IRTI" value is stored, and back navigation then asks before closing.
     * groupId is null without "internal_group_id", and the search then only shows a tip.
     */
    public String irti, imdi, authToken, groupId, specialDay;
    public ProgressDialog loadingDialog, savingDialog, waitDialog;
    /**
     * An empty string means no address location was found. onMapReady checks for it after the mode
     * 3 thread ends and then moves to fixed fallback coordinates.
     */
    public String latText = "", lngText = "";
    /**
     * Parallel arrays: index i in each one belongs to the same stop.
     */
    public String stopDistances[], stopNodeIds[], stopLats[], stopLeaveTimes[], stopLngs[], stopRouteIds[], stopWeekDays[], stopArriveTimes[], nextStopLats[], nextStopLngs[];
    /**
     * Parallel arrays for reminders. addRemindMarkers reads the first remindCount entries of the
     * location, time, minute and lat/lng string arrays.
     */
    public String remindLocations[], remindArriveTimes[], remindNodeIds[], remindDays[], remindMinutes[], remindNumbers[], remindLatStrings[], remindLngStrings[], stopFirstNodeMinutes[], stopCarPlates[];
    public String stopNames[];
    /**
     * Seven weekday labels in order.
     */
    public final String weekdayNames[] = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    public AlertDialog alertDialog;

    public LatLng myLocation_New;

    public Boolean logEnabled;
    /**
     * Eight flags, all true at start. The field is final, so the array is never replaced, though
     * its entries can change.
     */
    public final Boolean days[] = {true, true, true, true, true, true, true, true};
    /**
     * Boxed counters. stopCount has no initial value and must be set before addStopMarkers
     * compares it. teachStep counts calls to teach().
     */
    public Integer selectedStop, stopCount, remindCount = 0, teachStep = 0, dayIndex = 0;

    {
        // An instance initializer runs before any constructor body, so these values exist before
        // onCreate. logEnabled stays true only until onCreate reads "Log_Show".
        logTag = "=====>";
        timer = new Timer(true);
        logEnabled = true;
        vibrateEnabled = false;
        self = this;
        myLocation_New = null;
        remindList = new ArrayList();
    }

    /**
     * Has three outcomes: with no group it only shows a tip dialog; with an empty box it searches
     * around the current map center; otherwise it starts a search thread in mode 4.
     */
    public void SearchThrowLocation(View view) {
        // A tip dialog with a single OK button is all that happens here. No thread is started and
        // the views are left unchanged.
        if (groupId == null) {
            Log.v(logTag, "SearchThrowLocation if");
            AlertDialog.Builder builder = new AlertDialog.Builder(self);
            builder.setCancelable(true);
            String tip = getString(R.string.address_add_no_group_tip);
            builder.setMessage(tip);
            String okay = getString(R.string.general_ok);
            builder.setPositiveButton(okay, new AddRemindDialogClickListener(self, 2));
            builder.show();
        } else {
            Log.v(logTag, "SearchThrowLocation else");
            // The check is exact equality with "", so whitespace-only text takes the thread path.
            String searchText = searchInput.getText().toString();
            if (searchText.equals("")) {
                resultText.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                searchPanel.setVisibility(View.GONE);
                advanceIcon.setVisibility(View.GONE);
                loadingImage.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                nextButton.setVisibility(View.GONE);
                // Uses map, which is null until onMapReady has run.
                VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();
                Point farRight = map.getProjection().toScreenLocation(visibleRegion.farRight);
                Point nearLeft = map.getProjection().toScreenLocation(visibleRegion.nearLeft);
                // farRight gives the screen width as x, and nearLeft gives the screen height as y.
                // Halving both gives the screen center, for example (540, 960) on a 1080 by 1920
                // map view.
                Point centerPoint = new Point(farRight.x / 2, nearLeft.y / 2);
                LatLng centerPointConvert = map.getProjection().fromScreenLocation(centerPoint);
                // Moves the latitude 0.0001 degrees south, about 11 m. For example, 25.03350
                // becomes 25.03340. The longitude stays as it is.
                latValue = String.valueOf(centerPointConvert.latitude - 0.0001);
                lngValue = String.valueOf(centerPointConvert.longitude);
                // Posts AddRemindTask mode 0 to the UI thread with the new latValue and lngValue
                // in place.
                refreshUi();
            } else {
                // Clears the label and hides the result and navigation views before the search
                // runs, and shows the loading image.
                searchLabel.setText("");
                resultText.setVisibility(View.GONE);
                prevButton.setVisibility(View.GONE);
                searchPanel.setVisibility(View.GONE);
                advanceIcon.setVisibility(View.GONE);
                loadingImage.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.GONE);
                // A new thread is made for each search. The field then points to the newest one,
                // and that is the one onStop interrupts.
                searchThread = new RemindThread(self, 4);
                searchThread.start();
            }
        }
    }


    /**
     * Vibrates if enabled, then opens AddRedmin_Period.
     */
    public void advance(View view) {
        if (vibrateEnabled) vibrator.vibrate(100);
        Intent intent = new Intent(self, AddRedmin_Period.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Shows the same prompt as the back key in onKeyDown. The dialog listeners get codes 1 and 2
     * here instead of 0 and 1.
     */
    public void back(View view) {
        if (irti == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(self);
            builder.setCancelable(true);
            String prompt = getString(R.string.index_login_maps);
            builder.setMessage(prompt);
            String no = getString(R.string.main_setting_no);
            builder.setNegativeButton(no, new AddRemindDialogClickListener(self, 1));
            String yes = getString(R.string.main_setting_yes);
            builder.setPositiveButton(yes, new NoopClickListener(2));
            builder.show();
        } else {
            finish();
        }
    }

    /**
     * Reloads the screen: this instance finishes and a new one starts from the same intent. The
     * new one gets its own timer and views.
     */
    public void btn_re(View view) {
        finish();
        startActivity(getIntent());
    }

    /**
     * Expects the map to be ready and stopCount to be at least 1. Index 0 is drawn before
     * stopCount is checked. Entries 0 to stopCount-1 of the bearing, position, name and
     * arrival-time arrays must be filled, because a null bearing throws when unboxed.
     */
    public final void addStopMarkers() {
        // Each bearing picks one of eight icons in 45-degree sectors, with edges at ±23, ±68, ±113
        // and ±158. For example, 100 gives "_90", -30 gives "_315", and 170 or -170 both give
        // "_180". A bearing outside (-180, 180], such as the 360 of a stop whose next stop is the
        // same point, falls to the plain icon. Only as many stops as were found get a marker.
        if (stopBearings[0] > 0 && stopBearings[0] <= 23) {
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1_0", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        } else if (stopBearings[0] > 23 && stopBearings[0] <= 68) {
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1_45", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        } else if (stopBearings[0] > 68 && stopBearings[0] <= 113) {
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1_90", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        } else if (stopBearings[0] > 113 && stopBearings[0] <= 158) {
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1_135", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        } else if (stopBearings[0] > 158 && stopBearings[0] <= 180) {
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1_180", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        } else if (stopBearings[0] > -180 && stopBearings[0] <= -158) {
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1_180", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        } else if (stopBearings[0] > -158 && stopBearings[0] <= -113) {
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1_225", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        } else if (stopBearings[0] > -113 && stopBearings[0] <= -68) {
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1_270", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        } else if (stopBearings[0] > -68 && stopBearings[0] <= -23) {
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1_315", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        } else if (stopBearings[0] > -23 && stopBearings[0] <= 0) {
            // Exactly 0 lands here and not in the first branch, because the first branch needs a
            // positive bearing.
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1_0", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        } else {
            // Also catches NaN, since every comparison with NaN is false.
            stopMarkers[0] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop1", 90, 90, new MarkerOptions().position(stopLatLngs[0]).title(stopNames[0]).snippet(stopArriveTimes[0])));
        }
        // With one stop, only the first marker is added.
        if (stopCount < 2) return;
        // The same sector table as above, with the second stop's icon set.
        if (stopBearings[1] > 0 && stopBearings[1] <= 23) {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2_0", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        } else if (stopBearings[1] > 23 && stopBearings[1] <= 68) {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2_45", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        } else if (stopBearings[1] > 68 && stopBearings[1] <= 113) {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2_90", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        } else if (stopBearings[1] > 113 && stopBearings[1] <= 158) {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2_135", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        } else if (stopBearings[1] > 158 && stopBearings[1] <= 180) {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2_180", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        } else if (stopBearings[1] > -180 && stopBearings[1] <= -158) {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2_180", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        } else if (stopBearings[1] > -158 && stopBearings[1] <= -113) {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2_225", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        } else if (stopBearings[1] > -113 && stopBearings[1] <= -68) {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2_270", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        } else if (stopBearings[1] > -68 && stopBearings[1] <= -23) {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2_315", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        } else if (stopBearings[1] > -23 && stopBearings[1] <= 0) {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2_0", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        } else {
            stopMarkers[1] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop2", 90, 90, new MarkerOptions().position(stopLatLngs[1]).title(stopNames[1]).snippet(stopArriveTimes[1])));
        }
        // The same sector table again for the third stop. The arrays have three slots, so there is
        // no fourth.
        if (stopCount < 3) return;
        if (stopBearings[2] > 0 && stopBearings[2] <= 23) {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3_0", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        } else if (stopBearings[2] > 23 && stopBearings[2] <= 68) {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3_45", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        } else if (stopBearings[2] > 68 && stopBearings[2] <= 113) {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3_90", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        } else if (stopBearings[2] > 113 && stopBearings[2] <= 158) {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3_135", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        } else if (stopBearings[2] > 158 && stopBearings[2] <= 180) {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3_180", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        } else if (stopBearings[2] > -180 && stopBearings[2] <= -158) {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3_180", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        } else if (stopBearings[2] > -158 && stopBearings[2] <= -113) {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3_225", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        } else if (stopBearings[2] > -113 && stopBearings[2] <= -68) {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3_270", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        } else if (stopBearings[2] > -68 && stopBearings[2] <= -23) {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3_315", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        } else if (stopBearings[2] > -23 && stopBearings[2] <= 0) {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3_0", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        } else {
            stopMarkers[2] = map.addMarker(Helpers.withScaledIcon(self, "img_map_stop3", 90, 90, new MarkerOptions().position(stopLatLngs[2]).title(stopNames[2]).snippet(stopArriveTimes[2])));
        }
    }

    /**
     * 消失Panel
     */
    public void disappear(View view) {
        // Reverses show(). The collapsed panel becomes visible and clickable again, and the
        // reminder panel is hidden.
        if (vibrateEnabled) vibrator.vibrate(100);
        Animation animation;
        animation = AnimationUtils.loadAnimation(self, R.anim.anim_top_out);
        remindPanel.startAnimation(animation);
        collapsedPanel.setVisibility(View.VISIBLE);
        collapsedPanel.setClickable(true);
        remindPanel.setVisibility(View.GONE);
    }

    /**
     * Puts the device marker first, then one marker per reminder using the first remindCount
     * entries.
     */
    public final void addRemindMarkers() {
        // Removing the previous marker keeps a single device marker. If no location is known, the
        // old one is still removed and none is added.
        if (myMarker != null) {
            myMarker.remove();
        }
        if (myLocation_New != null) {
            myMarker = map.addMarker(Helpers.withScaledIcon(self, "img_map_me", 58, 100, new MarkerOptions().position(myLocation_New)));
        }
        for (int i = 0; i < remindCount; i++) {
            // The text is parsed as float and widened to double, which keeps about seven
            // significant digits. Text that is not a number throws NumberFormatException.
            remindLatLngs[i] = new LatLng(Float.parseFloat(remindLatStrings[i]), Float.parseFloat(remindLngStrings[i]));
            // Builds the snippet as arrival time, a space, a time label, the minutes and a minutes
            // label. For example, "08:30 " + label + "5" + label.
            String snippet = remindArriveTimes[i] + " " + getString(R.string.remind_locate_time) + remindMinutes[i] + getString(R.string.remind_locate_minutes);
            remindMarkers[i] = map.addMarker(Helpers.withScaledIcon(self, "img_map_remind", 90, 90, new MarkerOptions().position(remindLatLngs[i]).title(remindLocations[i]).snippet(snippet)));
        }
    }

    /**
     * Any thread may call this. The task always runs on the UI thread.
     */
    public final void refreshUi() {
        runOnUiThread(new AddRemindTask(self, 0));
    }

    /**
     * The builder leaves bearing and tilt at their defaults, so each move also resets any rotation
     * or tilt. Zoom 14 is used for every target.
     */
    public final void moveCamera(LatLng latLng) {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(14).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * 顯示搜索背景
     */
    public void search_bg_show(View view) {
        // Gives the search panel a white rounded background with a stroke.
        searchPanel.setBackgroundResource(R.drawable.btn_white_round_stroke);
    }

    /**
     * 显示Panel
     */
    public void show(View view) {
        if (vibrateEnabled) vibrator.vibrate(100);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_show);
        remindPanel.setVisibility(View.VISIBLE);
        remindPanel.startAnimation(animation);
        collapsedPanel.setVisibility(View.INVISIBLE);
        collapsedPanel.setClickable(false);
        // A new timer is created on every call; the timers of an earlier call are cancelled first.
        if (autoHideTimer != null) autoHideTimer.cancel();
        if (hideTimer != null) hideTimer.cancel();
        autoHideTimer = new Timer(true);
        // Mode 0 runs three seconds after the panel opens. Mode 1 is posted right away on its own
        // timer.
        autoHideTimer.schedule(new UiPostTimerTask(self, 0), 3000);
        hideTimer = new Timer(true);
        hideTimer.schedule(new UiPostTimerTask(self, 1), 0);
    }

    public void search(View view) {
    }

    /**
     * 提示教學
     */
    public void teach(View view) {
        // Step 0 shows the second text and the step-2 panel. Step 1 shows the third text and
        // image. Any later call hides the tutorial and stores the done flag.
        if (teachStep == 0) {
            teachText.setText(R.string.background_step2);
            teachStep1Image.setVisibility(View.INVISIBLE);
            teachStep2Panel.setVisibility(View.VISIBLE);
        } else if (teachStep == 1) {
            teachText.setText(R.string.background_step3);
            teachStep2Panel.setVisibility(View.INVISIBLE);
            teachStep2Image.setVisibility(View.VISIBLE);
        } else {
            locationTeachPanel.setVisibility(View.GONE);
            // commit writes the flag at once. onStart checks it, so the tutorial does not return
            // after it is finished.
            prefs.edit().putBoolean("is_teached_LocationSet", true).commit();
        }
        // The counter keeps growing after the last step, so extra taps repeat the final branch.
        teachStep++;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; a window feature requested after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The keyboard stays closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        Window window = self.getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // translucent status is off, hence these two flag changes.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#357F0a"));
        // The "DATA" file holds the login, group and setting values read below.
        prefs = getSharedPreferences("DATA", MODE_PRIVATE);
        // The default " " matches neither branch, so the device locale is kept.
        language = prefs.getString("Language", " ");
        logEnabled = prefs.getBoolean("Log_Show", false);
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        // The locale is changed before setContentView, so the inflated layout uses the chosen
        // language.
        if (language.equals("English")) {
            configuration.locale = Locale.ENGLISH;
            resources.updateConfiguration(configuration, null);
        } else if (language.equals("Chinese")) {
            configuration.locale = Locale.TAIWAN;
            resources.updateConfiguration(configuration, null);
        }
        setContentView(R.layout.add_redmin_main);
        searchInput = findViewById(R.id.addRemind_main_searchInput);
        searchLabel = findViewById(R.id.addRemind_main_searchLabel);
        titleText = findViewById(R.id.main_titleText);
        topPanel = findViewById(R.id.addRemind_main_topPane);
        searchPanel = findViewById(R.id.addRemind_main_searchPane);
        pinImage = findViewById(R.id.addRemind_main_pinImg);
        markerImage = findViewById(R.id.search_meMarker);
        dragImage = findViewById(R.id.bottomBar_dragImg);
        // Touches on the drag image go to AddRemindTouchListener, which holds this activity.
        dragImage.setOnTouchListener(new AddRemindTouchListener(self));
        advanceIcon = findViewById(R.id.addRemind_main_AdvanceIcon);
        loadingImage = findViewById(R.id.addRemind_loadingImg);
        collapsedPanel = findViewById(R.id.addRemind_main_collapsedPane);
        remindPanel = findViewById(R.id.addRemind_main_remindPane);
        teachPanel = findViewById(R.id.addRemind_main_teachPane);
        locationTeachPanel = findViewById(R.id.addRemind_main_locationTeachPane);
        teachText = findViewById(R.id.teach_text);
        teachStep2Panel = findViewById(R.id.addRemind_main_step2Pane);
        teachStep1Image = findViewById(R.id.teach_step1_im);
        teachStep2Image = findViewById(R.id.teach_step2_im);
        closeImage = findViewById(R.id.addRemind_main_closeImg);
        resultText = findViewById(R.id.addRemind_main_resultText);
        prevButton = findViewById(R.id.addRemind_main_prevBtn);
        nextButton = findViewById(R.id.addRemind_main_nextBtn);
        resultList = findViewById(R.id.addRemind_main_resultList);
        // A null value here means no route is stored yet. The back button and back() then ask for confirmation
        // instead of closing. onStart reads it again so a route stored elsewhere is picked up.
        irti = prefs.getString("IRTI", null);
        imdi = prefs.getString("IMDI", "IMDI Null");
        authToken = prefs.getString("auth", "auth Null");
        prefs.getString("pic_url", null);
        groupId = prefs.getString("internal_group_id", null);
        loadingDialog = new ProgressDialog(self);
        savingDialog = new ProgressDialog(self);
        waitDialog = new ProgressDialog(self);
        Intent countryIntent = new Intent(self, ChangeCountry_Main.class);
        countryIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent menuIntent = new Intent(self, Menu_Main.class);
        menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        advanceEnabled = prefs.getBoolean("advance_status", false);
        if (advanceEnabled) {
            advanceIcon.setImageResource(R.drawable.icon_main_advance_on);
        }
        // Used only when vibrateEnabled is true.
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        vibrateEnabled = prefs.getBoolean("vb_sw", false);
        loadingImage.setVisibility(View.GONE);
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread. Until then map is null, so map-dependent
        // handlers such as SearchThrowLocation must not run first.
        supportMapFragment.getMapAsync(this);
        confirmButton = findViewById(R.id.addRemind_main_confirmBtn);
        // The confirm button is handled by IndexedClickListener with index 1 and this activity.
        confirmButton.setOnClickListener(new IndexedClickListener(1, this));
        // Used in onMapReady to ask for the last known location.
        locationClient = LocationServices.getFusedLocationProviderClient(self);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default back handling does not
        // also close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (vibrateEnabled) vibrator.vibrate(100);
            // Same prompt as back(), but with listener codes 0 and 1.
            if (irti == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(self);
                builder.setCancelable(true);
                String prompt = getString(R.string.index_login_maps);
                builder.setMessage(prompt);
                String no = getString(R.string.main_setting_no);
                builder.setNegativeButton(no, new AddRemindDialogClickListener(this, 0));
                String yes = getString(R.string.main_setting_yes);
                builder.setPositiveButton(yes, new NoopClickListener(1));
                builder.show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        try {
            // If the style fails to parse or is missing, this is only logged and the map keeps its
            // default style.
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_json));
            if (!success) {
                Log.e(logTag, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e(logTag, "Can't find style. Error: ", e);
        }
        this.map = googleMap;
        // Repeats every 1000 ms from the moment the map is ready until onDestroy cancels it. The
        // timer was created as a daemon, so it does not keep the process alive.
        timer.schedule(new UiPostTimerTask(self, 2), 0, 1000);
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // The location layer and last-location lookup run only when the GPS provider is on.
        // Otherwise myLocation_New stays null. The request code 120 is the one
        // onRequestPermissionsResult checks.
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(self, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 120);
            } else {
                map.setMyLocationEnabled(true);
                // The listener runs later, so myLocation_New may still be null when markers are
                // first drawn. A null location leaves it unchanged.
                locationClient.getLastLocation().addOnSuccessListener(self, location -> {
                    if (location != null) myLocation_New = new LatLng(location.getLatitude(), location.getLongitude());
                });
            }
        }

        // Mode 3 is expected to fill latText and lngText. join waits for the thread to end, which
        // also makes its writes visible here.
        RemindThread locationThread = new RemindThread(self, 3);
        locationThread.start();

        try {
            // Blocks the UI thread until the location thread finishes.
            locationThread.join();
            if ("".equals(latText) || "".equals(lngText)) {
                // No location text was found, so the camera goes to fixed fallback coordinates at
                // zoom 14.
                moveCamera(new LatLng(23.59832, 121.0173408));
            } else {
                // Both strings must be numeric, or parseFloat throws NumberFormatException, which
                // this catch does not handle.
                LatLng latLng = new LatLng(Float.parseFloat(latText), Float.parseFloat(lngText));
                Log.v(logTag, "MyAdress latlng: " + latLng);
                moveCamera(latLng);
            }
        } catch (InterruptedException e) {
            Log.v(logTag, "ThreadJoin error:" + e.toString());
        }
        // Info windows for all markers are drawn and handled by these two classes, both holding
        // this activity.
        map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(self));
        map.setOnInfoWindowClickListener(new MarkerInfoClickListener(self));
        // Starts only after the camera has moved, so the reminder list thread runs once the map is
        // set up.
        remindListThread = new RemindThread(self, 1);
        remindListThread.start();
        // The first auto-hide task, mode 0, runs three seconds after the map is ready, the same as
        // after show().
        autoHideTimer = new Timer(true);
        autoHideTimer.schedule(new UiPostTimerTask(self, 0), 3000);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 120 && grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-reads the setting and posts AddRemindTask mode 4 each time the screen comes back.
        advanceEnabled = prefs.getBoolean("advance_status", false);
        runOnUiThread(new AddRemindTask(self, 4));
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Read again on every start, so a route stored while the screen was stopped changes how
        // back navigation behaves.
        irti = prefs.getString("IRTI", null);
        // New three-slot arrays on every start. Stop data from an earlier start is dropped, and at
        // most three stops can be held.
        stopLatLngs = new LatLng[3];
        stopLatLngsAlt = new LatLng[3];
        stopLatValues = new Double[3];
        stopLngValues = new Double[3];
        nextLatValues = new Double[3];
        nextLngValues = new Double[3];
        stopHeadings = new Double[3];
        stopBearings = new Double[3];
        stopMarkers = new Marker[3];
        // Editor actions in the search box are handled by ActionListener with mode 1.
        searchInput.setOnEditorActionListener(new ActionListener(self, 1));
        // The tutorial panel is shown on each start until teach() stores the done flag.
        if (!prefs.getBoolean("is_teached_LocationSet", false)) {
            locationTeachPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        try {
            // The interrupts run in order. If remindListThread or searchThread is still null, the
            // exception is caught here and the interrupts after it are skipped.
            remindListThread.interrupt();
            searchThread.interrupt();
            dropOffThread.interrupt();
        } catch (Exception e) {
            String log = "interrupt: " + e.toString();
            Log.v(logTag, log);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Also runs when btn_re finishes this screen to open it again.
        timer.cancel();
    }
}
