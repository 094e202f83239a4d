/*
 * Coroutine body that passes all eleven server-configuration keys to the preferences' single-key b
 * call. These are the same keys that ServerConfigWriter stores with c.
 */
package dtx.storage;

public final class ConfigKeysWriter extends I2.i_2 implements P2.p_2 {
    public Object writer;

    public ConfigKeysWriter(int arity, G2.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final G2.d_2 create(Object obj, G2.d_2 completion) {
        ConfigKeysWriter configKeysWriter = new ConfigKeysWriter(2, completion);
        configKeysWriter.writer = obj;
        return configKeysWriter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call creates a new instance bound to the given preferences and runs its body at
        // once with the unit value; create always passes arity 2.
        ConfigKeysWriter configKeysWriter = (ConfigKeysWriter) create((R.b_2) obj, (G2.d_2) obj2);
        C2.k_2 unit = C2.k_2.a;
        configKeysWriter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        H2.a_2 suspended = H2.a_2.COROUTINE_SUSPENDED;
        r3.l_2.G(obj);
        R.b_2 preferences = (R.b_2) this.writer;
        // This key list must stay in step with ServerConfigWriter, or a key written there would be
        // left out here.
        preferences.b(BeaconKeys.scRevision);
        preferences.b(BeaconKeys.scMaxBeaconSizeKib);
        preferences.b(BeaconKeys.scMaxEventSizeKib);
        preferences.b(BeaconKeys.scCapture);
        preferences.b(BeaconKeys.scUserInteractionCapture);
        preferences.b(BeaconKeys.scTracestateKeyPrefix);
        preferences.b(BeaconKeys.scTraceContextEnabled);
        preferences.b(BeaconKeys.scUaEnable);
        preferences.b(BeaconKeys.scUaActivityEndDelayMs);
        preferences.b(BeaconKeys.scUaActivityValidationDelayMs);
        preferences.b(BeaconKeys.scUaMaxDurationMs);
        return C2.k_2.a;
    }
}
