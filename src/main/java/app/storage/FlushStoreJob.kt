/*
 * Waits for the store's flush job, returning immediately if none is set.
 */
package app.storage

suspend fun flushStoreJob(store: StoreState) {
  val flush = store.flushJob ?: return
  flush.join()
}
