/*
 * Validates the Input's required parameters, failing with a specific message when the state point
 * producer or animationFileInfo is missing, and otherwise passes the same input on unchanged.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer

internal object CheckParamsHandler : CameraMovementHandler {
    override suspend fun handle(chain: CameraMovementHandler.Chain): KMPCameraMovementResult {
        val input = chain.input
        return when {
            // Reference comparison against the None object marks that no producer was supplied.
            input.statePointProducer === StatePointProducer.None -> chain.failure(
                message = "未调用statePointProducer()设置必要参数"
            )

            // The placeholder check runs before the empty check so an unset value gets its own
            // message; an explicitly empty string is caught next.
            input.animationFileInfo == CameraMovementHandler.PlaceholderAnimationFileInfo -> chain.failure(
                message = "未调用animationFileInfo()设置必要参数"
            )

            input.animationFileInfo.isEmpty() -> chain.failure(
                message = "animationFileInfo无效，value=${input.animationFileInfo}"
            )

            else -> chain.proceed(input)
        }
    }
}
