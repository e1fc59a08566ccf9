/*
 * Builds a KMPClipStreamParams snapshot of one clip's edit state from a dependency object. init
 * stores the dependency behind an EditWeakRef, and init must run before toClipStream. toClipStream
 * reads the dependency back and returns null if it is gone. Otherwise it optionally loads extra
 * work data, then picks up canvas keyframes, dynamic motion blur and fit support through safe
 * casts to optional editor interfaces. It copies the remaining values field by field and finally
 * adjusts fitMode. formatTrimRange supplies the trim, falling back to the work's own trim start
 * and duration when the dependency holds no usable range.
 */
package com.melsatra.inskmp.editsdk.stream

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.v2.fitmode.IKMPFitModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPDynamicNDEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.IKMPMotionBlurEditorV2
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.stream.dependency.IClipStreamDependency
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.getFinalBackgroundBlurValue
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.utils.transform2DCropParams
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getDurationInMs
import com.melsatra.inskmp.editsdk.work.v2.getTrimStartTimeMs
import com.melsatra.inskmp.editsdk.vision.ext.id

/**
 * Holds no clip state of its own; every value in the produced params is read from the dependency
 * at the moment toClipStream is called, so the result reflects the latest edits only if called
 * again after they change.
 */
class KMPBasicClipStream {

    /**
     * Being lateinit, reading this before init has run throws
     * UninitializedPropertyAccessException, so callers must pair every instance with an init call
     * first.
     */
    private lateinit var dependencyRef: EditWeakRef<IClipStreamDependency>

    /**
     * Calling init again replaces the previous reference, so later conversions read only the
     * newest dependency.
     */
    fun init(dependency: IClipStreamDependency) {
        dependencyRef = EditWeakRef(dependency)
    }

