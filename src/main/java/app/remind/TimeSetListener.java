/*
 * Receives times from two TimePickerDialogs on AddRedmin_Period: kind 0 sets the start time and
 * any other kind the end time. Each branch shows the time as hour " : " minute in its text view
 * and saves hour and minute joined with nothing in dataPrefs, together with the current
 * advanceStatus.
 */
package app.remind;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.minovan.trashpass.AddRemind.AddRedmin_Period;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final int kind;
    public final AddRedmin_Period period;

    public TimeSetListener(AddRedmin_Period period, int kind) {
        this.kind = kind;
        this.period = period;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hour, int minute) {
        switch (kind) {
            case 0: {
                AddRedmin_Period period = this.period;
                period.startTimeText.setText(AddRedmin_Period.padTwoDigits(hour) + " : " + AddRedmin_Period.padTwoDigits(minute));
                // commit() writes synchronously on the calling thread, here the UI thread, and its
                // boolean result is ignored.
                period.dataPrefs.edit()
                        .putString("SearchStartTime", AddRedmin_Period.padTwoDigits(hour) + AddRedmin_Period.padTwoDigits(minute))
                        .putBoolean("advance_status", period.advanceStatus)
                        .commit();
                return;
            }
            default: {
                AddRedmin_Period period = this.period;
                period.endTimeText.setText(AddRedmin_Period.padTwoDigits(hour) + " : " + AddRedmin_Period.padTwoDigits(minute));
                period.dataPrefs.edit()
                        .putString("SearchEndTime", AddRedmin_Period.padTwoDigits(hour) + AddRedmin_Period.padTwoDigits(minute))
                        .putBoolean("advance_status", period.advanceStatus)
                        .commit();
            }
        }
    }
}
