/*
 * Keeps AgentPreferenceStore.updateAnrTimestamp's progress across suspension. On resume it records
 * the result, sets labelState's sign bit, and calls updateAnrTimestamp again with 0L and itself.
 */
package dtx.storage;

public final class DelayContinuation extends I2.c_2 {
    public long delay;
    public Object result;
    public int labelState;
    public final AgentPreferenceStore owner;

    public DelayContinuation(AgentPreferenceStore preferenceStore, I2.c_2 completion) {
        super(completion);
        this.owner = preferenceStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelState |= Integer.MIN_VALUE;
        return this.owner.updateAnrTimestamp(0L, this);
    }
}
