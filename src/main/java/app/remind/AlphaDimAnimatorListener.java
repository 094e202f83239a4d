/*
 * When an animation ends, fixes one icon on the UiPostTimerTask's activity at alpha 0.2: kind 0
 * dims markerImage and any other kind dims dragImage. The activity is reached by casting
 * source.target to UiPostTimerTask, so the TaskRunnable passed in must carry one.
 */
package app.remind;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ui.TaskRunnable;

public final class AlphaDimAnimatorListener extends AnimatorListenerAdapter {
    /**
     * Chooses the icon; only 0 is special-cased.
     */
    public final int type;
    public final TaskRunnable source;

    public AlphaDimAnimatorListener(TaskRunnable source, int kind) {
        this.type = kind;
        this.source = source;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.type) {
            case 0: {
                super.onAnimationEnd(animation);
                // 重新把图标的透明度设置成置灰效果
                UiPostTimerTask task = (UiPostTimerTask) source.target;
                task.activity.markerImage.setAlpha(0.2f);
                return;
            }
            default: {
                super.onAnimationEnd(animation);
                // 重新把图标的透明度设置成置灰效果
                UiPostTimerTask task = (UiPostTimerTask) source.target;
                task.activity.dragImage.setAlpha(0.2f);
                return;
            }
        }
    }
}
