/*
 * Sealed set of ways to apply a camera movement: as a new split, by replacing a record's whole
 * section at a timestamp, or by coexisting inside a record.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor

sealed class KMPCameraMovementApplyMode {

    /**
     * 生成一个新的片段时,传入NULL即可
     *
     */
    data class NewSplit(val recordId: String?) : KMPCameraMovementApplyMode()

    /**
     * 在recordId所标识的片段中,将其替换为此运镜片段
     *
     */
    data class ReplaceWholeSection(val recordId: String, val timeStamp: Double): KMPCameraMovementApplyMode()

    /**
     * 在recordId所标识的片段中,与已存在的运镜共存
     *
     */
    data class Multiple(val recordId: String) : KMPCameraMovementApplyMode()

}
