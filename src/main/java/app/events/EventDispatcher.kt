/*
 * Turns a raw RUM event JSON object into an enriched, size-checked event and hands it to
 * SanitizedEventSender. enrichAndDispatch adds view, session and default attributes and tracks
 * which auto-enriched keys the caller overrode. It also trims long strings, applies the queued
 * modifiers and optional web context, and then runs a throttling check and a size check.
 * enqueueTimedEvent and dispatchEvent stamp or validate the timing fields and schedule coroutine
 * objects through the WorkHelper, while processEvent calls enrichAndDispatch directly. Most fields
 * are typed Any? and cast where used, so the constructor that built the instance decides which
 * collaborators each cast meets.
 */
package app.events

import androidx.core.view.e_2
import app.agent.OneAgentKeys
import app.bucket.BucketInfo
import unnamed.ViewCaptureUtils
import communication.CommunicationManager
import app.config.AppConfig
import app.coroutines.AgentScope
import app.exitinfo.ExitInfoCrashTracker
import app.network.request.DataClearer
import app.network.request.EndpointInfo
import app.datastore.LocalPreferences
import app.enrichment.EnrichedJsonContainer2
import rum.events.EnrichmentAttribute
import rum.events.GlobalEventSource
import rum.events.ViewEventSource
import rum.events.WebContext
import app.json.JsonMerger
import app.logging.Logger
import app.publishing.ConfigurationPublisher
import app.rum.EnrichmentRules
import app.rum.RumEventFactory
import app.session.SessionConfigHolder
import app.session.SessionInformationMetrics
import app.throttling.UserActionManagerHolder
import app.time.Clock
import app.useraction.SessionBucketsProvider
import app.useraction.UserActionManager
import app.views.ViewInterval
import app.agent.ViewState
import app.actionmode.EntryStore
import app.actionmode.LibraryState
import app.actionmode.WorkHelper
import dtx.storage.DtxPreferenceStore
import dtx.storage.FallbackFlow
import dtx.storage.ServerConfiguration
import dtx.storage.SessionController
import dtx.storage.StoreErrorHandler
import dtx.storage.VersionFlow
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.withLock
import kotlinx.coroutines.flow.first
import org.json.JSONArray
import org.json.JSONObject

internal class EventDispatcher {

    /**
     * Its id becomes the GlobalEventSource placed first among the default attribute sources.
     */
    private val sessionEventSource: VisitStartRequest
    private val sessionInformation: Any?
    private val eventDataSource: DataClearer
    private val sessionProvider: SessionConfigHolder
    private val externalScope: AgentScope
    /**
     * Read as a ViewState, which gives the current view and the listener that is told about
     * enriched app-start events.
     */
    private val bucketSource: Any?
    private val endPointInfoDataSource: Any?
    private val activeEndPoint: Any?
    private val configurationPublisher: Any?
    private val sessionInformationProvider: Any?
    private var oneAgentConfigurationDiskDataSource: Any? = null
    /**
     * Supplies the capture switch, the event size limit and the beacon size limit, read again on
     * each call.
     */
    private val serverConfigurationDataSource: SessionController
    /**
     * The modifiers queue passed to RumEventFactory.applyModifiers on every event; a
     * ConcurrentLinkedQueue can be added to while it is being read.
     */
    private var eventModifiers: Any? = null

    /**
     * Sets the disk preference store that refreshConfiguration needs; eventModifiers keeps its
     * null initial value here.
     */
    constructor(
        communicationManager: CommunicationManager,
        exitInfoCrashTracker: ExitInfoCrashTracker,
        eventDatabaseDataSource: DataClearer,
        serverConfigurationDataSource: SessionController,
        endPointInfoDataSource: DtxPreferenceStore,
        activeEndPoint: EndpointInfo,
        externalScope: AgentScope,
        configurationPublisher: ConfigurationPublisher,
        sessionProvider: SessionConfigHolder,
        sessionInformationProvider: ViewCaptureUtils,
        sessionEventSource: VisitStartRequest,
        oneAgentConfigurationDiskDataSource: DtxPreferenceStore,
    ) {
        this.sessionInformation = communicationManager
        this.bucketSource = exitInfoCrashTracker
        this.eventDataSource = eventDatabaseDataSource
        this.serverConfigurationDataSource = serverConfigurationDataSource
        this.endPointInfoDataSource = endPointInfoDataSource
        this.activeEndPoint = activeEndPoint
        this.externalScope = externalScope
        this.configurationPublisher = configurationPublisher
        this.sessionProvider = sessionProvider
        this.sessionInformationProvider = sessionInformationProvider
        this.sessionEventSource = sessionEventSource
        this.oneAgentConfigurationDiskDataSource = oneAgentConfigurationDiskDataSource
    }

