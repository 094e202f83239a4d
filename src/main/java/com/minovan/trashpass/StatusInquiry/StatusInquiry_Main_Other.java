/*
 * Shows a map with route nodes and vehicle markers and lets the user pick a route. onCreate sets
 * up the window, views, route dialog and a loading spinner, then requests the map; onMapReady
 * styles the map and creates the worker threads, starting some of them at once. Route JSON goes to
 * parseRouteList, which puts favourite routes first and fills the chooser. A route's node JSON
 * goes to parseIrtiNodes, which derives the start, end, path points and stops and posts numbered
 * messages to MapHandler for drawing. The public fields are shared state between this activity and
 * the threads, handler and listeners it is passed to, so onMapReady must run before either parse
 * method.
 */
package com.minovan.trashpass.StatusInquiry;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import com.minovan.trashpass.R;

import statusmap.MapHandler;
import statusmap.RouteItemClickListener;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.app.ActivityCompat;

import app.routeview.MarkerInfoWindowAdapter;
import app.routeview.MarkerInfoClickListener;
import app.routeview.LastLocationListener;
import app.routeview.ControlClickListener;
import app.routeview.StatusInquiryThread;
import app.routeview.StatusQueryThread;

import app.handlers.NoopClickListener;

/**
 * TargetApi tells lint that calls such as setStatusBarColor and checkSelfPermission are meant for
 * LOLLIPOP and later; it adds no runtime version check.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class StatusInquiry_Main_Other extends FragmentActivity implements OnMapReadyCallback {

    public final String logTag = "=====> StatusInquiry_Main_Other";
    public AlertDialog routeDialog;
    public ProgressDialog loadingDialog;
    public ImageButton followButton;
    public ImageView showButtonIcon;
    public TextView firstInfoText;
    public TextView secondInfoText;
    public TextView thirdInfoText;
    public TextView fourthInfoText;
    public Button pointsButton;
    public ListView routeListView;
    public LinearLayout infoPanel;
    public RelativeLayout hintLayout;
    public String garbageLabel = "\u5783\u573e\u8eca";
    public String recyclingLabel = "\u56de\u6536\u8eca";
    public String flushingLabel = "\u7051\u6c34\u8eca";
    public String sweeperLabel = "\u6e05\u6383\u8eca";
    /**
     * Filled by parseIrtiNodes with one string per node of the current route, indexed the same as
     * internalNodeIds, and replaced on every parse.
     */
    public String[] centralLats;
    public String[] centralLons;
    public String selectedNodeId;
    public String scheduledToday;
    public String remindMinutes;
    public String irtiId;
    public String authToken;
    public String deviceToken;
    public String blankText = "";
    /**
     * Parallel lists of the route's stop nodes (types UW and US) from the start index onward,
     * rebuilt by parseIrtiNodes; entry k of each list describes the same stop.
     */
    public ArrayList nodeLatLngs;
    public ArrayList nodeLocations;
    public ArrayList nodeArriveTimes;
    public ArrayList nodeInternalIds;
    public final String[] serviceHours = {"", ""};
    /**
     * Five slots filled by parseIrtiNodes in this order: latitude, longitude, location, arrive
     * time, internal node id; endNode uses the same layout.
     */
    public final String[] startNode = {"", "", "", "", ""};
    public final String[] endNode = {"", "", "", "", ""};
    public final String[] garbageCoords = {"lat", "lng", "direction"};
    public final String[] recyclingCoords = {"lat", "lng", "direction"};
    public final String[] flushingCoords = {"lat", "lng", "direction"};
    public final String[] sweeperCoords = {"lat", "lng", "direction"};
    public final String[] nodeDetail = {"", "", "", ""};
    public final ArrayList pointMarkers = new ArrayList();
    public int startNodeIndex = 0;
    public int emptyReplyCount = 0;
    public MapHandler messageHandler;
    public Marker garbageMarker;
    public Marker recyclingMarker;
    public Marker flushingMarker;
    public Marker sweeperMarker;
    public final Boolean trueValue = true;
    /**
     * Set at the start of parseRouteList, even when parsing then fails, and checked by ChooseIRTI
     * before opening the route dialog.
     */
    public Boolean routeLoaded = false;
    public Boolean activeFlag = this.trueValue; // true while this activity is in the foreground
    /**
     * Set in onMapReady when the activity was opened with extras; parseRouteList then skips
     * sending message 11.
     */
    public Boolean fromIntent = false;
    public Boolean pointsShown = false;
    public Boolean vehicleWorking = false;
    public LatLng currentLatLng = null;
    /**
     * Null until onMapReady runs; moveCameraTo, addRouteMarker and the permission callback all
     * dereference it.
     */
    public GoogleMap map;

    public String[] internalNodeIds;

    public FusedLocationProviderClient locationClient;
    public SharedPreferences prefs;
    /**
     * A Java Thread can be started only once, so parseIrtiNodes swaps carPlateThread for a fresh
     * instance each time instead of restarting it.
     */
    public StatusQueryThread routeWorker;
    public StatusInquiryThread addRemindThread;
    public StatusInquiryThread vehiclePollThread;
    public StatusInquiryThread authThread, carPlateThread, nodeDetailThread;
    public NumberPicker minutePicker;
    public String imdiCode;

    /**
     * Inflates the numbered-marker layout, sets its background and number text, then renders the
     * view into a bitmap at its own measured size for use as a map marker icon.
     */
    public static Bitmap createNumberedMarkerBitmap(StatusInquiry_Main_Other activity, int number) {
        View view = activity.getLayoutInflater().inflate(R.layout.marker_numbered, null);
        ((ImageView) view.findViewById(R.id.markerBackground)).setImageResource(R.drawable.marker_map);
        ((TextView) view.findViewById(R.id.markerText)).setText(Integer.toString(number));
        // Unspecified specs let the view take its natural size. The layout call is needed
        // before draw, or the view would render at zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // ARGB_8888 keeps an alpha channel, so any transparent area around the marker shape stays
        // transparent on the map.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Any value below 10 gets a leading zero, so 7 gives "07" while 12 and 100 are returned
     * unchanged.
     */
    public static String padTwoDigits(int number) {
        if (number >= 10) {
            return String.valueOf(number);
        }
        return "0" + String.valueOf(number);
    }

    /**
     * Opens the route chooser only after parseRouteList has run, and never while the activity is
     * finishing, where showing a dialog would fail.
     */
    public void ChooseIRTI(View view) {
        if (routeLoaded && !isFinishing()) {
            routeDialog.show();
        }
    }

    /**
     * activeFlag is cleared before finish(), which matches what onPause does.
     */
    public void btn_back(View view) {
        activeFlag = false;
        finish();
    }

    /**
     * The follow button is disabled while the panel is
     * hidden, and show() reverses each of these steps.
     */
    public void btn_disappear(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        infoPanel.setVisibility(View.GONE);
        infoPanel.startAnimation(animation);
        followButton.setClickable(false);
        showButtonIcon.setVisibility(View.VISIBLE);
        showButtonIcon.setClickable(true);
    }

    /**
     * Toggles follow mode and its icon: the follow drawable means on, mapgpsbutton means off.
     * onPause saves the value and onCreate restores it.
     */
    public void btn_follow(View view) {
        if (followEnabled) {
            followButton.setImageResource(R.drawable.mapgpsbutton);
            followEnabled = false;
        } else {
            followButton.setImageResource(R.drawable.follow);
            followEnabled = true;
        }
    }

    /**
     * Reads each route's id, name, memo and start–end time into parallel arrays. It reorders them
     * so favourites come first, builds the list rows, starts vehicle polling and attaches the
     * adapter and click listener. It may send message 11.
     */
    public final void parseRouteList(JSONArray json) {
        routeLoaded = true;
        try {
            // An empty array gives count 0: no rows, but polling still starts and the empty
            // adapter is attached.
            int count = json.length();
            String[] routeIds = new String[count];
            String[] routeNames = new String[count];
            String[] routeMemos = new String[count];
            String[] routeTimes = new String[count];
            String[] sortedIds = new String[count];
            String[] sortedNames = new String[count];
            String[] sortedMemos = new String[count];
            String[] sortedTimes = new String[count];
            for (int i = 0; i < count; ++i) {
                // getString throws if a key is missing, which jumps to the catch below before
                // polling starts or the list is set.
                JSONObject route = (JSONObject) json.get(i);
                routeIds[i] = route.getString("Internal_Route_ID");
                routeNames[i] = route.getString("Name");
                routeMemos[i] = "\u8a73\u60c5\uff1a" + route.getString("Memo");
                routeTimes[i] = "\u6642\u9593\uff1a" + route.getString("Start_hhmm") + " \uff5e " + route.getString("End_hhmm");
            }
            // MEMO_Heart holds comma-separated route ids; for example "12,40" lists routes 12 and
            // 40 first, in the order they appear in the JSON.
            String hearts = prefs.getString("MEMO_Heart", "");
            String[] heartIds = hearts.split(",");
            ArrayList heartList = new ArrayList();
            Collections.addAll(heartList, heartIds);
            int sortedCount = 0;
            // Favourite routes (stored in MEMO_Heart) come first, the rest follow
            for (int i = 0; i < count; ++i) {
                if (!heartList.contains(routeIds[i])) continue;
                sortedIds[sortedCount] = routeIds[i];
                sortedNames[sortedCount] = routeNames[i];
                sortedMemos[sortedCount] = routeMemos[i];
                sortedTimes[sortedCount] = routeTimes[i];
                ++sortedCount;
            }
            // Together the two passes place each of the count routes exactly once, so sortedCount
            // ends at count and no sorted slot stays null.
            for (int i = 0; i < count; ++i) {
                if (heartList.contains(routeIds[i])) continue;
                sortedIds[sortedCount] = routeIds[i];
                sortedNames[sortedCount] = routeNames[i];
                sortedMemos[sortedCount] = routeMemos[i];
                sortedTimes[sortedCount] = routeTimes[i];
                ++sortedCount;
            }
            // Rows follow the sorted order, so a row's position is also its index into sortedIds
            // and sortedNames given to the click listener.
            ArrayList rows = new ArrayList();
            int index = 0;
            while (index < count) {
                StatusInquiry_ListData_Other routeItem = new StatusInquiry_ListData_Other();
                routeItem.setINDIArray(sortedIds[index]);
                routeItem.setRemindAdressr(sortedNames[index]);
                routeItem.setRemindWeek(sortedMemos[index]);
                routeItem.setRemindTime(sortedTimes[index]);
                rows.add(routeItem);
                ++index;
            }
            // vehiclePollThread is created in onMapReady, so this method must not run before the map
            // is ready.
            this.vehiclePollThread.start();
            this.routeListView.setAdapter(new StatusInquiry_Adapter_Other(this, rows));
            this.routeListView.setOnItemClickListener(new RouteItemClickListener(this, sortedIds, sortedNames, 1));
            // Message 11 is sent only when the activity was not opened with extras, since
            // onMapReady already starts routeWorker for the given IRTI in that case.
            if (!fromIntent) {
                Message message = new Message();
                message.what = 11;
                messageHandler.sendMessage(message);
            }
        } catch (Exception exception) {
            // Any parse error is only logged; the list keeps whatever adapter it had before.
            String errMsg = "Country RemindAllData\u8f49\u63dbJson\u5931\u6557: " + exception;
            Log.i(this.logTag, errMsg);
        }
    }

    /**
     * Parses a route's nodes into per-node arrays, picks the start node, and collects path points
     * and stops from the start onward. It then posts messages 7, 6 and, when points are shown, 12,
     * and restarts the car-plate thread.
     */
    public final void parseIrtiNodes(JSONArray jsonArray) {
        int count = jsonArray.length();
        try {
            // Only the latitude, longitude and internal id arrays are stored in fields; the arrive
            // times, locations and types stay local to this call.
            String[] arriveTimes = new String[count];
            this.centralLats = new String[count];
            this.centralLons = new String[count];
            String[] locations = new String[count];
            String[] nodeTypes = new String[count];
            this.internalNodeIds = new String[count];
            int stopCount = 0;
            for (int i = 0; i < count; ++i) {
                JSONObject node = (JSONObject) jsonArray.get(i);
                arriveTimes[i] = node.getString("arrive_hhmm");
                this.centralLats[i] = node.getString("central_lat");
                this.centralLons[i] = node.getString("central_lon");
                locations[i] = node.getString("location");
                nodeTypes[i] = node.getString("node_type");
                this.internalNodeIds[i] = node.getString("internal_node_id");
            }
            // The first node of type UW, G, S or US is the start of the route
            int selectedIndex = 0;
            // If no node has a start type, startNode and startNodeIndex keep their
            // previous values and the scan below begins at 0.
            for (int i = 0; i < count; ++i) {
                // Example: types [A1, G, UW, D, US] make index 1 the start, since A1 is not a
                // start type and G is.
                if (!nodeTypes[i].equals("UW") && !nodeTypes[i].equals("G") && !nodeTypes[i].equals("S") && !nodeTypes[i].equals("US")) continue;
                this.startNode[0] = this.centralLats[i];
                this.startNode[1] = this.centralLons[i];
                this.startNode[2] = locations[i];
                this.startNode[3] = arriveTimes[i];
                this.startNode[4] = this.internalNodeIds[i];
                this.startNodeIndex = i;
                selectedIndex = i;
                break;
            }
            ArrayList polylinePoints = new ArrayList();
            polylinePoints.clear();
            int pointCount = 0;
            int lastIndex = 0;
            // Continuing the example: nodes 1, 2 and 4 become path points, node 3 (type D) is
            // skipped, and lastIndex ends at 4.
            for (int i = selectedIndex; i < count; ++i) {
                if (nodeTypes[i].equals("A1") || nodeTypes[i].equals("D")) continue;
                // Coordinates are parsed as float and then widened to double, so they keep only
                // float precision. A non-numeric string throws NumberFormatException, which the
                // catch below handles.
                polylinePoints.add(pointCount, new LatLng(Float.parseFloat(this.centralLats[i]), Float.parseFloat(this.centralLons[i])));
                lastIndex = i;
                ++pointCount;
            }
            // If every node from the start is type A1 or D, lastIndex stays 0 and node 0 becomes
            // the end. With an empty array, index 0 is out of bounds, so no message is sent.
            this.endNode[0] = this.centralLats[lastIndex];
            this.endNode[1] = this.centralLons[lastIndex];
            this.endNode[2] = locations[lastIndex];
            this.endNode[3] = arriveTimes[lastIndex];
            this.endNode[4] = this.internalNodeIds[lastIndex];
            // New lists are created rather than the old ones cleared. In the example the stops are
            // nodes 2 (UW) and 4 (US).
            this.nodeLatLngs = new ArrayList();
            this.nodeLocations = new ArrayList();
            this.nodeArriveTimes = new ArrayList();
            this.nodeInternalIds = new ArrayList();
            for (int i = selectedIndex; i < count; ++i) {
                if (!(nodeTypes[i].equals("UW") || nodeTypes[i].equals("US"))) continue;
                this.nodeLatLngs.add(stopCount, new LatLng(Float.parseFloat(this.centralLats[i]), Float.parseFloat(this.centralLons[i])));
                this.nodeLocations.add(stopCount, locations[i]);
                this.nodeArriveTimes.add(stopCount, arriveTimes[i]);
                this.nodeInternalIds.add(stopCount, this.internalNodeIds[i]);
                ++stopCount;
            }
            // Both messages go to the same handler, which delivers them in send order, so message
            // 7 is handled before message 6.
            Message message = new Message();
            message.what = 7;
            messageHandler.sendMessage(message);
            // obtainMessage stores the path-point list in the message's obj field for the handler
            // to read.
            message = this.messageHandler.obtainMessage(6, polylinePoints);
            this.messageHandler.sendMessage(message);
            // Message 12 is sent only when pointsShown is set.
            if (this.pointsShown) {
                message = new Message();
                message.what = 12;
                messageHandler.sendMessage(message);
            }
            // Interrupting an unstarted thread, as on the first call, has no effect; the new
            // instance is then started in its place.
            this.carPlateThread.interrupt();
            this.carPlateThread = new StatusInquiryThread(this, 2);
            this.carPlateThread.start();
        } catch (Exception exception) {
            String errMsg = "IRTI_Transform\u8f49\u63dbJson\u5931\u6557: " + exception;
            Log.i(this.logTag, errMsg);
        }
    }

    /**
     * Adds one map marker for a route node. It returns without adding anything if any argument is
     * empty; a null argument would throw at equals.
     */
    public final void addRouteMarker(String lat, String lng, String plate, String locationName, String time, String iconName) {
        if (lat.equals("") || lng.equals("") || plate.equals("") || locationName.equals("") || time.equals("") || iconName.equals("")) {
            return;
        }
        LatLng latLng = new LatLng(Float.parseFloat(lat), Float.parseFloat(lng));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(plate);
        stringBuilder.append(" \u73ed\u8868\u6642\u9593 ");
        // time must be at least four characters in hhmm form, for example "0730" gives "07 :
        // 30". A shorter value throws StringIndexOutOfBoundsException.
        stringBuilder.append(time.substring(0, 2));
        stringBuilder.append(" : ");
        stringBuilder.append(time.substring(2, 4));
        // The node's location becomes the marker title, the plate and formatted time become the
        // snippet, and the named drawable, scaled to 150 x 150, becomes the icon.
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(locationName).snippet(stringBuilder.toString()).icon(BitmapDescriptorFactory.fromBitmap(this.loadDrawableBitmap(iconName, 150, 150)));
        // Every marker added here carries the integer tag 999.
        this.map.addMarker(markerOptions).setTag(999);
    }

    /**
     * Shows a simple message dialog with one positive button; it does nothing once the activity is
     * finishing.
     */
    public final void showAlertDialog(String errTitle, String errMsg) {
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(errTitle);
        alertBuilder.setMessage(errMsg);
        alertBuilder.setPositiveButton("\u78ba\u5b9a", new NoopClickListener(10));
        AlertDialog dialog = alertBuilder.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(Gravity.CENTER);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * scale is the zoom level. The move is animated rather than immediate.
     */
    public final void moveCameraTo(int scale, String lat, String lng) {
        // Float parsing here limits the target to float precision; a non-numeric lat or lng throws
        // NumberFormatException to the caller.
        LatLng latLng = new LatLng(Float.parseFloat(lat), Float.parseFloat(lng));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(scale).build();
        this.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * The drawable is looked up by name at runtime, so the name must match a drawable resource in
     * this package. The bitmap is scaled to exactly width x height pixels without filtering.
     */
    public final Bitmap loadDrawableBitmap(String imgName, int width, int height) {
        // getIdentifier returns 0 for an unknown name; decodeResource then returns null and
        // createScaledBitmap throws.
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier(imgName, "drawable", this.getPackageName()));
        return Bitmap.createScaledBitmap(bitmap, width, height, false);
    }

    /**
     * Draws a label over a translucent rounded box, with an icon below it, into a transparent
     * bitmap. Labels longer than 15 characters are cut to 14, while a label of exactly 15 is kept
     * whole.
     */
    public final Bitmap createLabelBitmap(String label, String iconName) {
        if (label.length() > 15) {
            label = label.substring(0, 14);
        }
        // The bitmap is 55 pixels wide per character and 350 pixels tall. For example, a
        // 10-character label gives 550 x 350, with centerX = 275.
        int width = 55 * label.length();
        Bitmap icon = this.loadDrawableBitmap(iconName, 100, 100);
        // The icon is loaded at 100 x 100, so halfHeight = 50 and yPos = 25 + 100 = 125.
        int halfHeight = (int) (icon.getHeight() * 0.5);
        Bitmap overlay = Bitmap.createBitmap(width, 350, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        int centerX = width / 2;
        Paint paint = new Paint();
        Rect bounds = new Rect();
        // The bounds are measured before setTextSize(45) below, so xPos and textY come from the
        // paint's default text size, not the size actually drawn.
        paint.getTextBounds(label, 0, label.length(), bounds);
        int xPos = (canvas.getWidth() - bounds.width()) / 2;
        int yPos = halfHeight / 2 + icon.getHeight();
        int textY = yPos + bounds.height() / 2;
        // Translucent black label background
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(80);
        RectF rectF = new RectF(xPos / 2 + label.length() - 20, 190, xPos * 2 - 20, 260);
        canvas.drawRoundRect(rectF, 10.0f, 10.0f, paint);
        paint.setTextSize(45.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        // With Align.CENTER, x is the centre of the text, placed 35 pixels right of xPos; the
        // baseline sits 110 pixels below textY.
        canvas.drawText(label, xPos + 35, textY + 110, paint);
        // The 100-pixel icon is centred horizontally by subtracting half its width from centerX,
        // and its top sits 130 pixels below textY.
        canvas.drawBitmap(icon, centerX - 50, textY + 130, null);
        return overlay;
    }

    public Boolean followEnabled;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        String themeColor = "#357F0a";
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS cleared for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().setStatusBarColor(Color.parseColor(themeColor));
        // Keeps the screen on while this window is visible.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_trace_statusinquiry_main_other);
        prefs = this.getSharedPreferences("DATA", MODE_PRIVATE);
        this.imdiCode = prefs.getString("IMDI", "");
        this.irtiId = prefs.getString("IRTI", "");
        this.authToken = prefs.getString("auth", "");
        this.deviceToken = prefs.getString("devicetoken", "");
        this.firstInfoText = this.findViewById(R.id.firstInfo_textView);
        this.fourthInfoText = this.findViewById(R.id.fourthInfo_textView1);
        this.secondInfoText = this.findViewById(R.id.secondInfo_textView);
        this.thirdInfoText = this.findViewById(R.id.thirdInfo_textView);
        this.infoPanel = this.findViewById(R.id.inforblock);
        this.hintLayout = this.findViewById(R.id.ChangeRouteHint);
        this.hintLayout.setOnClickListener(new ControlClickListener(this, 0));
        // The route-change hint and its animated arrow appear only until the teach_change_route
        // preference becomes true.
        boolean teachChanged = prefs.getBoolean("teach_change_route", false);
        ImageView arrowIcon = this.findViewById(R.id.teach_animation);
        if (!teachChanged) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
            arrowIcon.startAnimation(animation);
            this.hintLayout.setVisibility(View.VISIBLE);
        }
        this.followButton = this.findViewById(R.id.mapgpsbutton);
        ((ImageButton) this.findViewById(R.id.btn_close)).setOnClickListener(new ControlClickListener(this, 1));
        this.showButtonIcon = this.findViewById(R.id.btn_show);
        // Defaults to follow mode on when the preference has never been saved.
        this.followEnabled = prefs.getBoolean("CheckBox_follow_Status", true);
        if (this.followEnabled) {
            this.followButton.setImageResource(R.drawable.follow);
        }
        // The route dialog is built once here; ChooseIRTI shows it and parseRouteList fills its
        // list.
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.activity_irti_promenu, null);
        alertBuilder.setView(dialogView);
        this.routeDialog = alertBuilder.create();
        this.routeListView = dialogView.findViewById(R.id.chooseroute_list);
        Button closeButton = dialogView.findViewById(R.id.chclose_btn);
        closeButton.setOnClickListener(new ControlClickListener(this, 2));
        this.pointsButton = this.findViewById(R.id.button2);
        this.pointsButton.setOnClickListener(new ControlClickListener(this, 3));
        // Not cancelable by back or an outside touch, so the spinner stays until code elsewhere
        // dismisses it.
        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.loadingDialog.setMessage("\u53d6\u5f97\u8cc7\u6599\u4e2d\uff0c\u8acb\u7a0d\u5f8c");
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
        // The handler is created before getMapAsync, so it exists before any thread started from
        // onMapReady can post to it.
        this.messageHandler = new MapHandler(this, 2);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            bundle.getString("ComeFrom");
            // Bundle.getString returns null when IRTI is absent, so irtiId can become null here;
            // the ComeFrom value read above is discarded.
            this.irtiId = bundle.getString("IRTI");
        }
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        this.locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        boolean success;
        try {
            // setMapStyle returns false when the style JSON cannot be parsed, and a missing raw
            // resource throws NotFoundException; in either case the map keeps its default style.
            success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));
            if (!success) {
                Log.e(this.logTag, "Style parsing failed.");
            }
        }
        catch (Resources.NotFoundException notFoundException) {
            Log.e(this.logTag, "Can't find style. Error: ", notFoundException);
        }
        this.map = googleMap;
        this.map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
        this.map.setOnInfoWindowClickListener(new MarkerInfoClickListener(this));
        // All worker threads are created here, each with its own int mode. Only routeWorker (when
        // there are extras) and the mode-4 thread start now; vehiclePollThread starts in
        // parseRouteList and carPlateThread in parseIrtiNodes.
        this.authThread = new StatusInquiryThread(this, 1);
        this.routeWorker = new StatusQueryThread(this);
        this.vehiclePollThread = new StatusInquiryThread(this, 3);
        this.carPlateThread = new StatusInquiryThread(this, 2);
        this.nodeDetailThread = new StatusInquiryThread(this, 5);
        this.addRemindThread = new StatusInquiryThread(this, 0);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.fromIntent = true;
            // The map callback takes the route id from the IRTI extra again, which replaces the
            // value read in onCreate.
            this.irtiId = extras.getString("IRTI");
            this.routeWorker.start();
        }
        // The mode-4 thread starts on every map-ready call, and no reference to it is kept.
        new StatusInquiryThread(this, 4).start();
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // When the GPS provider is off, no permission is requested and the my-location layer stays
        // off.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // The request code 120 identifies this request in the result callback. The my-location
            // layer is enabled only when the permission is held.
            if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 120);
            } else {
                this.map.setMyLocationEnabled(true);
                this.locationClient.getLastLocation().addOnSuccessListener(this, new LastLocationListener(this));
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to request 120 from onMapReady: once fine location is granted, the
        // my-location layer and the last-location fetch run as they do there.
        if (requestCode == 120 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // map is already set here, because request 120 is only made from onMapReady after map
            // has been assigned.
            this.map.setMyLocationEnabled(true);
            this.locationClient.getLastLocation().addOnSuccessListener(this, new LastLocationListener(this));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // apply() writes the follow setting in the background so the next onCreate can restore it;
        // activeFlag then marks the activity as not in the foreground.
        this.prefs.edit().putBoolean("CheckBox_follow_Status", this.followEnabled).apply();
        this.activeFlag = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.activeFlag = true;
    }

    /**
     * Slides the info panel back up, makes the follow button clickable again and hides the show
     * button.
     */
    public void show(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        this.infoPanel.setVisibility(View.VISIBLE);
        this.infoPanel.startAnimation(animation);
        this.followButton.setClickable(true);
        this.showButtonIcon.setVisibility(View.GONE);
        this.showButtonIcon.setClickable(false);
    }
}
