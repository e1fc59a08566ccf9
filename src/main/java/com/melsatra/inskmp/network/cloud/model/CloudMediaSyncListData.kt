/*
 * Serializable list of CloudMediaBaseInfo entries with two position markers; every field may be
 * null.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

@Serializable
data class CloudMediaSyncListData(
    val lastUpdatePosition: Long? = null,
    val deleteLastUpdatePosition: Long? = null,
    val list: List<CloudMediaBaseInfo>? = null
)
