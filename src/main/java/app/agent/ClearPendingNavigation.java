/*
 * Coroutine body that closes out the tracker's current view: when ViewState holds a view context,
 * it starts a navigation from that view's detected name and id, then has the tracker send its view
 * summary. d builds a fresh copy tied to the given completion through create and runs its body
 * directly.
 */
package app.agent;

import app.actionmode.ActionModeHelper;

import app.coroutines.SuspendLambda;

import C2.k_2;

import G2.d_2;

import H2.a_2;

import P2.l_2;

public final class ClearPendingNavigation extends SuspendLambda implements l_2 {

    public final AgentManager viewTracker;

    public ClearPendingNavigation(AgentManager viewTracker, d_2 continuation) {
        super(1, continuation);
        this.viewTracker = viewTracker;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        AgentManager viewTracker;
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        r3.l_2.G(object);

        viewTracker = this.viewTracker;
        ViewContext viewContext = ((ViewState)viewTracker.cache).viewContext;
        // Without a current view there is no source for the navigation, so only the summary goes
        // out.
        if (viewContext != null) {
            ((ActionModeHelper)viewTracker.settings).startNavigation(viewContext.detectedName, viewContext.contextId, true);
        }

        viewTracker.sendViewSummary();
        return k_2.a;
    }

    @Override
    public final d_2 create(d_2 completion) {
        return new ClearPendingNavigation(this.viewTracker, completion);
    }

    @Override
    public final Object d(Object completion) {
        ClearPendingNavigation lambda = (ClearPendingNavigation) create((d_2) completion);
        k_2 unit = k_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }
}