    /**
     * Leaves oneAgentConfigurationDiskDataSource null, so enrichAndDispatch skips recording
     * app-start events, and creates an empty modifiers queue.
     */
    constructor(
        sessionEventSource: VisitStartRequest,
        clock: Clock,
        eventDataSource: DataClearer,
        sessionProvider: SessionConfigHolder,
        externalScope: AgentScope,
        fingerprintPredicate: ViewState,
        visitPropertyStore: EntryStore,
        serverConfigurationDataSource: SessionController,
        activeEndPoint: EntryStore,
        configurationPublisher: UserActionManagerHolder,
        sessionInformationProvider: WorkHelper,
        dtxPreferenceStore: ViewCaptureUtils,
    ) {
        this.sessionEventSource = sessionEventSource
        this.sessionInformation = clock
        this.eventDataSource = eventDataSource
        this.sessionProvider = sessionProvider
        this.externalScope = externalScope
        this.bucketSource = fingerprintPredicate
        this.endPointInfoDataSource = visitPropertyStore
        this.serverConfigurationDataSource = serverConfigurationDataSource
        this.activeEndPoint = activeEndPoint
        this.configurationPublisher = configurationPublisher
        this.sessionInformationProvider = sessionInformationProvider
        this.eventModifiers = ConcurrentLinkedQueue<Any>()
    }

    // A changed agent version resets the configuration revision, so the next response is a full one.
    suspend fun refreshConfiguration(): ServerConfiguration {
        val preferenceStore = oneAgentConfigurationDiskDataSource as DtxPreferenceStore
        val preferencesFlow = (preferenceStore.dataStore.delegate as LocalPreferences).data
        // Takes only the first emission of the stored agent version, read through a fallback flow
        // that handles store errors.
        val oldVersion = VersionFlow(FallbackFlow(preferencesFlow, StoreErrorHandler(3, null, 4)), 2).first()

        // When the stored version matches the hard-coded one, the current configuration is
        // returned unchanged and nothing is written.
        if (oldVersion == "8.345.1.1003") {
            return serverConfigurationDataSource.configuration
        }
        Logger.debug(
            "dtxStartStop",
            "agent version changed from '$oldVersion' to '8.345.1.1003': resetting BPv4 revision to 0 to force full config response",
        )
        (oneAgentConfigurationDiskDataSource as DtxPreferenceStore).updateOneAgentVersion("8.345.1.1003")
        val localConfig = serverConfigurationDataSource.configuration

        // Copies every field except bias; a stored configuration with bias 17 comes back identical
        // except that bias is 0. The result is only returned and is not written back here.
        return ServerConfiguration(
            bias = 0L,
            maxBeaconSizeKib = localConfig.maxBeaconSizeKib,
            maxEventSizeKib = localConfig.maxEventSizeKib,
            capture = localConfig.capture,
            userInteractionsCapture = localConfig.userInteractionsCapture,
            tracestateKeyPrefix = localConfig.tracestateKeyPrefix,
            traceContextEnabled = localConfig.traceContextEnabled,
            uaEnable = localConfig.uaEnable,
            uaActivityEndDelayMs = localConfig.uaActivityEndDelayMs,
            uaActivityValidationDelayMs = localConfig.uaActivityValidationDelayMs,
            uaMaxDurationMs = localConfig.uaMaxDurationMs,
        )
    }

