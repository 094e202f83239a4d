/*
 * Waits for the session store's stop job, returning immediately if none is set.
 */
package app.storage

suspend fun stopStoreJob(store: SessionStore) {
  val stop = store.stopJob ?: return
  stop.join()
}
