/*
 * Suspension state for ServerConfigStore.loadConfiguration: on resume it saves the incoming
 * result, sets the sign bit of labelState, and calls loadConfiguration again with itself.
 */
package dtx.storage;

public final class ConfigFetchContinuation extends I2.c_2 {
    public ServerConfigStore callback;
    public Object result;
    public int labelState;
    public final ServerConfigStore owner;

    public ConfigFetchContinuation(ServerConfigStore store, I2.c_2 completion) {
        super(completion);
        this.owner = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelState |= Integer.MIN_VALUE;
        return this.owner.loadConfiguration(this);
    }
}
