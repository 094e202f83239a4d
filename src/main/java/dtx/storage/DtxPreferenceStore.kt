/*
 * Persists agent state in a Preferences DataStore, one key per value, for the endpoint info, the
 * ANR timestamp, the metrics and the OneAgent version. Each update or clear method runs a single
 * edit transaction through writeOptional, so a null argument deletes the key instead of storing
 * it. All of these write methods catch any Exception from the edit and log it, so callers never
 * see a storage failure. readMetrics takes one snapshot of the data flow rather than observing it,
 * and returns null for an absent key as well as for any failure.
 */
package dtx.storage

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import app.network.request.EndpointInfo
import dtx.logging.Logger
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class DtxPreferenceStore(private val dataStore: DataStore<Preferences>) {

    suspend fun clearEndpoint() {
        try {
            // Passing null makes writeOptional remove the key, so this has the same effect as
            // updateEndpointInfo(null).
            dataStore.edit { preferences -> preferences.writeOptional(AppKeys.ENDPOINT_INFO, null) }
            Logger.debug("dtxStorage", "endpoint preferences are cleared")
        } catch (error: Exception) {
            Logger.error("dtxStorage", "endpoint cannot be cleared", error)
        }
    }

    suspend fun readMetrics(): SessionStore? {
        try {
            // The first catch turns a failed read into empty preferences, so the map step yields
            // null. The second catch turns a mapping failure into null. first() then takes the
            // current value and stops collecting.
            return dataStore.data
                .catch { emit(emptyPreferences()) }
                .map { preferences -> preferences[AppKeys.METRICS] }
                .catch { emit(null) }
                .first()
        } catch (error: Exception) {
            Logger.error("dtxStorage", "there is no metrics available", error)
        }
        // Reached only when an exception escapes the flow chain, for example from first() itself.
        return null
    }

    suspend fun updateAnrTimestamp(timestamp: Long) {
        try {
            // timestamp is a non-null Long, so this always stores the value and never removes the
            // key.
            dataStore.edit { preferences -> preferences.writeOptional(AppKeys.ANR_TIME, timestamp) }
            Logger.debug("dtxStorage", "anr timestamp is updated: $timestamp")
        } catch (error: Exception) {
            Logger.error("dtxStorage", "writing data: anr timestamp could not be saved", error)
        }
    }

    suspend fun updateEndpointInfo(endpointInfo: EndpointInfo?) {
        try {
            dataStore.edit { preferences -> preferences.writeOptional(AppKeys.ENDPOINT_INFO, endpointInfo) }
            Logger.debug("dtxStorage", "endpoint info is updated: $endpointInfo")
        } catch (error: Exception) {
            Logger.error("dtxStorage", "endpoint info cannot be updated", error)
        }
    }

    suspend fun updateMetrics(sessionStore: SessionStore?) {
        // The message is logged before the edit, so it appears even when the write that follows
        // fails.
        Logger.debug("dtxStorage", "metrics are updated: $sessionStore")
        try {
            dataStore.edit { prefs -> prefs.writeOptional(AppKeys.METRICS, sessionStore) }
        } catch (error: Exception) {
            Logger.error("dtxStorage", "metrics preferences can't be stored", error)
        }
    }

    suspend fun updateOneAgentVersion(oneAgentVersion: String?) {
        try {
            dataStore.edit { prefs -> prefs.writeOptional(AppKeys.ONE_AGENT_VERSION, oneAgentVersion) }
            Logger.debug("dtxStorage", "oneAgent version is updated: $oneAgentVersion")
        } catch (error: Exception) {
            Logger.error("dtxStorage", "oneAgent version cannot be updated", error)
        }
    }

    /** Stores [value] under [key], or removes the key when the value is null. */
    private fun <T : Any> MutablePreferences.writeOptional(key: Preferences.Key<T>, value: T?) {
        // A null value deletes the key, so a later read sees an absent key rather than a stored
        // null.
        if (value != null) this[key] = value else remove(key)
    }
}
