package app.remind;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The views of one remind2_list_row_v3 row, kept in the row's tag.
 */
public final class ItemRowHolder {
    public TextView titleView, subtitleView, timeView, minutesView, statusView, detailView, extraView;
    public ImageView iconView;
    public RelativeLayout alertLayout, clickArea;
}
