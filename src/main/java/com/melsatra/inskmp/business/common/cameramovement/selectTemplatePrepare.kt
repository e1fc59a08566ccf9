/*
 * Always calls the record callback's prepare with resolved transform params.
 * restoreInitialPrepare, by contrast, first checks the prepare result code.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData

internal suspend fun KMPCameraMovementEditViewModel.selectTemplatePrepare(
    applyData: KMPCameraMovementApplyData
) {
    applyData.recordCallback.prepare(resolvePrepareTransformParams())
}
