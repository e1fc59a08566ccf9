/*
 * Decodes a paged list of cloud export records from snake_case JSON.
 */
package com.melsatra.inskmp.network.cloud.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CloudExportListResponse(
    val list: List<CloudExportRecord> = emptyList(),
    @SerialName("total_count")
    val totalCount: Int = 0,
    @SerialName("page_number")
    val pageNumber: Int? = null,
    @SerialName("page_size")
    val pageSize: Int? = null,
    @SerialName("total_page")
    val totalPage: Int? = null,
)
