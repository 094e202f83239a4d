/*
 * Coroutine body that stores the app id and beacon URL from an EndpointInfo into the preferences
 * under the ep_ keys, using the key-and-value c call.
 */
package dtx.storage;

import app.network.request.EndpointInfo;

public final class DeviceKeysWriter extends I2.i_2 implements P2.p_2 {
    public final EndpointInfo info;
    public Object writer;

    public DeviceKeysWriter(EndpointInfo endpointInfo, G2.d_2 completion) {
        super(2, completion);
        this.info = endpointInfo;
    }

    @Override
    public final G2.d_2 create(Object obj, G2.d_2 completion) {
        // The same EndpointInfo is carried over, so every instance made from this one writes
        // identical values; only the target preferences differ.
        DeviceKeysWriter deviceKeysWriter = new DeviceKeysWriter(this.info, completion);
        deviceKeysWriter.writer = obj;
        return deviceKeysWriter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DeviceKeysWriter deviceKeysWriter = (DeviceKeysWriter) create((R.b_2) obj, (G2.d_2) obj2);
        C2.k_2 unit = C2.k_2.a;
        deviceKeysWriter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        H2.a_2 suspended = H2.a_2.COROUTINE_SUSPENDED;
        r3.l_2.G(obj);
        R.b_2 preferences = (R.b_2) this.writer;
        preferences.c(BeaconKeys.appId, this.info.appId);
        preferences.c(BeaconKeys.beaconUrl, this.info.beaconUrl);
        return C2.k_2.a;
    }
}