    fun toClipStream(
        includeLoadExtra: Boolean = true,
        targetWork: IWorkV2? = null,
    ): KMPClipStreamParams? {
        // When the reference yields null the whole conversion is abandoned and null is returned,
        // so callers must handle a missing result rather than partial params.
        val dependency = dependencyRef.get() ?: return null
        val work = dependency.work
        // Runs before any dependency value is read; it is skipped when includeLoadExtra is false
        // or when the work has no priorityWork.
        if (includeLoadExtra) {
            work.priorityWork?.loadExtraData()
        }
        // The list is empty when the dependency does not implement IKMPCanvasKeyFrameEditMetaData
        // or its keyframe value is null. Its emptiness later decides both the crop params and the
        // fitMode rewrite.
        val canvasEditKeyFrameParams = (dependency as? IKMPCanvasKeyFrameEditMetaData)
            ?.canvasEditKeyFrameParamsValue
            ?.map {
                // apply returns the same element it changed, so map hands back the existing
                // keyframe objects with needBackgroundBlur overwritten in place rather than new
                // objects. This uses backgroundBlurValue directly, while the isBackgroundBlur
                // field below uses getFinalBackgroundBlurValue().
                it.apply {
                    needBackgroundBlur = dependency.backgroundBlurValue
                }
            } ?: emptyList()


        // Most fields are passed through by reference. trim and insBeautyFaceParams go through
        // copy(), and defaultYawPitch goes through toList(), which always builds a new list.
        // isInputGyroSegmentEnable is asked of the work rather than the dependency, and targetWork
        // is forwarded unchanged. The transform2DCropParams value is computed with
        // hasCanvasEditParams set from the keyframe list, so clips with keyframes can get
        // different crop params.
        return KMPClipStreamParams(
            work = work,
            isEnableLrv = dependency.lrvEnableDefault,
            isEnableMain = dependency.supportMainStreamPlayEnable(),
            rotateDegree = dependency.rotateDegreeValue,
            rotateDegreeContent = dependency.rotateDegreeContentValue,
            rotateDegreeThumbnail = dependency.rotateDegreeThumbnailValue,
            contentRealRotate = dependency.contentRealRotate,
            stabType = dependency.stabTypeValue,
            constraint = dependency.constraintValue,
            constraintRatio = dependency.constraintRatioValue,
            fps = dependency.fpsValue,
            trim = formatTrimRange(dependency).copy(),
            duration = dependency.durationValue,
            isCartoonFilterOn = dependency.cartoonFilterValue,
            isDePurpleFilterOn = dependency.dePurpleFilterValue,
            isTiltShiftFilterOn = dependency.tiltShiftFilterValue,
            isMotionBlurFilterOn = dependency.motionBlurFilterValue,
            motionBlurIntensity = dependency.motionBlurIntensityValue,
            motionBlurSpread = dependency.motionBlurSpreadValue,
            dynamicMotionBlurIntensityMap = (dependency as? IKMPMotionBlurEditorV2)?.dynamicMotionBlurIntensityMap ?: emptyMap(),
            dynamicMotionBlurSpread = (dependency as? IKMPDynamicNDEditor)?.dynamicMotionBlurConfig?.spread ?: 0F,
            motionLapseJsonPath = dependency.motionLapseJsonPathValue,
            isSingleFrameDenoiseOn = dependency.singleFrameDenoiseValue,
            watermarkEnabled = dependency.watermarkEnabledValue,
            watermarkPath = dependency.watermarkPathValue,
            blockDenoiseEnabled = dependency.blockDenoiseValue,
            blockDenoiseThreshold = dependency.blockDeniseThresholdValue,
            blockDenoiseParamsInfo = dependency.blockDenoiseParamsInfoValue,
            blockDenoiseEnabledV2 = dependency.blockDenoiseV2Value,
            blockDenoiseParamsV2 = dependency.blockDenoiseV2ParamsValue,
            colorPlusEnabled = dependency.colorPlusEnabledValue,
            colorPlusIntensity = dependency.colorPlusIntensityValue,
            ltmFilterEnabled = dependency.lTMFilterEnabledValue,
            underWaterColorRestorationFilter = dependency.underWaterColorRestorationFilterValue,
            underWaterColorRestorationFilterStrength = dependency.underWaterColorRestorationFilterStrengthValue,
            underWaterColorRestorationFilterBalance = dependency.underWaterColorRestorationFilterBalanceValue,
            beautyParams = dependency.beautyParamsValue,
            styleFilter = dependency.styleFilterValue,
            styleFilterIntensity = dependency.styleFilterIntensityValue,
            sharpnessIntensity = dependency.sharpnessIntensityValue,
            lutFilter = dependency.lutFilterValue,
            horizontalMirrorFilterOn = dependency.horizontalMirrorFilterValue,
            verticalMirrorFilterOn = dependency.verticalMirrorFilterValue,
            adjustColorParams = dependency.adjustColorParamsValue,
            sourceVolume = dependency.sourceVolumeValue,
            logoInfo = dependency.logoInfoValue,
            logoEnabled = dependency.logoEnabledValue,
            imageFusion = dependency.imageFusionValue,
            isColorAdjustEnabled = dependency.colorAdjustEnabledValue,
            coldShoeMode = dependency.coldShoeModeValue,
            stitchType = dependency.stitchTypeValue,
            speedFactor = dependency.speedFactorValue,
            isBackgroundBlur = dependency.getFinalBackgroundBlurValue(),
            isBlendAngleOptimizeEnable = dependency.blendAngleOptimizeEnableValue,
            isCoolingShellEnabled = dependency.coolingShellEnabledValue,
            isFloatyStickEnable = dependency.floatyStickEnableValue,
            optimizeUrls = dependency.optimizedUrlsValue,
            cameraFacing = dependency.cameraFacingValue,
            chromaDenoiseInfo = dependency.chromaDenoiseInfoValue,
            audioMode = dependency.audioModeValue,
            duckVolumeInfo = dependency.duckVolumeInfoValue,
            isSequenceDenoise = dependency.sequenceDenoiseEnabledValue,
            sphereSlices = dependency.sphereSlicesValue,
            sphereStacks = dependency.sphereStacksValue,
            rollCorrect = dependency.rollCorrectValue,
            rotateDegreeStandard = dependency.rotateDegreeStandardValue,
            offsetData = dependency.offsetDataValue,
            offsetVersion = dependency.offsetVersionValue,
            recordList = dependency.recordListValue,
            recordCallbackList = dependency.recordCallbackListValue,
            bottomRecordCallbackList = dependency.bottomRecordCallbackListValue,
            stabilizerUpdateParams = dependency.stabilizerUpdateParamsValue,
            needRenderStabilizer = dependency.needRenderStabilizeValue,
            isNeedEliminationBottomBlack = dependency.needEliminationBottomBlackValue,
            blendAngle = dependency.blendAngleValue,
            speedSectionList = dependency.speedSectionListValue,
            viewDecorationList = dependency.viewDecorationListValue,
            isSelfie = dependency.selfieValue,
            maxAngleCorrect = dependency.maxAngleCorrectValue,
            isNeedUpdateStabilizerByPanini = dependency.needUpdateStabilizerByPaniniValue,
            photoRecord = dependency.photoRecordValue,
            powerPanoYaw = dependency.powerPanoYawValue,
            aiFlowBottomOptPrecision = dependency.aIFlowBottomOptPrecisionValue,
            expandFlowWorkRegion = dependency.expandFlowWorkRegionValue,
            isBeltImgIntensityAdjustOn = dependency.beltImgIntensityAdjustOnValue,
            stabilizerExposureTimeOffsetMs = dependency.stabilizerExposureTimeOffsetMsValue,
            frameCount = dependency.frameCountValue,
            defaultYawPitch = dependency.defaultYawPitchValue.toList(),
            photoRecordConverter = dependency.photoRecordConverterValue,
            recordConverter = dependency.recordConverterValue,
            modelKeyPointProvider = dependency.modelKeyPointProviderValue,
            waterMarkRectCalculator = dependency.watermarkRectCalculatorValue,
            watermarkType = dependency.watermarkTypeValue,
            audioTrackMixEnable = dependency.audioTrackMixEnabledValue,
            firstAudioTrackWeight = dependency.firstAudioTrackWeightValue,
            firstAudioTrackDelayMs = dependency.firstAudioTrackDelayMsValue,
            isNumberPlateBlurringOn = dependency.numberPlateBlurringOnValue,
            numberPlateBlurringGapFrames = dependency.numberPlateBlurringGapFramesValue,
            isAudioAmbisonicsOn = dependency.audioAmbisonicsOnValue,
            audioAmbisonicsChannelCount = dependency.audioAmbisonicsChannelCountValue,
            isEnableVoiceEnhanceModel = dependency.enableVoiceEnhanceModelValue,
            isEnableAiDenoiseWindModel = dependency.enableAiDenoiseWindModelValue,
            outputDisplayType = dependency.outputDisplayTypeValue,
            isPowerPanoMode = dependency.powerPanoModeValue,
            powerPanoVisibleRect = dependency.powerPanoVisibleRectValue,
            fovInterpConfig = dependency.fovInterpConfigValue,
            isEnablePlaneHorizonCorrect = dependency.enablePlaneHorizonCorrectValue,
            isEnableSphereHorizonCorrect = dependency.enableSphereHorizonCorrectValue,
            index = dependency.imageIndexValue,
            nodeId = dependency.id,
            underwater3FilterData = dependency.underwater3FilterDataValue,
            markPointList = dependency.markPointListValue,
            insBeautyFaceParams = dependency.insBeautyFaceParamsValue.copy(),
            skySegmentConfig = dependency.skySegmentConfigValue,
            rectInfo = dependency.rectInfoValue,
            aeFilterOn = dependency.aeFilterOnValue,
            transform2DCropParams = dependency.transform2DCropParams(
                hasCanvasEditParams = canvasEditKeyFrameParams.isNotEmpty(),
            ),
            cropRotateValue = dependency.cropRotateValue,
            cropScaleValue = dependency.cropScaleValue,
            cropTranslateValue = dependency.cropTranslateValue,
            cropRectWidth = dependency.cropRectWidthValue,
            cropRotateStandardValue = dependency.cropRotateStandardValue,
            cropRatioValue = dependency.cropRatioValue,
            playStateInterpolatorList = dependency.playStateInterpolatorList,
            grainFilterData = dependency.grainFilterDataValue,
            isInputGyroSegmentEnable = work.inputGyroBySegment(),
            effectParams = dependency.kMPEffectParams,
            floralBorderFilter = dependency.floralBorderFilterValue,
            canvasEditKeyFrameParams = canvasEditKeyFrameParams,
            targetWork = targetWork,
        ).apply {
            // Inside apply, transform2DCropParams is the property just stored on the params.
            // fitMode is copied from the dependency only when those crop params equal
            // Transform2DCropParams.EMPTY or when running on iOS. In every other case fitMode
            // keeps whatever value KMPClipStreamParams gave it at construction.
            if (transform2DCropParams == Transform2DCropParams.EMPTY || isIOS()) {
                // This assignment happens before the rewrite below, so a value of 3 taken from the
                // dependency is still subject to that rewrite.
                fitMode = dependency.fitModeValue
            }
            // 有画布关键帧且支持适配时，适配模式3改为1
            if (
                canvasEditKeyFrameParams.isNotEmpty() &&
                (dependency as? IKMPFitModeEditor)?.supportFit() == true &&
                fitMode == 3
            ) {
                // All three conditions must hold. A dependency that is not an IKMPFitModeEditor
                // counts as not supporting fit, because the safe-cast call yields null and null is
                // not equal to true.
                fitMode = 1
            }
        }
    }

