package work

import androidx.work.CoroutineWorker

suspend fun WorkerSuspendLambda(inputOwner: InputOwner, coroutineWorker: CoroutineWorker) {
    // Always fails; the owner never receives a value.
    throw IllegalStateException("Not implemented")
}
