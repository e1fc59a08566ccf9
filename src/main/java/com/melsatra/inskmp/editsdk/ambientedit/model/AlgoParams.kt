package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Parameters of one algorithm in a plan; a field that does not apply stays null.
 */
@Serializable
data class AlgoParams(
    // APEI 模型
    val model: ApeiModel? = null,
    @SerialName("pitch_mode") val pitchMode: String? = null,
)
