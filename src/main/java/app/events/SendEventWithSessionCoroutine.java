/*
 * Suspendable one-argument task that enriches and dispatches one event JSON for a session. The
 * event, timestamp, session metrics and web context are captured at construction. create copies
 * them into a fresh instance for each run, and invokeSuspend builds a global event source for the
 * session and passes everything to EventDispatcher.enrichAndDispatch.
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
import rum.events.WebContext;

import java.util.List;

import org.json.JSONObject;

public final class SendEventWithSessionCoroutine extends SuspendLambda implements Function1 {
    public final JSONObject $eventJson;
    public final EventDispatcher $processor;
    public final WebContext $sessionProperties;
    public final SessionInformationMetrics $sessionState;
    public final long $timestamp;

    public SendEventWithSessionCoroutine(EventDispatcher eventDispatcher, JSONObject eventJson, long timestamp, SessionInformationMetrics sessionInformationMetrics, WebContext webContext, Continuation continuation) {
        super(1, continuation);
        this.$processor = eventDispatcher;
        this.$eventJson = eventJson;
        this.$timestamp = timestamp;
        this.$sessionState = sessionInformationMetrics;
        this.$sessionProperties = webContext;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return new SendEventWithSessionCoroutine(this.$processor, this.$eventJson, this.$timestamp, this.$sessionState, this.$sessionProperties, continuation);
    }

    @Override
    public final Object invoke(Object continuation) {
        ((SendEventWithSessionCoroutine) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown here before any event work starts.
        ResultKt.throwOnFailure(result);
        List sources = RumEventFactory.sourcesOf(new GlobalEventSource(this.$sessionState));
        // Unlike the plain variant, this passes the captured web context and the value 32 instead
        // of 96, along with an empty list.
        EventDispatcher.enrichAndDispatch(this.$processor, this.$eventJson, this.$timestamp, EmptyList.INSTANCE, sources, this.$sessionState, null, this.$sessionProperties, 32);
        return Unit.INSTANCE;
    }
}