    /**
     * Runs synchronously on the calling thread. By default actionIdResult builds a
     * SessionBucketsProvider over this dispatcher and the given session metrics.
     */
    fun enrichAndDispatch(
        originalRumEvent: JSONObject,
        startTime: Long,
        bucketAttrsType: List<Any>,
        bucketAttrsTypeDefault: List<Any>,
        sessionInformationMetrics: SessionInformationMetrics,
        actionIdResult: () -> Collection<Any> = SessionBucketsProvider(3, this, sessionInformationMetrics),
        webContextResult: WebContext? = null,
    ) {
        val config = serverConfigurationDataSource.configuration
        val bucketInfo = (activeEndPoint as EntryStore).value
        // If capture is off, or the bucket info is missing or disabled, the event is dropped
        // without any log.
        if (config.capture && bucketInfo is BucketInfo && !bucketInfo.disabled) {
            // True when the event's session id matches the session that AppConfig reports for
            // OneAgentKeys.current; it also decides whether the enriched-event listener is called
            // further down.
            val isAppStart = sessionInformationMetrics.sessionId == AppConfig.sessionMetricsFor(OneAgentKeys.current).sessionId

            if (isAppStart) {
                val userActionDataSource = oneAgentConfigurationDiskDataSource as UserActionManager?
                if (userActionDataSource != null) {
                    // The raw event is recorded under the manager's lock before any enrichment.
                    userActionDataSource.lock.withLock {
                        userActionDataSource.store.record(originalRumEvent)
                    }
                }
            }

            val viewState = bucketSource as ViewState
            val viewContextProvider = viewState.currentView
            // optLong falls back to the startTime argument when start_time is missing or not
            // numeric.
            val timestamp = originalRumEvent.optLong("start_time", startTime)
            // The latest view that was open at the event's start time.
            val eventSource =
                ((endPointInfoDataSource as EntryStore).value as List<ViewInterval>).lastOrNull {
                    val eventStarted = it.startTime
                    val eventEnded = it.endTime
                    if (eventEnded == null) {
                        return@lastOrNull eventStarted <= timestamp
                    }
                    return@lastOrNull eventStarted <= timestamp && eventEnded >= timestamp
                }
            val viewContext = eventSource?.view

            // Order matters to the attribute builder: action results come first, then the caller's
            // types, then the current view with 1. The view open at event time is added with 0
            // only when its id differs from the current view, so a view is never added twice.
            val attributeSources = buildList<Any> {
                addAll(actionIdResult())
                addAll(bucketAttrsType)

                if (viewContextProvider != null) {
                    add(ViewEventSource(viewContextProvider, 1))
                }

                if (viewContext != null) {
                    val currentViewId = viewContextProvider?.id
                    if (viewContext.id != currentViewId) {
                        add(ViewEventSource(viewContext, 0))
                    }
                }
            }
            val rumEventAttributes = e_2(attributeSources)

            // Defaults start with the session event source id, followed by the caller's default
            // sources.
            val defaultSources = buildList<Any> {
                add(GlobalEventSource(sessionEventSource.id))
                addAll(bucketAttrsTypeDefault)
            }
            val rumEventAttributesDefault = e_2(defaultSources)

            val eventModifiers = this.eventModifiers as ConcurrentLinkedQueue<Any>
            val eventString = originalRumEvent.toString()
            Logger.debug("dtxEnrichment", "rum event: $eventString")

            val autoEnrichment = rumEventAttributes.h()
            val jsonObject = JsonMerger.copy(originalRumEvent)
            val overriddenAttributeKeys: MutableList<EnrichmentAttribute>

            // A caller-provided overridden_fields array is kept as attributes with value
            // "unknown". Entries that are not strings are logged and dropped.
            val overriddenArray = jsonObject.optJSONArray("dt.support.api.overridden_fields")
            if (overriddenArray == null) {
                overriddenAttributeKeys = mutableListOf<EnrichmentAttribute>()
            } else {
                overriddenAttributeKeys = mutableListOf<EnrichmentAttribute>()
                for (i in 0 until overriddenArray.length()) {
                    if (overriddenArray.get(i) is String) {
                        val value = overriddenArray.getString(i)
                        overriddenAttributeKeys.add(EnrichmentAttribute(value, "unknown"))
                    } else {
                        Logger.debug("dtxEnrichment", "dropped existing overridden_key because it was no String: ${overriddenArray.get(i)}")
                    }
                }
            }
            // Removed so the marker is not treated as event data; it is rebuilt from the final
            // overridden list further down.
            jsonObject.remove("dt.support.api.overridden_fields")

            // For each auto-enriched key, a missing or equal value is written. A different custom
            // value is kept, and for overridable keys the attribute is recorded once, replacing
            // any earlier entry with the same key. An event with "x":"custom" against auto value
            // "1.0" keeps "custom" and lists the "1.0" attribute.
            for (entry in autoEnrichment.entries) {
                val key = entry.key
                val enrichmentAttribute = entry.value
                val overriddenValue = jsonObject.opt(key)

                if (overriddenValue == null || overriddenValue == enrichmentAttribute.value) {
                    jsonObject.put(key, enrichmentAttribute.value)
                } else {
                    Logger.debug("dtxEnrichment", "auto-enrichment value overwritten: $enrichmentAttribute is overwritten with custom value: $overriddenValue")

                    if (EnrichmentRules.overridableKeys.contains(key)) {
                        val keyName = enrichmentAttribute.key
                        val attrIndex = overriddenAttributeKeys.indexOfFirst { it.key == keyName }

                        if (attrIndex >= 0) {
                            Logger.debug("dtxEnrichment", "key '$keyName' already in overridden keys list. Replacing it.")
                            overriddenAttributeKeys[attrIndex] = enrichmentAttribute
                        } else {
                            overriddenAttributeKeys.add(enrichmentAttribute)
                        }
                    }
                }
            }

            val defaultEnrichment = rumEventAttributesDefault.h()
            // Default attributes run after auto-enrichment and are written unconditionally. They
            // replace any caller or auto value, with a log line when a key already existed.
            for (entry in defaultEnrichment.entries) {
                val key = entry.key
                val defaultValue = entry.value
                if (jsonObject.has(key)) {
                    Logger.debug("dtxEnrichment", "protected attribute integration: encountered key '$key' which is protected and will be overwritten with $defaultValue")
                }
                jsonObject.put(key, defaultValue.value)
            }

            var sanitizedRumEventAttributes = EnrichedJsonContainer2(overriddenAttributeKeys, jsonObject)

            // Strings longer than 5000 characters are cut to their first 5000; a 7000-character
            // value keeps 5000. The stack trace is skipped because it is trimmed later by bytes
            // against the beacon limit.
            val jsonKeys = jsonObject.keys()
            while (jsonKeys.hasNext()) {
                val key = jsonKeys.next()
                if (key != "exception.stack_trace") {
                    val value = jsonObject.get(key)
                    if (value is String && value.length > 5000) {
                        Logger.debug("dtxEnrichment", "sanitation: value of key '$key' is too long and thus is trimmed; original length: ${value.length}; ")
                        jsonObject.put(key, value.take(5000))
                    }
                }
            }

            Logger.debug("dtxEnrichment", "rum event after basic enrichment: overridden attributes: $overriddenAttributeKeys; event: $jsonObject")

            // With a web context, its JSON is merged into a copy of the event, the container is
            // rebuilt around the merged event, and then the modifiers run. Without one, the
            // modifiers run directly on the container.
            if (webContextResult != null) {
                val webContextJson = webContextResult.json
                val mergedJson = JsonMerger.copy(sanitizedRumEventAttributes.event)
                JsonMerger.merge(mergedJson, webContextJson, emptyList())

                val containerWithMerged = RumEventFactory.withEvent(sanitizedRumEventAttributes, mergedJson, false)
                sanitizedRumEventAttributes = RumEventFactory.applyModifiers(containerWithMerged, eventModifiers)
            } else {
                sanitizedRumEventAttributes = RumEventFactory.applyModifiers(sanitizedRumEventAttributes, eventModifiers)
            }

            val overrideAttributes = sanitizedRumEventAttributes.overriddenAttributes
            val overrideAttributesString = overrideAttributes.toString()
            val rumEventFactoryJson = sanitizedRumEventAttributes.event

            Logger.debug("dtxEnrichment", "rum event after modifications: overridden attributes: $overrideAttributesString; event: $rumEventFactoryJson")

            // Modifiers may have put the marker key back; it is removed so that only the
            // container's overridden attributes decide its contents.
            if (rumEventFactoryJson.remove("dt.support.api.overridden_fields") != null) {
                Logger.debug("dtxEnrichment", "protected attribute integration: encountered key 'dt.support.api.overridden_fields' which is protected and will be removed")
            }

            // The array holds only attribute keys, not values, and is left out when nothing was
            // overridden.
            if (overrideAttributes.isNotEmpty()) {
                val attrNames = overrideAttributes.map { it.key }
                val jsonArray = JSONArray(attrNames)
                rumEventFactoryJson.put("dt.support.api.overridden_fields", jsonArray)
            }

            // Keeps the has_event_properties flag in step with JsonMerger.hasEventProperties: the
            // flag is added when properties exist and removed when they do not.
            if (JsonMerger.hasEventProperties(rumEventFactoryJson) && !JsonMerger.hasFlag(rumEventFactoryJson, "characteristics.has_event_properties")) {
                rumEventFactoryJson.put("characteristics.has_event_properties", true)
            } else if (JsonMerger.hasFlag(rumEventFactoryJson, "characteristics.has_event_properties") && !JsonMerger.hasEventProperties(rumEventFactoryJson)) {
                rumEventFactoryJson.remove("characteristics.has_event_properties")
            }

            Logger.debug("dtxEnrichment", "rum event after full enrichment: $rumEventFactoryJson")

            if (isAppStart) {
                // The listener gets the fully enriched event before throttling, so it can see
                // events that throttling then drops.
                viewState.enrichedEventListener.onEnrichedEvent(rumEventFactoryJson)
            }

            val configHolder = configurationPublisher as UserActionManagerHolder
            val rumEventString = rumEventFactoryJson

            var canDispatchEvent = false
            // tryAccept runs under the holder's lock on an entry built from its limits and this
            // event; a false result ends dispatch with only a log line.
            configHolder.lock.withLock {
                canDispatchEvent = configHolder.tryAccept(UserActionManagerHolder.entryFor(configHolder.limits, rumEventString))
            }

            if (!canDispatchEvent) {
                Logger.debug("dtxDispatchingEvents", "event is dropped by throttling")
                return
            }

            // Each send below passes the UTF-8 byte size along with the exact JSON string that was
            // measured.
            val eventSender = SanitizedEventSender(this, startTime)
            // Events not flagged as crash, ANR or exception are never trimmed. With
            // maxEventSizeKib 8 the limit is 8192 bytes, so 8192 bytes is sent and 8193 is
            // dropped.
            if (!JsonMerger.hasFlag(rumEventFactoryJson, "characteristics.has_crash") &&
                !JsonMerger.hasFlag(rumEventFactoryJson, "characteristics.has_anr") &&
                !JsonMerger.hasFlag(rumEventFactoryJson, "characteristics.has_exception")
            ) {
                val eventJson = rumEventFactoryJson.toString()
                val eventSize = eventJson.toByteArray(Charsets.UTF_8).size
                val maxEventSize = config.maxEventSizeKib * 1024L
                if (eventSize <= maxEventSize) {
                    eventSender.invoke(eventSize, eventJson)
                    return
                }
                Logger.debug("dtxDispatchingEvents", "event is dropped because it is too big: $eventSize bytes (max: $maxEventSize bytes)")
                return
            }

            // Room left in a beacon once the JSON envelope around the event is counted.
            val envelopeSize = "{\"data_version\":1,\"data\":{\"events\":[".toByteArray(Charsets.UTF_8).size +
                "]}}".toByteArray(Charsets.UTF_8).size
            // The envelope is 36 plus 3 bytes, so maxBeaconSizeKib 64 gives 65536 minus 39, or
            // 65497 bytes.
            val maxCrashEventSize = config.maxBeaconSizeKib * 1024 - envelopeSize

            // The message is cut to 5000 characters before the event is measured, so the cut
            // counts toward the size check.
            if (rumEventFactoryJson.has("exception.message")) {
                val message = rumEventFactoryJson.getString("exception.message")
                if (message.length > 5000) {
                    rumEventFactoryJson.put("exception.message", message.take(5000))
                    Logger.debug("dtxDispatchingEvents", "trimmed exception message to 5000 characters")
                }
            }

            val crashJson = rumEventFactoryJson.toString()
            val crashEventSize = crashJson.toByteArray(Charsets.UTF_8).size
            // Crash, ANR and exception events need a stack trace; without one they are dropped
            // even when they would fit.
            if (!rumEventFactoryJson.has("exception.stack_trace")) {
                Logger.debug("dtxDispatchingEvents", "encountered crash/anr/exception event without stacktrace, dropping event")
                return
            }
            if (crashEventSize <= maxCrashEventSize) {
                eventSender.invoke(crashEventSize, crashJson)
                return
            }

            val stackTraceBytes = rumEventFactoryJson.getString("exception.stack_trace").toByteArray(Charsets.UTF_8)
            val originalStackTraceSize = stackTraceBytes.size
            // Only the overshoot is removed from the stack trace. An event of 70000 bytes against
            // 65497 is 4503 over, so a stack trace of 10000 bytes keeps its first 5497 bytes.
            val keptStackTraceSize = originalStackTraceSize - (crashEventSize - maxCrashEventSize)
            // When the rest of the event alone is over the limit, no cut of the stack trace can make
            // it fit.
            if (keptStackTraceSize < 0) {
                Logger.debug("dtxDispatchingEvents", "crash/anr/exception event too large without stacktrace, dropping event")
                return
            }
            val cutStackTrace = String(
                stackTraceBytes.copyOfRange(0, keptStackTraceSize),
                Charsets.UTF_8,
            )
            // Cutting the bytes may split the last character; drop the replacement characters this leaves.
            val trimmedStackTrace = cutStackTrace.trimEnd { it == '\ufffd' }
            rumEventFactoryJson.put("exception.stack_trace", trimmedStackTrace)
            Logger.debug(
                "dtxDispatchingEvents",
                "trimmed stacktrace to a length of ${trimmedStackTrace.toByteArray(Charsets.UTF_8).size} bytes (original: $originalStackTraceSize bytes)",
            )
            // The event is serialized again and measured after trimming, so the size sent matches
            // the JSON actually passed on.
            val trimmedJson = rumEventFactoryJson.toString()
            eventSender.invoke(trimmedJson.toByteArray(Charsets.UTF_8).size, trimmedJson)
        }
    }

