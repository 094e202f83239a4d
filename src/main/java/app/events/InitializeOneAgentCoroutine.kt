/*
 * Prepares OneAgent's stored state at startup and then publishes the server configuration. It
 * first restarts the session metrics and loads the configuration store. If the locally saved
 * endpoint differs from the active one, it wipes stored events, configuration and endpoint info
 * and saves the active endpoint in their place. On Android R and above it reads the historical
 * process exit reasons and either passes them, with the previous session's metrics, to
 * processExitReasons, or only records the current time as the last check. Finally it sets the
 * CurrentSession identity and settings when a session exists, and publishes a ConfigCache built
 * from the configuration it read.
 */
package app.events

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import app.compat.ExitReasonsCompat
import app.configuration.ServerConfigurationProvider
import dtx.storage.AppInfo
import app.logging.Logger
import app.services.InternalServices
import app.session.SessionInformationMetrics
import app.tracking.CurrentSession
import app.tracking.SessionIdentity
import dtx.storage.ServerConfiguration

/**
 * Initializes OneAgent: clears stored data when the end point changed, handles the exit reasons
 * of the previous session and publishes the server configuration.
 */
class InitializeOneAgentCoroutine(
    private val eventDispatcher: EventDispatcher,
    private val serverConfiguration: ServerConfigurationProvider,
) {

    /**
     * Holds the store's current configuration and is assigned partway through run, so nothing may
     * read it before that assignment runs.
     */
    private lateinit var session: ServerConfiguration

    suspend fun run() {
        eventDispatcher.sessionProvider.restartMetrics()
        eventDispatcher.configurationStore.load()
        val localEndPoint = eventDispatcher.endPointInfoDataSource.localEndPoint()
        Logger.log(
            "dtxStartStop",
            "initialize OneAgent, serverConfiguration: $serverConfiguration, localEndPoint: $localEndPoint, activeEndPoint: ${eventDispatcher.activeEndPoint}",
        )
        // A change in either URL or id counts as a different endpoint; for example, the same URL
        // with another id still clears all stored data.
        if ((localEndPoint.url != eventDispatcher.activeEndPoint.url) || (localEndPoint.id != eventDispatcher.activeEndPoint.id)) {
            Logger.log(
                "dtxStartStop",
                "initialize OneAgent, clear data because of different endpoint",
            )
            eventDispatcher.eventDataSource.clear()
            eventDispatcher.configurationStore.clear()
            eventDispatcher.endPointInfoDataSource.clear()
            // Saving the active endpoint after the clears makes the next start compare equal and
            // keep its data, unless the endpoint changes again.
            eventDispatcher.endPointInfoDataSource.saveEndPoint(eventDispatcher.activeEndPoint)
        }
        // This is read after the possible clear, so after an endpoint change it holds whatever the
        // cleared store now reports as current.
        session = eventDispatcher.configurationStore.current

        // Below API level R (30), exit reasons are never queried and the last check time is not
        // updated.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            Logger.log(
                "dtxStartStop",
                "ANR and native crash reporting deactivated for API level ${Build.VERSION.SDK_INT}",
            )
        } else {
            val crashTracker = eventDispatcher.oneAgentConfigurationDiskDataSource
            val metricsRepository = crashTracker.metricsStore.previousSessionMetrics
            // With no metrics from the previous session, nothing is processed and the last check
            // time is left unchanged.
            if (metricsRepository != null) {
                val isGrailEnabled = AppInfo.currentSession(InternalServices.configurationProvider).grailEventsCanBeCaptured
                // Reporting needs at least one of native crash or ANR reporting plus Grail
                // capture; for example, ANR on, native off and Grail off gives false.
                val reportingEnabled =
                    (crashTracker.isNativeCrashReportingEnabled || crashTracker.isAnrReportingEnabled) && isGrailEnabled
                val activityManager = crashTracker.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                // A failure to read exit reasons is logged and turned into null, which skips all
                // further exit handling, including the last check update.
                val exitReasons = try {
                    ExitReasonsCompat.historicalExitReasons(activityManager)
                } catch (e: Exception) {
                    Logger.log("dtxCrashTracker", "failed to get exit reasons", e)
                    null
                }
                if (exitReasons != null) {
                    if (exitReasons.isEmpty()) {
                        Logger.log("dtxCrashTracker", "there are no exit reasons")
                    } else if (reportingEnabled) {
                        // Exits are processed only for a previous session that was active and had
                        // opted into crash reporting.
                        if (metricsRepository.sessionActive && metricsRepository.crashReportingOptIn) {
                            Logger.log("dtxCrashTracker", "start processing exit reasons")
                            crashTracker.processExitReasons(exitReasons, metricsRepository)
                        } else {
                            Logger.log(
                                "dtxCrashTracker",
                                "ANRs or native crashes are not reported because previous session should not capture it: sessionActive=${metricsRepository.sessionActive}, crashReportingOptIn=${metricsRepository.crashReportingOptIn}",
                            )
                            // The exits are skipped, but the check time is still stored.
                            crashTracker.exitReasonStore.updateLastCheck(crashTracker.clock.now())
                        }
                    } else {
                        Logger.log(
                            "dtxCrashTracker",
                            "ANR and native crash reporting disabled because:isNativeCrashReportingEnabled=${crashTracker.isNativeCrashReportingEnabled}, isAnrReportingEnabled=${crashTracker.isAnrReportingEnabled},isGrailEventsCanBeCaptured=$isGrailEnabled",
                        )
                        crashTracker.exitReasonStore.updateLastCheck(crashTracker.clock.now())
                    }
                }
            } else {
                Logger.log(
                    "dtxStartStop",
                    "ANR and native crash reporting disabled because we do not have metrics from previous session",
                )
            }
        }
        val sessionInformation = AppInfo.currentSession(InternalServices.configurationProvider)
        // With NO_SESSION, CurrentSession keeps its earlier values, yet the configuration is still
        // published below.
        if (sessionInformation != SessionInformationMetrics.NO_SESSION) {
            CurrentSession.identity = SessionIdentity(
                session.serverId,
                sessionInformation.instanceId,
                sessionInformation.userSessionId,
                eventDispatcher.agentConfiguration.applicationId,
            )
            CurrentSession.settings = session.settings
        }
        // The published cache wraps the configuration captured after the endpoint check, not a
        // fresh read.
        eventDispatcher.configurationPublisher.publish(ConfigCache(session))
    }
}
