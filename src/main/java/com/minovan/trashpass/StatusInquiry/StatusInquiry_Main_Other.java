package com.minovan.trashpass.StatusInquiry;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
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
    public Button chooseButton;
    public ListView routeListView;
    public LinearLayout infoPanel;
    public RelativeLayout hintLayout;
    public String vehicleTypeLabelK = "\u5783\u573e\u8eca";
    public String vehicleTypeLabelL = "\u56de\u6536\u8eca";
    public String vehicleTypeLabelM = "\u7051\u6c34\u8eca";
    public String vehicleTypeLabelN = "\u6e05\u6383\u8eca";
    public String[] centralLats;
    public String[] centralLons;
    public String extraText;
    public String noteText;
    public String spareText;
    public String irtiId;
    public String authToken;
    public String deviceToken;
    public String blankText = "";
    public ArrayList nodeLatLngs;
    public ArrayList nodeLocations;
    public ArrayList nodeArriveTimes;
    public ArrayList nodeInternalIds;
    public final String[] pairBuffer = {"", ""};
    public final String[] currentRouteFields = {"", "", "", "", ""};
    public final String[] endRouteFields = {"", "", "", "", ""};
    public final String[] primaryCoordKeys = {"lat", "lng", "direction"};
    public final String[] secondaryCoordKeys = {"lat", "lng", "direction"};
    public final String[] tertiaryCoordKeys = {"lat", "lng", "direction"};
    public final String[] quaternaryCoordKeys = {"lat", "lng", "direction"};
    public final String[] placeholderFields = {"", "", "", ""};
    public final ArrayList routeItems = new ArrayList();
    public int selectedNodeIndex = 0;
    public int nodeCount = 0;
    public MapHandler messageHandler;
    public Marker routeMarkerA;
    public Marker routeMarkerB;
    public Marker routeMarkerC;
    public Marker routeMarkerD;
    public final Boolean trueValue = true;
    public Boolean routeLoaded = false;
    public Boolean activeFlag = this.trueValue; // true while this activity is in the foreground
    public Boolean fromIntent = false;
    public Boolean notifyFlag = false;
    public Boolean unusedFlag = false;
    public LatLng currentLatLng = null;
    public GoogleMap map;

    public String[] internalNodeIds;

    public FusedLocationProviderClient locationClient;
    public SharedPreferences prefs;
    public StatusQueryThread routeWorker;
    public StatusInquiryThread locationWorker;
    public StatusInquiryThread routeListThread;
    public StatusInquiryThread nodeWorker, irtiThread, serviceWorker;
    public NumberPicker zoomPicker;
    public String imdiCode;

    /**
     * This renders the numbered marker layout into a bitmap sized to its content, for use as a map
     * marker icon.
     */
    public static Bitmap createNumberedMarkerBitmap(StatusInquiry_Main_Other statusInquiry_Main_Other, int n) {
        View view = statusInquiry_Main_Other.getLayoutInflater().inflate(R.layout.marker_numbered, null);
        ((ImageView) view.findViewById(R.id.markerBackground)).setImageResource(R.drawable.marker_map);
        ((TextView) view.findViewById(R.id.markerText)).setText(Integer.toString(n));
        // Mode 0 is UNSPECIFIED, so the view takes its natural size. The layout call is needed
        // before draw, or the view would render at zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int n2 = view.getMeasuredWidth();
        int n3 = view.getMeasuredHeight();
        Bitmap bitmap = Bitmap.createBitmap(n2, n3, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Zero-pads to two digits, for example 7 gives "07" and 12 gives "12". Numbers of 10 or more
     * are returned unchanged.
     */
    public static String padTwoDigits(int n) {
        if (n >= 10) {
            return String.valueOf(n);
        }
        return "0" + String.valueOf(n);
    }

    public void ChooseIRTI(View view2) {
        // The route dialog opens only after the route list has been received. It never opens on a
        // finishing activity.
        if (routeLoaded && !isFinishing()) {
            routeDialog.show();
        }
    }

    public void btn_back(View view2) {
        // The activity is marked inactive right away rather than waiting for onPause.
        activeFlag = false;
        finish();
    }

    /**
     * Visibility 8 is GONE and 0 is VISIBLE. The follow button is disabled while the panel is
     * hidden, and show() reverses each of these steps.
     */
    public void btn_disappear(View view2) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
        infoPanel.setVisibility(8);
        infoPanel.startAnimation(animation);
        followButton.setClickable(false);
        showButtonIcon.setVisibility(0);
        showButtonIcon.setClickable(true);
    }

    /**
     * This only toggles the mode and icon. The value is persisted in onPause.
     */
    public void btn_follow(View view2) {
        if (followEnabled) {
            followButton.setImageResource(R.drawable.mapgpsbutton);
            followEnabled = false;
        } else {
            followButton.setImageResource(R.drawable.follow);
            followEnabled = true;
        }
    }

    public final void parseRouteList(JSONArray json) {
        // This is set before parsing, so it stays true even if the parsing below throws.
        routeLoaded = true;
        try {
            int n = json.length();
            String[] arrstring = new String[n];
            String[] arrstring2 = new String[n];
            String[] arrstring3 = new String[n];
            String[] arrstring4 = new String[n];
            String[] arrstring5 = new String[n];
            String[] arrstring6 = new String[n];
            String[] arrstring7 = new String[n];
            String[] arrstring8 = new String[n];
            for (int i = 0; i < n; ++i) {
                JSONObject jSONObject = (JSONObject) json.get(i);
                arrstring[i] = jSONObject.getString("Internal_Route_ID");
                arrstring2[i] = jSONObject.getString("Name");
                arrstring3[i] = "\u8a73\u60c5\uff1a" + jSONObject.getString("Memo");
                arrstring4[i] = "\u6642\u9593\uff1a" + jSONObject.getString("Start_hhmm") + " \uff5e " + jSONObject.getString("End_hhmm");
            }
            String string = prefs.getString("MEMO_Heart", "");
            String[] arrstring9 = string.split(",");
            ArrayList arrayList = new ArrayList();
            Collections.addAll(arrayList, arrstring9);
            int n2 = 0;
            // Favourite routes (stored in MEMO_Heart) come first, the rest follow
            for (int i = 0; i < n; ++i) {
                if (!arrayList.contains(arrstring[i])) continue;
                arrstring5[n2] = arrstring[i];
                arrstring6[n2] = arrstring2[i];
                arrstring7[n2] = arrstring3[i];
                arrstring8[n2] = arrstring4[i];
                ++n2;
            }
            for (int i = 0; i < n; ++i) {
                if (arrayList.contains(arrstring[i])) continue;
                arrstring5[n2] = arrstring[i];
                arrstring6[n2] = arrstring2[i];
                arrstring7[n2] = arrstring3[i];
                arrstring8[n2] = arrstring4[i];
                ++n2;
            }
            ArrayList arrayList2 = new ArrayList();
            int n3 = 0;
            while (n3 < n) {
                StatusInquiry_ListData_Other routeItem = new StatusInquiry_ListData_Other();
                routeItem.setINDIArray(arrstring5[n3]);
                routeItem.setRemindAdressr(arrstring6[n3]);
                routeItem.setRemindWeek(arrstring7[n3]);
                routeItem.setRemindTime(arrstring8[n3]);
                arrayList2.add(routeItem);
                ++n3;
            }
            // routeListThread is created in onMapReady, so this method must not run before the map
            // is ready.
            this.routeListThread.start();
            this.routeListView.setAdapter(new StatusInquiry_Adapter_Other(this, arrayList2));
            // The listener gets the reordered id and name arrays, so a list position maps to the
            // same route as the adapter row.
            this.routeListView.setOnItemClickListener(new RouteItemClickListener(this, arrstring5, arrstring6, 1));
            // Message 11 is sent only when the activity was not opened with extras, since
            // onMapReady already starts routeWorker for the given IRTI in that case.
            if (!fromIntent.booleanValue()) {
                Message message = new Message();
                message.what = 11;
                messageHandler.sendMessage(message);
            }
        } catch (Exception exception) {
            String string = "Country RemindAllData\u8f49\u63dbJson\u5931\u6557: " + exception;
            Log.i(this.logTag, string);
        }
    }

    public final void parseIrtiNodes(JSONArray jSONArray) {
        int n = jSONArray.length();
        try {
            String[] arrstring = new String[n];
            this.centralLats = new String[n];
            this.centralLons = new String[n];
            String[] arrstring2 = new String[n];
            String[] arrstring3 = new String[n];
            this.internalNodeIds = new String[n];
            int n2 = 0;
            for (int i = 0; i < n; ++i) {
                JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                arrstring[i] = jSONObject.getString("arrive_hhmm");
                this.centralLats[i] = jSONObject.getString("central_lat");
                this.centralLons[i] = jSONObject.getString("central_lon");
                arrstring2[i] = jSONObject.getString("location");
                arrstring3[i] = jSONObject.getString("node_type");
                this.internalNodeIds[i] = jSONObject.getString("internal_node_id");
            }
            // The first node of type UW, G, S or US is the start of the route
            int selectedIndex = 0;
            // If no node has a start type, currentRouteFields and selectedNodeIndex keep their
            // previous values and the scan below begins at 0.
            for (int i = 0; i < n; ++i) {
                if (!arrstring3[i].equals("UW") && !arrstring3[i].equals("G") && !arrstring3[i].equals("S") && !arrstring3[i].equals("US")) continue;
                this.currentRouteFields[0] = this.centralLats[i];
                this.currentRouteFields[1] = this.centralLons[i];
                this.currentRouteFields[2] = arrstring2[i];
                this.currentRouteFields[3] = arrstring[i];
                this.currentRouteFields[4] = this.internalNodeIds[i];
                this.selectedNodeIndex = i;
                selectedIndex = i;
                break;
            }
            ArrayList arrayList = new ArrayList();
            arrayList.clear();
            int n3 = 0;
            int lastIndex = 0;
            for (int i = selectedIndex; i < n; ++i) {
                if (arrstring3[i].equals("A1") || arrstring3[i].equals("D")) continue;
                // Polyline points start at the route start and skip A1 and D nodes; the list goes
                // to the handler with message 6.
                arrayList.add(n3, new LatLng(Float.parseFloat(this.centralLats[i]), Float.parseFloat(this.centralLons[i])));
                lastIndex = i;
                ++n3;
            }
            // lastIndex is the last node added to the polyline. If none was added it stays 0, so
            // node 0 becomes the end. With an empty array, reading index 0 throws, the catch below
            // logs it and no messages are sent.
            this.endRouteFields[0] = this.centralLats[lastIndex];
            this.endRouteFields[1] = this.centralLons[lastIndex];
            this.endRouteFields[2] = arrstring2[lastIndex];
            this.endRouteFields[3] = arrstring[lastIndex];
            this.endRouteFields[4] = this.internalNodeIds[lastIndex];
            this.nodeLatLngs = new ArrayList();
            this.nodeLocations = new ArrayList();
            this.nodeArriveTimes = new ArrayList();
            this.nodeInternalIds = new ArrayList();
            // Only UW and US nodes from the start onward become stops. The four node lists stay
            // index-aligned because all four are filled in the same pass.
            for (int i = selectedIndex; i < n; ++i) {
                if (!(arrstring3[i].equals("UW") || arrstring3[i].equals("US"))) continue;
                this.nodeLatLngs.add(n2, new LatLng(Float.parseFloat(this.centralLats[i]), Float.parseFloat(this.centralLons[i])));
                this.nodeLocations.add(n2, arrstring2[i]);
                this.nodeArriveTimes.add(n2, arrstring[i]);
                this.nodeInternalIds.add(n2, this.internalNodeIds[i]);
                ++n2;
            }
            Message message = new Message();
            message.what = 7;
            messageHandler.sendMessage(message);
            message = this.messageHandler.obtainMessage(6, arrayList);
            this.messageHandler.sendMessage(message);
            // Message 12 is sent only when notifyFlag is set.
            if (this.notifyFlag.booleanValue()) {
                message = new Message();
                message.what = 12;
                messageHandler.sendMessage(message);
            }
            // A Java Thread cannot be started twice, so the next poll needs a fresh
            // StatusInquiryThread.
            this.irtiThread.interrupt();
            this.irtiThread = new StatusInquiryThread(this, 2);
            this.irtiThread.start();
        } catch (Exception exception) {
            String string = "IRTI_Transform\u8f49\u63dbJson\u5931\u6557: " + exception;
            Log.i(this.logTag, string);
        }
    }

    public final void addRouteMarker(String string, String string2, String string3, String string4, String string5, String string6) {
        boolean bl = string.equals("");
        // If any argument is empty, no marker is added.
        if (bl || string2.equals("") || string3.equals("") || string4.equals("") || string5.equals("") || string6.equals("")) {
            return;
        }
        LatLng latLng = new LatLng(Float.parseFloat(string), Float.parseFloat(string2));
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(string3);
        stringBuilder.append(" \u73ed\u8868\u6642\u9593 ");
        // string5 must be at least four characters in hhmm form, for example "0730" gives "07 :
        // 30". A shorter value throws StringIndexOutOfBoundsException.
        stringBuilder.append(string5.substring(0, 2));
        stringBuilder.append(" : ");
        stringBuilder.append(string5.substring(2, 4));
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).title(string4).snippet(stringBuilder.toString()).icon(BitmapDescriptorFactory.fromBitmap(this.loadDrawableBitmap(string6, 150, 150)));
        // Tag 999 distinguishes these route markers from other markers on the map.
        this.map.addMarker(markerOptions).setTag(999);
    }

    public final void showAlertDialog(String string, String string2) {
        // Showing a dialog on a finishing activity would fail on its window token.
        if (isFinishing()) {
            return;
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(string);
        alertBuilder.setMessage(string2);
        alertBuilder.setPositiveButton("\u78ba\u5b9a", new NoopClickListener(10));
        AlertDialog dialog = alertBuilder.show();
        ((TextView) dialog.findViewById(android.R.id.message)).setGravity(17);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * n is the zoom level. The move is animated rather than immediate.
     */
    public final void moveCameraTo(int n, String string, String string2) {
        LatLng latLng = new LatLng(Float.parseFloat(string), Float.parseFloat(string2));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(n).build();
        this.map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * The drawable is looked up by name at runtime, so the name must match a drawable resource in
     * this package. The bitmap is scaled to exactly n x n2 pixels without filtering.
     */
    public final Bitmap loadDrawableBitmap(String string, int n, int n2) {
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), this.getResources().getIdentifier(string, "drawable", this.getPackageName()));
        return Bitmap.createScaledBitmap(bitmap, n, n2, false);
    }

    public final Bitmap createLabelBitmap(String string, String string2) {
        if (string.length() > 15) {
            string = string.substring(0, 14);
        }
        // The bitmap is 55 pixels wide per character and 350 pixels tall. For example, a
        // 10-character label gives 550 x 350, with n3 = 275.
        int n = 55 * string.length();
        Bitmap bitmap = this.loadDrawableBitmap(string2, 100, 100);
        // The icon is loaded at 100 x 100, so n2 = 50 and n5 = 25 + 100 = 125.
        int n2 = (int) ((double) bitmap.getHeight() * 0.5);
        Bitmap bitmap2 = Bitmap.createBitmap(n, 350, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap2);
        int n3 = n / 2;
        Paint paint = new Paint();
        Rect rect = new Rect();
        paint.getTextBounds(string, 0, string.length(), rect);
        int n4 = (canvas.getWidth() - rect.width()) / 2;
        int n5 = n2 / 2 + bitmap.getHeight();
        int n6 = n5 + rect.height() / 2;
        // Translucent black label background
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(80);
        RectF rectF = new RectF((float) (n4 / 2 + string.length() - 20), (float) 190, (float) (n4 * 2 - 20), (float) 260);
        canvas.drawRoundRect(rectF, 10.0f, 10.0f, paint);
        paint.setTextSize(45.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        // Text is centre-aligned, so the x value is the text's centre.
        canvas.drawText(string, n4 + 35, n6 + 110, paint);
        canvas.drawBitmap(bitmap, n3 - 50, n6 + 130, null);
        return bitmap2;
    }

    public Boolean followEnabled;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        String themeColor = "#357F0a";
        // Integer.MIN_VALUE is the FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS bit and 67108864 is
        // FLAG_TRANSLUCENT_STATUS. The first must be set and the second cleared for
        // setStatusBarColor to take effect.
        window.addFlags(Integer.MIN_VALUE);
        this.getWindow().clearFlags(67108864);
        this.getWindow().setStatusBarColor(Color.parseColor(themeColor));
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(R.layout.activity_trace_statusinquiry_main_other);
        prefs = this.getSharedPreferences("DATA", MODE_PRIVATE);
        this.imdiCode = prefs.getString("IMDI", "");
        this.irtiId = prefs.getString("IRTI", "");
        this.authToken = prefs.getString("auth", "");
        this.deviceToken = prefs.getString("devicetoken", "");
        this.firstInfoText = (TextView) this.findViewById(R.id.firstInfo_textView);
        this.fourthInfoText = (TextView) this.findViewById(R.id.fourthInfo_textView1);
        this.secondInfoText = (TextView) this.findViewById(R.id.secondInfo_textView);
        this.thirdInfoText = (TextView) this.findViewById(R.id.thirdInfo_textView);
        this.infoPanel = (LinearLayout) this.findViewById(R.id.inforblock);
        this.hintLayout = (RelativeLayout) this.findViewById(R.id.ChangeRouteHint);
        this.hintLayout.setOnClickListener(new ControlClickListener(this, 0));
        // The hint is shown with its animation until the teach_change_route preference becomes
        // true.
        boolean teachChanged = prefs.getBoolean("teach_change_route", false);
        ImageView arrowIcon = (ImageView) this.findViewById(R.id.teach_animation);
        if (!teachChanged) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_anim);
            arrowIcon.startAnimation(animation);
            this.hintLayout.setVisibility(0);
        }
        this.followButton = (ImageButton) this.findViewById(R.id.mapgpsbutton);
        ((ImageButton) this.findViewById(R.id.btn_close)).setOnClickListener(new ControlClickListener(this, 1));
        this.showButtonIcon = (ImageView) this.findViewById(R.id.btn_show);
        this.followEnabled = prefs.getBoolean("CheckBox_follow_Status", true);
        if (this.followEnabled) {
            this.followButton.setImageResource(R.drawable.follow);
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        View dialogView = this.getLayoutInflater().inflate(R.layout.activity_irti_promenu, null);
        alertBuilder.setView(dialogView);
        this.routeDialog = alertBuilder.create();
        this.routeListView = (ListView) dialogView.findViewById(R.id.chooseroute_list);
        Button closeButton = (Button) dialogView.findViewById(R.id.chclose_btn);
        closeButton.setOnClickListener(new ControlClickListener(this, 2));
        this.chooseButton = (Button) this.findViewById(R.id.button2);
        this.chooseButton.setOnClickListener(new ControlClickListener(this, 3));
        this.loadingDialog = new ProgressDialog(this);
        // Style 0 is the spinner style.
        this.loadingDialog.setProgressStyle(0);
        this.loadingDialog.setMessage("\u53d6\u5f97\u8cc7\u6599\u4e2d\uff0c\u8acb\u7a0d\u5f8c");
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setCancelable(false);
        // The dialog cannot be cancelled by the user, so it blocks the screen until code elsewhere
        // dismisses it.
        this.loadingDialog.show();
        this.messageHandler = new MapHandler(this, 2);
        // Intent extras override the IRTI value stored in preferences.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            bundle.getString("ComeFrom");
            String irtiId = bundle.getString("IRTI");
            this.irtiId = irtiId;
        }
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        this.locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public final boolean onKeyDown(int n, KeyEvent keyEvent) {
        // Back closes the activity. activeFlag is then cleared by onPause.
        if (n == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(n, keyEvent);
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        boolean bl;
        String string = this.logTag;
        try {
            bl = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.mapstyle));
            if (!bl) {
                String string2 = "Style parsing failed.";
                Log.e(string, string2);
            }
        }
        catch (Resources.NotFoundException notFoundException) {
            String string3 = "Can't find style. Error: ";
            Log.e(string, string3, notFoundException);
        }
        this.map = googleMap;
        this.map.setInfoWindowAdapter(new MarkerInfoWindowAdapter(this));
        this.map.setOnInfoWindowClickListener(new MarkerInfoClickListener(this));
        this.nodeWorker = new StatusInquiryThread(this, 1);
        // The worker threads are created only once the map exists. parseRouteList and
        // parseIrtiNodes use them, so they run only after this point.
        this.routeWorker = new StatusQueryThread(this);
        this.routeListThread = new StatusInquiryThread(this, 3);
        this.irtiThread = new StatusInquiryThread(this, 2);
        this.serviceWorker = new StatusInquiryThread(this, 5);
        this.locationWorker = new StatusInquiryThread(this, 0);
        Bundle bundlenew = this.getIntent().getExtras();
        if (bundlenew != null) {
            this.fromIntent = true;
            // The map callback takes the route id from the IRTI extra again, which replaces the
            // value read in onCreate.
            this.irtiId = bundlenew.getString("IRTI");
            this.routeWorker.start();
        }
        new StatusInquiryThread(this, 4).start();
        LocationManager locationManager = (LocationManager) this.getSystemService("location");
        // Nothing location-related happens while the GPS provider is off.
        if (locationManager.isProviderEnabled("gps")) {
            // A result other than 0 (PERMISSION_GRANTED) means fine location is not granted. The
            // request code 120 identifies this request in the result callback. The my-location
            // layer is enabled only when the permission is held.
            if (this.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 120);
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
        if (requestCode == 120 && grantResults.length > 0 && grantResults[0] == 0) {
            this.map.setMyLocationEnabled(true);
            this.locationClient.getLastLocation().addOnSuccessListener(this, new LastLocationListener(this));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // This is read back in onCreate with a default of true, so the follow mode survives
        // restarts.
        this.prefs.edit().putBoolean("CheckBox_follow_Status", this.followEnabled).apply();
        this.activeFlag = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        this.activeFlag = true;
    }

    public void show(View view2) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
        this.infoPanel.setVisibility(0);
        this.infoPanel.startAnimation(animation);
        this.followButton.setClickable(true);
        this.showButtonIcon.setVisibility(8);
        this.showButtonIcon.setClickable(false);
    }
}
