/*
 * Holds the state for one event context, built either from an Android context with a callback or
 * from a visit request with a coroutine scope and dispatcher; the untyped scope and target fields
 * hold whichever objects that constructor receives.
 */
package app.events;

import android.content.Context;

import app.gesture.AttributeFilter;
import kotlin.jvm.internal.Intrinsics;

public final class EventContext {
    public final boolean isBackgroundState;
    public final Object scope;
    public Object callback;
    public boolean isEnabled;
    public final Object target;

    public EventContext(Context context, String target, e0.q_2 eventCallback, boolean isBackgroundState, boolean isEnabled) {
        Intrinsics.checkNotNullParameter(eventCallback, "callback");
        this.scope = context;
        this.target = target;
        this.callback = eventCallback;
        this.isBackgroundState = isBackgroundState;
        this.isEnabled = isEnabled;
    }

    public EventContext(VisitStartRequest visitStartRequest, e3.d_2 coroutineScope, EventDispatcher eventDispatcher, AttributeFilter attributeFilter) {
        Intrinsics.checkNotNullParameter(coroutineScope, "scope");
        this.scope = coroutineScope;
        this.target = eventDispatcher;
        int ordinal = visitStartRequest.appState.ordinal();
        // Only ordinals 3 and 4 of the visit's app state count as background; this constructor
        // leaves callback null and isEnabled false.
        this.isBackgroundState = ordinal == 3 || ordinal == 4;
    }
}
