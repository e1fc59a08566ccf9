/*
 * Carries the event id that LocalWorkDataSource.search reads to tag its logs and analytics.
 */
package com.melsatra.inskmp.workkit.datasource

internal data class KMPWorkRepositoryParams(
    val eventId: Long,
)
