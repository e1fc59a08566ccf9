/*
 * Serializable payload of media delete entries plus a nullable last update position.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.Serializable

@Serializable
internal data class CloudMediaDeleteListData(
    val lastUpdatePosition: Long?,
    val list: List<CloudMediaDeleteData>?
)
