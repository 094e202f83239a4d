/*
 * Coroutine body that writes each field of one ServerConfiguration into the preferences under its
 * sc_ key, with one c call per field.
 */
package dtx.storage;

public final class ServerConfigWriter extends I2.i_2 implements P2.p_2 {
    public final ServerConfiguration config;
    public Object writer;

    public ServerConfigWriter(ServerConfiguration serverConfiguration, G2.d_2 completion) {
        super(2, completion);
        this.config = serverConfiguration;
    }

    @Override
    public final G2.d_2 create(Object obj, G2.d_2 completion) {
        // create keeps the same configuration, so a new instance writes identical values to
        // whatever preferences it is bound to.
        ServerConfigWriter serverConfigWriter = new ServerConfigWriter(this.config, completion);
        serverConfigWriter.writer = obj;
        return serverConfigWriter;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ServerConfigWriter serverConfigWriter = (ServerConfigWriter) create((R.b_2) obj, (G2.d_2) obj2);
        C2.k_2 unit = C2.k_2.a;
        serverConfigWriter.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        H2.a_2 suspended = H2.a_2.COROUTINE_SUSPENDED;
        r3.l_2.G(obj);
        R.b_2 preferences = (R.b_2) this.writer;
        ServerConfiguration serverConfiguration = this.config;
        // Stored types follow the fields: revision as Long, sizes and delays as Integer, flags as
        // Boolean, and the prefix as String. A reader must expect the same type per key.
        preferences.c(BeaconKeys.scRevision, new Long(serverConfiguration.revision));
        preferences.c(BeaconKeys.scMaxBeaconSizeKib, new Integer(serverConfiguration.maxBeaconSizeKib));
        preferences.c(BeaconKeys.scMaxEventSizeKib, new Integer(serverConfiguration.maxEventSizeKib));
        preferences.c(BeaconKeys.scCapture, Boolean.valueOf(serverConfiguration.capture));
        // The interaction list is stored as a single value: it is passed to D2.j_2.X with
        // separator "," and ConfigMapper(0), whose kind 0 casts each element to String.
        preferences.c(BeaconKeys.scUserInteractionCapture, D2.j_2.X(serverConfiguration.userInteractionsCapture, ",", null, null, new ConfigMapper(0), 30));
        preferences.c(BeaconKeys.scTracestateKeyPrefix, serverConfiguration.tracestateKeyPrefix);
        preferences.c(BeaconKeys.scTraceContextEnabled, Boolean.valueOf(serverConfiguration.traceContextEnabled));
        preferences.c(BeaconKeys.scUaEnable, Boolean.valueOf(serverConfiguration.uaEnable));
        preferences.c(BeaconKeys.scUaActivityEndDelayMs, new Integer(serverConfiguration.uaActivityEndDelayMs));
        preferences.c(BeaconKeys.scUaActivityValidationDelayMs, new Integer(serverConfiguration.uaActivityValidationDelayMs));
        preferences.c(BeaconKeys.scUaMaxDurationMs, new Integer(serverConfiguration.uaMaxDurationMs));
        return C2.k_2.a;
    }
}
