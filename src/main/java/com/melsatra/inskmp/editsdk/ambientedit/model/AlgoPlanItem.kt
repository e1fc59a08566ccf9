/*
 * Holds one algorithm's plan entry, which kotlinx.serialization reads and writes under snake_case
 * keys.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding needs algo_id, action and load_priority, while a missing depends_on_pb becomes an empty
 * list and a missing algo_params becomes null.
 */
@Serializable
data class AlgoPlanItem(
    @SerialName("algo_id")         val algoId: String,
    val action: AlgoAction,
    // 一条算法由哪些来源组成
    @SerialName("load_priority")   val loadPriority: List<SourceSpec>,
    // 依赖的 pb_id 列表（该算法可能依赖多个对象的 pb）
    @SerialName("depends_on_pb")   val dependsOnPb: List<String> = emptyList(),
    // 算法专属参数；无则缺省
    @SerialName("algo_params")     val algoParams: AlgoParams? = null
)
