package app.remind;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.minovan.trashpass.AddRemind.AddRedmin_Main;

import solver.TextBuilder;

/**
 * Opens a settings dialog when the info window of one of the three stop markers is tapped. Taps on
 * other markers are ignored.
 */
public final class MarkerInfoClickListener
implements GoogleMap.OnInfoWindowClickListener {
    public final AddRedmin_Main activity;

    public MarkerInfoClickListener(AddRedmin_Main activity) {
        this.activity = activity;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // selectedStop records which stop was tapped. It indexes the parallel arrays stopNames,
        // stopArriveTimes, stopDistances, stopWeekDays and stopFirstNodeMinutes.
        if (marker.equals(this.activity.stopMarkers[0]) || marker.equals(this.activity.stopMarkers[1]) || marker.equals(this.activity.stopMarkers[2])) {
            if (marker.equals(this.activity.stopMarkers[0])) {
                this.activity.selectedStop = 0;
            }
            if (marker.equals(this.activity.stopMarkers[1])) {
                this.activity.selectedStop = 1;
            }
            if (marker.equals(this.activity.stopMarkers[2])) {
                this.activity.selectedStop = 2;
            }
            if (this.activity.vibrateEnabled) {
                this.activity.vibrator.vibrate(100);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
            View view = this.activity.getLayoutInflater().inflate(2131427356, null);
            builder.setView(view);
            // The dialog is shown before its views are filled. The views belong to the shown
            // layout, so setting them afterwards still updates it.
            AlertDialog dialog = builder.create();
            dialog.show();
            TextView nameView = view.findViewById(2131230808);
            TextView timeView = view.findViewById(2131230822);
            TextView daysView = view.findViewById(2131231582);
            TextView distanceView = view.findViewById(2131230933);
            this.activity.numberPicker = view.findViewById(2131231171);
            // The picker starts at 5 to 20 with value 5. The stop's stopFirstNodeMinutes number lowers the
            // max when below 20, and also becomes the min and the value when below 5. For example,
            // "12" gives 5 to 12, and "3" gives 3 to 3. Each entry must parse as an int, or
            // parseInt throws NumberFormatException.
            this.activity.numberPicker.setMinValue(5);
            this.activity.numberPicker.setMaxValue(20);
            this.activity.numberPicker.setValue(5);
            if (Integer.parseInt(this.activity.stopFirstNodeMinutes[this.activity.selectedStop]) < 20) {
                this.activity.numberPicker.setMaxValue(Integer.parseInt(this.activity.stopFirstNodeMinutes[this.activity.selectedStop]));
            }
            if (Integer.parseInt(this.activity.stopFirstNodeMinutes[this.activity.selectedStop]) < 5) {
                this.activity.numberPicker.setMinValue(Integer.parseInt(this.activity.stopFirstNodeMinutes[this.activity.selectedStop]));
                this.activity.numberPicker.setValue(Integer.parseInt(this.activity.stopFirstNodeMinutes[this.activity.selectedStop]));
            }
            nameView.setText(this.activity.stopNames[this.activity.selectedStop]);
            timeView.setText(this.activity.stopArriveTimes[this.activity.selectedStop]);
            // Shows the note up to its first "."; for example, "abc.def" shows "abc". A note
            // without "." makes substring throw.
            distanceView.setText(this.activity.stopDistances[this.activity.selectedStop].substring(0, this.activity.stopDistances[this.activity.selectedStop].indexOf(".")));
            String days = "";
            // Each digit 1 to 7 found anywhere in stopWeekDays appends its label, always in digit
            // order. For example, "31" adds label 1 then label 3. An empty string leaves only the
            // prefix label.
            if (this.activity.stopWeekDays[this.activity.selectedStop].indexOf("1") != -1) {
                days = "" + this.activity.getString(2131755341);
            }
            if (this.activity.stopWeekDays[this.activity.selectedStop].indexOf("2") != -1) {
                days = TextBuilder.of(days).append(this.activity.getString(2131755214)).toString();
            }
            if (this.activity.stopWeekDays[this.activity.selectedStop].indexOf("3") != -1) {
                days = TextBuilder.of(days).append(this.activity.getString(2131755362)).toString();
            }
            if (this.activity.stopWeekDays[this.activity.selectedStop].indexOf("4") != -1) {
                days = TextBuilder.of(days).append(this.activity.getString(2131755370)).toString();
            }
            if (this.activity.stopWeekDays[this.activity.selectedStop].indexOf("5") != -1) {
                days = TextBuilder.of(days).append(this.activity.getString(2131755357)).toString();
            }
            if (this.activity.stopWeekDays[this.activity.selectedStop].indexOf("6") != -1) {
                days = TextBuilder.of(days).append(this.activity.getString(2131755143)).toString();
            }
            if (this.activity.stopWeekDays[this.activity.selectedStop].indexOf("7") != -1) {
                days = TextBuilder.of(days).append(this.activity.getString(2131755320)).toString();
            }
            daysView.setText(this.activity.getString(2131755371) + days);
            // The confirm button adds the reminder as in the list's stop dialog.
            view.findViewById(2131231350).setOnClickListener(new ConfirmClickListener(this.activity.resultList.getOnItemClickListener(), dialog, 0));
        }
    }
}
