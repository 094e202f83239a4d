/*
 * Runs doWork and completes the worker's future with its result or with whatever it throws.
 */
package work

import androidx.work.CoroutineWorker

suspend fun WorkerGetResultLambda(coroutineWorker: CoroutineWorker) {
    try {
        val result = coroutineWorker.doWork()
        coroutineWorker.future.set(result)
    } catch (ex: Throwable) {
        coroutineWorker.future.setException(ex)
    }
}
