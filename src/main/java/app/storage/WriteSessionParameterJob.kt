/*
 * Persists a session parameter together with its epochMillis value; an IOException is logged
 * rather than passed to the caller.
 */
package app.storage

import androidx.datastore.preferences.core.edit
import app.logging.Logger
import java.io.IOException

suspend fun writeSessionParameterJob(
  store: SessionStore,
  parameter: Int,
  epochMillis: Long,
) {
  try {
    // Both values are written in one edit call.
    store.entryStore.edit { preferences ->
      preferences[SessionStore.parameterKey] = parameter
      preferences[SessionStore.epochMillisKey] = epochMillis
    }
  } catch (exception: IOException) {
    Logger.error(
      tag = "dtxSessionParameter",
      message = "failed to write to data store",
      throwable = exception,
    )
  }
}
