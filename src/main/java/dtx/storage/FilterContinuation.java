/*
 * Carries ServerConfigStore.saveConfiguration across suspension. Resuming stores the result, sets
 * labelState's sign bit, and calls saveConfiguration again with a null first argument and itself.
 */
package dtx.storage;

public final class FilterContinuation extends I2.c_2 {
    public ServerConfigStore callback;
    public ServerConfiguration filter;
    public Object result;
    public int labelState;
    public final ServerConfigStore owner;

    public FilterContinuation(ServerConfigStore store, I2.c_2 completion) {
        super(completion);
        this.owner = store;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelState |= Integer.MIN_VALUE;
        return this.owner.saveConfiguration(null, this);
    }
}
