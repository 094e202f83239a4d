/*
 * Builds an AppInfo snapshot at construction from the application's orientation and package name,
 * the agent's model and OS strings, the device id, the app version and the network type. It then
 * launches a FetchStateContinuation in the given scope. currentConfig is replaced as a whole
 * rather than edited, and updateLocation swaps in a copy whose first two values come from a
 * Position.
 */
package app.session;

import app.actionmode.ActionModeHelper;
import app.agent.DeviceIdSource;
import app.actionmode.EntryStore;

import dtx.storage.AppInfo;
import dtx.storage.DtxPreferenceStore;

import Z2.w_2;
import Z2.z_2;

import app.agent.AgentManager;

import app.location.Position;

import app.version.AppVersionProvider;

import unnamed.ViewCaptureUtils;

import e3.d_2;

import o1.f_2;

import Y2.c_2;

import android.app.Application;

/**
 * Holds the current app and device information, built from the application and agent settings.
 */
public final class SessionConfigHolder {
    public final DtxPreferenceStore repository;
    public final ViewCaptureUtils store;
    public final AgentManager appInfo;
    public final ActionModeHelper settings;
    public final long timeoutMillis;
    public final d_2 coroutineScope;
    /**
     * Volatile, so a thread reading it sees the latest snapshot that updateLocation wrote.
     */
    public volatile AppInfo currentConfig;
    public volatile AppInfo pendingConfig;
    public z_2 observer;

    public SessionConfigHolder(
            DtxPreferenceStore repository,
            ViewCaptureUtils store,
            AgentManager appInfo,
            ActionModeHelper settings,
            d_2 coroutineScope) {
        long timeoutMillis = f_2.H(5, c_2.SECONDS);
        this.repository = repository;
        this.store = store;
        this.appInfo = appInfo;
        this.settings = settings;
        this.timeoutMillis = timeoutMillis;
        this.coroutineScope = coroutineScope;


        // The casts assume appInfo.resource is the Application and the agent fields hold strings;
        // any other type throws ClassCastException at construction.
        final int orientation = ((Application) appInfo.resource).getResources().getConfiguration().orientation;
        String model = (String) appInfo.store;
        String os = (String) appInfo.settings;
        String osVersion = (String) appInfo.queue;
        String appId = ((Application) appInfo.resource).getPackageName();

        // The device id and version are read once here; later changes in their sources do not
        // reach currentConfig.
        String deviceId = ((DeviceIdSource) appInfo.owner).getState().deviceId.getValue();
        AppVersion appVersion = ((AppVersionProvider) settings.versionProvider).getVersion();
        int beaconNetworkType = ((EntryStore) settings.entryStore).getNetworkType();


        // The first two values start at -1, the same value updateLocation uses when it is given no
        // position.
        this.currentConfig = new AppInfo(
                -1, -1, orientation, beaconNetworkType, null, null,
                model, os, false, "Android", osVersion, appId, appVersion, "", "",
                deviceId,
                false, false);

        // starts the background job in the given scope
        w_2.m(coroutineScope, null, new FetchStateContinuation(this, null), 3);

    }

    /**
     * A null position resets both leading values to -1; otherwise they take position.x and
     * position.y.
     */
    public final void updateLocation(Position position) {
        int x;
        if (position != null) {
            x = position.x;
        } else {
            x = -1;
        }

        // the mask keeps every value of the current config except the first two
        final AppInfo updated = AppInfo.copy(
                this.currentConfig,
                x,
                position != null ? position.y : -1,
                0,
                0,
                null,
                null,
                false,
                null,
                null,
                null,
                false,
                false,
                262140
        );

        this.currentConfig = updated;
    }
}
