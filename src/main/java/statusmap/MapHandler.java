package statusmap;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;
import java.util.concurrent.Future;

import app.remind.ConfirmClickListener;
import solver.TextBuilder;
import unnamed.TextJoiner;
import y2.z_2;

/**
 * One handler class serves five unrelated targets, and kind decides how target is cast. Kind 0
 * expects a WeakReference to a dialog, 1 a StatusInquiry_Main, 2 a StatusInquiry_Main_Other and 3
 * a y2.j_2; any other value treats target as a y2.A_2. Pairing a kind with the wrong object fails
 * with a ClassCastException on the first message that reads target.
 */
public final class MapHandler extends Handler {
    // Selects which kind of target this handler serves
    public final int kind;
    public Object target;

    /**
     * Leaves target null with kind 0. Target must be set to a WeakReference to the dialog before a
     * -1, -2 or -3 message arrives, because get() is called on it.
     */
    public MapHandler() {
        super();
        this.kind = 0;
    }

    /**
     * Messages run on the given looper's thread. Kinds 1 and 2 touch views and the map, which must
     * only be used on the main thread, so for those kinds this has to be the main looper.
     */
    public MapHandler(Looper looper, Object obj, int i) {
        super(looper);
        this.kind = i;
        this.target = obj;
    }

    /**
     * The no-argument super() binds to the calling thread's looper and throws if that thread has
     * none. The kind passed must be one whose cast accepts the host object.
     */
    public MapHandler(androidx.fragment.app.G_2 host, int i) {
        super();
        this.kind = i;
        this.target = host;
    }

    /**
     * Handles UI updates for the StatusInquiry_Main_Other screen. Every message, whatever its what
     * value, ends by cancelling the loading dialog if it is showing.
     */
    private final void handleStatusMessage(Message message) {
        int i = message.what;

        int i2 = 0;
        String str = "";

        StatusInquiry_Main_Other statusInquiry_main_other = (StatusInquiry_Main_Other) this.target;

        switch (i) {
            case 0:
                statusInquiry_main_other.showAlertDialog("\u9023\u7dda\u5931\u6557", "\u8acb\u6aa2\u67e5\u7db2\u8def");
                break;
            case 1:
                statusInquiry_main_other.showAlertDialog("\u67e5\u8a62\u8cc7\u6599\u5931\u6557", "\u4f3a\u670d\u5668\u56de\u50b3\u7121\u8cc7\u6599");
                break;

            case 2:
                // message.obj must be a String here, or the cast throws.
                statusInquiry_main_other.showAlertDialog("\u67e5\u8a62\u8cc7\u6599\u5931\u6557", (String) message.obj);
                break;

            case 3:
                statusInquiry_main_other.secondInfoText.setText(statusInquiry_main_other.vehicleTypeLabelK);
                break;

            case 4:
                statusInquiry_main_other.loadingDialog.show();
                break;

            case 5:
                String str2 = (String) message.obj;

                statusInquiry_main_other.firstInfoText.setText(str2);
                statusInquiry_main_other.fourthInfoText.setText(str2);

                // The update-time text is kept only when noteText is exactly "Y"; any other value
                // clears it.
                if (!statusInquiry_main_other.noteText.equals("Y")) {
                    statusInquiry_main_other.thirdInfoText.setText("");
                }

                break;
            case 6:
                ArrayList<LatLng> arrayList = (ArrayList<LatLng>) message.obj;

                // -16776961 is opaque blue as an ARGB int. This route line is 4 px wide, while
                // message 8 draws a 10 px red line (-65536).
                statusInquiry_main_other.map.addPolyline(new PolylineOptions().addAll(arrayList).width(4.0F).color(-16776961).geodesic(true));
                break;
            case 7:
                // map.clear() removes every marker and polyline, so the start and end markers, and
                // the own-position marker, must be added after it.
                statusInquiry_main_other.map.clear();

                statusInquiry_main_other.addRouteMarker(
                        statusInquiry_main_other.currentRouteFields[0],
                        statusInquiry_main_other.currentRouteFields[1],
                        "\u8d77\u9ede",
                        statusInquiry_main_other.currentRouteFields[2],
                        statusInquiry_main_other.currentRouteFields[3],
                        "img_map_start");

                statusInquiry_main_other.addRouteMarker(
                        statusInquiry_main_other.endRouteFields[0],
                        statusInquiry_main_other.endRouteFields[1],
                        "\u7d42\u9ede",
                        statusInquiry_main_other.endRouteFields[2],
                        statusInquiry_main_other.endRouteFields[3],
                        "img_map_end");

                statusInquiry_main_other.moveCameraTo(
                        14,
                        statusInquiry_main_other.currentRouteFields[0],
                        statusInquiry_main_other.currentRouteFields[1]);

                // The own-position marker is drawn only once a location is known; it is 58 by 100.
                if (statusInquiry_main_other.currentLatLng != null) {
                    statusInquiry_main_other.map.addMarker(
                                    new MarkerOptions()
                                            .position(statusInquiry_main_other.currentLatLng)
                                            .icon(BitmapDescriptorFactory.fromBitmap(
                                                    statusInquiry_main_other.loadDrawableBitmap(
                                                            "img_map_me", 58, 100))));
                }

                break;
            case 8:
                ArrayList<LatLng> arrayList2 = (ArrayList<LatLng>) message.obj;

                statusInquiry_main_other.map.addPolyline(new PolylineOptions().addAll(arrayList2).width(10.0F).color(-65536).geodesic(true));
                break;
            case 9:
                // The previous four vehicle markers are removed first, so each refresh replaces
                // the markers instead of stacking new ones on the map.
                Marker marker = statusInquiry_main_other.routeMarkerA;
                if (marker != null) {
                    marker.remove();
                }
                marker = statusInquiry_main_other.routeMarkerB;
                if (marker != null) {
                    marker.remove();
                }
                marker = statusInquiry_main_other.routeMarkerC;
                if (marker != null) {
                    marker.remove();
                }
                marker = statusInquiry_main_other.routeMarkerD;
                if (marker != null) {
                    marker.remove();
                }

                Calendar calendar = Calendar.getInstance();
                // Calendar fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and SECOND, so the hour is
                // in 24-hour form.
                statusInquiry_main_other.thirdInfoText.setText(
                        "\uff08 \u66f4\u65b0\u6642\u9593" +
                        StatusInquiry_Main_Other.padTwoDigits(calendar.get(11)) + ":" +
                        StatusInquiry_Main_Other.padTwoDigits(calendar.get(12)) + ":" +
                        StatusInquiry_Main_Other.padTwoDigits(calendar.get(13)) +
                        " \uff09");

                // This suffix is added to every vehicle label only when unusedFlag is set;
                // otherwise labels are used as they stand.
                String str3 = statusInquiry_main_other.unusedFlag ?
                        statusInquiry_main_other.getString(2131755311) : "";

                // Each vehicle icon is chosen by its heading in degrees
                if (!statusInquiry_main_other.vehicleTypeLabelN.trim().equals("") &&
                    !statusInquiry_main_other.quaternaryCoordKeys[0].equals("lat")) {

                    String str4 = TextJoiner.join(new StringBuilder(), statusInquiry_main_other.vehicleTypeLabelN, str3);
                    // Float.parseFloat throws a NumberFormatException on a malformed heading or
                    // coordinate. Nothing here catches it, so it leaves handleMessage.
                    float f4 = Float.parseFloat(statusInquiry_main_other.quaternaryCoordKeys[2]);

                    // Headings outside every band, including negative values and values above 360,
                    // fall back to the 90-degree icon.
                    String str5 = f4 > 0.0f && f4 < 23.0f ? "car_garbage_0" :
                            (f4 > 23.0f && f4 <= 68.0f) ? "car_sweeper_45" :
                            (f4 > 68.0f && f4 <= 113.0f) ? "car_sweeper_90" :
                            (f4 > 113.0f && f4 <= 158.0f) ? "car_sweeper_135" :
                            (f4 > 158.0f && f4 <= 203.0f) ? "car_garbage_180" :
                            (f4 > 203.0f && f4 <= 248.0f) ? "car_sweeper_225" :
                            (f4 > 248.0f && f4 <= 293.0f) ? "car_sweeper_270" :
                            (f4 > 293.0f && f4 <= 338.0f) ? "car_sweeper_315" :
                            (f4 > 338.0f && f4 <= 360.0f) ? "car_sweeper_0" : "car_sweeper_90";

                    // Coordinates pass through float before LatLng, and this rounds them. Near 121
                    // degrees a float moves in steps of 2^-17, about 7.6e-6 degrees.
                    MarkerOptions markerOptions4 = new MarkerOptions()
                            .position(new LatLng(
                                    Float.parseFloat(statusInquiry_main_other.quaternaryCoordKeys[0]),
                                    Float.parseFloat(statusInquiry_main_other.quaternaryCoordKeys[1])))
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    statusInquiry_main_other.createLabelBitmap(str4, str5)));

                    statusInquiry_main_other.routeMarkerD = statusInquiry_main_other.map.addMarker(markerOptions4);

                    // With follow enabled, the camera moves to each vehicle in turn. Vehicles are
                    // drawn N, M, L, K, so the K vehicle, drawn last, decides where the camera
                    // ends up.
                    if (statusInquiry_main_other.followEnabled) {
                        statusInquiry_main_other.moveCameraTo(
                                17,
                                statusInquiry_main_other.quaternaryCoordKeys[0],
                                statusInquiry_main_other.quaternaryCoordKeys[1]);
                    }
                }

