/*
 * When an animation ends, sets one icon on the UiPostTimerTask's activity back to full opacity:
 * markerImage for kind 0, dragImage for any other kind.
 */
package app.remind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ui.TaskRunnable;

public final class AlphaRestoreAnimatorListener extends AnimatorListenerAdapter {
    public final int type;
    public final TaskRunnable source;

    public AlphaRestoreAnimatorListener(TaskRunnable source, int kind) {
        this.type = kind;
        this.source = source;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Setting alpha here makes the icon end fully opaque whatever value the animation stopped
        // on; source.target must be a UiPostTimerTask or the cast throws.
        switch (this.type) {
            case 0: {
                super.onAnimationEnd(animation);
                // 把图标的透明度恢复成不透明
                UiPostTimerTask task = (UiPostTimerTask) source.target;
                task.activity.markerImage.setAlpha(1.0f);
                return;
            }
            default: {
                super.onAnimationEnd(animation);
                // 把图标的透明度恢复成不透明
                UiPostTimerTask task = (UiPostTimerTask) source.target;
                task.activity.dragImage.setAlpha(1.0f);
                return;
            }
        }
    }
}
