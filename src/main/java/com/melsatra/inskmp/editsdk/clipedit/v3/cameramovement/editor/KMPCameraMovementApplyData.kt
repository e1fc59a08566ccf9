/*
 * Holds a camera movement waiting to be applied to a state-point record, together with its
 * callback, a state-point provider and an injected function that writes animation source times.
 * limitEndSrcTime can shorten the held animation's end and push it through that function, so
 * callers should read cameraMovement afterwards to get the final times.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor

import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementStatePointProviderV3
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import kotlin.math.min

class KMPCameraMovementApplyData(
    cameraMovement: KMPCameraMovement,
    val recordCallback: StatePointRecordCallback,
    private val statePointProvider: KMPCameraMovementStatePointProviderV3,
    private val applyAnimationSrcTime: (StatePointRecordCallback, KMPCameraMovementStatePointProviderV3, KMPCameraMovement.Animation) -> Unit,
) {
    var cameraMovement: KMPCameraMovement = cameraMovement
        private set

    /**
     * 是否需要对StatePoint的多段变速生效
     *
     */
    internal var applySpeedSection = true
        private set

    fun applySpeedSection(applySpeedSection: Boolean) {
        this.applySpeedSection = applySpeedSection
    }

    /**
     * 限制结束传送时间
     *
     */
    fun limitEndSrcTime(limitEndSrcTime: Double) {
        // A prepare result code of 0 skips clipping entirely, and the movement stays as it was.
        if (recordCallback.getPrepareResultCode() == 0) {
            return
        }
        val animation = cameraMovement.animation
        // Example: with end 3000 and limit 2500, the end is clipped to 2500; with limit 3500, it
        // returns here unchanged.
        if (animation.endSrcTime <= limitEndSrcTime) {
            return // 无需裁切
        }
        val newAnimation = animation.copy(endSrcTime = min(limitEndSrcTime, animation.endSrcTime))
        cameraMovement = cameraMovement.copy(animation = newAnimation)
        applyAnimationSrcTime(recordCallback, statePointProvider, newAnimation)
    }
}
