/*
 * Coroutine body that takes a SanitationContext, such as the one SanitizeRumEventFunction returns,
 * and passes its sanitized JSON to EventDispatcher.enrichAndDispatch with event-level and
 * session-level sources. create copies the captured fields into a new instance for each
 * continuation. invoke builds one and runs invokeSuspend on it directly.
 */
package app.events;

import app.sanitation.RumEventFactory;
import app.sanitation.SanitationContext;
import app.session.SessionInformationMetrics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import rum.events.GlobalEventSource;
import rum.events.RumEventSource;
import rum.events.TimeMetrics;

import java.util.List;

import org.json.JSONObject;

/**
 * Dispatches an already sanitized event, including any dropped-properties flags written into its
 * JSON.
 */
public final class SendSanitizedEventCoroutine extends SuspendLambda implements Function1 {
    /**
     * Time metrics that become the first event-level source.
     */
    public final TimeMetrics $eventAttributes;
    public final SanitationContext $enrichedEvent;
    public final EventDispatcher $processor;
    public final SessionInformationMetrics $sessionState;
    public final long $timestamp;

    public SendSanitizedEventCoroutine(EventDispatcher eventDispatcher, SanitationContext sanitationContext, long timestamp, TimeMetrics timeMetrics, SessionInformationMetrics sessionInformationMetrics, Continuation continuation) {
        super(1, continuation);
        this.$processor = eventDispatcher;
        this.$enrichedEvent = sanitationContext;
        this.$timestamp = timestamp;
        this.$eventAttributes = timeMetrics;
        this.$sessionState = sessionInformationMetrics;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return new SendSanitizedEventCoroutine(this.$processor, this.$enrichedEvent, this.$timestamp, this.$eventAttributes, this.$sessionState, continuation);
    }

    @Override
    public final Object invoke(Object continuation) {
        ((SendSanitizedEventCoroutine) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failed result.
        ResultKt.throwOnFailure(result);
        // Only the JSON is used. The dropped-attribute lists held by the context are not
        // forwarded, so the dropped-properties flags already written into this JSON are the only
        // trace of them that is dispatched.
        JSONObject sanitizedJson = this.$enrichedEvent.sanitizedJson;
        // This is the only sender with non-empty event-level sources: time metrics plus the
        // API-reported marker.
        List eventSources = D2.k_2.L(new RumEventSource[]{new GlobalEventSource(this.$eventAttributes), new ApiReportedCharacteristicsProvider()});
        // Session sources are built from the session state the same way as in the other senders
        // that call enrichAndDispatch.
        List sessionSources = RumEventFactory.sourcesOf(new GlobalEventSource(this.$sessionState));
        // Uses the timestamp captured at construction. The suppression step and session properties
        // are null, and the trailing 96 matches the plain and validated senders.
        EventDispatcher.enrichAndDispatch(this.$processor, sanitizedJson, this.$timestamp, eventSources, sessionSources, this.$sessionState, null, null, 96);
        return Unit.INSTANCE;
    }
}
