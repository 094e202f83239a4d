/*
 * Suspendable one-argument task that dispatches an event that has passed validation. It captures
 * the event JSON, the validation outcome and the session metrics. invokeSuspend takes the event's
 * timestamp from the validation outcome rather than from a separate argument, and sends the event
 * through EventDispatcher.enrichAndDispatch with a global event source for the session.
 */
package app.events;

import app.actionmode.LibraryState;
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

public final class SendValidatedEventCoroutine extends SuspendLambda implements Function1 {
    public final JSONObject $eventJson;
    public final EventDispatcher $processor;
    public final SessionInformationMetrics $sessionState;
    public final LibraryState $validatedResult;

    public SendValidatedEventCoroutine(EventDispatcher eventDispatcher, JSONObject eventJson, LibraryState libraryState, SessionInformationMetrics sessionInformationMetrics, Continuation continuation) {
        super(1, continuation);
        this.$processor = eventDispatcher;
        this.$eventJson = eventJson;
        this.$validatedResult = libraryState;
        this.$sessionState = sessionInformationMetrics;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        return new SendValidatedEventCoroutine(this.$processor, this.$eventJson, this.$validatedResult, this.$sessionState, continuation);
    }

    @Override
    public final Object invoke(Object continuation) {
        ((SendValidatedEventCoroutine) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Precondition: the captured outcome must be a ValidResult; an InvalidResult or any other
        // LibraryState makes this cast throw ClassCastException.
        ValidResult validResult = (ValidResult) this.$validatedResult;
        List sources = RumEventFactory.sourcesOf(new GlobalEventSource(this.$sessionState));
        // The record timestamp carried by the ValidResult becomes the event's timestamp.
        EventDispatcher.enrichAndDispatch(this.$processor, this.$eventJson, validResult.recordTimestamp, EmptyList.INSTANCE, sources, this.$sessionState, null, null, 96);
        return Unit.INSTANCE;
    }
}
