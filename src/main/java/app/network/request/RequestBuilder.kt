/*
 * Holds five untyped fields that each method casts to its own type, so one object serves as an
 * HTTP request builder, a holder of two lists, a set of three timers, a database query helper and
 * a config-response parser. The no-argument constructor sets up request state: an empty tag map,
 * GET and a header builder. setUrl, setMethod, setHeader and setCacheControl fill that state
 * before build turns it into a z_2. The Int constructor leaves every field null, so the matching
 * objects must be stored before the other methods run, or their casts fail.
 */
package app.network.request

import B1.G_2
import X2.s_2
import Z0.v_2
import Z2.e0_2
import android.os.CancellationSignal
import com.dynatrace.agent.storage.db.OneAgentDatabase_Impl
import i3.A_2
import i3.C_2
import i3.q_2
import i3.r_2
import i3.t_2
import i3.z_2
import java.util.ArrayList
import java.util.Collections
import java.util.LinkedHashMap
import org.json.JSONObject
import org.json.JSONTokener

class RequestBuilder {
    @JvmField
    var url: Any? = null

    @JvmField
    var body: Any? = null

    @JvmField
    var tags: Any? = null

    @JvmField
    var method: Any? = null

    @JvmField
    var headers: Any? = null

    constructor() {
        this.tags = LinkedHashMap<Any?, Any?>()
        this.method = "GET"
        this.headers = q_2()
    }

    constructor(i: Int)

    /**
     * body must already hold an ArrayList; each call appends one C2.f_2 built from the factory and
     * its class, and duplicates are kept.
     */
    fun addInterceptorFactory(factory: K0.f_2, type: Class<*>) {
        (body as ArrayList<Any?>).add(C2.f_2(factory, type))
    }

    fun addListener(listener: N0.a_2, type: Class<*>) {
        (method as ArrayList<Any?>).add(C2.f_2(listener, type))
    }

    /**
     * Throws IllegalStateException until setUrl has run; method, headers and body are not checked
     * here because setMethod and setHeader validate them when they are set.
     */
    fun build(): z_2 {
        val requestUrl = url as t_2?
        if (requestUrl == null) {
            throw IllegalStateException("url == null")
        }
        val requestMethod = method as String?
        val requestHeaders: r_2 = (headers as q_2).e()
        val requestBody = body as A_2?
        val requestTags = tags as LinkedHashMap<Any?, Any?>
        j3.b_2.a
        // Non-empty tags are copied into a new map and wrapped read-only, so later tag changes on
        // this builder do not reach the built request.
        val immutableTags: Map<*, *> = if (requestTags.isEmpty()) {
            D2.t_2.b
        } else {
            Collections.unmodifiableMap(LinkedHashMap(requestTags))
        }
        return z_2(requestUrl, requestMethod, requestHeaders, requestBody, immutableTags)
    }

    /**
     * An empty rendering removes the Cache-Control header instead of sending an empty value.
     */
    fun setCacheControl(cacheControl: i3.h_2) {
        val value = cacheControl.toString()
        if (value.length == 0) {
            (headers as q_2).g("Cache-Control")
            return
        }
        setHeader("Cache-Control", value)
    }

    /**
     * Here headers, body and tags must hold Z2.z_2 timers or null; each is passed null through c
     * and then cleared, so a second call finds nothing to cancel.
     */
    fun cancelTimers() {
        W1.b_2.a("dtxUserAction", "cancelling all timers")
        val firstTimer: e0_2? = headers as Z2.z_2?
        if (firstTimer != null) {
            firstTimer.c(null)
        }
        headers = null
        val secondTimer: e0_2? = body as Z2.z_2?
        if (secondTimer != null) {
            secondTimer.c(null)
        }
        body = null
        val thirdTimer: e0_2? = tags as Z2.z_2?
        if (thirdTimer != null) {
            thirdTimer.c(null)
        }
        tags = null
    }

    /**
     * url must hold the database here; ids are bound from index 1 because SQLite bind positions
     * start at 1, so three ids are bound at 1, 2 and 3 in list order.
     */
    fun queryEventsByIds(list: ArrayList<*>, continuation: l_2): Any? {
        val builder: StringBuilder = q.f_2.a("SELECT * FROM events WHERE id IN (")
        val size = list.size
        a.a_2.e(builder, size)
        val query = e0.r_2.a(size, builder.append(")").toString())
        var index = 1
        for (id in list as ArrayList<Long>) {
            query.x(index, id)
            index++
        }
        val signal = CancellationSignal()
        val callable = b_2(this, query, 1)
        return e0.d_2.b(url as OneAgentDatabase_Impl?, signal, callable, continuation)
    }