    /**
     * The returned Section may be the dependency's own trimRangeValue object. That is why the
     * caller copies it before storing it in the params.
     */
    private fun formatTrimRange(
        dependency: IClipEditMetaData,
    ): Section {
        // Takes only IClipEditMetaData, so it reads nothing beyond the work and the trim range.
        val work = dependency.work
        // Any end at or below zero, including 0, is treated as no trim having been set, and the
        // range is rebuilt from the work instead.
        return if (dependency.trimRangeValue.end <= 0) {
            // A negative trim start from the work is clamped to 0.0. getTrimStartTimeMs is called
            // again on each of the next lines rather than cached.
            val trimStartTime = if (work.getTrimStartTimeMs() >= 0) work.getTrimStartTimeMs() else 0.0
            // Example: a trim start of 2000 and a duration of 10000 give a start of 2000 and a
            // length of 8000. A trim start of -1 gives a start of 0.0 and the full 10000 as a
            // double.
            val trimDuration = if (work.getTrimStartTimeMs() >= 0) work.getDurationInMs() - work.getTrimStartTimeMs() else work.getDurationInMs().toDouble()
            // The second argument is the length remaining after the start, not an end time.
            Section(trimStartTime, trimDuration)
        } else {
            // A positive end means the dependency's own range is used as-is, with no check against
            // the work's duration.
            dependency.trimRangeValue
        }
    }

}
