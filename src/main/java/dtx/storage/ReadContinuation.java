/*
 * Holds VisitStartRequest.a's progress across a suspension. Resuming records the value, ORs the
 * sign bit into labelState, and calls a again with null and this continuation.
 */
package dtx.storage;

public final class ReadContinuation extends I2.c_2 {
    public Object value;
    public int labelState;
    public final VisitStartRequest owner;

    public ReadContinuation(VisitStartRequest visitStartRequest, G2.d_2 completion) {
        super(completion);
        this.owner = visitStartRequest;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.labelState |= Integer.MIN_VALUE;
        return this.owner.a(null, this);
    }
}
