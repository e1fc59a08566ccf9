/*
 * Carries one analysis result: the parsed movement, its apply data, and the resource id used for
 * config lookups. Background music is optional and defaults to no path and 0 ms.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult

/**
 * Player 版剪同款分析结果参数。
 */
class KMPPlayerCameraMovementParams(
    val cameraMovement: KMPCameraMovement,
    val applyData: KMPCameraMovementApplyData,
    val resourcesId: String,
    val bgmFilePath: String? = null,
    val bgmDurationMs: Int = 0,
) : IAnalyzeResult {

    /**
     * Both getters read from cameraMovement.
     */
    val recordId: String get() = cameraMovement.recordId
    val animationFileInfo: String get() = cameraMovement.animationFileInfo
}
