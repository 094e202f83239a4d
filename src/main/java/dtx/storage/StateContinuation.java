/*
 * Suspension state for AgentPreferenceStore.clearEndpoint: on resume it saves the value, sets
 * labelState's sign bit, and calls clearEndpoint again with itself as its only argument.
 */
package dtx.storage;

public final class StateContinuation extends I2.c_2 {
    public Object value;
    public int labelState;
    public final AgentPreferenceStore owner;

    public StateContinuation(AgentPreferenceStore preferenceStore, I2.c_2 completion) {
        super(completion);
        this.owner = preferenceStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.labelState |= Integer.MIN_VALUE;
        return this.owner.clearEndpoint(this);
    }
}
