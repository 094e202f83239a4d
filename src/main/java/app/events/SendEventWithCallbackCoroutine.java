/*
 * Coroutine body that sends one event through EventDispatcher.enrichAndDispatch with sources taken
 * from the session state and a suppression step that wraps the captured AppInfo. create copies the
 * captured fields into a fresh instance for a new continuation. invoke builds that instance and
 * runs invokeSuspend on it at once, and invokeSuspend finishes its work in a single step.
 */
package app.events;

import app.sanitation.RumEventFactory;
import app.session.SessionInformationMetrics;
import app.useraction.SuppressionStep;
import dtx.storage.AppInfo;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import rum.events.GlobalEventSource;

import java.util.List;

import org.json.JSONObject;

/**
 * Dispatches an event together with a suppression step built from the given callback source.
 */
public final class SendEventWithCallbackCoroutine extends SuspendLambda implements Function1 {
    public final AppInfo $callbackSource;
    public final JSONObject $eventJson;
    public final EventDispatcher $processor;
    public final SessionInformationMetrics $sessionState;
    public final long $timestamp;

    public SendEventWithCallbackCoroutine(EventDispatcher eventDispatcher, JSONObject eventJson, long timestamp, SessionInformationMetrics sessionInformationMetrics, AppInfo appInfo, Continuation continuation) {
        super(1, continuation);
        this.$processor = eventDispatcher;
        this.$eventJson = eventJson;
        this.$timestamp = timestamp;
        this.$sessionState = sessionInformationMetrics;
        this.$callbackSource = appInfo;
    }

    @Override
    public final Continuation<Unit> create(Continuation<?> continuation) {
        // Passes the same JSON, session-state and AppInfo references rather than copies, so every
        // created instance works on the same event object.
        return new SendEventWithCallbackCoroutine(this.$processor, this.$eventJson, this.$timestamp, this.$sessionState, this.$callbackSource, continuation);
    }

    @Override
    public final Object invoke(Object continuation) {
        ((SendEventWithCallbackCoroutine) create((Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failed result.
        ResultKt.throwOnFailure(result);
        // The session state feeds this source list and is also passed as a separate argument of
        // the dispatch call below.
        List sources = RumEventFactory.sourcesOf(new GlobalEventSource(this.$sessionState));
        // This is the only sender that passes a suppression step. Event-level sources stay empty
        // and session properties stay null.
        SuppressionStep suppressionStep = new SuppressionStep(2, this.$callbackSource);
        // The trailing argument is 64 here. The session sender passes 32, and the plain, sanitized
        // and validated senders pass 96.
        EventDispatcher.enrichAndDispatch(this.$processor, this.$eventJson, this.$timestamp, EmptyList.INSTANCE, sources, this.$sessionState, suppressionStep, null, 64);
        return Unit.INSTANCE;
    }
}
