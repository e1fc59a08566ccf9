/*
 * Turns a parsed camera movement into the apply data the player uses. That data holds a state
 * point provider built from the animation, a record callback spanning the animation's source time
 * range, and a hook for swapping in another animation. The same provider instance goes both into
 * the record callback and into the result, so any change made to it through the hook is seen by
 * both.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.player

import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementExtraUtils
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementStatePointProviderV3
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyData
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.setAccurate
import com.melsatra.inskmp.editsdk.vision.ext.setDewarp
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setRatios

/**
 * 把解析结果拼成 [KMPCameraMovementApplyData]。
 */
object KMPPlayerApplyDataBuilder {

    /**
     * prepareResultCode 非 0 时，用传入的动画替换 provider 的动画，并按其源时间范围裁剪记录回调。
     */
    private val PLAYER_APPLY_ANIMATION_SRC_TIME: (StatePointRecordCallback, KMPCameraMovementStatePointProviderV3, KMPCameraMovement.Animation) -> Unit =
        { callback, provider, playAnimation ->
            if (callback.getPrepareResultCode() != 0) {
                // Both steps use the same animation, so the provider's animation and the
                // callback's time range stay in step; a prepare result code of 0 leaves both
                // untouched.
                provider.replaceAnimation(playAnimation)
                callback.trim(playAnimation.startSrcTime, playAnimation.endSrcTime)
            }
        }

    fun build(
        cameraMovement: KMPCameraMovement,
        dependency: IKMPPlayerCameraMovementDependency,
    ): KMPCameraMovementApplyData? {
        // Without animation file info there is nothing to apply; the analyse task checks this
        // itself and reports -30008 before it gets here.
        if (cameraMovement.animationFileInfo.isEmpty()) return null
        val animation = cameraMovement.animation
        // Dewarp is true only when the fov interpolation config exists and enables it, so a null
        // config counts as false; the same flag is set on the record below.
        val callback = KMPCameraMovementStatePointProviderV3(
            animation,
            dependency.fovInterpConfigValue?.isDewarp == true,
            StatePointConvertsPool.getStatePointConvert(dependency.work),
        )
        val extraInfo = KMPCameraMovementExtraUtils.createRecordCallbackExtraInfo(cameraMovement.animationFileInfo)
        // Default fov and distance fall back to 0f when the dependency has no constraint value;
        // the record spans the animation's startSrcTime to endSrcTime.
        val record = StatePointRecordCallback.createRecordCallbackForPlayer(
            callback,
            14,
            animation.startSrcTime,
            animation.endSrcTime,
            dependency.constraintValue?.defaultFov ?: 0f,
            dependency.constraintValue?.defaultDistance ?: 0f,
            extraInfo,
        )
        record.setPrimaryId(cameraMovement.recordId)
        record.setAccurate(true)
        record.setRatios(intArrayOf(animation.ratio.w, animation.ratio.h))
        record.setDewarp(dependency.fovInterpConfigValue?.isDewarp == true)
        // copy keeps every field, including the same animation, so the result holds its own
        // KMPCameraMovement instance with equal values.
        val processedAnimation = cameraMovement.copy(
            animation = animation,
        )
        return KMPCameraMovementApplyData(
            processedAnimation,
            record,
            callback,
            PLAYER_APPLY_ANIMATION_SRC_TIME,
        )
    }
}
