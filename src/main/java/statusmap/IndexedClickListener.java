package statusmap;

import android.view.View;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;

/**
 * Click handler of AddRedmin_Main's confirm button (kind 1), shown under a day's results on days
 * 0 to 5: it skips the shown weekday and searches the next one, as the "next day" dialog buttons
 * do.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int kind;
    public final AddRedmin_Main activity;

    public IndexedClickListener(int kind, AddRedmin_Main activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.vibrateEnabled) activity.vibrator.vibrate(100);
        activity.dayIndex = activity.dayIndex + 1;
        activity.refreshUi();
    }
}
