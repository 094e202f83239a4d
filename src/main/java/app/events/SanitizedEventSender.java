/*
 * Receives an accepted event as its byte size and sanitized JSON string. It wraps them in a
 * request payload stamped with the timestamp fixed at construction, then starts a coroutine that
 * hands the payload to the dispatcher.
 */
package app.events;

import Z2.w_2;
import app.logging.Logger;
import app.network.request.RequestPayload;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public final class SanitizedEventSender implements Function2 {
    public final EventDispatcher processor;
    public final long timestamp;

    public SanitizedEventSender(EventDispatcher eventProcessor, long timestamp) {
        this.processor = eventProcessor;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object size, Object json) {
        int byteSize = (Integer) size;
        String sanitizedJsonString = (String) json;
        Intrinsics.checkNotNullParameter(sanitizedJsonString, "sanitizedJsonString");
        Logger.debug("dtxDispatchingEvents", "event is accepted with size " + byteSize + " bytes");
        // The timestamp comes from construction time, not from the moment the event is accepted
        // here, and the byte size is passed on exactly as the caller reports it.
        RequestPayload payload = new RequestPayload(0L, sanitizedJsonString, this.timestamp, false, byteSize);
        EventDispatcher processor = this.processor;
        DispatchPayloadCoroutine coroutine = new DispatchPayloadCoroutine(processor, payload, null);
        // Launches the dispatch on the processor's coroutine scope
        w_2.m(processor.scope, null, coroutine, 3);
        return Unit.INSTANCE;
    }
}
