/*
 * Receives the date picked in a DatePickerDialog and writes it to AddRedmin_Period twice: shown as
 * year/month/day with slashes in specialDateText, and stored with no separators in specialDay.
 */
package app.remind;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.minovan.trashpass.AddRemind.AddRedmin_Period;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final AddRedmin_Period period;

    public DateSetListener(AddRedmin_Period period) {
        this.period = period;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        AddRedmin_Period period = this.period;
        // DatePicker months are zero-based, so month + 1 turns January's 0 into 1.
        period.specialDateText.setText(year + "/" + AddRedmin_Period.padTwoDigits(month + 1) + "/" + AddRedmin_Period.padTwoDigits(day));
        period.specialDay = String.valueOf(year) + AddRedmin_Period.padTwoDigits(month + 1) + AddRedmin_Period.padTwoDigits(day);
    }
}
