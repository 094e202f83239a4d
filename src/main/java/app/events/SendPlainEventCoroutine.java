/*
 * Suspendable one-argument task that enriches and dispatches one event JSON at a given timestamp
 * for a session, with no web context. create copies the captured event, timestamp and session
 * metrics into a fresh instance, and invokeSuspend wraps the session in a global event source
 * before calling EventDispatcher.enrichAndDispatch.
 */
package app.events;

import app.sanitation.RumEventFactory;
import app.session.SessionInformationMetrics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import rum.events.GlobalEventSource;

import java.util.List;

import org.json.JSONObject;

public final class SendPlainEventCoroutine extends SuspendLambda implements Function1 {
    public final JSONObject $eventJson;
    public final EventDispatcher $processor;
    public final SessionInformationMetrics $sessionState;
    public final long $timestamp;

    public SendPlainEventCoroutine(EventDispatcher eventDispatcher, JSONObject eventJson, long timestamp, SessionInformationMetrics sessionInformationMetrics, Continuation continuation) {
        super(1, continuation);
        this.$processor = eventDispatcher;
        this.$eventJson = eventJson;
        this.$timestamp = timestamp;
        this.$sessionState = sessionInformationMetrics;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return new SendPlainEventCoroutine(this.$processor, this.$eventJson, this.$timestamp, this.$sessionState, continuation);
    }

    @Override
    public final Object invoke(Object continuation) {
        ((SendPlainEventCoroutine) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, so nothing is dispatched in that
        // case.
        ResultKt.throwOnFailure(result);
        List sources = RumEventFactory.sourcesOf(new GlobalEventSource(this.$sessionState));
        // The web-context slot and the argument before it are both null here.
        EventDispatcher.enrichAndDispatch(this.$processor, this.$eventJson, this.$timestamp, EmptyList.INSTANCE, sources, this.$sessionState, null, null, 96);
        return Unit.INSTANCE;
    }
}