    /**
     * Gives h1.e_2 with a delay for 429, h1.f_2.a for an unexpected code, a missing body or a
     * failed parse, h1.d_2 for a config on 200 and h1.b_2 for a config on any other accepted code.
     */
    fun parseConfigResponse(response: C_2, current: v_2, app: a_2): h1.g {
        var retryAfter: Long? = null
        var config: a1.c_2? = null
        val code = response.g
        if (code == 429) {
            val header: String? = response.i.b("Retry-After")
            if (header != null) {
                retryAfter = s_2.E(header)
            }
            val delay: Long
            // A parsed Retry-After is treated as seconds; without one the fixed e1.b_2.a delay
            // applies.
            if (retryAfter != null) {
                Y2.a_2.f
                delay = o1.f_2.I(retryAfter, Y2.c_2.SECONDS)
            } else {
                delay = e1.b_2.a
            }
            W1.b_2.a("dtxCommunication", "erroneous response: too many requests; retry-after: " + retryAfter)
            return h1.e_2(delay)
        }
        var result: h1.g = h1.f_2.a
        val responseBody = response.j
        // 405 and every code not listed here count as unexpected
        if (code == 405 || code != 405 && code != 429 && code != 200 && code != 503 && code != 500 && code != 411 && code != 413
            && code != 403 && code != 400 && code != 202) {
            W1.b_2.a("dtxCommunication",
                "erroneous response: unexpected response code: " + code + "; body: " + (if (responseBody != null) responseBody.o() else null))
            return result
        }
        // 202, 400, 403, 411, 413, 500 and 503 reach this point like 200, so a valid config in
        // their body still yields a retry result carrying the code.
        val text: String?
        if (responseBody != null) {
            text = responseBody.o()
        } else {
            text = null
        }
        if (text == null) {
            W1.b_2.a("dtxCommunication", "erroneous response: no body; response code: " + code)
            return result
        }
        val parser = body as androidx.core.view.e_2?
        val currentTimestamp = current.b.a
        val appId = app.a
        var parsed: h1.a_2?
        try {
            val value = JSONTokener(text).nextValue()
            val json = value as JSONObject
            val remoteConfig: A2.c_2? = androidx.customview.widget.a_2.z(json)
            val configTimestamp: Long? = h1.h_2.b(json)
            if (remoteConfig != null) {
                // A missing timestamp or one not newer than the current one keeps only the remote
                // config; a newer one, such as 1700 against 1600, also needs settings for this
                // app, and without them the parse fails.
                if (configTimestamp == null || configTimestamp <= currentTimestamp) {
                    parsed = h1.a_2(remoteConfig, null)
                } else {
                    val settings: G_2? = androidx.customview.widget.a_2.A(json, appId, configTimestamp)
                    if (settings != null) {
                        parsed = h1.a_2(remoteConfig, settings)
                    } else {
                        parsed = null
                    }
                }
            } else {
                parsed = null
            }
        } catch (exception: Exception) {
            W1.b_2.b("dtxCommunication", "config parsing error: invalid JSON", exception)
            parsed = null
        }
        if (parsed != null) {
            // body must hold the parser; it parses the same text a second time, and a failure
            // leaves config null so the response is logged as erroneous.
            try {
                val overrides: M1.p_2 = parser!!.l(current.c, text)
                config = a1.c_2(parsed.a, parsed.b, overrides)
            } catch (exception: Exception) {
                W1.b_2.b("dtxCommunication", "config v3 parsing: invalid JSON", exception)
            }
        }
        if (config == null) {
            W1.b_2.a("dtxCommunication",
                "erroneous config received: parsing error; response code: " + code + "; body: " + text)
        } else if (code == 200) {
            W1.b_2.a("dtxCommunication", "successful response: ".plus(text))
            result = h1.d_2(config)
        } else {
            W1.b_2.a("dtxCommunication", "retrying due to erroneous response code: " + code + "; body: " + text)
            result = h1.b_2(code.toString(), config)
        }
        return result
    }

    /**
     * Both checks run before the builder changes, and g is the same call setCacheControl uses to
     * drop a header, so the new value replaces earlier ones.
     */
    fun setHeader(name: String, value: String) {
        val builder = headers as q_2
        r3.l_2.j(name)
        r3.l_2.l(value, name)
        builder.g(name)
        builder.c(name, value)
    }

    /**
     * Both checks run before any assignment, so a rejected call leaves the previous method and
     * body in place.
     */
    fun setMethod(method: String, body: A_2?) {
        if (method.length <= 0) {
            throw IllegalArgumentException("method.isEmpty() == true")
        }
        if (body == null) {
            if (method == "POST" || method == "PUT" || method == "PATCH" || method == "PROPPATCH"
                || method == "REPORT") {
                val message = com.google.android.gms.common.internal.a_2.f("method ", method, " must have a request body.")
                throw IllegalArgumentException(message.toString())
            }
        } else if (!A2.c_2.y(method)) {
            val message = com.google.android.gms.common.internal.a_2.f("method ", method, " must not have a request body.")
            throw IllegalArgumentException(message.toString())
        }
        this.method = method
        this.body = body
    }

    fun setUrl(url: String) {
        var target = url
        if (X2.t_2.L(target, "ws:", true)) {
            val rest = target.substring(3)
            target = "http:".plus(rest)
        } else if (X2.t_2.L(target, "wss:", true)) {
            val rest = target.substring(4)
            target = "https:".plus(rest)
        }
        val builder = i3.s_2()
        builder.d(null, target)
        this.url = builder.b()
    }
}
