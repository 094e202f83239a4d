/*
 * Emits one empty preferences value, which readSettingsJob uses as its fallback when a store read
 * fails.
 */
package app.storage

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Preferences>.loadPreferencesCollector() {
  val prefs = emptyPreferences()
  emit(prefs)
}
