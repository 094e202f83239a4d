/*
 * Coroutine body that forwards a captured event JSON and session state to the EventDispatcher
 * stored as the target of an EventContext, calling sendEvent once and returning Unit. Unlike the
 * senders that use enrichAndDispatch, it captures no timestamp.
 */
package app.events;

import app.session.SessionInformationMetrics;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Sends an event through the dispatcher held by the context. The first argument given to create or
 * invoke is ignored.
 */
public final class SendJsonCoroutine extends SuspendLambda implements Function2 {
    public final JSONObject $eventJson;
    /**
     * Despite its name this field is an EventContext. Only its target is used, and that target
     * must hold an EventDispatcher.
     */
    public final EventContext $processor;
    public final SessionInformationMetrics $sessionState;

    public SendJsonCoroutine(EventContext eventContext, JSONObject eventJson, SessionInformationMetrics sessionInformationMetrics, Continuation continuation) {
        super(2, continuation);
        this.$processor = eventContext;
        this.$eventJson = eventJson;
        this.$sessionState = sessionInformationMetrics;
    }

    @Override
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return new SendJsonCoroutine(this.$processor, this.$eventJson, this.$sessionState, continuation);
    }

    @Override
    public final Object invoke(Object value, Object continuation) {
        ((SendJsonCoroutine) create(value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The cast below throws ClassCastException for a context built with the Context-based
        // constructor, whose target is a String.
        ResultKt.throwOnFailure(result);
        ((EventDispatcher) this.$processor.target).sendEvent(this.$eventJson, this.$sessionState);
        return Unit.INSTANCE;
    }
}
