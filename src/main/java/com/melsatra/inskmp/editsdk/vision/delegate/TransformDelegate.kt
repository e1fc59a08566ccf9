/*
 * Turns source times into Transforms through a PlayStateTransformProvider built from the stored
 * params. Callers must call setTransformParams and then prepared(). Until prepared() succeeds,
 * getTransform returns a default Transform, and the bottom-state and force-control queries return
 * an empty list or false. Each transform comes from the provider, may have its fov replaced by the
 * auto-FOV value, and is then rotated by GeneralParamsUtils. setTransformParams does not clear an
 * already prepared provider, so that provider stays in use until the next successful prepared().
 */
package com.melsatra.inskmp.editsdk.vision.delegate

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.editsdk.vision.provider.ITransformProvider
import com.melsatra.inskmp.editsdk.vision.provider.PlayStateTransformProvider
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.foundation.log.LogUtil

class TransformDelegate {

    private var mTransformParams : ITransformDelegateParams? = null
    private var mTransformProvider : ITransformProvider? = null
    private var mPrepareCallback : IStatePointProvider.IRecordCallbackPrepareCallback? = null

    fun setTransformParams(
        transformParams: ITransformDelegateParams?,
        prepareCallback: IStatePointProvider.IRecordCallbackPrepareCallback?
    ) {
        mTransformParams = transformParams
        mPrepareCallback = prepareCallback
    }

    /**
     * Returns 0 on success, the provider's non-zero code on failure, or -9999 when no params are
     * set. The new provider is stored only on success, so a failed call keeps any earlier
     * provider.
     */
    fun prepared() : Int {
        val transformParams = mTransformParams
        if (transformParams != null) {
            val transformProvider = PlayStateTransformProvider(transformParams)
            val errorCode = transformProvider.prepared(mPrepareCallback)
            if (errorCode != 0) {
                LogUtil.e("TransformDelegate", "transformProvider init failed, errorCode: $errorCode")
                return errorCode
            }
            mTransformProvider = transformProvider
        } else {
            return -9999
        }
        return 0
    }

    /**
     * Same as the three-argument form, with a repeat time of 0.0.
     */
    fun getTransform(
        srcProgressTime: Double,
        srcFrameTime: Double,
    ): Transform {

        return getTransform(srcProgressTime, srcFrameTime, 0.0)
    }

    fun getTransform(
        srcProgressTime: Double,
        srcFrameTime: Double,
        srcRepeatTime: Double
    ): Transform {
        var transform: Transform? = null
        val transformProvider = mTransformProvider ?: return Transform()

        val rawTransform = transformProvider.getTransform(srcProgressTime, srcFrameTime, srcRepeatTime)
        if (rawTransform != null) {
            transform = rawTransform

            val autoFovOn = mTransformParams?.isAutoFovOn == true
            val isStabDirty = mTransformParams?.isStabDirty == true
            // The auto FOV is queried for segment 0 at the progress time, not the frame time.
            if (autoFovOn && !isStabDirty) {
                val autoFov = mTransformParams?.getAutoFov(0, srcProgressTime)
                if (autoFov != null) {
                    val contentRealRotate = mTransformParams?.contentRealRotate ?: 0
                    val rotateDegreeContent = mTransformParams?.rotateDegreeContent ?: 0
                    val ratio = mTransformParams?.constraintRatio
                    // Example: contentRealRotate 90 and rotateDegreeContent 0 give 90 vs 0, so the
                    // FOV is converted to the other axis. A value of 180 gives 0 == 0, so the raw
                    // auto FOV is used.
                    val realAutoFov = if (contentRealRotate % 180 != rotateDegreeContent % 180
                        && contentRealRotate % 180 != 0
                        ) { // 90,270度，横纵相反
                        FovDistanceUtils.convertXFovToYFovRadius(
                            autoFov.toDouble(),
                            ratio?.getOrNull(0) ?: 1,
                            ratio?.getOrNull(1) ?: 1
                        )
                    } else {
                        autoFov.toFloat()
                    }
                    // rawTransform is the same object as transform, so this override carries into
                    // the rotation step.
                    rawTransform.fov = realAutoFov
                }
            }
        }

        // If the provider returned null, transform is still null here and a fresh Transform is
        // returned.
        val rotateTransform = rotateTransformIfNeeded(transform);
        return rotateTransform ?: Transform()
    }

    private fun rotateTransformIfNeeded(transform: Transform?): Transform? {
        transform ?: return null
        val transformParams = mTransformParams
        if (transformParams != null) {
            val contentRealRotate = transformParams.contentRealRotate
            val rotateDegreeContent = if (transformParams.isRotateContentEnabled) transformParams.rotateDegreeContent else 0
            val fileType = transformParams.fileType
            return GeneralParamsUtils.rotateTransformIfNeed(
                transform,
                contentRealRotate,
                rotateDegreeContent,
                fileType,
                transformParams.constraintRatio,
                false,
                transformParams.isHalfSphereBulletTime,
                transformParams.constraint?.povMode ?: 0
            )
        } else {
            // Reached when params were set to null after a successful prepare; getTransform then
            // returns a default Transform.
            return null
        }
    }

    fun getBottomPlayState() : List<IPlayState> {
        return mTransformProvider?.bottomPlayState ?: ArrayList()
    }

    fun isForceControl(srcTime: Double): Boolean {
        return mTransformProvider?.isForceControl(srcTime) == true
    }

    fun supportTransform() : Boolean {
        // Does not require prepared(); it only checks that params exist and that the file type is
        // not UNPANORAMA.
        return mTransformParams != null && mTransformParams?.fileType != FileType.UNPANORAMA
    }

}
