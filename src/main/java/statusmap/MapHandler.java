package statusmap;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Calendar;

import app.remind.ConfirmClickListener;
import solver.TextBuilder;
import unnamed.TextJoiner;

/**
 * One handler class serves two screens, and kind decides how target is cast: 1 expects a
 * StatusInquiry_Main and 2 a StatusInquiry_Main_Other. Pairing a kind with the wrong object fails
 * with a ClassCastException on the first message that reads target.
 */
public final class MapHandler extends Handler {
    // Selects which kind of target this handler serves
    public final int kind;
    public Object target;

    /**
     * The no-argument super() binds to the calling thread's looper and throws if that thread has
     * none. The kind passed must be one whose cast accepts the host object.
     */
    public MapHandler(androidx.fragment.app.FragmentActivity host, int i) {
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
                if (str13.contains("2")) str = TextBuilder.of(str).append(statusInquiry_main_other.getString(2131755214)).toString();
                if (str13.contains("3")) str = TextBuilder.of(str).append(statusInquiry_main_other.getString(2131755362)).toString();
                if (str13.contains("4")) str = TextBuilder.of(str).append(statusInquiry_main_other.getString(2131755370)).toString();
                if (str13.contains("5")) str = TextBuilder.of(str).append(statusInquiry_main_other.getString(2131755357)).toString();
                if (str13.contains("6")) str = TextBuilder.of(str).append(statusInquiry_main_other.getString(2131755143)).toString();
                if (str13.contains("7")) str = TextBuilder.of(str).append(statusInquiry_main_other.getString(2131755320)).toString();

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
                        statusInquiry_main.progressDialog.show();
                        break;
                    case 5:
                        String str10 = (String) message.obj;
                        statusInquiry_main.titleTextView.setText(str10);
                        statusInquiry_main.subtitleText.setText(statusInquiry_main.remindPointFields[2]);
                        statusInquiry_main.titleText.setText("\u3014" + statusInquiry_main.carPlate + "\u3015");
                        if (!statusInquiry_main.scheduledToday.equals("Y")) {
                            statusInquiry_main.statusText.setText("");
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
                        String[] strArr2 = statusInquiry_main2.nearestStop;
                        statusInquiry_main2.addRouteMarker(strArr2[0], strArr2[1], "\u8d77\u9ede", strArr2[2], strArr2[3], "img_map_start");
                        StatusInquiry_Main statusInquiry_main3 = (StatusInquiry_Main) this.target;
                        String[] strArr3 = statusInquiry_main3.lastStop;
                        statusInquiry_main3.addRouteMarker(strArr3[0], strArr3[1], "\u7d42\u9ede", strArr3[2], strArr3[3], "img_map_end");
                        StatusInquiry_Main statusInquiry_main4 = (StatusInquiry_Main) this.target;
                        String[] strArr4 = statusInquiry_main4.remindPointFields;
                        statusInquiry_main4.addRouteMarker(strArr4[0], strArr4[1], "\u6e05\u904b\u9ede", strArr4[2], strArr4[3], "img_map_remind");
                        // When the remind point's latitude is exactly this string, the camera
                        // centres on the start point instead of the remind point.
                        if (statusInquiry_main.remindPointFields[0].equals("25.034243")) {
                            String[] strArr5 = statusInquiry_main.nearestStop;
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
                        statusInquiry_main.statusText.setText("\uff08 \u66f4\u65b0\u6642\u9593" + StatusInquiry_Main.padTwoDigits(calendar.get(11)) + ":" + StatusInquiry_Main.padTwoDigits(calendar.get(12)) + ":" + StatusInquiry_Main.padTwoDigits(calendar.get(13)) + " \uff09");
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
                            if (statusInquiry_main.following) {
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
                            if (statusInquiry_main.following) {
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
                            if (statusInquiry_main.following) {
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
                            if (statusInquiry_main.following) {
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
                if (statusInquiry_main.progressDialog.isShowing()) {
                    statusInquiry_main.progressDialog.cancel();
                    return;
                }
                return;
            case 2:
                handleStatusMessage(message);
                return;
        }
    }

}
