/*
 * Loads metrics from the repository into pendingConfig, replacing its previous value.
 */
package app.session

internal suspend fun SessionConfigHolder.fetchState() {
    pendingConfig = repository.readMetrics()
}
