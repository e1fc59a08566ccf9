/*
 * Serializable record of one ResultIndex and its completion state, defaulting to unfinished with
 * FinishState.UNSPECIFIED.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

@Serializable
data class AnalyzeInfoKmp(
    val algoType: ResultIndex,
    val isFinish: Boolean = false,
    val finishStatus: FinishState = FinishState.UNSPECIFIED
)
