/*
 * Checks what AddRedmin_Period stores in the shared preferences: the repeat days in wkdy_lst, a
 * special date in special_day, and the time window in SearchStartTime and SearchEndTime, with
 * -9999 marking whichever of days or date is not in use. Buttons with no looked-up id are found by
 * their text, and dialogs are confirmed through their positive button with the main looper idled
 * afterwards.
 */
package com.minovan.trashpass.AddRemind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.minovan.trashpass.R;
import com.minovan.trashpass.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The period screen: repeat days, special date and time window. */
@RunWith(RobolectricTestRunner.class)
public class AddRedminPeriodTest {

    private static AddRedmin_Period open() {
        return Robolectric.buildActivity(AddRedmin_Period.class).setup().get();
    }

    private static void press(AddRedmin_Period period, String word) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        period.getWindow().getDecorView().findViewsWithText(found, word, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle lets the dialog's click handler finish before the next step reads the screen or the
        // preferences.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesTheChosenDays() {
        AddRedmin_Period period = open();
        period.findViewById(R.id.Monday_Background).performClick();
        period.findViewById(R.id.Friday_Background).performClick();
        period.findViewById(R.id.Thursday_Background).performClick();
        // Thursday is clicked twice, turning it off again, so only Monday (2) and Friday (6) are
        // saved, each followed by a comma.
        period.findViewById(R.id.Thursday_Background).performClick();
        press(period, "Save");
        SharedPreferences prefs = TestHost.prefs();
        assertEquals("2,6,", prefs.getString("wkdy_lst", null));
        assertEquals("-9999", prefs.getString("special_day", null));
        assertTrue(prefs.getBoolean("MondayStatus", false) && prefs.getBoolean("FridayStatus", false));
        // The key is spelled ThrusdayStatus; a default of true makes the check fail if the key
        // were never written.
        assertFalse(prefs.getBoolean("ThrusdayStatus", true));
        assertTrue(period.isFinishing());
    }

    @Test
    public void saveWithNoDayChosenKeepsEveryDay() {
        // Cleared first so no earlier test's chosen days remain; with none chosen the list holds
        // all seven numbers and no trailing comma.
        TestHost.prefs().edit().clear().commit();
        AddRedmin_Period period = open();
        press(period, "Save");
        assertEquals("1,2,3,4,5,6,7", TestHost.prefs().getString("wkdy_lst", null));
    }

    @Test
    public void savesTheSpecialDateAndTimeWindowAndShowsThemAgain() {
        AddRedmin_Period period = open();
        period.findViewById(R.id.date_text).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2026, Calendar.DECEMBER, 24);
        ok(date);
        period.findViewById(R.id.start_time).performClick();
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        start.updateTime(7, 30);
        ok(start);
        period.findViewById(R.id.end_time).performClick();
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(18, 5);
        ok(end);
        // The date is shown with slashes but stored as eight digits; times show as zero-padded
        // hours and minutes around " : " and are stored as four digits.
        assertEquals("2026/12/24", ((TextView) period.findViewById(R.id.date_text)).getText().toString());
        assertEquals("07 : 30", ((TextView) period.findViewById(R.id.start_time)).getText().toString());

        period.findViewById(R.id.right_icon).performClick();
        press(period, "Save");
        // Saving with a special date opens a confirm dialog; once it is accepted, wkdy_lst becomes
        // -9999.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        ok(confirm);
        assertTrue(period.isFinishing());
        SharedPreferences prefs = TestHost.prefs();
        assertEquals("20261224", prefs.getString("special_day", null));
        assertEquals("-9999", prefs.getString("wkdy_lst", null));
        assertEquals("0730", prefs.getString("SearchStartTime", null));
        assertEquals("1805", prefs.getString("SearchEndTime", null));

        // A new screen reads back the stored date and end time.
        AddRedmin_Period again = open();
        assertEquals("2026/12/24", ((TextView) again.findViewById(R.id.date_text)).getText().toString());
        assertEquals("18 : 05", ((TextView) again.findViewById(R.id.end_time)).getText().toString());
        press(again, "Save"); // the shown date is kept without picking it anew
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals("20261224", prefs.getString("special_day", null));
    }

    @Test
    public void resetClearsTheDateAndOpensTheWholeDay() {
        // A date and a start time are stored first so the reset has values to clear.
        TestHost.prefs().edit().putString("special_day", "20261224").putString("SearchStartTime", "0730").commit();
        AddRedmin_Period period = open();
        period.findViewById(R.id.Monday_Background).performClick();
        press(period, "Reset");
        assertEquals("", ((TextView) period.findViewById(R.id.date_text)).getText().toString());
        assertEquals("-9999", TestHost.prefs().getString("special_day", null));
        assertEquals("0000", TestHost.prefs().getString("SearchStartTime", null));
        // After reset the start is 0000 and Sunday is on, though only Monday was clicked.
        assertTrue(TestHost.prefs().getBoolean("SundayStatus", false));
    }
}
