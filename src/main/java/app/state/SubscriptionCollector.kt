/*
 * Runs as a coroutine body that registers a listener with the controller's tracker and then passes
 * the producer and a close action built from the controller and listener to a.a_2.f, suspending if
 * that call does. create makes a fresh instance carrying the producer scope, and invoke starts it;
 * label records whether the body has already reached that call.
 */
package app.state

import C2.k_2
import H0.x_2
import I2.i_2
import P2.p_2
import Z2.u_2
import a.a_2
import b3.t_2
import r3.l_2
import work.q_2

class SubscriptionCollector(
    @JvmField val controller: d_2,
    completion: G2.d_2?
) : i_2(2, completion), p_2 {
    @JvmField
    var label: Int = 0

    @JvmField
    var scope: u_2? = null

    override fun create(value: Any?, completion: G2.d_2?): G2.d_2 {
        val collector = SubscriptionCollector(controller, completion)
        collector.scope = value as u_2?
        return collector
    }

    override fun invoke(first: Any?, second: Any?): Any? {
        return (create(first as t_2?, second as G2.d_2?) as SubscriptionCollector).invokeSuspend(k_2.a)
    }

    override fun invokeSuspend(result: Any?): Any? {
        val suspended = H2.a_2.COROUTINE_SUSPENDED
        val state = label
        // State 0 runs the body and state 1 is the resume after suspension, which only returns;
        // any other label means it was resumed without being started.
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            l_2.G(result)
        } else {
            l_2.G(result)
            val producer = scope as t_2?
            val owner = controller
            val listener = b_2(owner, producer)
            val tracker = owner.a
            // register the listener; the first one starts tracking, and every new one gets the current state
            synchronized(tracker.c) {
                if (tracker.d.add(listener)) {
                    if (tracker.d.size == 1) {
                        tracker.e = tracker.a()
                        q_2.d().a(z0.f_2.a, tracker.javaClass.simpleName + ": initial state = " + tracker.e)
                        tracker.c()
                    }
                    listener.a(tracker.e)
                }
            }
            val onClose = x_2(2, controller, listener)
            // Set before the call so that a later resume takes the state-1 branch.
            label = 1
            if (a_2.f(producer, onClose, this) === suspended) {
                return suspended
            }
        }
        return k_2.a
    }
}
