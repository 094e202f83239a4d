/*
 * Shows a styled Google map of vehicle markers and starts a TrashDisplayThread against it.
 * onCreate prepares the window and preferences, starts the thread in mode 0 when no auth value is
 * stored, and requests the map. onMapReady then applies the raw style, stores the map and starts
 * the thread in mode 1. addCarMarker turns a vehicle type, bearing and label into one composite
 * bitmap and stores the resulting marker in cars at the given id. onPause and onResume drive the
 * isVisible and wasVisible flags, and onResume starts a new mode-1 thread only when returning
 * after a pause with a map already loaded.
 */
package com.minovan.trashpass.DumpNow;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.minovan.trashpass.R;

import java.io.IOException;
import java.util.List;

import map.trash.TrashDisplayThread;

public class DumpNow_Main extends FragmentActivity implements OnMapReadyCallback {

    public final String TAG = "=====> DumpNow_Main";
    public GoogleMap map;
    /**
     * Marker slots indexed by the id passed to addCarMarker; this class only writes into it, so
     * the array must exist and be long enough before the first call.
     */
    public Marker[] cars;
    public int zoomLevel = 15;
    public SharedPreferences prefs;
    public LatLng currentLocation;
    /**
     * isVisible is true while the activity is in the foreground. wasVisible stays false from
     * onPause until the next onResume, which lets onResume tell a return from a pause apart from
     * the first resume after onCreate.
     */
    public Boolean isVisible = true;
    public Boolean wasVisible = true;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 動態狀態列
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.parseColor("#357F0a"));
        // Keeps the display on for as long as this window is visible, so the map stays on screen
        // without user input.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prefs = getSharedPreferences("DATA", MODE_PRIVATE);
        setContentView(R.layout.activity_dumpnow_main);
        // getString falls back to "" when no "auth" key exists, so a missing value and an empty
        // one both start the mode-0 thread, before the map is ready.
        if(prefs.getString("auth", "").equals("")) new TrashDisplayThread(this, 0).start();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady on the main thread; until then map stays null,
        // which onResume checks.
        mapFragment.getMapAsync(this);

    }

    public void back( View target) {
        finish();
    }

    @Override
    public void onMapReady( GoogleMap googleMap) {
        // 修改地圖風格
        try {
            // setMapStyle returns false when the JSON cannot be parsed, and loadRawResourceStyle
            // throws NotFoundException when the resource is absent; either way the map keeps its
            // default style and setup continues.
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            this, R.raw.map_style));
            if (!success) Log.e(TAG, "Style parsing failed.");
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style. Error: ", e);
        }
        map = googleMap;
        if (map != null){
            isVisible = true;
            // This is where the mode-1 thread first starts. onResume skips it on the first resume
            // because wasVisible is still true from its initializer.
            new TrashDisplayThread(this, 1).start();
        }
    }

    // 將 Address 轉換為 LatLng
    public LatLng addressToLatLng( String address) {
        LatLng result;
        double lat, lng;
        Geocoder geocoder = new Geocoder(this);
        try {
            // Asks the Geocoder for up to five matches and keeps only the first. A null or empty
            // list returns null, while an IOException returns a fixed fallback coordinate instead,
            // so callers get either null or a LatLng that may not come from the address.
            List<Address> addressList = geocoder.getFromLocationName(address, 5);
            if (addressList == null || addressList.isEmpty()) return null;
            Address location = addressList.get(0);
            lat = location.getLatitude();
            lng = location.getLongitude();
            result = new LatLng(lat, lng);
        } catch (IOException ex) {
            Log.i(TAG, "getLocationFromAddress error: " + ex.toString());
            result = new LatLng(23.583234, 120.5825975);
        }
        return result;
    }

    // 標記車輛位置
    public void addCarMarker( int id, LatLng latLng, Double bearing, String carType, String carInfo) {

        // 選用車輛圖片（未知車種預設為 car_garbage_270）
        String bearingVal = "270";
        // Known types are "1" to "4", and each maps the bearing to the nearest multiple of 45
        // degrees, with sector edges at 23, 68, 113 and so on. For example, 100 falls in (68, 113]
        // and gives "90", and 350 falls in (338, 360] and wraps to "0". A negative bearing or one
        // above 360 falls through to "90". For a known type, a null bearing throws
        // NullPointerException on unboxing.
        String carTypeID = "garbage";
        if (carType.equals("1")){
            carTypeID = "garbage";
            if (bearing >= 0 && bearing <= 23){
                bearingVal = "0";
            }else if (bearing > 23 && bearing <= 68){
                bearingVal = "45";
            }else if (bearing > 68 && bearing <= 113){
                bearingVal = "90";
            }else if (bearing > 113 && bearing <= 158){
                bearingVal = "135";
            }else if (bearing > 158 && bearing <= 203){
                bearingVal = "180";
            }else if (bearing > 203 && bearing <= 248) {
                bearingVal = "225";
            }else if (bearing > 248 && bearing <= 293) {
                bearingVal = "270";
            }else if (bearing > 293 && bearing <= 338) {
                bearingVal = "315";
            }else if (bearing > 338 && bearing <= 360) {
                bearingVal = "0";
            }else {
                bearingVal = "90";
            }
        }else if (carType.equals("2")){
            carTypeID = "recycling";
            if (bearing >= 0 && bearing <= 23){
                bearingVal = "0";
            }else if (bearing > 23 && bearing <= 68){
                bearingVal = "45";
            }else if (bearing > 68 && bearing <= 113){
                bearingVal = "90";
            }else if (bearing > 113 && bearing <= 158){
                bearingVal = "135";
            }else if (bearing > 158 && bearing <= 203){
                bearingVal = "180";
            }else if (bearing > 203 && bearing <= 248) {
                bearingVal = "225";
            }else if (bearing > 248 && bearing <= 293) {
                bearingVal = "270";
            }else if (bearing > 293 && bearing <= 338) {
                bearingVal = "315";
            }else if (bearing > 338 && bearing <= 360) {
                bearingVal = "0";
            }else {
                bearingVal = "90";
            }
        }else if (carType.equals("3")){
            carTypeID = "flushing";
            if (bearing >= 0 && bearing <= 23){
                // Types "3" and "4" switch to the garbage icon in the 0 and 180 sectors, so only
                // their other bearings look up flushing or sweeper drawables.
                carTypeID = "garbage";
                bearingVal = "0";
            }else if (bearing > 23 && bearing <= 68){
                bearingVal = "45";
            }else if (bearing > 68 && bearing <= 113){
                bearingVal = "90";
            }else if (bearing > 113 && bearing <= 158){
                bearingVal = "135";
            }else if (bearing > 158 && bearing <= 203){
                carTypeID = "garbage";
                bearingVal = "180";
            }else if (bearing > 203 && bearing <= 248) {
                bearingVal = "225";
            }else if (bearing > 248 && bearing <= 293) {
                bearingVal = "270";
            }else if (bearing > 293 && bearing <= 338) {
                bearingVal = "315";
            }else if (bearing > 338 && bearing <= 360) {
                bearingVal = "0";
            }else {
                bearingVal = "90";
            }
        }else if (carType.equals("4")){
            carTypeID = "sweeper";
            if (bearing >= 0 && bearing <= 23){
                carTypeID = "garbage";
                bearingVal = "0";
            }else if (bearing > 23 && bearing <= 68){
                bearingVal = "45";
            }else if (bearing > 68 && bearing <= 113){
                bearingVal = "90";
            }else if (bearing > 113 && bearing <= 158){
                bearingVal = "135";
            }else if (bearing > 158 && bearing <= 203){
                carTypeID = "garbage";
                bearingVal = "180";
            }else if (bearing > 203 && bearing <= 248) {
                bearingVal = "225";
            }else if (bearing > 248 && bearing <= 293) {
                bearingVal = "270";
            }else if (bearing > 293 && bearing <= 338) {
                bearingVal = "315";
            }else if (bearing > 338 && bearing <= 360) {
                bearingVal = "0";
            }else {
                bearingVal = "90";
            }
        }

        // 設定圖示
        String carTypeName = "car_"+carTypeID+"_"+bearingVal;
        // A label of 16 or more characters is cut to its first 14, so at most 15 characters remain
        // and the overlay is at most 50 * 15 = 750 px wide.
        if (carInfo.length() > 15){
            carInfo = carInfo.substring(0, 14);
        }
        // The overlay width grows with the label, 50 px per character. For example, an 8-character
        // label gives 400 px. It is at least 100 px, the icon's width, so an empty label still
        // gives a bitmap that holds the icon.
        int overlayWidth = 50 * Math.max(carInfo.length(), 2);
        Log.i("cars", carTypeName);

        // getIdentifier looks the drawable up by name at run time and returns 0 when none exists.
        // For example, a type "2" vehicle heading 100 looks up car_recycling_90.
        int resourceID = getResources().getIdentifier(carTypeName, "drawable", getPackageName());
        if (resourceID == 0) {
            Log.w(TAG, "Missing marker icon: " + carTypeName + ", use default icon.");
            resourceID = R.drawable.marker_personal;
        }

        // decodeResource returns null when the resource cannot be decoded as a bitmap, so a second
        // fallback to marker_personal follows.
        Bitmap b = BitmapFactory.decodeResource(getResources(), resourceID);
        if (b == null){
            Log.w(TAG, "Empty marker icon: " + carTypeName + ", use default icon.");
            b = BitmapFactory.decodeResource(getResources(), R.drawable.marker_personal);
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(b, 100, 100, false);
        int tHeight = (int) (0.5*bitmap.getHeight());
        // The overlay is always 350 px tall; only its width depends on the label.
        Bitmap overlay = Bitmap.createBitmap(overlayWidth, 350, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);

        // Center
        int centerX = overlayWidth/2;
        Paint mPaint = new Paint();
        Rect mBounds = new Rect();
        mPaint.getTextBounds(carInfo, 0, carInfo.length(), mBounds);
        int xPos = (canvas.getWidth() - mBounds.width()) / 2;
        // Every icon is scaled to 100 x 100 px, so tHeight is 50 and yPos is 100 + 25 = 125. yPos2
        // then adds half the label's measured height.
        int yPos = bitmap.getHeight() + tHeight/2;
        int yPos2 = yPos + mBounds.height()/2;

        // text background
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        // Alpha 80 of 255 gives a translucent black box from y = 190 to 260 with 10 px rounded
        // corners. It is drawn before the text so the white label sits on top.
        mPaint.setAlpha(80);
        RectF back = new RectF(carInfo.length() - 50 + xPos/2, 190, xPos - 5 + xPos, 260);
        float rx = 10;
        float ry = 10;
        canvas.drawRoundRect(back, rx, ry, mPaint);


        mPaint.setTextSize(45);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.WHITE);

        // With Align.CENTER the x coordinate marks the middle of the text rather than its left
        // edge, and the y coordinate is the baseline.
        canvas.drawText(carInfo, xPos + 25 + 10, yPos2 + 110, mPaint);
        // centerX - 50 centres the 100 px icon horizontally. With a 400 px overlay it starts at x
        // = 150, below the label.
        canvas.drawBitmap(bitmap, centerX-50, yPos2 + 130, null);

        // With the default anchor, the bottom centre of the overlay bitmap sits at latLng.
        MarkerOptions markerCar = new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(overlay));

        // cars must already hold an array longer than id (MainThreadRunnable 14 removes the earlier
        // markers and makes it).
        cars[id] = map.addMarker(markerCar);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back closes the screen and returns true so the event is consumed; every other key goes
        // to the default handling.
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared when the screen leaves the foreground, so code reading isVisible can tell the
        // map is hidden, and onResume starts the poll again.
        isVisible = wasVisible = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 返回頁面時重新啟動執行緒
        if (!wasVisible && map != null){
            isVisible = true;
            new TrashDisplayThread(this, 1).start();
        }
        isVisible = wasVisible = true;
    }
}
