/*
 * Defines the named preference keys that the storage writers pass to the preferences object, one
 * shared instance per name. The ep_ keys carry the endpoint values that DeviceKeysWriter stores
 * and AppKeysWriter passes to b. The sc_ keys match the fields of ServerConfiguration;
 * ServerConfigWriter writes them, and ConfigKeysWriter passes them to b as a set.
 */
package dtx.storage;

public abstract class BeaconKeys {
    /**
     * RevisionWriter stores a Long revision under this key.
     */
    public static final R.d_2 crashReason = new R.d_2("reason_crash");
    public static final R.d_2 appId = new R.d_2("ep_app_id");
    public static final R.d_2 beaconUrl = new R.d_2("ep_beacon_url");
    /**
     * The mt_ keys group device, location, OS, app build, session, crash-reporting and network
     * values under one prefix.
     */
    public static final R.d_2 deviceScreenWidth = new R.d_2("mt_deviceScreenWidth");
    public static final R.d_2 deviceScreenHeight = new R.d_2("mt_deviceScreenHeight");
    public static final R.d_2 deviceOrientation = new R.d_2("mt_deviceOrientation");
    public static final R.d_2 deviceBatteryLevel = new R.d_2("mt_deviceBatteryLevel");
    public static final R.d_2 deviceManufacturer = new R.d_2("mt_deviceManufacturer");
    public static final R.d_2 deviceModelIdentifier = new R.d_2("mt_deviceModelIdentifier");
    public static final R.d_2 deviceIsRooted = new R.d_2("mt_deviceIsRooted");
    public static final R.d_2 locationLatitude = new R.d_2("mt_locationLatitude");
    public static final R.d_2 locationLongitude = new R.d_2("mt_locationLongitude");
    public static final R.d_2 osName = new R.d_2("mt_osName");
    public static final R.d_2 osVersion = new R.d_2("mt_osVersion");
    public static final R.d_2 bundle = new R.d_2("mt_bundle");
    public static final R.d_2 versionCode = new R.d_2("mt_versionCode");
    public static final R.d_2 versionName = new R.d_2("mt_versionName");
    public static final R.d_2 instanceId = new R.d_2("mt_instanceId");
    public static final R.d_2 sessionId = new R.d_2("mt_sessionId");
    public static final R.d_2 sessionActive = new R.d_2("mt_sessionActive");
    public static final R.d_2 crashReporting = new R.d_2("mt_crashReporting");
    public static final R.d_2 networkType = new R.d_2("mt_networkType");
    public static final R.d_2 agentVersion = new R.d_2("oa_agent_version");
    /**
     * The eleven sc_ keys match ServerConfiguration's eleven fields one for one. A new field needs
     * a key here and handling in both ServerConfigWriter and ConfigKeysWriter.
     */
    public static final R.d_2 scRevision = new R.d_2("sc_revision");
    public static final R.d_2 scMaxBeaconSizeKib = new R.d_2("sc_max_beacon_size_kib");
    public static final R.d_2 scMaxEventSizeKib = new R.d_2("sc_max_event_size_kib");
    public static final R.d_2 scCapture = new R.d_2("sc_capture");
    public static final R.d_2 scUserInteractionCapture = new R.d_2("sc_user_interaction_capture");
    public static final R.d_2 scTracestateKeyPrefix = new R.d_2("sc_tracestate_key_prefix");
    public static final R.d_2 scTraceContextEnabled = new R.d_2("sc_trace_context_enabled");
    public static final R.d_2 scUaEnable = new R.d_2("sc_ua_enable");
    public static final R.d_2 scUaActivityEndDelayMs = new R.d_2("sc_ua_activity_end_delay_ms");
    public static final R.d_2 scUaActivityValidationDelayMs = new R.d_2("sc_ua_activity_validation_delay_ms");
    public static final R.d_2 scUaMaxDurationMs = new R.d_2("sc_ua_max_duration_ms");
}
