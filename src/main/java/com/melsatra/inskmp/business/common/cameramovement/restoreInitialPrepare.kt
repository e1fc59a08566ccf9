/*
 * Calls the record callback's prepare again with freshly resolved transform params, unless the
 * last prepare result code is 0.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData

internal suspend fun KMPCameraMovementEditViewModel.restoreInitialPrepare(
    applyData: KMPCameraMovementApplyData
) {
    // Only a nonzero result code triggers the call. Code 0 leaves the callback untouched.
    if (applyData.recordCallback.getPrepareResultCode() != 0) {
        applyData.recordCallback.prepare(resolvePrepareTransformParams())
    }
}
