/*
 * Pairs group payloads to create with payloads to update; the developer trace defaults to null.
 */
package com.melsatra.inskmp.business.recall.data

data class MemoryAnalyseResult(
    val payloadsToCreate: List<MemoryGroupPayload>,
    val payloadsToUpdate: List<MemoryGroupUpdatePayload>,
    val developerTrace: BriefMemoryDeveloperTrace? = null,
)
