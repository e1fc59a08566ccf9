/*
 * Holds the result of choosing a camera-movement template: either both apply payloads together, or
 * only a failure message.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData

internal sealed class SelectTemplateNewResult {
    data class Success(
        val applyData: KMPCameraMovementApplyData,
        val templateData: KMPCameraMovementTemplateApplyData,
    ) : SelectTemplateNewResult()

    data class Failure(
        val message: String,
    ) : SelectTemplateNewResult()
}
