package app.storage

import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first

suspend fun readSettingsJob(state: StoreState) {
  // A failed read falls back to empty preferences.
  val preferences =
    state.entryStore.data.catch {
      loadPreferencesCollector()
    }.first()

  // Missing keys, including after a failed read, give index 0 and an empty name.
  state.visitIndex.set(preferences[StoreState.visitIndexKey] ?: 0)
  state.visitName = preferences[StoreState.visitNameKey].orEmpty()
}
