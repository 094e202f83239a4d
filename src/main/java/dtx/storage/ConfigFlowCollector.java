/*
 * Adapts a FlowWrapper so that each collection goes through a VisitStartRequest tagged with this
 * collector's kind.
 */
package dtx.storage;

public final class ConfigFlowCollector implements c3.g {
    /**
     * Fixed at construction; it picks the VisitStartRequest mode below.
     */
    public final int kind;
    public final FlowWrapper source;

    public ConfigFlowCollector(FlowWrapper source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object b(c3.h_2 collector, G2.d_2 completion) {
        Object result;
        C2.k_2 unit;
        // Kinds 0, 1 and 2 are passed on as they are, and any other kind, including negative ones,
        // is sent as 3. Every branch collects the source through the wrapping request. It returns
        // the suspended marker unchanged so the caller suspends, and otherwise returns the unit
        // value.
        switch (this.kind) {
            case 0:
                VisitStartRequest visitStartRequest = new VisitStartRequest(collector, 0);
                result = this.source.b(visitStartRequest, completion);
                if (result != H2.a_2.COROUTINE_SUSPENDED) {
                    unit = C2.k_2.a;
                    return unit;
                }
                return result;
            case 1:
                VisitStartRequest visitStartRequest2 = new VisitStartRequest(collector, 1);
                result = this.source.b(visitStartRequest2, completion);
                if (result != H2.a_2.COROUTINE_SUSPENDED) {
                    unit = C2.k_2.a;
                    return unit;
                }
                return result;
            case 2:
                VisitStartRequest visitStartRequest3 = new VisitStartRequest(collector, 2);
                result = this.source.b(visitStartRequest3, completion);
                if (result != H2.a_2.COROUTINE_SUSPENDED) {
                    unit = C2.k_2.a;
                    return unit;
                }
                return result;
            default:
                VisitStartRequest visitStartRequest4 = new VisitStartRequest(collector, 3);
                result = this.source.b(visitStartRequest4, completion);
                if (result != H2.a_2.COROUTINE_SUSPENDED) {
                    unit = C2.k_2.a;
                    return unit;
                }
                return result;
        }
    }
}
