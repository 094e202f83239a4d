/*
 * Holds the suspension state for EventDispatcher.sendPending: on resume it stores the result, sets
 * the sign bit of stateFlags and calls sendPending again with itself.
 */
package app.events;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SendEventContinuation extends ContinuationImpl {
    public EventDispatcher callerState;
    public Object result;
    public int stateFlags;
    public final EventDispatcher processor;

    public SendEventContinuation(EventDispatcher eventProcessor, ContinuationImpl continuation) {
        super(continuation);
        this.processor = eventProcessor;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The OR sets only the top bit and leaves the lower flag bits intact.
        this.stateFlags |= Integer.MIN_VALUE;
        return EventDispatcher.sendPending(this.processor, this);
    }
}
