package app.tasks;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import app.handlers.DialogClickListener;
import app.handlers.MenuDataThread;
import app.routeview.StatusInquiryThread;
import app.util.ToastHelper;
import map.trash.TrashDisplayThread;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.minovan.trashpass.DumpNow.DumpNow_Main;
import com.minovan.trashpass.Menu_Main;
import com.minovan.trashpass.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posted with runOnUiThread by the background workers. mode selects the action:
 * <ul>
 *   <li>7: Menu, payload the favourite route that runs today</li>
 *   <li>8, 15: target is the screen, payload the server's return message, shown in a dialog</li>
 *   <li>12: ChangeCountry, payload the server's return message, shown as a toast</li>
 *   <li>14: DumpNow, payload the car list to draw on the map</li>
 *   <li>16: target is a StatusInquiryThread, payload the server's return message; OK goes to
 *   DialogClickListener 10</li>
 * </ul>
 */
public final class MainThreadRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public final Object payload;

    public MainThreadRunnable(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 7: {
                // Home tells that a favourite route runs today; OK opens it (DialogClickListener 11).
                Menu_Main menu = ((MenuDataThread) target).menu;
                if (menu.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(menu);
                builder.setMessage("您收藏的路線今日有收運");
                builder.setPositiveButton(menu.getString(R.string.okBT), new DialogClickListener(11, this));
                builder.setNegativeButton(menu.getString(R.string.cancelBT), null);
                builder.show();
                return;
            }
            case 14: {
                // DumpNow: the previous car markers go, then each car of the list is put on the map
                // (keys as in the route endpoints: latitude, longitude, direction, vehicle_type,
                // car_plate); the first time, the camera goes to the group's centre and zoom.
                DumpNow_Main page = ((TrashDisplayThread) target).activity;
                JSONArray carList = (JSONArray) payload;
                if (page.cars == null) {
                    if (page.currentLocation != null) {
                        page.map.animateCamera(CameraUpdateFactory.newCameraPosition(
                                new CameraPosition.Builder().target(page.currentLocation).zoom(page.zoomLevel).build()));
                    }
                } else {
                    for (Marker marker : page.cars) {
                        if (marker != null) marker.remove();
                    }
                }
                page.cars = new Marker[carList.length()];
                for (int i = 0; i < carList.length(); i++) {
                    try {
                        JSONObject car = carList.getJSONObject(i);
                        page.addCarMarker(i, new LatLng(car.getDouble("latitude"), car.getDouble("longitude")),
                                car.getDouble("direction"), car.getString("vehicle_type"), car.getString("car_plate"));
                    } catch (Exception e) {
                        // A car with a missing key is left off; the others are shown.
                        Log.i(page.TAG, "ShowTrash car " + i + " error: " + e);
                    }
                }
                return;
            }
            case 16: {
                Activity activity = ((StatusInquiryThread) target).activity;
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage((String) payload);
                builder.setCancelable(false);
                builder.setPositiveButton(activity.getString(R.string.ok), new DialogClickListener(10, this));
                builder.show();
                return;
            }
            case 12: {
                ToastHelper.show((Activity) target, (String) payload);
                return;
            }
            default: {
                Activity activity = (Activity) target;
                if (activity.isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage((String) payload);
                builder.setPositiveButton(activity.getString(R.string.ok), null);
                builder.show();
            }
        }
    }
}
