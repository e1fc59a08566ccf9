/*
 * Serializable value key identifying a group by cameraSN and its date bounds.
 */
package com.melsatra.inskmp.business.recall.data

import kotlinx.serialization.Serializable

@Serializable
data class MemoryGroupKey(
    val cameraSN: String,
    val groupByDateStart: String,
    val groupByDateEnd: String
)
