/*
 * Waits for the store's close job, returning immediately if none is set.
 */
package app.storage

suspend fun closeStoreJob(store: StoreState) {
  val close = store.closeJob ?: return
  close.join()
}
