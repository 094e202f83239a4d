/*
 * Loops for as long as the given scope stays active, rebuilding currentConfig from the runtime's
 * session state and from values read through appInfo and settings, then passing a copy to the
 * repository finalizer. When no session exists, the pass only logs. Every pass, skipped or not,
 * ends by waiting metricsIntervalMillis, so the interval sets how often metrics refresh.
 */
package app.session

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import logging.Logger
import runtime.AgentRuntime
import sessionstate.SessionStates

internal suspend fun SessionConfigHolder.updateMetrics(scope: CoroutineScope) {
  while (scope.isActive) {
    val info = SessionStates.stateOf(AgentRuntime.current)
    // With no session, nothing is stored or finalized, but the loop keeps running and tries again
    // after the delay.
    if (info == SessionState.NONE) {
      Logger.log("dtxStorage", "cannot update metrics without a session")
    } else {
      val current = currentConfig
      val orientation = (appInfo.context as Application).resources.configuration.orientation
      val isInForeground = (appInfo.foregroundCheck as P2.l_2).d(appInfo.context as Application) as Boolean
      val networkStatus = (appInfo.networkInfo as B0.c_2).c().b.a()
      currentConfig =
          current.copy(
              settings = (settings.provider as B0.l_2).g(),
              isInForeground = isInForeground,
              launchTimeMillis = info.launchTimeMillis,
              launchTimeBlockIndex = info.launchTimeBlockIndex,
              orientation = orientation,
              networkStatus = networkStatus,
              source = info.source,
              localId = info.localId,
          )
      Logger.log("dtxStorage", "updated and stored metrics")

      // Only user behavior events keep the system event fields
      val newConfig =
          if (info.category != RumEventCategory.USER_BEHAVIOR) {
            currentConfig.copy(systemEventType = null, systemEventId = null)
          } else {
            currentConfig
          }
      // The finalizer gets the possibly stripped copy, while currentConfig itself keeps its system
      // event fields for the next pass.
      repository.callFinalizer(newConfig)
    }
    delay(metricsIntervalMillis)
  }
}
