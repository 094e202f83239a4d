/*
 * Holds two untyped slots, first and second, whose meaning depends on which constructor filled
 * them and which method is then called. Each method casts a slot to the type it expects, so
 * calling a method on an instance built for another purpose fails at the cast with a
 * ClassCastException. Some methods launch coroutines on a scope held in a slot, some run a query
 * or a transaction on a WorkDatabase_Impl in first, and others rebuild image request options from
 * Bitmap config and size rules. scheduleSuspend keeps its last job in second, so each call on an
 * instance replaces the one before.
 */
package app.actionmode

import B0.b_2
import B0.d_2
import B0.i_2
import B0.l_2
import Z2.e0_2
import Z2.w_2
import Z2.z_2
import android.app.Application
import android.database.Cursor
import android.graphics.Bitmap
import android.view.View
import androidx.work.impl.WorkDatabase_Impl
import c3.F

class WorkHelper {

    /**
     * Untyped slot whose type is whatever the chosen constructor or a caller stored; methods that
     * read it cast it without checking.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    constructor(scope: e3.d_2, mode: Int) {
        // Any mode other than 7 only stores the scope in first and leaves second null.
        when (mode) {
            7 -> {
                // Mode 7 keeps a channel in the first slot and collects its flow on the given scope.
                val processChannelIn = F.a(Int.MAX_VALUE, b3.a_2.SUSPEND)
                first = processChannelIn
                second = scope
                val transform = l1.b_2(2, null)
                val processChannelOut = B1.q_2(processChannelIn, transform, 3)
                w_2.m(scope, null, c3.j_2(processChannelOut, null), 3)
            }
            else -> {
                first = scope
            }
        }
    }

    constructor(processor: t0.f_2, workTaskExecutor: i_2) {
        first = processor
        second = workTaskExecutor
    }

    constructor(firstValue: Any?, secondValue: Any?) {
        first = firstValue
        second = secondValue
    }

    constructor()

    fun onAppStart() {
        W1.b_2.a("dtxLifecycle", "onAppStart")
        // The flag a makes this run once: a later call finds it true and does nothing, so the
        // callbacks are never registered twice.
        val dynatraceAppLifecycleMonitor = first as i3.f_2
        if (!dynatraceAppLifecycleMonitor.a) {
            dynatraceAppLifecycleMonitor.a = true
            val activityEvent = u1.b_2.APPLICATION_CREATE_START
            (dynatraceAppLifecycleMonitor.b as s1.a_2).d(activityEvent)
            val application: Application =
                dynatraceAppLifecycleMonitor.c as Application
            application.registerActivityLifecycleCallbacks(dynatraceAppLifecycleMonitor.d as t1.b_2)
            application.registerComponentCallbacks(dynatraceAppLifecycleMonitor.e as s1.c_2)
        }
    }

    // Cancels and awaits the previously scheduled job before launching the new delayed one.
    suspend fun scheduleSuspend(delayMillis: Long, action: Z0.g) {
        // On the first call second is null, so nothing is cancelled; afterwards it holds the job
        // launched by the previous call.
        val previousJob: e0_2? = second as z_2?
        if (previousJob != null) {
            previousJob.c(null)
            previousJob.A()
        }
        // Storing the new job in second lets the next call cancel it.
        second =
            w_2.m(
                first as e3.d_2,
                null,
                Z0.x_2(delayMillis, action, null),
                3
            )
    }

    fun getLongPreference(key: String): Long? {
        // The key is bound as the only argument, so a missing key or a NULL long_value gives null
        // rather than 0.
        val query = e0.r_2.a(1, "SELECT long_value FROM Preference where `key`=?")
        query.g(1, key)
        val database: e0.p_2 = first as WorkDatabase_Impl

        database.b()

        val cursor: Cursor = database.m(query)
        try {
            return if (cursor.moveToFirst() && !cursor.isNull(0)) {
                cursor.getLong(0)
            } else {
                null
            }
        } finally {
            // Closing the cursor and releasing the query run on both return paths and when reading
            // throws.
            cursor.close()
            query.release()
        }
    }

    fun dispatchAsync(action: P2.l_2<*, *>) {
        val task = l1.c_2(this, action, null)
        // Launches on the scope in second, so this needs an instance whose second holds one.
        w_2.m(second as e3.d_2, null, task, 3)
    }

    fun buildRequest(request: Q0.i_2, size: R0.h_2): Q0.m {
        var config: Bitmap.Config = request.d
        // HARDWARE falls back to ARGB_8888 when isHardwareConfigAllowed rejects it, e.g. when the
        // target view is attached and not hardware accelerated.
        if (config == Bitmap.Config.HARDWARE && !isHardwareConfigAllowed(request, config)) {
            config = Bitmap.Config.ARGB_8888
        }
        val width = size.a
        val originalSize: R0.b_2 = R0.b_2.b
        // The request's own scale applies only when neither dimension equals R0.b_2.b; if either
        // does, FIT is used.
        val scale: R0.g = if (!width.equals(originalSize) && !size.b.equals(originalSize)) {
            request.x
        } else {
            R0.g.FIT
        }
        // True only when request.m is set and the config is not ALPHA_8.
        val configAllowed = if (request.m) {
            config != Bitmap.Config.ALPHA_8
        } else {
            false
        }
        val requestAllowed = U0.c_2.a(request)
        return Q0.m(
            request.a,
            config,
            null,
            size,
            scale,
            requestAllowed,
            configAllowed,
            request.n,
            null,
            request.i,
            request.j,
            request.y,
            request.o,
            request.p,
            request.q
        )
    }

    fun stopWork(workSpecId: t0.k_2, reason: Int) {
        // Wraps the id in a runnable and hands it to the object in second, which decides when it
        // runs.
        val stopWorkRunnable = C0.r_2(first as t0.f_2, workSpecId, false, reason)
        (second as i_2).a(stopWorkRunnable)
    }

    fun insertInTransaction(entity: d_2) {
        val roomDatabase: e0.p_2 = first as WorkDatabase_Impl
        roomDatabase.b()
        // c(), o() and j() bracket the insert: j() runs in finally even when the insert throws,
        // while o() is reached only after it returns.
        roomDatabase.c()
        try {
            (second as b_2).e(entity)
            roomDatabase.o()
        } finally {
            roomDatabase.j()
        }
    }

    fun disableHardwareIfNeeded(options: Q0.m): Q0.m {
        var result = options
        val config: Bitmap.Config = options.b
        var policy: Q0.b_2 = options.o
        var disableOverride = false
        // The checker is read only when policy.b is set; if its h is false, a copy is built with
        // the policy set to DISABLED and all other fields kept, otherwise the same options object
        // is returned.
        if (policy.b) {
            val checker = second as U0.i_2
            // a() and the read of h run under the same lock on checker, so h is read right after a()
            // with no other holder in between.
            val allowed = synchronized(checker) {
                checker.a()
                checker.h
            }
            if (!allowed) {
                policy = Q0.b_2.DISABLED
                disableOverride = true
            }
        }
        if (disableOverride) {
            result = Q0.m(
                options.a,
                config,
                options.c,
                options.d,
                options.e,
                options.f,
                options.g,
                options.h,
                options.i,
                options.j,
                options.k,
                options.l,
                options.m,
                options.n,
                policy
            )
        }
        return result
    }

    fun notifyResult(resultWrapper: H.g) {
        val id = resultWrapper.b
        val executor = second as E0.a_2
        val callback = first as l_2
        // An id of 0 runs the callback with the wrapped value a; any other id goes to a different
        // task together with the callback.
        if (id == 0) {
            executor.execute(A0.a_2(callback, resultWrapper.a, 3, false))
            return
        }
        executor.execute(A0.e_2(id, 1, callback))
    }

    companion object {
        @JvmStatic
        fun createErrorResult(request: Q0.i_2, throwable: Throwable): Q0.e_2 {
            // The drawable passed on is U0.c_2.a whatever the throwable's type; the throwable goes
            // into the result alongside the request.
            val errorDrawable: Q0.c_2 = if (throwable is Q0.l_2) {
                request.A
                val image = U0.c_2.a
                request.A
                image
            } else {
                request.A
                U0.c_2.a
            }
            return Q0.e_2(
                errorDrawable,
                request,
                throwable
            )
        }

        @JvmStatic
        fun isHardwareConfigAllowed(request: Q0.i_2, config: Bitmap.Config): Boolean {
            // Configs other than HARDWARE always pass. HARDWARE passes only if request.l is set
            // and there is no target, or its view is detached or hardware accelerated; an
            // attached, non-accelerated view returns false.
            if (config == Bitmap.Config.HARDWARE) {
                if (request.l) {
                    val target: S0.a_2 = request.c ?: return true
                    val view: View = target.b
                    if (!view.isAttachedToWindow || view.isHardwareAccelerated) {
                        return true
                    }
                }
                return false
            }
            return true
        }
    }
}
