/*
 * Feeds activity lifecycle events to a TrackerSink and keeps SessionState, an OrientationTracker
 * and a VisitStartRequest current. Mode 0 also records end markers from the Post callbacks, which
 * other modes never record; other modes leave the Pre and Post hooks to the interface defaults.
 * Each started activity adds its identity hash to SessionState, and the first one marks the app
 * foreground. A stopped activity is handed to SessionState with its configuration-change flag.
 * Resumes and pauses go to the visit registry, and each resume updates the tracked orientation.
 */
package app.lifecycle;

import display.OrientationTracker;

import android.app.Activity;
import android.os.Bundle;

import java.util.Set;

import startup.ActivityEvent;
import startup.AppState;

/**
 * 處理 Activity 的生命週期，
 * 追蹤 Activity 的生命週期事件與螢幕方向。
 *
 * <p>此追蹤器會：
 * <ul>
 *   <li>追蹤 Activity 的生命週期事件 (onCreate, onResume, onStart等)
 *   <li>追蹤螢幕方向變化
 *   <li>監控 Activity 的可見性狀態
 *   <li>管理應用程式的前景狀態
 * </ul>
 *
 * <p>mode 為 0 時以 onActivityPre/Post 回呼記錄事件，
 * 其他值則於 onActivityCreated、onActivityStarted、onActivityResumed 記錄。
 */

public final class ActivityTracker extends ActivityLifecycleAdapter{
    public final int mode;
    public final TrackerSink analytics;
    public final SessionState activityState;
    public final OrientationTracker orientationTracker;
    public final VisitStartRequest sessionRegistry;
    public ActivityTracker(TrackerSink analytics,
                           SessionState activityState,
                           OrientationTracker orientationTracker,
                           VisitStartRequest sessionRegistry,
                           int mode) {
        this.mode = mode;
        this.analytics = analytics;
        this.activityState = activityState;
        this.orientationTracker = orientationTracker;
        this.sessionRegistry = sessionRegistry;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Outside mode 0 the Pre hook defers to the adapter, so the create event is recorded here
        // instead.
        if (mode != 0) {
            analytics.record(ActivityEvent.ACTIVITY_CREATE_START);
        } else {
            super.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        if (mode == 0) {
            analytics.record(ActivityEvent.ACTIVITY_CREATE_START);
        } else {
            super.onActivityPreCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
        if (mode == 0) {
            analytics.record(ActivityEvent.ACTIVITY_CREATE_END);
        } else {
            super.onActivityPostCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityPreStarted(Activity activity) {
        if (mode == 0) {
            analytics.record(ActivityEvent.ACTIVITY_START_START);
        } else {
            super.onActivityPreStarted(activity);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        if (mode != 0) {
            analytics.record(ActivityEvent.ACTIVITY_START_START);
        }
        // Activities are keyed by identity hash rather than equals, so a recreated instance counts
        // as a new entry.
        int hash = System.identityHashCode(activity);
        SessionState state = activityState;
        Set<Integer> activityHashes = state.activityHashes;
        activityHashes.add(hash);
        // 第一個 Activity 啟動且非設定變更時，標記為前景
        if (activityHashes.size() == 1 && !state.changingConfigurations) {
            state.appState = AppState.FOREGROUND;
        }
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        if (mode == 0) {
            analytics.record(ActivityEvent.ACTIVITY_START_END);
        } else {
            super.onActivityPostStarted(activity);
        }
    }

    @Override
    public void onActivityPreResumed(Activity activity) {
        if (mode == 0) {
            analytics.record(ActivityEvent.ACTIVITY_RESUME_START);
        } else {
            super.onActivityPreResumed(activity);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        sessionRegistry.resume(activity);
        // Read on every resume, so the tracker follows whichever activity is in front, as a
        // Configuration orientation constant.
        int orientation = activity.getResources().getConfiguration().orientation;
        orientationTracker.setOrientation(orientation);
        // Outside mode 0 the resume marker is recorded after the registry and orientation updates;
        // mode 0 records it in the Pre hook, before them.
        if (mode != 0) {
            analytics.record(ActivityEvent.ACTIVITY_RESUME_START);
        }
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        if (mode == 0) {
            analytics.record(ActivityEvent.ACTIVITY_RESUME_END);
        } else {
            super.onActivityPostResumed(activity);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        sessionRegistry.pause();
        int hash = System.identityHashCode(activity);
        activityState.activityHashes.add(hash);

    }

    @Override
    public final void onActivityStopped(Activity activity) {
        int activityHash = System.identityHashCode(activity);
        // The flag goes to SessionState along with the hash; onActivityStarted reads
        // state.changingConfigurations before marking the app foreground.
        boolean changingConfigurations = activity.isChangingConfigurations();
        activityState.onActivityStopped(activityHash, changingConfigurations);
    }
}
