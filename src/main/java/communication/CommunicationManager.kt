/*
 * Runs the client's send loop, which uploads event batches and config requests to a server and
 * picks the next delay and state from each response. requestServerData takes a batch from delayer,
 * capped by the beacon size. It wraps the event payloads in a JSON envelope, sends the batch when
 * connectivity allows, and turns the result into a CrashEvent through dispatchResponse.
 * scheduleNextCommunication stores that state, starts or cancels a heartbeat job that calls
 * requestConfig, and then feeds requestServerData's result back into itself. serverDataMaintainer
 * must be assigned before either request method runs, because both read it on entry.
 */
package communication

import app.agent.AgentManager
import app.network.request.RequestBuilder
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import statusmap.Connectivity
import statusmap.Delayer
import app.actionmode.WorkHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val LOG_TAG = "dtxCommunication"

class CommunicationManager(
    private val requestDependencies: RequestBuilder,
    private val delayer: Delayer,
    private val responseHandler: VisitStartRequest,
    private val delayer2: Delayer,
    private val coroutineScope: CoroutineScope,
    private val connectivity: Connectivity,
) {
    /**
     * Holds the heartbeat Job in reference and the scope it launches into in scope;
     * scheduleNextCommunication is the only code here that sets reference.
     */
    private val scheduler = VisitStartRequest(coroutineScope)
    private val configCache = ConfigCache(1)
    private val requestSerializer = androidx.core.view.e_2(
        androidx.customview.widget.a_2(10),
        configCache,
    )
    /**
     * Written only by scheduleNextCommunication and not read in this class.
     */
    private var communicationState: CommunicationState = CommunicationState.Idle
    private val stateHolder = WorkHelper(coroutineScope, 5)
    var pendingJob: Job? = null

    /**
     * Reading this before assignment throws UninitializedPropertyAccessException, which ends
     * requestServerData or requestConfig.
     */
    lateinit var serverDataMaintainer: AgentManager

    /**
     * Volatile because request coroutines may read it on other threads; each data and config
     * request carries the value read at build time.
     */
    @Volatile
    var lastServerVersion: Int? = null

    suspend fun requestServerData(): CrashEvent {
        val maintainer = serverDataMaintainer
        val context = ServerData(maintainer.store, maintainer.settings, maintainer.queue)
        // The limit is converted from KiB to bytes, so 64 KiB becomes 65536. The pair holds the
        // batch (null when nothing is ready) and the flag later passed to onEventsSent.
        val events = delayer.delay(maintainer.settings.maxBeaconSizeKib * 1024L)
        val batch = events.first
        val isFinalAttempt = events.second

        if (batch == null) {
            // Time since responseHandler.lastRequestTime, measured on its clock in milliseconds.
            val elapsed = (responseHandler.reference as Clock).now().milliseconds - responseHandler.lastRequestTime.milliseconds
            // After two idle hours the result has zero delay and Ready, so the next cycle starts
            // at once; before that it waits DEFAULT_DELAY_MS with a new ConnectionState.
            if (elapsed >= 2.hours) {
                Logger.debug(LOG_TAG, "request new config after 2hr timeout")
                return CrashEvent(
                    delay = 0L,
                    state = CommunicationState.Ready,
                    serverData = null,
                )
            }
            return CrashEvent(
                delay = DeferredJob.DEFAULT_DELAY_MS,
                state = ConnectionState(),
                serverData = null,
            )
        }

        val url = batch.endpoint
        val batchEvents = batch.events
        val serverVersion = lastServerVersion

        // Every payload is written with a trailing comma and the last comma is removed, so
        // payloads a and b give "events":[a,b]. An empty batch leaves the comma alone and gives
        // "events":[].
        val payload = buildString {
            append("""{"data_version":1,"data":{"events":[""")
            for (event in batchEvents) {
                append(event.payload + ",")
            }
            if (batchEvents.isNotEmpty()) deleteCharAt(length - 1)
            append("]}}")
        }

        // The config snapshot is looked up by this batch's endpoint, so each endpoint sends the
        // config cached for it.
        val dataRequest = CommunicationRequest(
            endpoint = url,
            payload = payload,
            isFinal = batch.flag,
            serverData = context,
            configSnapshot = (requestSerializer.e as ConfigCache).configs[url],
            serverVersion = serverVersion,
        )

        var result: ResponseResult
        try {
            // Connectivity is checked before each send; when offline no call is made and a Failure
            // stands in for the response.
            result = if (requestDependencies.connectivity.check().isConnected) {
                val client = requestDependencies.client
                val requestBody = requestDependencies.dataRequestFactory.k(dataRequest)
                Logger.debug(LOG_TAG, "data request: $requestBody")
                Logger.debug(LOG_TAG, "data request body: $payload")
                requestDependencies.parseConfigResponse(client.newCall(requestBody).execute(), context, url)
            } else {
                Logger.debug(LOG_TAG, "data request failed: no connectivity")
                ResponseResult.Failure(reason = "No internet connection")
            }
        } catch (e: Exception) {
            Logger.error(LOG_TAG, "data request failed with exception: $e", e)
            result = ResponseResult.Failure(reason = "unknown_error")
        }

        return dispatchResponse(result, batch, isFinalAttempt)
    }

    /**
     * Sends a standalone config-only request to the server.
     */
    suspend fun requestConfig(): CrashEvent {
        // Config requests always go to delayer's endpoint, whichever endpoint the last data batch
        // used.
        val url = delayer.endpoint
        val context = ServerData(serverDataMaintainer.store, serverDataMaintainer.settings, serverDataMaintainer.queue)
        val configRequest = Delayer(
            url,
            context,
            configCache.configs[url],
            lastServerVersion,
        )

        val result: ResponseResult =
            try {
                if (requestDependencies.connectivity.check().isConnected) {
                    val client = requestDependencies.client
                    val request = requestDependencies.configRequestFactory.m(configRequest)
                    Logger.debug(LOG_TAG, "config request: $request")
                    requestDependencies.parseConfigResponse(client.newCall(request).execute(), context, url)
                } else {
                    Logger.debug(LOG_TAG, "config request failed: no connectivity")
                    ResponseResult.Failure(reason = "No internet connection")
                }
            } catch (e: Exception) {
                Logger.error(LOG_TAG, "config request failed with exception: $e", e)
                ResponseResult.Failure(reason = "unknown_error")
            }

        // Unlike dispatchResponse, failure and retry both move to Ready here instead of
        // ConnectionState(RETRYING), and success calls onConfigReceived instead of onEventsSent.
        return when (result) {
            is ResponseResult.Failure -> responseHandler.handleNoConnection(URL = url, response = result, configCache = configCache, state = CommunicationState.Ready)
            is ConfigResponse -> responseHandler.handleSuccess(URL = url, response = result, configCache = configCache) {
                responseHandler.onConfigReceived()
            }
            is ResponseResult.SuccessResponse -> responseHandler.scheduleRetry(
                url = url,
                configCache = configCache,
            )

            is ResponseResult.Retry -> responseHandler.handleRetry(
                URL = url,
                response = result,
                configCache = configCache,
                state = CommunicationState.Ready,
            )

            is ResponseResult.Wait -> responseHandler.scheduleRetry(
                url = url,
                configCache = configCache,
                delay = result.delay,
            )
        }
    }

    /**
     * Maps each response kind to a handler and passes configCache to every branch; only a
     * ConfigResponse reports the batch's events as sent, together with isFinalAttempt.
     */
    private suspend fun dispatchResponse(response: ResponseResult, batch: EventBatch, isFinalAttempt: Boolean): CrashEvent {
        val url = batch.endpoint
        val events = batch.events
        val configCache = configCache
        return when (response) {
            is ResponseResult.Failure -> responseHandler.handleNoConnection(URL = url, response = response, configCache = configCache, state = ConnectionState(MainTaskThread.RETRYING))
            is ConfigResponse -> responseHandler.handleSuccess(URL = url, response = response, configCache = configCache) {
                responseHandler.onEventsSent(events, isFinalAttempt)
            }
            is ResponseResult.SuccessResponse -> {
                responseHandler.scheduleRetry(url = url, configCache = configCache)
            }

            is ResponseResult.Retry -> responseHandler.handleRetry(
                URL = url,
                response = response,
                configCache = configCache,
                state = ConnectionState(MainTaskThread.RETRYING),
            )

            is ResponseResult.Wait -> responseHandler.scheduleRetry(
                url = url,
                configCache = configCache,
                delay = response.delay,
            )
        }
    }

    /**
     * Takes the result of a request, applies its state, and schedules the next cycle.
     */
    fun scheduleNextCommunication(communicationContext: CrashEvent) {
        Logger.debug(LOG_TAG, "heartbeat: next communication attempt scheduled with $communicationContext")
        val state = communicationContext.state
        communicationState = state
        // Heartbeat ticks send config-only requests and never send event batches.
        val heartbeatAction: suspend () -> Unit = { requestConfig() }

        // Only one heartbeat job runs, and only while in the heartbeat state; any other state cancels it.
        if (scheduler.reference == null && state == CommunicationState.Heartbeat) {
            (scheduler.reference as Job?)?.cancel(null)
            scheduler.reference = null
            // Launched in the scheduler's scope, not in coroutineScope, so the heartbeat's
            // lifetime follows that scope.
            scheduler.reference = (scheduler.scope as CoroutineScope).launch {
                scheduler.runHeartbeat(heartbeatAction)
            }
        } else if (state != CommunicationState.Heartbeat) {
            (scheduler.reference as Job?)?.cancel(null)
            scheduler.reference = null
        }

        // Idle ends the loop. In any other state each round launches a new coroutine and returns,
        // so the repeated calls do not build up a stack.
        if (state !is CommunicationState.Idle) {
            coroutineScope.launch {
                delay(communicationContext.delay)
                // The CrashEvent from this request sets the delay and state for the round after
                // it.
                scheduleNextCommunication(requestServerData())
            }
        }
    }
}
