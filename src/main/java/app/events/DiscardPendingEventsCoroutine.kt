package app.events

import app.logging.Logger

/**
 * Discards pending events when Grail is turned off.
 */
class DiscardPendingEventsCoroutine(
    private val eventDispatcher: EventDispatcher,
) {
    suspend fun run() {
        Logger.log("dtxStartStop", "discarding pending events due to Grail being turned off")
        // Pending events are dropped outright and not sent first.
        eventDispatcher.eventDataSource.clear()
    }
}
