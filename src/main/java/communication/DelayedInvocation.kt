package communication

import kotlinx.coroutines.delay

/**
 * Waits for the given delay, then runs the action.
 */
internal class DelayedInvocation(
    private val delayMillis: Long,
    private val action: suspend () -> Unit,
) {
    /**
     * If the coroutine is cancelled during the delay, the action never runs.
     */
    suspend operator fun invoke() {
        delay(delayMillis)
        action()
    }
}
