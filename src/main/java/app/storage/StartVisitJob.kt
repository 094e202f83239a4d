/*
 * Saves a new visit's index and name, which readSettingsJob reads back; an IOException is logged,
 * not rethrown, so the caller carries on.
 */
package app.storage

import androidx.datastore.preferences.core.edit
import app.logging.Logger
import java.io.IOException

suspend fun startVisitJob(state: StoreState, visitIndex: Int, visitName: String) {
  try {
    // One edit call writes both keys together.
    state.entryStore.edit { preferences ->
      preferences[StoreState.visitIndexKey] = visitIndex
      preferences[StoreState.visitNameKey] = visitName
    }
  } catch (exception: IOException) {
    Logger.error(
      tag = "dtxCrossPlatformScreenshots",
      message = "failed to start new visit in cross-platform screenshot store",
      throwable = exception,
    )
  }
}
