/*
 * After a keyframe update, prepares the record callback again with resolvePrepareTransformParams
 * when its prepare result code is not 0.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData

/**
 * 更新关键帧后检查引擎 prepare 结果，结果码非 0 时用当前变换参数重新 prepare。
 */
internal fun KMPCameraMovementEditViewModel.notifyKeyFramePrepareResult(applyData: KMPCameraMovementApplyData) {
    if (applyData.recordCallback.getPrepareResultCode() != 0) {
        applyData.recordCallback.prepare(resolvePrepareTransformParams())
    }
}
