/*
 * Turns UI-thread messages into updates on one of two map screens that show waste-collection
 * vehicles along a route. A `Message`'s `what` value picks the action: alert dialogs, route
 * polylines, start and end markers, vehicle markers placed by heading, numbered stop markers, and
 * a stop-detail dialog with a minute picker. `handleMessage` branches on `kind`: kind 1 handles
 * the `StatusInquiry_Main` screen inline, and kind 2 hands off to `handleStatusMessage` for
 * `StatusInquiry_Main_Other`. Both read and write public fields of the target screen, such as
 * coordinate arrays, marker references, dialogs and text views, which the screen must fill before
 * sending the matching message. Message 7 clears the whole map, so route lines and stop markers
 * must be sent after it.
 */
package statusmap;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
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
    /**
     * The screen that messages act on. It is declared as `Object` so one handler can serve both
     * screens, and it is cast again on every message, so reassigning it changes the target for the
     * next message.
     */
    public Object target;

    /**
     * The no-argument `Handler` constructor binds to the calling thread's `Looper`, so that thread
     * must have one, and every message is handled there. `host` is kept only as the `target` whose
     * concrete type must match `kind`.
     */
    public MapHandler(androidx.fragment.app.FragmentActivity host, int kind) {
        super();
        this.kind = kind;
        this.target = host;
    }

    /**
     * Handles every `what` value for the kind-2 screen in one switch. Any case may run, followed
     * by the base handler and a final close of the loading dialog. Values outside 0 to 13 only
     * reach those closing steps.
     */
    private final void handleStatusMessage(Message message) {
        int what = message.what;

        // These locals are used only by case 12, where `node` is the loop index, and case 13,
        // where `days` is built up step by step.
        int node = 0;
        String days = "";

        // The cast happens before the switch, so a wrong target type fails even for `what` values
        // the switch ignores.
        StatusInquiry_Main_Other statusInquiry_main_other = (StatusInquiry_Main_Other) this.target;

        switch (what) {
            // Cases 0 and 1 show fixed title and body texts, while case 2 takes its body from the
            // message.
            case 0:
                statusInquiry_main_other.showAlertDialog("\u9023\u7dda\u5931\u6557", "\u8acb\u6aa2\u67e5\u7db2\u8def");
                break;
            case 1:
                statusInquiry_main_other.showAlertDialog("\u67e5\u8a62\u8cc7\u6599\u5931\u6557", "\u4f3a\u670d\u5668\u56de\u50b3\u7121\u8cc7\u6599");
                break;

            // `message.obj` must be a `String` or null; any other object type throws
            // `ClassCastException` here.
            case 2:
                statusInquiry_main_other.showAlertDialog("\u67e5\u8a62\u8cc7\u6599\u5931\u6557", (String) message.obj);
                break;

            // Shows the garbage vehicle label in the second info line.
            case 3:
                statusInquiry_main_other.secondInfoText.setText(statusInquiry_main_other.garbageLabel);
                break;

            // Opens the loading dialog, which the closing step of this method cancels when it
            // finds it showing.
            case 4:
                statusInquiry_main_other.loadingDialog.show();
                break;

            // The route name from the message goes into both the first and the fourth info text.
            case 5:
                String routeName = (String) message.obj;

                statusInquiry_main_other.firstInfoText.setText(routeName);
                statusInquiry_main_other.fourthInfoText.setText(routeName);

                // The update-time text is kept only when scheduledToday is exactly "Y"; any other value
                // clears it.
                if (!statusInquiry_main_other.scheduledToday.equals("Y")) {
                    statusInquiry_main_other.thirdInfoText.setText("");
                }

                break;
            case 6:
                // The cast is unchecked, so a list holding other types fails only when the
                // polyline options read it.
                ArrayList<LatLng> routeLine = (ArrayList<LatLng>) message.obj;

                // This route line is 4 px wide, while message 8 draws a 10 px red line.
                statusInquiry_main_other.map.addPolyline(new PolylineOptions().addAll(routeLine).width(4.0F).color(Color.BLUE).geodesic(true));
                break;
            case 7:
                // Clearing removes every marker and polyline, including lines from messages 6 and
                // 8 and stop markers from message 12, so those must be sent again after this
                // message.
                statusInquiry_main_other.map.clear();

                // Elements 0 and 1 of `startNode` and `endNode` are passed as the position, and
                // elements 2 and 3 are passed through unchanged. Each array therefore needs at
                // least four entries, or this throws `ArrayIndexOutOfBoundsException`.
                statusInquiry_main_other.addRouteMarker(
                        statusInquiry_main_other.startNode[0],
                        statusInquiry_main_other.startNode[1],
                        "\u8d77\u9ede",
                        statusInquiry_main_other.startNode[2],
                        statusInquiry_main_other.startNode[3],
                        "img_map_start");

                statusInquiry_main_other.addRouteMarker(
                        statusInquiry_main_other.endNode[0],
                        statusInquiry_main_other.endNode[1],
                        "\u7d42\u9ede",
                        statusInquiry_main_other.endNode[2],
                        statusInquiry_main_other.endNode[3],
                        "img_map_end");

                // The camera opens at zoom 14 on the start point, wider than the zoom 17 used when
                // following a vehicle in message 9.
                statusInquiry_main_other.moveCameraTo(
                        14,
                        statusInquiry_main_other.startNode[0],
                        statusInquiry_main_other.startNode[1]);

                // The user's own marker is drawn only when a current location is known; its icon
                // is loaded at 58 by 100.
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
                // The red line is 10 px wide and is added after any blue line, so where the two
                // overlap it is drawn on top.
                ArrayList<LatLng> passedLine = (ArrayList<LatLng>) message.obj;

                statusInquiry_main_other.map.addPolyline(new PolylineOptions().addAll(passedLine).width(10.0F).color(Color.RED).geodesic(true));
                break;
            case 9:
                // Every old vehicle marker is removed before new ones are placed, so each vehicle
                // shows at most one marker. A vehicle that fails its check below simply stays off
                // the map.
                Marker marker = statusInquiry_main_other.garbageMarker;
                if (marker != null) {
                    marker.remove();
                }
                marker = statusInquiry_main_other.recyclingMarker;
                if (marker != null) {
                    marker.remove();
                }
                marker = statusInquiry_main_other.flushingMarker;
                if (marker != null) {
                    marker.remove();
                }
                marker = statusInquiry_main_other.sweeperMarker;
                if (marker != null) {
                    marker.remove();
                }

                // The time comes from the device clock at handling time, with each field passed
                // through `padTwoDigits`.
                Calendar calendar = Calendar.getInstance();
                statusInquiry_main_other.thirdInfoText.setText(
                        "\uff08 \u66f4\u65b0\u6642\u9593" +
                        StatusInquiry_Main_Other.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" +
                        StatusInquiry_Main_Other.padTwoDigits(calendar.get(Calendar.MINUTE)) + ":" +
                        StatusInquiry_Main_Other.padTwoDigits(calendar.get(Calendar.SECOND)) +
                        " \uff09");

                // This suffix is added to every vehicle label only when vehicleWorking is set;
                // otherwise labels are used as they stand.
                String labelSuffix = statusInquiry_main_other.vehicleWorking ?
                        statusInquiry_main_other.getString(2131755311) : "";

                // Each vehicle icon is chosen by its heading in degrees
                if (!statusInquiry_main_other.sweeperLabel.trim().equals("") &&
                    !statusInquiry_main_other.sweeperCoords[0].equals("lat")) {

                    // Reached only when the sweeper label has non-blank text and its first
                    // coordinate is not the literal `"lat"`. The array holds latitude, longitude
                    // and heading as strings, and a value that is not a number throws
                    // `NumberFormatException`, which is not caught here.
                    String label = TextJoiner.join(new StringBuilder(), statusInquiry_main_other.sweeperLabel, labelSuffix);
                    float heading = Float.parseFloat(statusInquiry_main_other.sweeperCoords[2]);

                    // The first range whose bounds hold wins. For example, 100 falls in 68 to 113
                    // and gives `car_sweeper_90`, and 350 gives `car_sweeper_0`. A negative
                    // heading or one above 360 falls through to the final `car_sweeper_90`.
                    String iconName = heading > 0.0f && heading < 23.0f ? "car_garbage_0" :
                            (heading > 23.0f && heading <= 68.0f) ? "car_sweeper_45" :
                            (heading > 68.0f && heading <= 113.0f) ? "car_sweeper_90" :
                            (heading > 113.0f && heading <= 158.0f) ? "car_sweeper_135" :
                            (heading > 158.0f && heading <= 203.0f) ? "car_garbage_180" :
                            (heading > 203.0f && heading <= 248.0f) ? "car_sweeper_225" :
                            (heading > 248.0f && heading <= 293.0f) ? "car_sweeper_270" :
                            (heading > 293.0f && heading <= 338.0f) ? "car_sweeper_315" :
                            (heading > 338.0f && heading <= 360.0f) ? "car_sweeper_0" : "car_sweeper_90";

                    // Element 0 is the latitude and element 1 the longitude, matching the `LatLng`
                    // argument order. Both are parsed as `float` before being widened to `double`.
                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(
                                    Float.parseFloat(statusInquiry_main_other.sweeperCoords[0]),
                                    Float.parseFloat(statusInquiry_main_other.sweeperCoords[1])))
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    statusInquiry_main_other.createLabelBitmap(label, iconName)));

                    // The stored reference is what the next message 9 removes.
                    statusInquiry_main_other.sweeperMarker = statusInquiry_main_other.map.addMarker(markerOptions);

                    // The vehicles are checked in a fixed order: sweeper, flushing, recycling,
                    // then garbage. With following on, the camera therefore ends on the last one
                    // drawn, which is the garbage vehicle whenever it passes its check.
                    if (statusInquiry_main_other.followEnabled) {
                        statusInquiry_main_other.moveCameraTo(
                                17,
                                statusInquiry_main_other.sweeperCoords[0],
                                statusInquiry_main_other.sweeperCoords[1]);
                    }
                }

                // Same steps as the sweeper block, using the flushing label, coordinates and icon
                // family.
                if (!statusInquiry_main_other.flushingLabel.trim().equals("") &&
                    !statusInquiry_main_other.flushingCoords[0].equals("lat")) {

                    String label = TextJoiner.join(new StringBuilder(), statusInquiry_main_other.flushingLabel, labelSuffix);
                    float heading = Float.parseFloat(statusInquiry_main_other.flushingCoords[2]);

                    // For example, a heading of 300 falls in 293 to 338 and gives
                    // `car_flushing_315`.
                    String iconName = heading > 0.0f && heading < 23.0f ? "car_garbage_0" :
                            (heading > 23.0f && heading <= 68.0f) ? "car_flushing_45" :
                            (heading > 68.0f && heading <= 113.0f) ? "car_flushing_90" :
                            (heading > 113.0f && heading <= 158.0f) ? "car_flushing_135" :
                            (heading > 158.0f && heading <= 203.0f) ? "car_garbage_180" :
                            (heading > 203.0f && heading <= 248.0f) ? "car_flushing_225" :
                            (heading > 248.0f && heading <= 293.0f) ? "car_flushing_270" :
                            (heading > 293.0f && heading <= 338.0f) ? "car_flushing_315" :
                            (heading > 338.0f && heading <= 360.0f) ? "car_flushing_0" : "car_flushing_90";

                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(
                                    Float.parseFloat(statusInquiry_main_other.flushingCoords[0]),
                                    Float.parseFloat(statusInquiry_main_other.flushingCoords[1])))
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    statusInquiry_main_other.createLabelBitmap(label, iconName)));

                    statusInquiry_main_other.flushingMarker = statusInquiry_main_other.map.addMarker(markerOptions);

                    if (statusInquiry_main_other.followEnabled) {
                        statusInquiry_main_other.moveCameraTo(
                                17,
                                statusInquiry_main_other.flushingCoords[0],
                                statusInquiry_main_other.flushingCoords[1]);
                    }
                }

                // Every branch here, including the ones for the 0 to 23 and 158 to 203 ranges,
                // picks a `car_recycling_` icon.
                if (!statusInquiry_main_other.recyclingLabel.trim().equals("") &&
                    !statusInquiry_main_other.recyclingCoords[0].equals("lat")) {

                    String label = TextJoiner.join(new StringBuilder(), statusInquiry_main_other.recyclingLabel, labelSuffix);
                    float heading = Float.parseFloat(statusInquiry_main_other.recyclingCoords[2]);

                    String iconName = heading > 0.0f && heading < 23.0f ? "car_recycling_0" :
                            (heading > 23.0f && heading <= 68.0f) ? "car_recycling_45" :
                            (heading > 68.0f && heading <= 113.0f) ? "car_recycling_90" :
                            (heading > 113.0f && heading <= 158.0f) ? "car_recycling_135" :
                            (heading > 158.0f && heading <= 203.0f) ? "car_recycling_180" :
                            (heading > 203.0f && heading <= 248.0f) ? "car_recycling_225" :
                            (heading > 248.0f && heading <= 293.0f) ? "car_recycling_270" :
                            (heading > 293.0f && heading <= 338.0f) ? "car_recycling_315" :
                            (heading > 338.0f && heading <= 360.0f) ? "car_recycling_0" : "car_recycling_90";

                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(
                                    Float.parseFloat(statusInquiry_main_other.recyclingCoords[0]),
                                    Float.parseFloat(statusInquiry_main_other.recyclingCoords[1])))
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    statusInquiry_main_other.createLabelBitmap(label, iconName)));

                    statusInquiry_main_other.recyclingMarker = statusInquiry_main_other.map.addMarker(markerOptions);

                    if (statusInquiry_main_other.followEnabled) {
                        statusInquiry_main_other.moveCameraTo(
                                17,
                                statusInquiry_main_other.recyclingCoords[0],
                                statusInquiry_main_other.recyclingCoords[1]);
                    }
                }

                // The garbage vehicle is drawn last, so with following enabled its camera move is
                // the one left in effect.
                if (!statusInquiry_main_other.garbageLabel.trim().equals("") &&
                    !statusInquiry_main_other.garbageCoords[0].equals("lat")) {

                    String label = TextJoiner.join(new StringBuilder(), statusInquiry_main_other.garbageLabel, labelSuffix);
                    float heading = Float.parseFloat(statusInquiry_main_other.garbageCoords[2]);

                    // For example, a heading of 180 gives `car_garbage_180`, and 45 gives
                    // `car_garbage_45`.
                    String iconName = heading > 0.0f && heading < 23.0f ? "car_garbage_0" :
                            (heading > 23.0f && heading <= 68.0f) ? "car_garbage_45" :
                            (heading > 68.0f && heading <= 113.0f) ? "car_garbage_90" :
                            (heading > 113.0f && heading <= 158.0f) ? "car_garbage_135" :
                            (heading > 158.0f && heading <= 203.0f) ? "car_garbage_180" :
                            (heading > 203.0f && heading <= 248.0f) ? "car_garbage_225" :
                            (heading > 248.0f && heading <= 293.0f) ? "car_garbage_270" :
                            (heading > 293.0f && heading <= 338.0f) ? "car_garbage_315" :
                            (heading > 338.0f && heading <= 360.0f) ? "car_garbage_0" : "car_garbage_90";

                    MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(
                                    Float.parseFloat(statusInquiry_main_other.garbageCoords[0]),
                                    Float.parseFloat(statusInquiry_main_other.garbageCoords[1])))
                            .icon(BitmapDescriptorFactory.fromBitmap(
                                    statusInquiry_main_other.createLabelBitmap(label, iconName)));

                    statusInquiry_main_other.garbageMarker = statusInquiry_main_other.map.addMarker(markerOptions);

                    if (statusInquiry_main_other.followEnabled) {
                        statusInquiry_main_other.moveCameraTo(
                                17,
                                statusInquiry_main_other.garbageCoords[0],
                                statusInquiry_main_other.garbageCoords[1]);
                    }
                }

                break;
            case 10:
                // Both name texts are reset to `blankText`, the same two views that message 5
                // fills with the route name.
                statusInquiry_main_other.firstInfoText.setText(statusInquiry_main_other.blankText);
                statusInquiry_main_other.fourthInfoText.setText(statusInquiry_main_other.blankText);

                break;
            case 11:
                // Opens the screen's route dialog, which must already be built.
                statusInquiry_main_other.routeDialog.show();

                break;
            case 12:
                // The try block covers only this case, so a failure while building a stop marker
                // is logged and the switch is left. Markers added before the failure stay on the
                // map and in `pointMarkers`.
                try {
                    ArrayList<LatLng> nodeLatLngs = statusInquiry_main_other.nodeLatLngs;
                    // A null or empty list draws nothing and does not log the size.
                    if (nodeLatLngs != null && !nodeLatLngs.isEmpty()) {

                        // The `allPoint` tag marks these log lines, both the size line and the
                        // error line in the catch.
                        Log.i(statusInquiry_main_other.logTag, "allPoint size: " + statusInquiry_main_other.nodeLatLngs.size());

                        // The first and last points are skipped
                        while (node < statusInquiry_main_other.nodeLatLngs.toArray().length - 1) {

                            // With 5 points, the loop runs indexes 0 to 3 and draws only 1, 2 and
                            // 3. The route's two ends are left to the start and end markers of
                            // message 7.
                            if (node >= 1) {

                                // `nodeLatLngs`, `nodeLocations` and `nodeArriveTimes` are read at
                                // the same index, so they must line up. An arrive time of `"0730"`
                                // shows as `07 : 30` after the escaped prefix, and one shorter
                                // than four characters throws inside the try.
                                MarkerOptions nodeOptions = new MarkerOptions()
                                        .position((LatLng) statusInquiry_main_other.nodeLatLngs.get(node))
                                        .title((String) statusInquiry_main_other.nodeLocations.get(node))
                                        .snippet("\u73ed\u8868\u6642\u9593\uff1a" +
                                                ((String) statusInquiry_main_other.nodeArriveTimes.get(node)).substring(0, 2) +
                                                " : " +
                                                ((String) statusInquiry_main_other.nodeArriveTimes.get(node)).substring(2, 4))
                                        .icon(BitmapDescriptorFactory.fromBitmap(
                                                StatusInquiry_Main_Other.createNumberedMarkerBitmap(statusInquiry_main_other, node)));

                                Marker nodeMarker = statusInquiry_main_other.map.addMarker(nodeOptions);

                                // The marker's tag holds its index, so a marker can be matched
                                // back to the same position in these lists.
                                nodeMarker.setTag(Integer.valueOf(node));

                                // Markers are kept in `pointMarkers` as well as on the map;
                                // `map.clear()` in message 7 does not empty this list.
                                statusInquiry_main_other.pointMarkers.add(nodeMarker);
                            }

                            node++;
                        }
                    }

                    break;
                } catch (Exception e) {
                    // Index and substring failures from the loop end up here; only the exception
                    // text is logged.
                    Log.i(statusInquiry_main_other.logTag, "allPoint e: " + e.toString());
                    break;
                }
            case 13:
                // `nodeDetail` must hold at least four strings: location, weekday digits, arrive
                // time, and minutes to the first node.
                String location = statusInquiry_main_other.nodeDetail[0];
                String weekDays = statusInquiry_main_other.nodeDetail[1];
                String arriveTime = statusInquiry_main_other.nodeDetail[2];
                String minutesToFirstNode = statusInquiry_main_other.nodeDetail[3];

                AlertDialog.Builder builder = new AlertDialog.Builder(statusInquiry_main_other);
                // The layout is inflated without a parent, and its views are found through this
                // `view` object rather than through the dialog.
                View view = statusInquiry_main_other.getLayoutInflater().inflate(2131427356, null);

                builder.setView(view);

                // The dialog is shown before its fields are filled. This works because the views
                // already exist in the inflated layout.
                AlertDialog dialog = builder.create();
                dialog.show();

                TextView nameView = view.findViewById(2131230808);
                TextView timeView = view.findViewById(2131230822);
                TextView daysView = view.findViewById(2131231582);
                TextView noteView = view.findViewById(2131230933);

                // The picker is stored on the screen so other code can read the chosen value. Its
                // default range is 5 to 20, with 5 selected.
                statusInquiry_main_other.minutePicker = view.findViewById(2131231171);
                statusInquiry_main_other.minutePicker.setMinValue(5);
                statusInquiry_main_other.minutePicker.setMaxValue(20);
                statusInquiry_main_other.minutePicker.setValue(5);

                // The minute count narrows the range. With 12, the range is 5 to 12 and 5 stays
                // selected; with 3, both checks apply, and min, max and value all become 3. A
                // non-numeric value throws `NumberFormatException`, which is not caught.
                if (Integer.parseInt(minutesToFirstNode) < 20) {
                    statusInquiry_main_other.minutePicker.setMaxValue(Integer.parseInt(minutesToFirstNode));
                }

                if (Integer.parseInt(minutesToFirstNode) < 5) {
                    statusInquiry_main_other.minutePicker.setMinValue(Integer.parseInt(minutesToFirstNode));
                    statusInquiry_main_other.minutePicker.setValue(Integer.parseInt(minutesToFirstNode));
                }

                nameView.setText(location);
                timeView.setText(arriveTime);

                // Each digit from 1 to 7 found anywhere in `weekDays` adds one resource string,
                // always in digit order, whatever order the digits appear in. For example, `"531"`
                // yields the strings for 1, 3 and 5. Digit 1 assigns instead of appending, which
                // gives the same result because `days` starts empty.
                if (weekDays.contains("1")) days = "" + statusInquiry_main_other.getString(2131755341);
                if (weekDays.contains("2")) days = TextBuilder.of(days).append(statusInquiry_main_other.getString(2131755214)).toString();
                if (weekDays.contains("3")) days = TextBuilder.of(days).append(statusInquiry_main_other.getString(2131755362)).toString();
                if (weekDays.contains("4")) days = TextBuilder.of(days).append(statusInquiry_main_other.getString(2131755370)).toString();
                if (weekDays.contains("5")) days = TextBuilder.of(days).append(statusInquiry_main_other.getString(2131755357)).toString();
                if (weekDays.contains("6")) days = TextBuilder.of(days).append(statusInquiry_main_other.getString(2131755143)).toString();
                if (weekDays.contains("7")) days = TextBuilder.of(days).append(statusInquiry_main_other.getString(2131755320)).toString();

                // A fixed resource string comes before the day list; with no matching digits, only
                // that string is shown.
                daysView.setText(statusInquiry_main_other.getString(2131755371) + days);

                // The listener gets the screen, the dialog it may close, and the value 1.
                view.findViewById(2131231350).setOnClickListener(new ConfirmClickListener(statusInquiry_main_other, dialog, 1));

                break;
        }

        // `Handler`'s own `handleMessage` does nothing, so this call has no effect on the result.
        super.handleMessage(message);

        // Whatever the `what` value, handling ends by cancelling the loading dialog when it is
        // showing.
        if (statusInquiry_main_other.loadingDialog.isShowing()) {
            statusInquiry_main_other.loadingDialog.cancel();
        }
    }
    /**
     * Dispatches on `kind`. Kind 1 is handled inline, kind 2 goes to `handleStatusMessage`, and
     * any other kind drops the message without calling the base handler.
     */
    @Override
    public final void handleMessage(Message message) {
        StatusInquiry_Main statusInquiry_main;
        String garbageIcon;
        String recyclingIcon;
        String flushingIcon;
        String sweeperIcon;

        switch (this.kind) {
            case 1:
                int what = message.what;
                // The cast sits inside the kind-1 branch, so a target that is not a
                // `StatusInquiry_Main` throws `ClassCastException` on every message.
                statusInquiry_main = (StatusInquiry_Main) this.target;
                switch (what) {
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
                        // Moves the camera to zoom 14 on the remind point, using the first two
                        // entries of `remindPointFields` as latitude and longitude strings.
                        String[] point = statusInquiry_main.remindPointFields;
                        statusInquiry_main.moveCameraTo(14, point[0], point[1]);
                        break;
                    case 4:
                        statusInquiry_main.progressDialog.show();
                        break;
                    case 5:
                        // Fills three header texts: the route name from the message, the third
                        // remind-point field, and the plate number between two escaped characters.
                        // The status text is cleared unless `scheduledToday` is exactly `"Y"`.
                        String routeName = (String) message.obj;
                        statusInquiry_main.titleTextView.setText(routeName);
                        statusInquiry_main.subtitleText.setText(statusInquiry_main.remindPointFields[2]);
                        statusInquiry_main.titleText.setText("\u3014" + statusInquiry_main.carPlate + "\u3015");
                        if (!statusInquiry_main.scheduledToday.equals("Y")) {
                            statusInquiry_main.statusText.setText("");
                            break;
                        }
                        break;
                    case 6:
                        // The cast to raw `ArrayList` is unchecked; the elements must be `LatLng`
                        // values, or adding them fails.
                        statusInquiry_main.map.addPolyline(new PolylineOptions().addAll((ArrayList) message.obj).width(4.0f).color(Color.BLUE).geodesic(true));
                        break;
                    case 7:
                        // Logs every remind-point field under the `arr_map` tag before the map is
                        // rebuilt.
                        for (int index = 0; index < statusInquiry_main.remindPointFields.length; index++) {
                            Log.i(statusInquiry_main.logTag, "arr_map: " + statusInquiry_main.remindPointFields[index]);
                        }
                        // Everything already on the map goes, so lines from messages 6 and 8 must
                        // come after this one. Start, end and remind-point markers are then added
                        // in that order.
                        statusInquiry_main.map.clear();
                        String[] start = statusInquiry_main.startStop;
                        statusInquiry_main.addRouteMarker(start[0], start[1], "\u8d77\u9ede", start[2], start[3], "img_map_start");
                        String[] end = statusInquiry_main.lastStop;
                        statusInquiry_main.addRouteMarker(end[0], end[1], "\u7d42\u9ede", end[2], end[3], "img_map_end");
                        String[] remindPoint = statusInquiry_main.remindPointFields;
                        statusInquiry_main.addRouteMarker(remindPoint[0], remindPoint[1], "\u6e05\u904b\u9ede", remindPoint[2], remindPoint[3], "img_map_remind");
                        // When the remind point's latitude field is exactly the string
                        // `"25.034243"`, the camera centres on the start stop; any other value
                        // centres it on the remind point.
                        if (statusInquiry_main.remindPointFields[0].equals("25.034243")) {
                            String[] centre = statusInquiry_main.startStop;
                            statusInquiry_main.moveCameraTo(14, centre[0], centre[1]);
                            break;
                        } else {
                            String[] centre = statusInquiry_main.remindPointFields;
                            statusInquiry_main.moveCameraTo(14, centre[0], centre[1]);
                            break;
                        }
                    case 8:
                        statusInquiry_main.map.addPolyline(new PolylineOptions().addAll((ArrayList) message.obj).width(10.0f).color(Color.RED).geodesic(true));
                        break;
                    case 9:
                        // Old markers are removed first so that each vehicle shows at most one
                        // marker after this message.
                        Marker garbageMarker = statusInquiry_main.garbageMarker;
                        if (garbageMarker != null) {
                            garbageMarker.remove();
                        }
                        Marker recyclingMarker = statusInquiry_main.recyclingMarker;
                        if (recyclingMarker != null) {
                            recyclingMarker.remove();
                        }
                        Marker flushingMarker = statusInquiry_main.flushingMarker;
                        if (flushingMarker != null) {
                            flushingMarker.remove();
                        }
                        Marker sweeperMarker = statusInquiry_main.sweeperMarker;
                        if (sweeperMarker != null) {
                            sweeperMarker.remove();
                        }
                        Calendar calendar = Calendar.getInstance();
                        // Writes the update time into `statusText`, the same view that message 5
                        // clears when `scheduledToday` is not `"Y"`.
                        statusInquiry_main.statusText.setText("\uff08 \u66f4\u65b0\u6642\u9593" + StatusInquiry_Main.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + StatusInquiry_Main.padTwoDigits(calendar.get(Calendar.MINUTE)) + ":" + StatusInquiry_Main.padTwoDigits(calendar.get(Calendar.SECOND)) + " \uff09");
                        // Each vehicle icon is chosen by its heading in degrees
                        if (!statusInquiry_main.sweeperCoords[0].equals("lat")) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            // The position is parsed from elements 0 and 1 as floats. A
                            // non-numeric string throws `NumberFormatException`, which is not
                            // caught.
                            markerOptions.position(new LatLng(Float.parseFloat(statusInquiry_main.sweeperCoords[0]), Float.parseFloat(statusInquiry_main.sweeperCoords[1])));
                            float heading = Float.parseFloat(statusInquiry_main.sweeperCoords[2]);
                            // The chain reaches the second-to-last test only when every earlier
                            // range has failed. That test sends headings up to 338 or above 360 to
                            // `car_sweeper_90`, leaving only 338 to 360 for `car_sweeper_0`. For
                            // example, 350 gives `car_sweeper_0` and 400 gives `car_sweeper_90`.
                            if (heading > 0.0f && heading < 23.0f) {
                                sweeperIcon = "car_garbage_0";
                            } else if (heading > 23.0f && heading <= 68.0f) {
                                sweeperIcon = "car_sweeper_45";
                            } else if (heading > 68.0f && heading <= 113.0f) {
                                sweeperIcon = "car_sweeper_90";
                            } else if (heading > 113.0f && heading <= 158.0f) {
                                sweeperIcon = "car_sweeper_135";
                            } else if (heading > 158.0f && heading <= 203.0f) {
                                sweeperIcon = "car_garbage_180";
                            } else if (heading > 203.0f && heading <= 248.0f) {
                                sweeperIcon = "car_sweeper_225";
                            } else if (heading > 248.0f && heading <= 293.0f) {
                                sweeperIcon = "car_sweeper_270";
                            } else if (heading > 293.0f && heading <= 338.0f) {
                                sweeperIcon = "car_sweeper_315";
                            } else if (heading <= 338.0f || heading > 360.0f) {
                                sweeperIcon = "car_sweeper_90";
                            } else {
                                sweeperIcon = "car_sweeper_0";
                            }
                            // Kind 1 draws a plain 150 by 150 icon with no text label, while kind
                            // 2 builds a labelled bitmap instead.
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(statusInquiry_main.loadDrawableBitmap(sweeperIcon, 150, 150)));
                            statusInquiry_main.sweeperMarker = statusInquiry_main.map.addMarker(markerOptions);
                            // With following on, each drawn vehicle moves the camera to zoom 17,
                            // so the last one drawn, which is garbage when present, decides the
                            // final view.
                            if (statusInquiry_main.following) {
                                String[] coords = statusInquiry_main.sweeperCoords;
                                statusInquiry_main.moveCameraTo(17, coords[0], coords[1]);
                            }
                        }
                        // Same steps as the sweeper block, using the flushing coordinates and icon
                        // family.
                        if (!statusInquiry_main.flushingCoords[0].equals("lat")) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(Float.parseFloat(statusInquiry_main.flushingCoords[0]), Float.parseFloat(statusInquiry_main.flushingCoords[1])));
                            float heading = Float.parseFloat(statusInquiry_main.flushingCoords[2]);
                            if (heading > 0.0f && heading < 23.0f) {
                                flushingIcon = "car_garbage_0";
                            } else if (heading > 23.0f && heading <= 68.0f) {
                                flushingIcon = "car_flushing_45";
                            } else if (heading > 68.0f && heading <= 113.0f) {
                                flushingIcon = "car_flushing_90";
                            } else if (heading > 113.0f && heading <= 158.0f) {
                                flushingIcon = "car_flushing_135";
                            } else if (heading > 158.0f && heading <= 203.0f) {
                                flushingIcon = "car_garbage_180";
                            } else if (heading > 203.0f && heading <= 248.0f) {
                                flushingIcon = "car_flushing_225";
                            } else if (heading > 248.0f && heading <= 293.0f) {
                                flushingIcon = "car_flushing_270";
                            } else if (heading > 293.0f && heading <= 338.0f) {
                                flushingIcon = "car_flushing_315";
                            } else if (heading <= 338.0f || heading > 360.0f) {
                                flushingIcon = "car_flushing_90";
                            } else {
                                flushingIcon = "car_flushing_0";
                            }
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(statusInquiry_main.loadDrawableBitmap(flushingIcon, 150, 150)));
                            statusInquiry_main.flushingMarker = statusInquiry_main.map.addMarker(markerOptions);
                            if (statusInquiry_main.following) {
                                String[] coords = statusInquiry_main.flushingCoords;
                                statusInquiry_main.moveCameraTo(17, coords[0], coords[1]);
                            }
                        }
                        // Every heading branch here picks a `car_recycling_` icon, including the 0
                        // to 23 range.
                        if (!statusInquiry_main.recyclingCoords[0].equals("lat")) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(Float.parseFloat(statusInquiry_main.recyclingCoords[0]), Float.parseFloat(statusInquiry_main.recyclingCoords[1])));
                            float heading = Float.parseFloat(statusInquiry_main.recyclingCoords[2]);
                            if (heading > 0.0f && heading < 23.0f) {
                                recyclingIcon = "car_recycling_0";
                            } else if (heading > 23.0f && heading <= 68.0f) {
                                recyclingIcon = "car_recycling_45";
                            } else if (heading > 68.0f && heading <= 113.0f) {
                                recyclingIcon = "car_recycling_90";
                            } else if (heading > 113.0f && heading <= 158.0f) {
                                recyclingIcon = "car_recycling_135";
                            } else if (heading > 158.0f && heading <= 203.0f) {
                                recyclingIcon = "car_recycling_180";
                            } else if (heading > 203.0f && heading <= 248.0f) {
                                recyclingIcon = "car_recycling_225";
                            } else if (heading > 248.0f && heading <= 293.0f) {
                                recyclingIcon = "car_recycling_270";
                            } else if (heading > 293.0f && heading <= 338.0f) {
                                recyclingIcon = "car_recycling_315";
                            } else if (heading <= 338.0f || heading > 360.0f) {
                                recyclingIcon = "car_recycling_90";
                            } else {
                                recyclingIcon = "car_recycling_0";
                            }
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(statusInquiry_main.loadDrawableBitmap(recyclingIcon, 150, 150)));
                            statusInquiry_main.recyclingMarker = statusInquiry_main.map.addMarker(markerOptions);
                            if (statusInquiry_main.following) {
                                String[] coords = statusInquiry_main.recyclingCoords;
                                statusInquiry_main.moveCameraTo(17, coords[0], coords[1]);
                            }
                        }
                        // The garbage vehicle is handled last, so its camera move overrides the
                        // earlier ones.
                        if (!statusInquiry_main.garbageCoords[0].equals("lat")) {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(new LatLng(Float.parseFloat(statusInquiry_main.garbageCoords[0]), Float.parseFloat(statusInquiry_main.garbageCoords[1])));
                            float heading = Float.parseFloat(statusInquiry_main.garbageCoords[2]);
                            if (heading > 0.0f && heading < 23.0f) {
                                garbageIcon = "car_garbage_0";
                            } else if (heading > 23.0f && heading <= 68.0f) {
                                garbageIcon = "car_garbage_45";
                            } else if (heading > 68.0f && heading <= 113.0f) {
                                garbageIcon = "car_garbage_90";
                            } else if (heading > 113.0f && heading <= 158.0f) {
                                garbageIcon = "car_garbage_135";
                            } else if (heading > 158.0f && heading <= 203.0f) {
                                garbageIcon = "car_garbage_180";
                            } else if (heading > 203.0f && heading <= 248.0f) {
                                garbageIcon = "car_garbage_225";
                            } else if (heading > 248.0f && heading <= 293.0f) {
                                garbageIcon = "car_garbage_270";
                            } else if (heading > 293.0f && heading <= 338.0f) {
                                garbageIcon = "car_garbage_315";
                            } else if (heading <= 338.0f || heading > 360.0f) {
                                garbageIcon = "car_garbage_90";
                            } else {
                                garbageIcon = "car_garbage_0";
                            }
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(statusInquiry_main.loadDrawableBitmap(garbageIcon, 150, 150)));
                            statusInquiry_main.garbageMarker = statusInquiry_main.map.addMarker(markerOptions);
                            if (statusInquiry_main.following) {
                                String[] coords = statusInquiry_main.garbageCoords;
                                statusInquiry_main.moveCameraTo(17, coords[0], coords[1]);
                                // This break leaves the switch exactly as the one after the block
                                // does, so the closing steps still run.
                                break;
                            }
                        }
                        break;
                }
                // The base `Handler` method does nothing; only the progress-dialog check below
                // affects the screen.
                super.handleMessage(message);
                // Every kind-1 message ends by cancelling the progress dialog when it is showing.
                if (statusInquiry_main.progressDialog.isShowing()) {
                    statusInquiry_main.progressDialog.cancel();
                    return;
                }
                return;
            case 2:
                // Kind 2 carries out all of its steps, including its own dialog closing, inside
                // `handleStatusMessage`.
                handleStatusMessage(message);
                return;
        }
    }

}
