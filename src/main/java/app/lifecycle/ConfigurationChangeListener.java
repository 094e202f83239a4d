/*
 * Forwards the orientation from each configuration change to the Lifecycle given at construction;
 * low-memory callbacks are ignored.
 */
package app.lifecycle;

import Q2.h_2;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import app.state.Lifecycle;

public final class ConfigurationChangeListener implements ComponentCallbacks {
    public final Lifecycle orientationListener;

    public ConfigurationChangeListener(Lifecycle orientationListener) {
        this.orientationListener = orientationListener;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        h_2.e(newConfig, "newConfig");
        // This is Android's int orientation constant (portrait, landscape or undefined), passed on
        // without mapping.
        int newOrientation = newConfig.orientation;
        orientationListener.onOrientationChanged(newOrientation);
    }

    @Override
    public final void onLowMemory() {
    }
}
