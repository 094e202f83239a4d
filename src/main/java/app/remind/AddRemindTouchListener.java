package app.remind;

import android.view.MotionEvent;
import android.view.View;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;

import java.util.Timer;

public final class AddRemindTouchListener
implements View.OnTouchListener {
    public final AddRedmin_Main activity;

    public AddRemindTouchListener(AddRedmin_Main activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On press, shows the teach panel and schedules two tasks on daemon timers: type 1 at once
        // and type 0 after 3000 ms. The timers of an earlier press are cancelled first. On release,
        // hides the panel. It always returns true, so the view keeps receiving the gesture's later
        // events.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.teachPanel.setVisibility(View.VISIBLE);
            if (this.activity.autoHideTimer != null) this.activity.autoHideTimer.cancel();
            if (this.activity.hideTimer != null) this.activity.hideTimer.cancel();
            this.activity.autoHideTimer = new Timer(true);
            this.activity.autoHideTimer.schedule(new UiPostTimerTask(this.activity, 0), 3000);
            this.activity.hideTimer = new Timer(true);
            this.activity.hideTimer.schedule(new UiPostTimerTask(this.activity, 1), 0);
            return true;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            this.activity.teachPanel.setVisibility(View.GONE);
        }
        return true;
    }
}
