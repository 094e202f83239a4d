/*
 * Coroutine body that sets the tracker's view sequence number back to zero; d builds a copy
 * through create and runs it directly.
 */
package app.agent;

import app.coroutines.SuspendLambda;

import C2.k_2;

import G2.d_2;

import H2.a_2;

import P2.l_2;

public final class ResetSequenceNumber extends SuspendLambda implements l_2 {

    public final AgentManager viewTracker;

    public ResetSequenceNumber(AgentManager viewTracker, d_2 continuation) {
        super(1, continuation);
        this.viewTracker = viewTracker;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        a_2 coroutineSingletons = a_2.COROUTINE_SUSPENDED;
        r3.l_2.G(object);
        ((ViewState)this.viewTracker.cache).sequenceNumber = 0;
        return k_2.a;
    }

    @Override
    public final d_2 create(d_2 completion) {
        return new ResetSequenceNumber(this.viewTracker, completion);
    }

    @Override
    public final Object d(Object completion) {
        ResetSequenceNumber lambda = (ResetSequenceNumber) create((d_2) completion);
        k_2 unit = k_2.a;
        lambda.invokeSuspend(unit);
        return unit;
    }
}
