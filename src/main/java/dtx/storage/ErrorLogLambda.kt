/*
 * Supplies fallback values to DataStore flows as a suspend function that takes a collector and a
 * payload. The meaning of the payload depends on variant. For 0 to 7 the payload must be a
 * Throwable: it is logged, and a substitute is emitted. Read-stage failures emit empty
 * preferences, and mapping-stage failures emit a typed default. For any other variant the payload
 * must be an array of StateValue, and the array is reduced to a single value.
 */
package dtx.storage

import androidx.datastore.preferences.core.emptyPreferences
import app.network.request.EndpointInfo
import dtx.logging.Logger
import dtx.state.DefaultStateValue
import dtx.state.StateValue
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fallback handler for data store flows, chosen by [variant].
 * Variants 0 to 7 log the failure passed as payload and emit a default value.
 * Any other variant receives an array of values and emits the first one that is not [DefaultStateValue].
 */
class ErrorLogLambda(val variant: Int) : suspend (FlowCollector<Any?>, Any) -> Unit {

    /**
     * The casts are unchecked against variant, so a payload of the wrong type throws
     * ClassCastException here instead of emitting anything.
     */
    override suspend fun invoke(collector: FlowCollector<Any?>, payload: Any) {
        when (variant) {
            0 -> {
                Logger.error("dtxStorage", "reading data: anr timestamp could not be retrieved", payload as Throwable)
                // Empty preferences let the downstream mapping step still run, and it then finds
                // no stored key.
                collector.emit(emptyPreferences())
            }
            1 -> {
                Logger.error("dtxStorage", "mapping data: anr timestamp could not be retrieved", payload as Throwable)
                collector.emit(-1L)
            }
            2 -> {
                Logger.error("dtxStorage", "reading data: endpoint info could not be retrieved", payload as Throwable)
                collector.emit(emptyPreferences())
            }
            3 -> {
                Logger.error("dtxStorage", "mapping data: endpoint info could not be retrieved", payload as Throwable)
                collector.emit(EndpointInfo("", ""))
            }
            4 -> {
                Logger.error("dtxStorage", "reading data: OneAgent version could not be retrieved", payload as Throwable)
                collector.emit(emptyPreferences())
            }
            5 -> {
                Logger.error("dtxStorage", "reading data: Configuration could not be retrieved", payload as Throwable)
                collector.emit(emptyPreferences())
            }
            6 -> {
                Logger.error("dtxStorage", "mapping data: Configuration could not be retrieved", payload as Throwable)
                collector.emit(StoredConfiguration.DEFAULT)
            }
            7 -> {
                Logger.error("dtxSessionParameter", "failed to read session parameters from data store", payload as Throwable)
                collector.emit(emptyPreferences())
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val values = payload as Array<StateValue?>
                // first value that differs from the default one, if any
                var selected: StateValue? = null
                // For example, [Default, A, B] emits A, while [Default, Default] or an empty array
                // emits DefaultStateValue.
                for (value in values) {
                    // A null element is not equal to DefaultStateValue, so it is selected and
                    // stops the loop. Given [null, A], the loop keeps null and never reaches A.
                    if (value != DefaultStateValue) {
                        selected = value
                        break
                    }
                }
                // The elvis turns both "nothing selected" and a selected null into
                // DefaultStateValue, so this always emits a non-null value.
                collector.emit(selected ?: DefaultStateValue)
            }
        }
    }
}
