/*
 * Waits for the initialization job, if one exists, then reads the current server configuration and
 * launches the server configuration data source with it, marked as the default config source.
 */
package app.events

import app.config.ConfigSource
import app.configuration.ServerConfigurationProvider
import app.logging.Logger
import communication.ConfigApplierInput

/**
 * Starts the BPv4 communication once the initialization job has finished.
 */
class StartBpv4CommunicationCoroutine(
    private val eventDispatcher: EventDispatcher,
    private val serverConfigurationProvider: ServerConfigurationProvider,
) {
    suspend fun run() {
        // Joining first means the configuration read next reflects finished initialization; a null
        // job means no wait.
        eventDispatcher.initializationJob?.join()

        val serverConfiguration = eventDispatcher.currentServerConfiguration()

        Logger.log("dtxStartStop", "starting BPv4 communication")
        eventDispatcher.serverConfigurationDataSource.launch(
            ConfigApplierInput(ConfigSource.DEFAULT, serverConfiguration, serverConfigurationProvider),
        )
    }
}
