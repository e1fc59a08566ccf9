package com.melsatra.inskmp.editsdk.ambientedit.model

/**
 * Actions forced per algorithm id over the planned ones.
 */
data class AlgoOverrides(
    val algoForceAction: Map<String, AlgoAction> = emptyMap(),
) {
    companion object {
        fun default(): AlgoOverrides = AlgoOverrides()
    }
}
