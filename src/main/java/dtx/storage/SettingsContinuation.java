/*
 * Keeps AgentPreferenceStore.updateEndpointInfo's progress across suspension and has a settings
 * slot of type EndpointInfo. Resuming records the result, sets labelState's sign bit, and calls
 * updateEndpointInfo with null and itself.
 */
package dtx.storage;

import app.network.request.EndpointInfo;

public final class SettingsContinuation extends I2.c_2 {
    public EndpointInfo settings;
    public Object result;
    public int labelState;
    public final AgentPreferenceStore owner;

    public SettingsContinuation(AgentPreferenceStore preferenceStore, I2.c_2 completion) {
        super(completion);
        this.owner = preferenceStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.labelState |= Integer.MIN_VALUE;
        return this.owner.updateEndpointInfo(null, this);
    }
}
