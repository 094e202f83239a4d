/*
 * Suspends the caller until the given job completes, without cancelling it.
 */
package app.storage

import kotlinx.coroutines.Job

suspend fun resetFlowJob(flow: Job) {
  flow.join()
}
