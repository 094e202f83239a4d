/*
 * Turns the platform's recorded process exit reasons into RUM events. Entries newer than a stored
 * timestamp are filtered by reason and tracking flags, then converted to JSON events for native
 * crashes or ANRs, and dispatched. reportExitEvents drives the whole flow and uses
 * createCrashEvent and createAnrEvent as builders. The timestamp data source is read at the start
 * and advanced after each built event, so later runs skip entries already handled.
 */
package app.exitinfo

import android.app.Application
import android.app.ApplicationExitInfo
import androidx.customview.widget.a_2
import app.events.EventDispatcher
import app.events.SendEventWithCallbackCoroutine
import app.logging.Logger
import app.session.RumEventCategory
import app.session.SessionConfigHolder
import app.session.SessionInformationMetrics
import dtx.storage.AppInfo
import app.storage.ExitReasonTimestampDataSource
import app.time.Clock
import kotlinx.coroutines.flow.first
import org.json.JSONObject
import r3.d_2
import unnamed.NativeCrashReport
import unnamed.ViewCaptureUtils
import z2.l_2

internal class ExitInfoCrashTracker(
    private val crashEventMapper: a_2,
    private val exitReasonTimestampDataSource: ExitReasonTimestampDataSource,
    private val timeProvider: Clock,
    private val sessionStartTime: Long,
    private val context: Application,
    private val rumEventDispatcher: EventDispatcher,
    private val sessionInformationProvider: ViewCaptureUtils,
    private val metricsRepository: SessionConfigHolder,
    private val trackNativeCrashes: Boolean,
    private val trackAnrs: Boolean
) {

    suspend fun reportExitEvents(exitInfos: List<ApplicationExitInfo>, appInfo: AppInfo) {
        // Reads the first value the stored timestamp emits. Only exit entries strictly newer than
        // it are considered, so an entry already recorded is not reported twice.
        val lastAnrTimestamp = exitReasonTimestampDataSource.readAnrTimestamp().first()
        val sessionStart = timeProvider.now() - sessionStartTime
        // Example: with a stored 1000, now minus sessionStartTime of 500, and input timestamps
        // 1200, 900, 1100, the entries 1200 and 1100 are kept and reversed to 1100, 1200. After
        // that, only native crashes and ANRs whose tracking flag is on survive.
        val filteredInfos =
            exitInfos.filter { it.timestamp > lastAnrTimestamp && it.timestamp > sessionStart }
                .reversed()
                .filter {
                    when (it.reason) {
                        ApplicationExitInfo.REASON_CRASH_NATIVE -> trackNativeCrashes
                        ApplicationExitInfo.REASON_ANR -> trackAnrs
                        else -> false
                    }
                }
        val exitEvents = filteredInfos
            .mapNotNull { info ->
                val event: JSONObject? = when (info.reason) {
                    ApplicationExitInfo.REASON_CRASH_NATIVE -> {
                        Logger.debug(TAG, "native crash $info")
                        try {
                            // use closes the trace stream whether or not decoding succeeds. A null
                            // stream gives a null crash.
                            val crash = info.traceInputStream?.use { traceInputStream ->
                                NativeCrashReport.ADAPTER.decode(l_2(d_2.c(d_2.D(traceInputStream))))
                            }
                            if (crash != null) {
                                crashEventMapper.B(crash, info.description)
                            } else {
                                // Without a trace there is nothing to parse, so report the description only
                                createCrashEvent(info)
                            }
                        } catch (e: Exception) {
                            Logger.debug(
                                TAG, "native crash event cannot be created"
                            )
                            // Any decoding or mapping failure drops only this entry from the list
                            // rather than aborting the others.
                            null
                        }
                    }

                    ApplicationExitInfo.REASON_ANR -> {
                        Logger.debug(TAG, "anr $info")
                        createAnrEvent(info).also {
                            if (it == null) {
                                Logger.debug(
                                    TAG,
                                    "anr event cannot be created"
                                )
                            }
                        }
                    }

                    else -> null
                }
                // Pairs the event with the exit entry's timestamp, which later becomes start_time
                // and the stored marker. mapNotNull drops null events.
                event?.let { ExitEvent(it, info.timestamp) }
            }
        exitEvents.forEach { exitEvent ->
            val event = exitEvent.event
            val sessionInfo = SessionInformationMetrics(
                appInfo.instanceId,
                appInfo.sessionId,
                true,
                true,
                true,
                RumEventCategory.PERFORMANCE
            )
            // Events are sent only when the dispatcher reports a session for this instance and
            // session id. Otherwise the event is skipped, but the marker below still advances.
            if (!rumEventDispatcher.isSessionNull(
                    sessionInfo
                )
            ) {
                val timestamp = exitEvent.timestamp
                event.put("start_time", timestamp)
                event.put(
                    "duration",
                    0
                )
                event.remove(
                    "characteristics.is_api_reported"
                )
                rumEventDispatcher.dispatchQueue.dispatchAsync(
                    SendEventWithCallbackCoroutine(
                        rumEventDispatcher,
                        event,
                        timestamp,
                        sessionInfo,
                        appInfo,
                        null
                    )
                )
            }
            // Runs for every built event, sent or not. For a newest-first input list, the reversal
            // makes the stored value rise at each step and end at the newest processed timestamp.
            exitReasonTimestampDataSource.updateAnrTimestamp(exitEvent.timestamp)
        }
    }

    private fun createAnrEvent(info: ApplicationExitInfo): JSONObject? {
        return try {
            val event = a_2.s()
            event.put("characteristics.has_anr", true)
            info.description?.let { event.put("exception.message", it) }
            // Without a trace, the event carries only the ANR flag and the description, if any.
            val traceInputStream = info.traceInputStream ?: return event
            val trace = traceInputStream.bufferedReader().use { reader -> reader.readText() }
            val stackTrace = a_2.r(trace)

            // An empty result from a_2.r leaves the stack trace out, but the event is still
            // returned.
            if (stackTrace.length > 0) {
                event.put("exception.stack_trace", stackTrace)
            } else {
                Logger.debug(
                    TAG,
                    "anr threads don't match pattern"
                )
            }
            event
        } catch (e: Exception) {
            // A JSON error or a failure reading the trace yields null.
            null
        }
    }

    private fun createCrashEvent(info: ApplicationExitInfo): JSONObject? {
        val event = a_2.s()
        event.put("characteristics.has_crash", true)
        // A null description is only logged. The event is still returned, carrying the crash flag
        // alone.
        info.description?.let { event.put("exception.message", it) }
            ?: Logger.debug(TAG, "applicationExitInfo.description is null")
        return event
    }

    private companion object {
        private const val TAG = "dtxCrashTracker"
    }
}