    /**
     * True only for the NO_SESSION sentinel, with a log line; dispatchEvent and processEvent stop
     * on it, while enqueueTimedEvent does not call it.
     */
    private fun isSessionNull(sessionInformationMetrics: SessionInformationMetrics): Boolean {
        if (sessionInformationMetrics == SessionInformationMetrics.NO_SESSION) {
            Logger.debug("dtxDispatchingEvents", "session is null, discarding event")
            return true
        }
        return false
    }

    /**
     * Changes the caller's object in place: start_time and duration are overwritten and the
     * API-reported flag is removed before the send coroutine is scheduled.
     */
    fun enqueueTimedEvent(rumEvent: JSONObject, startTime: Long, duration: Long, sessionInformationMetrics: SessionInformationMetrics, webContext: WebContext?) {
        rumEvent.put("start_time", startTime)
        rumEvent.put("duration", duration)
        rumEvent.remove("characteristics.is_api_reported")

        val sendEventWithSessionCoroutine = SendEventWithSessionCoroutine(this, rumEvent, startTime, sessionInformationMetrics, webContext, null)
        (sessionInformationProvider as WorkHelper).dispatchAsync(sendEventWithSessionCoroutine)
    }

    fun dispatchEvent(jsonObject: JSONObject, sessionInformationMetrics: SessionInformationMetrics) {
        if (isSessionNull(sessionInformationMetrics)) {
            return
        }

        // Both fields must be stored as Long or Int; doubles or numeric strings fail. start_time
        // is checked first, so an event with neither field reports only start_time, and an event
        // with start_time 5 and duration "3" reports the duration.
        val validation: LibraryState = run {
            val opt = jsonObject.opt("start_time")
            val isLongOrInt = opt is Long || opt is Int

            if (isLongOrInt) {
                val optDur = jsonObject.opt("duration")
                val isDurValid = optDur is Long || optDur is Int
                if (isDurValid) {
                    // The valid result carries start_time widened to Long for the scheduled
                    // coroutine.
                    ValidResult((opt as Number).toLong())
                } else {
                    InvalidResult("The given JSON event must have a valid duration! json: $jsonObject")
                }
            } else {
                InvalidResult("The given JSON event must have a valid start_time! json: $jsonObject")
            }
        }

        // An invalid event is only logged; nothing is thrown and nothing is scheduled.
        when (validation) {
            is InvalidResult -> {
                Logger.debug("dtxDispatchingEvents", validation.message)
            }
            is ValidResult -> {
                val sendValidatedEventCoroutine = SendValidatedEventCoroutine(this, jsonObject, validation, sessionInformationMetrics, null)
                (sessionInformationProvider as WorkHelper).dispatchAsync(sendValidatedEventCoroutine)
            }
        }
    }

    /**
     * A null argument falls back to the current app session metrics. start_time must be present
     * and readable as a long, or org.json's getLong throws JSONException.
     */
    fun processEvent(jsonObject: JSONObject, sessionInformationMetrics: SessionInformationMetrics?) {
        val metricsToUse = if (sessionInformationMetrics == null) AppConfig.sessionMetricsFor(OneAgentKeys.current) else sessionInformationMetrics

        if (isSessionNull(metricsToUse)) {
            return
        }

        // Uses no extra bucket attributes, a default GlobalEventSource built from the session
        // metrics, and the default action provider, with no web context.
        enrichAndDispatch(
            originalRumEvent = jsonObject,
            startTime = jsonObject.getLong("start_time"),
            bucketAttrsType = emptyList(),
            bucketAttrsTypeDefault = listOf(GlobalEventSource(metricsToUse)),
            sessionInformationMetrics = metricsToUse,
        )
    }
}
