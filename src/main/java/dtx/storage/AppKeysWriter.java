/*
 * Coroutine body that takes a preferences object and passes the app-id and beacon-URL keys to its
 * single-key b call, the counterpart of the key-and-value c call that DeviceKeysWriter uses to
 * store them.
 */
package dtx.storage;

public final class AppKeysWriter extends I2.i_2 implements P2.p_2 {
    public Object writer;

    public AppKeysWriter(int arity, G2.d_2 completion) {
        super(arity, completion);
    }

    @Override
    public final G2.d_2 create(Object obj, G2.d_2 completion) {
        AppKeysWriter appKeysWriter = new AppKeysWriter(2, completion);
        appKeysWriter.writer = obj;
        return appKeysWriter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Each call builds a fresh instance bound to the given preferences and runs its body at
        // once with the unit value.
        AppKeysWriter appKeysWriter = (AppKeysWriter) create((R.b_2) obj, (G2.d_2) obj2);
        C2.k_2 unit = C2.k_2.a;
        appKeysWriter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        H2.a_2 suspended = H2.a_2.COROUTINE_SUSPENDED;
        r3.l_2.G(obj);
        R.b_2 preferences = (R.b_2) this.writer;
        preferences.b(BeaconKeys.appId);
        preferences.b(BeaconKeys.beaconUrl);
        return C2.k_2.a;
    }
}
