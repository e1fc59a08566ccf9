/*
 * Serializable record pairing a clip id with the dashboard edit data a global apply produced for
 * it.
 */
package com.melsatra.inskmp.business.editor.dashBoard.globalApply

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import kotlinx.serialization.Serializable

@Serializable
data class DashBoardClipApplyResult(
    val clipId: String,
    val curDashBoardEditData: DashBoardEditData
)
