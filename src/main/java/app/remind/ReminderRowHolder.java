package app.remind;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The looked-up views of one remind2_list_row, kept in the row's tag by RemindListAdapter type 0.
 */
public final class ReminderRowHolder {
    public TextView titleView, timeView, dateView, placeView, statusView, noteView, extraView;
    public ImageView iconView;
}