                if (!statusInquiry_main_other.vehicleTypeLabelM.trim().equals("") &&
                    !statusInquiry_main_other.tertiaryCoordKeys[0].equals("lat")) {

                    String str6 = TextJoiner.join(new StringBuilder(), statusInquiry_main_other.vehicleTypeLabelM, str3);
                    float f5 = Float.parseFloat(statusInquiry_main_other.tertiaryCoordKeys[2]);

                    String str7 = f5 > 0.0f && f5 < 23.0f ? "car_garbage_0" :
                            (f5 > 23.0f && f5 <= 68.0f) ? "car_flushing_45" :
                            (f5 > 68.0f && f5 <= 113.0f) ? "car_flushing_90" :
                            (f5 > 113.0f && f5 <= 158.0f) ? "car_flushing_135" :
                            (f5 > 158.0f && f5 <= 203.0f) ? "car_garbage_180" :
                            (f5 > 203.0f && f5 <= 248.0f) ? "car_flushing_225" :
                            (f5 > 248.0f && f5 <= 293.0f) ? "car_flushing_270" :
                            (f5 > 293.0f && f5 <= 338.0f) ? "car_flushing_315" :
                            (f5 > 338.0f && f5 <= 360.0f) ? "car_flushing_0" : "car_flushing_90";

                    MarkerOptions markerOptions5 = new MarkerOptions()
                            .position(new LatLng(
                                    Float.parseFloat(statusInquiry_main_other.tertiaryCoordKeys[0]),
                                    Float.parseFloat(statusInquiry_main_other.tertiaryCoordKeys[1])))
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    statusInquiry_main_other.createLabelBitmap(str6, str7)));

                    statusInquiry_main_other.routeMarkerC = statusInquiry_main_other.map.addMarker(markerOptions5);

                    if (statusInquiry_main_other.followEnabled) {
                        statusInquiry_main_other.moveCameraTo(
                                17,
                                statusInquiry_main_other.tertiaryCoordKeys[0],
                                statusInquiry_main_other.tertiaryCoordKeys[1]);
                    }
                }

                if (!statusInquiry_main_other.vehicleTypeLabelL.trim().equals("") &&
                    !statusInquiry_main_other.secondaryCoordKeys[0].equals("lat")) {

                    String str8 = TextJoiner.join(new StringBuilder(), statusInquiry_main_other.vehicleTypeLabelL, str3);
                    float f6 = Float.parseFloat(statusInquiry_main_other.secondaryCoordKeys[2]);

                    String str9 = f6 > 0.0f && f6 < 23.0f ? "car_recycling_0" :
                            (f6 > 23.0f && f6 <= 68.0f) ? "car_recycling_45" :
                            (f6 > 68.0f && f6 <= 113.0f) ? "car_recycling_90" :
                            (f6 > 113.0f && f6 <= 158.0f) ? "car_recycling_135" :
                            (f6 > 158.0f && f6 <= 203.0f) ? "car_recycling_180" :
                            (f6 > 203.0f && f6 <= 248.0f) ? "car_recycling_225" :
                            (f6 > 248.0f && f6 <= 293.0f) ? "car_recycling_270" :
                            (f6 > 293.0f && f6 <= 338.0f) ? "car_recycling_315" :
                            (f6 > 338.0f && f6 <= 360.0f) ? "car_recycling_0" : "car_recycling_90";

                    MarkerOptions markerOptions6 = new MarkerOptions()
                            .position(new LatLng(
                                    Float.parseFloat(statusInquiry_main_other.secondaryCoordKeys[0]),
                                    Float.parseFloat(statusInquiry_main_other.secondaryCoordKeys[1])))
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    statusInquiry_main_other.createLabelBitmap(str8, str9)));

                    statusInquiry_main_other.routeMarkerB = statusInquiry_main_other.map.addMarker(markerOptions6);

                    if (statusInquiry_main_other.followEnabled) {
                        statusInquiry_main_other.moveCameraTo(
                                17,
                                statusInquiry_main_other.secondaryCoordKeys[0],
                                statusInquiry_main_other.secondaryCoordKeys[1]);
                    }
                }

                if (!statusInquiry_main_other.vehicleTypeLabelK.trim().equals("") &&
                    !statusInquiry_main_other.primaryCoordKeys[0].equals("lat")) {

                    String str10 = TextJoiner.join(new StringBuilder(), statusInquiry_main_other.vehicleTypeLabelK, str3);
                    float f7 = Float.parseFloat(statusInquiry_main_other.primaryCoordKeys[2]);

                    String str11 = f7 > 0.0f && f7 < 23.0f ? "car_garbage_0" :
                            (f7 > 23.0f && f7 <= 68.0f) ? "car_garbage_45" :
                            (f7 > 68.0f && f7 <= 113.0f) ? "car_garbage_90" :
                            (f7 > 113.0f && f7 <= 158.0f) ? "car_garbage_135" :
                            (f7 > 158.0f && f7 <= 203.0f) ? "car_garbage_180" :
                            (f7 > 203.0f && f7 <= 248.0f) ? "car_garbage_225" :
                            (f7 > 248.0f && f7 <= 293.0f) ? "car_garbage_270" :
                            (f7 > 293.0f && f7 <= 338.0f) ? "car_garbage_315" :
                            (f7 > 338.0f && f7 <= 360.0f) ? "car_garbage_0" : "car_garbage_90";

                    MarkerOptions markerOptions7 = new MarkerOptions()
                            .position(new LatLng(
                                    Float.parseFloat(statusInquiry_main_other.primaryCoordKeys[0]),
                                    Float.parseFloat(statusInquiry_main_other.primaryCoordKeys[1])))
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    statusInquiry_main_other.createLabelBitmap(str10, str11)));

                    statusInquiry_main_other.routeMarkerA = statusInquiry_main_other.map.addMarker(markerOptions7);

                    if (statusInquiry_main_other.followEnabled) {
                        statusInquiry_main_other.moveCameraTo(
                                17,
                                statusInquiry_main_other.primaryCoordKeys[0],
                                statusInquiry_main_other.primaryCoordKeys[1]);
                    }
                }

                break;
            case 10:
                statusInquiry_main_other.firstInfoText.setText(statusInquiry_main_other.blankText);
                statusInquiry_main_other.fourthInfoText.setText(statusInquiry_main_other.blankText);

                break;
            case 11:
                statusInquiry_main_other.routeDialog.show();

                break;
            case 12:
                try {
                    ArrayList<LatLng> nodeLatLngs = statusInquiry_main_other.nodeLatLngs;
                    if (nodeLatLngs != null && !nodeLatLngs.isEmpty()) {

                        Log.i(statusInquiry_main_other.logTag, "allPoint size: " + statusInquiry_main_other.nodeLatLngs.size());

                        // The first and last points are skipped
                        while (i2 < statusInquiry_main_other.nodeLatLngs.toArray().length - 1) {

                            if (i2 >= 1) {

                                // nodeLatLngs, nodeLocations and nodeArriveTimes must be
                                // index-aligned. Each arrive time needs at least four characters:
                                // "0930" shows as 09 : 30.
                                MarkerOptions markerOptions8 = new MarkerOptions()
                                        .position((LatLng) statusInquiry_main_other.nodeLatLngs.get(i2))
                                        .title((String) statusInquiry_main_other.nodeLocations.get(i2))
                                        .snippet("\u73ed\u8868\u6642\u9593\uff1a" +
                                                ((String) statusInquiry_main_other.nodeArriveTimes.get(i2)).substring(0, 2) +
                                                " : " +
                                                ((String) statusInquiry_main_other.nodeArriveTimes.get(i2)).substring(2, 4))
                                        .icon(BitmapDescriptorFactory.fromBitmap(
                                                StatusInquiry_Main_Other.createNumberedMarkerBitmap(statusInquiry_main_other, i2)));

                                // A shorter arrive time throws StringIndexOutOfBoundsException,
                                // which the catch below logs. Markers already added for earlier
                                // nodes stay on the map.
                                Marker marker3 = statusInquiry_main_other.map.addMarker(markerOptions8);

                                // The tag carries the node index, so a marker can be traced back
                                // to the same index in the node lists.
                                marker3.setTag(Integer.valueOf(i2));

                                statusInquiry_main_other.routeItems.add(marker3);
                            }

                            i2++;
                        }
                    }

                    break;
                } catch (Exception e) {
                    Log.i(statusInquiry_main_other.logTag, "allPoint e: " + e.toString());
                    break;
                }
            case 13:
                String str12 = statusInquiry_main_other.placeholderFields[0];
                String str13 = statusInquiry_main_other.placeholderFields[1];
                String str14 = statusInquiry_main_other.placeholderFields[2];
                String str15 = statusInquiry_main_other.placeholderFields[3];

                AlertDialog.Builder builder = new AlertDialog.Builder(statusInquiry_main_other);
                View inflate = statusInquiry_main_other.getLayoutInflater().inflate(2131427356, null);

                builder.setView(inflate);

                AlertDialog create = builder.create();
                // The dialog is shown before its views are looked up; the lookups use the inflated
                // view directly, so this order does not affect them.
                create.show();

                TextView textView = (TextView) inflate.findViewById(2131230808);
                TextView textView2 = (TextView) inflate.findViewById(2131230822);
                TextView textView3 = (TextView) inflate.findViewById(2131231582);
                TextView textView4 = (TextView) inflate.findViewById(2131230933);

                // The picker defaults to the range 5 to 20 with 5 selected, and the fourth field
                // narrows it. "12" gives 5 to 12; "3" gives 3 to 3 with 3 selected. A non-numeric
                // value throws a NumberFormatException.
                statusInquiry_main_other.zoomPicker = (NumberPicker) inflate.findViewById(2131231171);
                statusInquiry_main_other.zoomPicker.setMinValue(5);
                statusInquiry_main_other.zoomPicker.setMaxValue(20);
                statusInquiry_main_other.zoomPicker.setValue(5);

                if (Integer.parseInt(str15) < 20) {
                    statusInquiry_main_other.zoomPicker.setMaxValue(Integer.parseInt(str15));
                }

                if (Integer.parseInt(str15) < 5) {
                    statusInquiry_main_other.zoomPicker.setMinValue(Integer.parseInt(str15));
                    statusInquiry_main_other.zoomPicker.setValue(Integer.parseInt(str15));
                }

                textView.setText(str12);
                textView2.setText(str14);

                // Each digit 1 to 7 found anywhere in the second field appends its own string,
                // always in digit order and at most once. "531" and "135" give the same text, and
                // "10" counts as 1.
                if (str13.contains("1")) str = "" + statusInquiry_main_other.getString(2131755341);
                if (str13.contains("2")) str = TextBuilder.builderOf(str).append(statusInquiry_main_other.getString(2131755214)).toString();
                if (str13.contains("3")) str = TextBuilder.builderOf(str).append(statusInquiry_main_other.getString(2131755362)).toString();
                if (str13.contains("4")) str = TextBuilder.builderOf(str).append(statusInquiry_main_other.getString(2131755370)).toString();
                if (str13.contains("5")) str = TextBuilder.builderOf(str).append(statusInquiry_main_other.getString(2131755357)).toString();
                if (str13.contains("6")) str = TextBuilder.builderOf(str).append(statusInquiry_main_other.getString(2131755143)).toString();
                if (str13.contains("7")) str = TextBuilder.builderOf(str).append(statusInquiry_main_other.getString(2131755320)).toString();

                textView3.setText(statusInquiry_main_other.getString(2131755371) + str);

                ((Button) inflate.findViewById(2131231350)).setOnClickListener(new ConfirmClickListener(statusInquiry_main_other, create, 1));

                break;
        }

        // Handler's own handleMessage does nothing, so this call has no effect.
        super.handleMessage(message);

        if (statusInquiry_main_other.loadingDialog.isShowing()) {
            statusInquiry_main_other.loadingDialog.cancel();
        }
    }
    @Override
    public final void handleMessage(Message message) {
        StatusInquiry_Main statusInquiry_main;
        String str6;
        String str7;
        String str8;
        String str9;

        switch (this.kind) {
            case 0:
                switch (message.what) {
                    // -1, -2 and -3 are the positive, negative and neutral button codes. The
                    // listener arrives in message.obj and is called with the dialog held by the
                    // weak reference.
                    case -3:
                    case -2:
                    case -1:
                        DialogInterface.OnClickListener onClickListener = (DialogInterface.OnClickListener) message.obj;
                        WeakReference weakReference = (WeakReference) this.target;
                        onClickListener.onClick((DialogInterface) weakReference.get(), message.what);
                        return;
                    case 1:
                        ((DialogInterface) message.obj).dismiss();
                        return;
                    default:
                        return;
                }
            case 1:
                int i = message.what;
                statusInquiry_main = (StatusInquiry_Main) this.target;
                switch (i) {
                    case 0:
                        statusInquiry_main.showAlertDialog("\u9023\u7dda\u5931\u6557", "\u8acb\u6aa2\u67e5\u7db2\u8def");
                        break;
                    case 1:
                        statusInquiry_main.showAlertDialog("\u67e5\u8a62\u8cc7\u6599\u5931\u6557", "\u4f3a\u670d\u5668\u56de\u50b3\u7121\u8cc7\u6599");
                        break;
                    case 2:
                        statusInquiry_main.showAlertDialog("\u67e5\u8a62\u8cc7\u6599\u5931\u6557", (String) message.obj);
                        break;
                    case 3:
                        String[] strArr = statusInquiry_main.remindPointFields;
                        statusInquiry_main.moveCameraTo(14, strArr[0], strArr[1]);
                        break;
                    case 4:
                        statusInquiry_main.loadingDialog.show();
                        break;
                    case 5:
                        String str10 = (String) message.obj;
                        statusInquiry_main.statusText.setText(str10);
                        statusInquiry_main.remindPointText.setText(statusInquiry_main.remindPointFields[2]);
                        statusInquiry_main.typeLabelText.setText("\u3014" + statusInquiry_main.typeLabel + "\u3015");
                        if (!statusInquiry_main.updateTimeFlag.equals("Y")) {
                            statusInquiry_main.updateTimeText.setText("");
                            break;
                        }
                        break;
                    case 6:
                        statusInquiry_main.map.addPolyline(new PolylineOptions().addAll((ArrayList) message.obj).width(4.0f).color(-16776961).geodesic(true));
                        break;
                    case 7:
                        // Every remind-point field is logged before the map is cleared.
                        for (int i2 = 0; i2 < statusInquiry_main.remindPointFields.length; i2++) {
                            Log.i(statusInquiry_main.logTag, "arr_map: " + statusInquiry_main.remindPointFields[i2]);
                        }
                        statusInquiry_main.map.clear();
                        StatusInquiry_Main statusInquiry_main2 = (StatusInquiry_Main) this.target;
                        String[] strArr2 = statusInquiry_main2.startFields;
                        statusInquiry_main2.addRouteMarker(strArr2[0], strArr2[1], "\u8d77\u9ede", strArr2[2], strArr2[3], "img_map_start");
                        StatusInquiry_Main statusInquiry_main3 = (StatusInquiry_Main) this.target;
                        String[] strArr3 = statusInquiry_main3.endFields;
                        statusInquiry_main3.addRouteMarker(strArr3[0], strArr3[1], "\u7d42\u9ede", strArr3[2], strArr3[3], "img_map_end");
                        StatusInquiry_Main statusInquiry_main4 = (StatusInquiry_Main) this.target;
                        String[] strArr4 = statusInquiry_main4.remindPointFields;
                        statusInquiry_main4.addRouteMarker(strArr4[0], strArr4[1], "\u6e05\u904b\u9ede", strArr4[2], strArr4[3], "img_map_remind");
                        // When the remind point's latitude is exactly this string, the camera
                        // centres on the start point instead of the remind point.
                        if (statusInquiry_main.remindPointFields[0].equals("25.034243")) {
                            String[] strArr5 = statusInquiry_main.startFields;
                            statusInquiry_main.moveCameraTo(14, strArr5[0], strArr5[1]);
                            break;
                        } else {
                            String[] strArr6 = statusInquiry_main.remindPointFields;
                            statusInquiry_main.moveCameraTo(14, strArr6[0], strArr6[1]);
                            break;
                        }
                    case 8:
                        statusInquiry_main.map.addPolyline(new PolylineOptions().addAll((ArrayList) message.obj).width(10.0f).color(-65536).geodesic(true));
                        break;
                    case 9:
                        Marker marker = statusInquiry_main.garbageMarker;
                        if (marker != null) {
                            marker.remove();
                        }
                        Marker marker2 = statusInquiry_main.recyclingMarker;
                        if (marker2 != null) {
                            marker2.remove();
                        }
                        Marker marker3 = statusInquiry_main.flushingMarker;
                        if (marker3 != null) {
                            marker3.remove();
                        }
                        Marker marker4 = statusInquiry_main.sweeperMarker;
                        if (marker4 != null) {
                            marker4.remove();
                        }
                        Calendar calendar = Calendar.getInstance();
                        statusInquiry_main.updateTimeText.setText("\uff08 \u66f4\u65b0\u6642\u9593" + StatusInquiry_Main.padTwoDigits(calendar.get(11)) + ":" + StatusInquiry_Main.padTwoDigits(calendar.get(12)) + ":" + StatusInquiry_Main.padTwoDigits(calendar.get(13)) + " \uff09");
                        // Each vehicle icon is chosen by its heading in degrees
                        if (!statusInquiry_main.sweeperCoords[0].equals("lat")) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(Float.parseFloat(statusInquiry_main.sweeperCoords[0]), Float.parseFloat(statusInquiry_main.sweeperCoords[1])));
                            float parseFloat = Float.parseFloat(statusInquiry_main.sweeperCoords[2]);
                            if (parseFloat > 0.0f && parseFloat < 23.0f) {
                                str9 = "car_garbage_0";
                            } else if (parseFloat > 23.0f && parseFloat <= 68.0f) {
                                str9 = "car_sweeper_45";
                            } else if (parseFloat > 68.0f && parseFloat <= 113.0f) {
                                str9 = "car_sweeper_90";
                            } else if (parseFloat > 113.0f && parseFloat <= 158.0f) {
                                str9 = "car_sweeper_135";
                            } else if (parseFloat > 158.0f && parseFloat <= 203.0f) {
                                str9 = "car_garbage_180";
                            } else if (parseFloat > 203.0f && parseFloat <= 248.0f) {
                                str9 = "car_sweeper_225";
                            } else if (parseFloat > 248.0f && parseFloat <= 293.0f) {
                                str9 = "car_sweeper_270";
                            } else if (parseFloat > 293.0f && parseFloat <= 338.0f) {
                                str9 = "car_sweeper_315";
                            } else if (parseFloat <= 338.0f || parseFloat > 360.0f) {
                                str9 = "car_sweeper_90";
                            } else {
                                str9 = "car_sweeper_0";
                            }
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(statusInquiry_main.loadDrawableBitmap(str9, 150, 150)));
                            statusInquiry_main.sweeperMarker = statusInquiry_main.map.addMarker(markerOptions);
                            // Vehicles are drawn sweeper, flushing, recycling, garbage, so with
                            // follow enabled the garbage vehicle decides where the camera ends up.
                            if (statusInquiry_main.followEnabled) {
                                String[] strArr7 = statusInquiry_main.sweeperCoords;
                                statusInquiry_main.moveCameraTo(17, strArr7[0], strArr7[1]);
                            }
                        }
                        if (!statusInquiry_main.flushingCoords[0].equals("lat")) {
                            MarkerOptions markerOptions2 = new MarkerOptions();
                            markerOptions2.position(new LatLng(Float.parseFloat(statusInquiry_main.flushingCoords[0]), Float.parseFloat(statusInquiry_main.flushingCoords[1])));
                            float parseFloat2 = Float.parseFloat(statusInquiry_main.flushingCoords[2]);
                            if (parseFloat2 > 0.0f && parseFloat2 < 23.0f) {
                                str8 = "car_garbage_0";
                            } else if (parseFloat2 > 23.0f && parseFloat2 <= 68.0f) {
                                str8 = "car_flushing_45";
                            } else if (parseFloat2 > 68.0f && parseFloat2 <= 113.0f) {
                                str8 = "car_flushing_90";
                            } else if (parseFloat2 > 113.0f && parseFloat2 <= 158.0f) {
                                str8 = "car_flushing_135";
                            } else if (parseFloat2 > 158.0f && parseFloat2 <= 203.0f) {
                                str8 = "car_garbage_180";
                            } else if (parseFloat2 > 203.0f && parseFloat2 <= 248.0f) {
                                str8 = "car_flushing_225";
                            } else if (parseFloat2 > 248.0f && parseFloat2 <= 293.0f) {
                                str8 = "car_flushing_270";
                            } else if (parseFloat2 > 293.0f && parseFloat2 <= 338.0f) {
                                str8 = "car_flushing_315";
                            } else if (parseFloat2 <= 338.0f || parseFloat2 > 360.0f) {
                                str8 = "car_flushing_90";
                            } else {
                                str8 = "car_flushing_0";
                            }
                            markerOptions2.icon(BitmapDescriptorFactory.fromBitmap(statusInquiry_main.loadDrawableBitmap(str8, 150, 150)));
                            statusInquiry_main.flushingMarker = statusInquiry_main.map.addMarker(markerOptions2);
                            if (statusInquiry_main.followEnabled) {
                                String[] strArr8 = statusInquiry_main.flushingCoords;
                                statusInquiry_main.moveCameraTo(17, strArr8[0], strArr8[1]);
                            }
                        }
                        if (!statusInquiry_main.recyclingCoords[0].equals("lat")) {
                            MarkerOptions markerOptions3 = new MarkerOptions();
                            markerOptions3.position(new LatLng(Float.parseFloat(statusInquiry_main.recyclingCoords[0]), Float.parseFloat(statusInquiry_main.recyclingCoords[1])));
                            float parseFloat3 = Float.parseFloat(statusInquiry_main.recyclingCoords[2]);
                            if (parseFloat3 > 0.0f && parseFloat3 < 23.0f) {
                                str7 = "car_recycling_0";
                            } else if (parseFloat3 > 23.0f && parseFloat3 <= 68.0f) {
                                str7 = "car_recycling_45";
                            } else if (parseFloat3 > 68.0f && parseFloat3 <= 113.0f) {
                                str7 = "car_recycling_90";
                            } else if (parseFloat3 > 113.0f && parseFloat3 <= 158.0f) {
                                str7 = "car_recycling_135";
                            } else if (parseFloat3 > 158.0f && parseFloat3 <= 203.0f) {
                                str7 = "car_recycling_180";
                            } else if (parseFloat3 > 203.0f && parseFloat3 <= 248.0f) {
                                str7 = "car_recycling_225";
                            } else if (parseFloat3 > 248.0f && parseFloat3 <= 293.0f) {
                                str7 = "car_recycling_270";
                            } else if (parseFloat3 > 293.0f && parseFloat3 <= 338.0f) {
                                str7 = "car_recycling_315";
                            } else if (parseFloat3 <= 338.0f || parseFloat3 > 360.0f) {
                                str7 = "car_recycling_90";
                            } else {
                                str7 = "car_recycling_0";
                            }
                            markerOptions3.icon(BitmapDescriptorFactory.fromBitmap(statusInquiry_main.loadDrawableBitmap(str7, 150, 150)));
                            statusInquiry_main.recyclingMarker = statusInquiry_main.map.addMarker(markerOptions3);
                            if (statusInquiry_main.followEnabled) {
                                String[] strArr9 = statusInquiry_main.recyclingCoords;
                                statusInquiry_main.moveCameraTo(17, strArr9[0], strArr9[1]);
                            }
                        }
                        if (!statusInquiry_main.garbageCoords[0].equals("lat")) {
                            MarkerOptions markerOptions4 = new MarkerOptions();
                            markerOptions4.position(new LatLng(Float.parseFloat(statusInquiry_main.garbageCoords[0]), Float.parseFloat(statusInquiry_main.garbageCoords[1])));
                            float parseFloat4 = Float.parseFloat(statusInquiry_main.garbageCoords[2]);
                            if (parseFloat4 > 0.0f && parseFloat4 < 23.0f) {
                                str6 = "car_garbage_0";
                            } else if (parseFloat4 > 23.0f && parseFloat4 <= 68.0f) {
                                str6 = "car_garbage_45";
                            } else if (parseFloat4 > 68.0f && parseFloat4 <= 113.0f) {
                                str6 = "car_garbage_90";
                            } else if (parseFloat4 > 113.0f && parseFloat4 <= 158.0f) {
                                str6 = "car_garbage_135";
                            } else if (parseFloat4 > 158.0f && parseFloat4 <= 203.0f) {
                                str6 = "car_garbage_180";
                            } else if (parseFloat4 > 203.0f && parseFloat4 <= 248.0f) {
                                str6 = "car_garbage_225";
                            } else if (parseFloat4 > 248.0f && parseFloat4 <= 293.0f) {
                                str6 = "car_garbage_270";
                            } else if (parseFloat4 > 293.0f && parseFloat4 <= 338.0f) {
                                str6 = "car_garbage_315";
                            } else if (parseFloat4 <= 338.0f || parseFloat4 > 360.0f) {
                                str6 = "car_garbage_90";
                            } else {
                                str6 = "car_garbage_0";
                            }
                            markerOptions4.icon(BitmapDescriptorFactory.fromBitmap(statusInquiry_main.loadDrawableBitmap(str6, 150, 150)));
                            statusInquiry_main.garbageMarker = statusInquiry_main.map.addMarker(markerOptions4);
                            if (statusInquiry_main.followEnabled) {
                                String[] strArr10 = statusInquiry_main.garbageCoords;
                                statusInquiry_main.moveCameraTo(17, strArr10[0], strArr10[1]);
                                break;
                            }
                        }
                        break;
                }
                // Reached after every case of the inner switch, including the early break in the
                // garbage branch, so the loading dialog is always cancelled if it is showing.
                super.handleMessage(message);
                if (statusInquiry_main.loadingDialog.isShowing()) {
                    statusInquiry_main.loadingDialog.cancel();
                    return;
                }
                return;
            case 2:
                handleStatusMessage(message);
                return;
            case 3:
                int i3 = message.what;
                ArrayList list = null;
                NetworkInfo info = null;
                y2.j_2 dispatcher = (y2.j_2) this.target;
                switch (i3) {
                    case 1:
                        dispatcher.d((y2.k_2) message.obj, true);
                        return;
                    case 2:
                        y2.k_2 request = (y2.k_2) message.obj;
                        dispatcher.getClass();
                        String str11 = request.d;
                        LinkedHashMap linkedHashMap = dispatcher.d;
                        // The job is looked up under request.d and removed from the map once
                        // job.b() reports true after the request was taken out.
                        y2.e_2 job = (y2.e_2) linkedHashMap.get(str11);
                        if (job != null) {
                            job.d(request);
                            if (job.b()) {
                                linkedHashMap.remove(str11);
                            }
                        }
                        // The request is dropped from the f map only when its tag is in the g set;
                        // it is always dropped from the replay map.
                        if (dispatcher.g.contains(request.e)) {
                            dispatcher.f.remove(request.a());
                        }
                        dispatcher.e.remove(request.a());
                        return;
                    case 4:
                        y2.e_2 job2 = (y2.e_2) message.obj;
                        dispatcher.getClass();
                        job2.getClass();
                        Bitmap bitmap = job2.o;
                        x2.l_2 memoryCache = dispatcher.j;
                        memoryCache.getClass();
                        String str12 = job2.i;
                        // The cache rejects a missing key or bitmap outright, so the job must
                        // carry both before this message is sent.
                        if (str12 == null || bitmap == null) {
                            throw new NullPointerException("key == null || bitmap == null");
                        }
                        StringBuilder sb = y2.C_2.a;
                        int f = bitmap.getAllocationByteCount();
                        if (f < 0) {
                            throw new IllegalStateException("Negative size: ".concat(String.valueOf(bitmap)));
                        }
                        LruCache cache = (y2.l_2) memoryCache.b;
                        // The allocation size in bytes is compared with maxSize, so maxSize must
                        // be in bytes too. Example: a 1000 x 1000 ARGB_8888 bitmap takes 4,000,000
                        // bytes; against a 3,000,000 limit it is not stored, and any older entry
                        // under the same key is dropped instead.
                        if (f > cache.maxSize()) {
                            cache.remove(str12);
                        } else {
                            cache.put(str12, new y2.m(bitmap, f));
                        }
                        // The bitmap is cached before the job leaves the in-flight map, so a
                        // lookup made in between finds it in one place or the other.
                        dispatcher.d.remove(str12);
                        dispatcher.a(job2);
                        job2.e.getClass();
                        return;
                    case 5:
                        y2.e_2 job3 = (y2.e_2) message.obj;
                        dispatcher.getClass();
                        Future future = job3.p;
                        // A job whose future was cancelled is dropped here without being
                        // resubmitted or reported.
                        if (future != null && future.isCancelled()) {
                            return;
                        }
                        y2.v_2 serviceExecutor = dispatcher.b;
                        if (serviceExecutor.isShutdown()) {
                            dispatcher.c(job3, false);
                            return;
                        }
                        boolean z = dispatcher.m;
                        // Connectivity is queried only when dispatcher.m is set; otherwise the
                        // request handler receives a null NetworkInfo.
                        if (z) {
                            StringBuilder sb2 = y2.C_2.a;
                            info = ((ConnectivityManager) dispatcher.a.getSystemService("connectivity")).getActiveNetworkInfo();
                        }
                        int i4 = job3.t;
                        z_2 requestHandler = job3.l;
                        boolean d;
                        // A retry is used up before asking whether to retry
                        if (i4 > 0) {
                            job3.t = i4 - 1;
                            d = requestHandler.d(info);
                        } else {
                            d = false;
                        }
                        if (d) {
                            job3.e.getClass();
                            if (job3.r instanceof y2.o_2) {
                                job3.k |= 1;
                            }
                            // The resubmitted future is stored back on the job, which is what the
                            // cancellation check above reads next time.
                            job3.p = serviceExecutor.submit(job3);
                            return;
                        }
                        boolean willReplay;
                        // Replay is considered only when connectivity is being tracked and the
                        // request handler is a y2.q_2.
                        if (z) {
                            willReplay = requestHandler instanceof y2.q_2;
                        } else {
                            willReplay = false;
                        }
                        dispatcher.c(job3, willReplay);
                        if (willReplay) {
                            y2.k_2 action = job3.m;
                            WeakHashMap weakHashMap = dispatcher.e;
                            // Only requests with a non-null key are parked for replay. The map
                            // holds its keys weakly, so a parked request disappears once nothing
                            // else references its key.
                            if (action != null) {
                                Object key = action.a();
                                if (key != null) {
                                    action.f = true;
                                    weakHashMap.put(key, action);
                                }
                            }
                            ArrayList joined = job3.n;
                            if (joined != null) {
                                int joinedCount = joined.size();
                                for (int index = 0; index < joinedCount; index++) {
                                    y2.k_2 request3 = (y2.k_2) joined.get(index);
                                    Object obj2 = request3.a();
                                    if (obj2 != null) {
                                        request3.f = true;
                                        weakHashMap.put(obj2, request3);
                                    }
                                }
                            }
                        }
                        return;
                    case 6:
                        dispatcher.c((y2.e_2) message.obj, false);
                        return;
                    case 7:
                        dispatcher.getClass();
                        // The pending list is copied and then cleared before sending, so items
                        // added afterwards start a new batch. An empty batch is still sent as
                        // message 8.
                        ArrayList arrayList2 = new ArrayList(dispatcher.l);
                        dispatcher.l.clear();
                        Handler handler = dispatcher.i;
                        handler.sendMessage(handler.obtainMessage(8, arrayList2));
                        if (!arrayList2.isEmpty()) {
                            ((y2.e_2) arrayList2.get(0)).e.getClass();
                            return;
                        }
                        return;
                    case 9:
                        NetworkInfo networkInfo2 = (NetworkInfo) message.obj;
                        y2.v_2 serviceExecutor2 = dispatcher.b;
                        if (serviceExecutor2 != null) {
                            // Each mobile subtype gets a value. GPRS and EDGE (1, 2) get 1; UMTS,
                            // CDMA, EVDO_0, EVDO_A (3 to 6) and EVDO_B (12) get 2; LTE, EHRPD,
                            // HSPAP (13 to 15) and any other subtype get 3. WIFI, WIMAX and
                            // ETHERNET (1, 6, 9) get 4. Any other type, or no connection at all,
                            // gets 3.
                            if (networkInfo2 != null && networkInfo2.isConnectedOrConnecting()) {
                                switch (networkInfo2.getType()) {
                                    case 0:
                                        int subtype = networkInfo2.getSubtype();
                                        switch (subtype) {
                                            case 1:
                                            case 2:
                                                serviceExecutor2.a(1);
                                                break;
                                            case 3:
                                            case 4:
                                            case 5:
                                            case 6:
                                                serviceExecutor2.a(2);
                                                break;
                                            default:
                                                switch (subtype) {
                                                    case 12:
                                                        serviceExecutor2.a(2);
                                                        break;
                                                    case 13:
                                                    case 14:
                                                    case 15:
                                                        serviceExecutor2.a(3);
                                                        break;
                                                    default:
                                                        serviceExecutor2.a(3);
                                                        break;
                                                }
                                        }
                                        break;
                                    case 1:
                                    case 6:
                                    case 9:
                                        serviceExecutor2.a(4);
                                        break;
                                    default:
                                        serviceExecutor2.a(3);
                                        break;
                                }
                            } else {
                                serviceExecutor2.a(3);
                            }
                        }
                        // Parked requests are replayed only on a full connection; connecting is
                        // not enough, although it already changed the value passed above.
                        if (networkInfo2 == null || !networkInfo2.isConnected()) {
                            return;
                        }
                        WeakHashMap weakHashMap2 = dispatcher.e;
                        if (weakHashMap2.isEmpty()) {
                            return;
                        }
                        Iterator it2 = weakHashMap2.values().iterator();
                        while (it2.hasNext()) {
                            y2.k_2 request4 = (y2.k_2) it2.next();
                            // Each entry is removed through the iterator before it is resubmitted.
                            // This is the only way to shrink the map during iteration without a
                            // ConcurrentModificationException, and it leaves the map empty
                            // afterwards.
                            it2.remove();
                            y2.s_2 picasso = request4.a;
                            dispatcher.d(request4, false);
                        }
                        return;
                    case 10:
                        dispatcher.getClass();
                        return;
                    case 11:
                        Object obj3 = message.obj;
                        // A tag that is already present makes add return false, so a duplicate
                        // message changes nothing.
                        if (dispatcher.g.add(obj3)) {
                            Iterator it3 = dispatcher.d.values().iterator();
                            while (it3.hasNext()) {
                                y2.e_2 job4 = (y2.e_2) it3.next();
                                job4.e.getClass();
                                y2.k_2 request5 = job4.m;
                                ArrayList list2 = job4.n;
                                boolean z2 = list2 != null && !list2.isEmpty();
                                if (request5 != null || z2) {
                                    WeakHashMap weakHashMap3 = dispatcher.f;
                                    if (request5 != null && request5.e.equals(obj3)) {
                                        job4.d(request5);
                                        weakHashMap3.put(request5.a(), request5);
                                    }
                                    if (z2) {
                                        // The list is walked from the end, so if job4.d removes
                                        // entries, the indices still to be visited stay valid.
                                        for (int size = list2.size() - 1; size >= 0; size--) {
                                            y2.k_2 request6 = (y2.k_2) list2.get(size);
                                            if (request6.e.equals(obj3)) {
                                                job4.d(request6);
                                                weakHashMap3.put(request6.a(), request6);
                                            }
                                        }
                                    }
                                    // A job is removed from the map only when job4.b() reports
                                    // true after its matching requests were taken out.
                                    if (job4.b()) {
                                        it3.remove();
                                    }
                                }
                            }
                            return;
                        }
                        return;
                    case 12:
                        Object obj4 = message.obj;
                        // Nothing happens for a tag that was never added. The result list is
                        // created only when a match is found, and message 13 is sent only when
                        // there is at least one.
                        if (dispatcher.g.remove(obj4)) {
                            Iterator it4 = dispatcher.f.values().iterator();
                            while (it4.hasNext()) {
                                y2.k_2 request7 = (y2.k_2) it4.next();
                                if (request7.e.equals(obj4)) {
                                    if (list == null) {
                                        list = new ArrayList();
                                    }
                                    list.add(request7);
                                    it4.remove();
                                }
                            }
                            if (list != null) {
                                Handler handler2 = dispatcher.i;
                                handler2.sendMessage(handler2.obtainMessage(13, list));
                                return;
                            }
                            return;
                        }
                        return;
                    default:
                        y2.s_2.i.post(new y2.h_2(message, 0));
                        return;
                }
            default:
                int i6 = message.what;
                y2.A_2 stats = (y2.A_2) this.target;
                switch (i6) {
                    case 0:
                        stats.c++;
                        return;
                    case 1:
                        stats.d++;
                        return;
                    case 2:
                        // arg1 is an int, so a single value above Integer.MAX_VALUE cannot be
                        // reported. The average uses integer division: totals 100 and 151 over two
                        // events give 125.
                        long j = message.arg1;
                        int i7 = stats.l + 1;
                        stats.l = i7;
                        long j2 = stats.f + j;
                        stats.f = j2;
                        stats.i = j2 / i7;
                        return;
                    case 3:
                        long j3 = message.arg1;
                        stats.m++;
                        long j4 = stats.g + j3;
                        stats.g = j4;
                        stats.j = j4 / stats.l;
                        return;
                    case 4:
                        // Must be a Long; the running total and count give the average in h,
                        // truncated by integer division.
                        Long l = (Long) message.obj;
                        stats.k++;
                        long longValue = stats.e + l.longValue();
                        stats.e = longValue;
                        stats.h = longValue / stats.k;
                        return;
                    default:
                        y2.s_2.i.post(new y2.h_2(message, 1));
                        return;
                }
        }
    }

}
