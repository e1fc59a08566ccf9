package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.utils.objectEquals

/**
 * Per-clip edit state made of EditNotifyField members, which override fills from a
 * BasicClipEditBean and clone reads back into one.
 */
class BasicClipEditMetaData : IClipEditMetaData, IKMPCanvasKeyFrameEditMetaData, IEditNotifier {
    /**
     * Built on first access with LazyThreadSafetyMode.NONE, so that first access must not happen
     * from two threads at once. The list is the set of notify fields this object exposes as an
     * IEditNotifier.
     */
    override val editNotifyFieldList by lazy(LazyThreadSafetyMode.NONE) {
        mutableListOf<EditNotifyField<*>>(
            rotateDegree,
            rotateDegreeContent,
            rotateDegreeThumbnail,
            stabType,
            constraint,
            constraintRatio,
            fps,
            trim,
            duration,
            isCartoonFilterOn,
            isDePurpleFilterOn,
            isTiltShiftFilterOn,
            isMotionBlur,
            motionBlurIntensity,
            motionBlurSpread,
            motionLapseJsonPath,
            isSingleFrameDenoiseOn,
            isDynamicMotionBlurEnable,
            dynamicMotionBlurIntensityMap,
            colorPlusEnabled,
            colorPlusIntensity,
            ltmFilterEnabled,
            underWaterColorRestorationFilterEnabled,
            underWaterColorRestorationFilterStrength,
            underWaterColorRestorationFilterBalance,
            underwater3FilterData,
            beautyParams,
            styleFilter,
            styleFilterIntensity,
            grainFilterData,
            lutFilter,
            offsetData,
            horizontalMirrorFilter,
            verticalMirrorFilter,
            adjustColorParams,
            sourceVolume,
            logoEnabled,
            imageFusion,
            watermarkType,
            watermarkEnabled,
            watermarkPath,
            blockDenoiseEnabled,
            blockDenoiseV2Enabled,
            blockDenoiseThreshold,
            blockDenoiseParamsInfo,
            isBlendAngleOptimizeEnable,
            optimizeUrls,
            chromaDenoiseInfo,
            isSequenceDenoise,
            isColorAdjust,
            coldShoeMode,
            stitchType,
            speedFactor,
            isBackgroundBlur,
            isCoolingShellEnabled,
            isFloatyStickEnable,
            cameraFacing,
            audioMode,
            duckVolumeInfo,
            rollCorrect,
            offsetVersion,
            rectInfo,
            sphereStacks,
            sphereSlices,
            stabilizerUpdateParams,
            isNeedEliminationBottomBlack,
            blendAngle,
            recordList,
            speedSectionList,
            viewDecorationList,
            fitMode,
            isSelfie,
            floralBorderFilter,
            maxAngleCorrect,
            isNeedUpdateStabilizerByPanini,
            defaultYawPitch,
            photoRecord,
            powerPanoYaw,
            aiFlowBottomOptPrecision,
            expandFlowWorkRegion,
            playStateInterpolatorList,
            isBeltImgIntensityAdjustOn,
            outputDisplayType,
            isPowerPanoMode,
            canvasEditKeyFrameParams,
            firstAudioTrackWeight,
            firstAudioTrackDelayMs,
            audioTrackMixEnable,
            fovInterpConfig,
            isNumberPlateBlurringOn,
            isEnablePlaneHorizonCorrect,
            isAudioAmbisonicsOn,
            audioAmbisonicsChannelCount,
            isEnableVoiceEnhanceModel,
            isEnableAiDenoiseWindModel,
            rotateDegreeStandard,
            cropRectWidth,
            cropTranslate,
            cropRectScale,
            insBeautyFaceParams,
            cropRectRotate,
            cropRatio,
            markPointList,
            cropRotateStandard,
            insiEffectParams
        )
    }

    /**
     * Restoring is left entirely to restoreAll; this class adds no field-specific steps of its
     * own.
     */
    override fun restore() {
        restoreAll()
    }

    /**
     * The copy is made by filling a bean and applying it to a fresh instance through override, so
     * it goes through the same compare-and-set path as any other override. Only the fields
     * assigned below come from this instance; every other field of the copy ends up at
     * BasicClipEditBean's own default.
     */
    override fun clone(): Any {
        return BasicClipEditMetaData().also {
            // Inside this block "it" is the new bean; the outer "it" is the new metadata object
            // that receives the bean through override.
            it.override(BasicClipEditBean().also {
                it.rotateDegree = rotateDegree.value
                it.rotateDegreeContent = rotateDegreeContent.value
                it.rotateDegreeThumbnail = rotateDegreeThumbnail.value
                it.stabType = stabType.value
                it.trim = trim.value
                it.duration = duration.value
                it.fps = fps.value
                it.constraint = constraint.value
                it.constraintRatio = constraintRatio.value
                it.isCartoonFilterOn = isCartoonFilterOn.value
                it.isDePurpleFilterOn = isDePurpleFilterOn.value
                it.isTiltShiftFilterOn = isTiltShiftFilterOn.value
                it.isMotionBlurFilterOn = isMotionBlur.value
                it.motionBlurIntensity = motionBlurIntensity.value
                it.motionBlurSpread = motionBlurSpread.value
                it.motionLapseJsonPath = motionLapseJsonPath.value
                it.isSingleFrameDenoiseOn = isSingleFrameDenoiseOn.value
                it.colorPlusEnabled = colorPlusEnabled.value
                it.colorPlusIntensity = colorPlusIntensity.value
                it.ltmFilterEnabled = ltmFilterEnabled.value
                it.underWaterColorRestorationFilterStrength = underWaterColorRestorationFilterStrength.value
                it.underWaterColorRestorationFilterBalance = underWaterColorRestorationFilterBalance.value
                it.beautyParams = beautyParams.value
                it.styleFilter = styleFilter.value
                it.styleFilterIntensity = styleFilterIntensity.value
                it.grainFilterData = grainFilterData.value
                it.lutFilter = lutFilter.value
                it.horizontalMirrorFilterOn = horizontalMirrorFilter.value
                it.verticalMirrorFilterOn = verticalMirrorFilter.value
                it.adjustColorParams = adjustColorParams.value
                it.sourceVolume = sourceVolume.value
                it.logoEnabled = logoEnabled.value
                it.watermarkEnabled = watermarkEnabled.value
                it.watermarkPath = watermarkPath.value
                it.blockDenoiseEnabled = blockDenoiseEnabled.value
                it.blockDenoiseEnabledV2 = blockDenoiseV2Enabled.value
                it.blockDenoiseThreshold = blockDenoiseThreshold.value
                it.blockDenoiseParamsInfo = blockDenoiseParamsInfo.value
                it.underWaterColorRestorationFilter = underWaterColorRestorationFilterEnabled.value
                it.optimizeUrls = optimizeUrls.value
                it.isBlendAngleOptimizeEnable = isBlendAngleOptimizeEnable.value
                it.isSequenceDenoise = isSequenceDenoise.value
                it.isColorAdjustEnabled = isColorAdjust.value
                it.coldShoeMode = coldShoeMode.value
                it.stitchType = stitchType.value
                it.speedFactor = speedFactor.value
                it.isBackgroundBlur = isBackgroundBlur.value
                it.isCoolingShellEnabled = isCoolingShellEnabled.value
                it.isFloatyStickEnable = isFloatyStickEnable.value
                it.cameraFacing = cameraFacing.value
                it.audioMode = audioMode.value
                it.duckVolumeInfo = duckVolumeInfo.value
                it.isNeedUpdateStabilizerByPanini = isNeedUpdateStabilizerByPanini.value
                it.offsetVersion = offsetVersion.value
                it.rotateDegreeStandard = rotateDegreeStandard.value
                it.rectInfo = rectInfo.value
                it.blendAngle = blendAngle.value
                it.defaultYawPitch = defaultYawPitch.value
                it.cropRotateStandard = cropRotateStandard.value
                it.cropScaleMax = cropRectScale.value
                it.audioTrackMixEnable = audioTrackMixEnable.value
                it.firstAudioTrackWeight = firstAudioTrackWeight.value
                it.firstAudioTrackDelayMs = firstAudioTrackDelayMs.value

                it.speedSectionList = speedSectionList.value
            })
        }
    }

    // region override
    // Copies every bean value that differs from the current one; the changes are notified
    // together under the override trigger source.
    fun override(basicClipEditBean: BasicClipEditBean) {
        // All writes below run inside one collectChangeNotify call, so every change an override
        // causes carries EDIT_TRIGGER_SOURCE_OVERRIDE as its trigger source.
        collectChangeNotify(EDIT_TRIGGER_SOURCE_OVERRIDE) {
            // Every field is written only when it differs from the bean, so overriding with a bean
            // equal to the current state writes nothing and raises no change.
            if (rotateDegree.value != basicClipEditBean.rotateDegree) {
                rotateDegree.value = basicClipEditBean.rotateDegree
            }

            if (rotateDegreeContent.value != basicClipEditBean.rotateDegreeContent) {
                rotateDegreeContent.value = basicClipEditBean.rotateDegreeContent
            }

            if (rotateDegreeThumbnail.value != basicClipEditBean.rotateDegreeThumbnail) {
                rotateDegreeThumbnail.value = basicClipEditBean.rotateDegreeThumbnail
            }

            if (stabType.value != basicClipEditBean.stabType) {
                stabType.value = basicClipEditBean.stabType
            }

            if (!objectEquals(constraint.value, basicClipEditBean.constraint)) {
                constraint.value = basicClipEditBean.constraint
            }

            if (constraintRatio.value != basicClipEditBean.constraintRatio) {
                constraintRatio.value = basicClipEditBean.constraintRatio
            }

            if (fps.value != basicClipEditBean.fps) {
                fps.value = basicClipEditBean.fps
            }

            // Trim is applied through setTrimRangeValue rather than a plain value assignment, so
            // whatever that setter does beyond storing the range also happens on override.
            if (trim.value != basicClipEditBean.trim) {
                setTrimRangeValue(basicClipEditBean.trim)
            }

            // Duration is applied through setDurationValue rather than a plain value assignment,
            // so override takes the same path as any other duration change.
            if (duration.value != basicClipEditBean.duration) {
                setDurationValue(basicClipEditBean.duration)
            }

            if (isCartoonFilterOn.value != basicClipEditBean.isCartoonFilterOn) {
                isCartoonFilterOn.value = basicClipEditBean.isCartoonFilterOn
            }

            if (isDePurpleFilterOn.value != basicClipEditBean.isDePurpleFilterOn) {
                isDePurpleFilterOn.value = basicClipEditBean.isDePurpleFilterOn
            }

            if (isTiltShiftFilterOn.value != basicClipEditBean.isTiltShiftFilterOn) {
                isTiltShiftFilterOn.value = basicClipEditBean.isTiltShiftFilterOn
            }

            // The bean names this field isMotionBlurFilterOn, and clone writes the same bean
            // property. Renaming either side has to keep the pair matched, or motion blur is
            // silently left out of both override and clone.
            if (isMotionBlur.value != basicClipEditBean.isMotionBlurFilterOn) {
                isMotionBlur.value = basicClipEditBean.isMotionBlurFilterOn
            }

            if (motionBlurIntensity.value != basicClipEditBean.motionBlurIntensity) {
                motionBlurIntensity.value = basicClipEditBean.motionBlurIntensity
            }

            if (motionBlurSpread.value != basicClipEditBean.motionBlurSpread) {
                motionBlurSpread.value = basicClipEditBean.motionBlurSpread
            }

            if (motionLapseJsonPath.value != basicClipEditBean.motionLapseJsonPath) {
                motionLapseJsonPath.value = basicClipEditBean.motionLapseJsonPath
            }

            if (isSingleFrameDenoiseOn.value != basicClipEditBean.isSingleFrameDenoiseOn) {
                isSingleFrameDenoiseOn.value = basicClipEditBean.isSingleFrameDenoiseOn
            }

            if (watermarkEnabled.value != basicClipEditBean.watermarkEnabled) {
                watermarkEnabled.value = basicClipEditBean.watermarkEnabled
            }

            if (watermarkPath.value != basicClipEditBean.watermarkPath) {
                watermarkPath.value = basicClipEditBean.watermarkPath
            }

            if (blockDenoiseEnabled.value != basicClipEditBean.blockDenoiseEnabled) {
                blockDenoiseEnabled.value = basicClipEditBean.blockDenoiseEnabled
            }

            if (blockDenoiseThreshold.value != basicClipEditBean.blockDenoiseThreshold) {
                blockDenoiseThreshold.value = basicClipEditBean.blockDenoiseThreshold
            }

            if (blockDenoiseParamsInfo.value != basicClipEditBean.blockDenoiseParamsInfo) {
                blockDenoiseParamsInfo.value = basicClipEditBean.blockDenoiseParamsInfo
            }

            // The bean names this field blockDenoiseEnabledV2, while the metadata field is
            // blockDenoiseV2Enabled; clone uses the same pairing.
            if (blockDenoiseV2Enabled.value != basicClipEditBean.blockDenoiseEnabledV2) {
                blockDenoiseV2Enabled.value = basicClipEditBean.blockDenoiseEnabledV2
            }


            if (colorPlusEnabled.value != basicClipEditBean.colorPlusEnabled) {
                colorPlusEnabled.value = basicClipEditBean.colorPlusEnabled
            }

            if (colorPlusIntensity.value != basicClipEditBean.colorPlusIntensity) {
                colorPlusIntensity.value = basicClipEditBean.colorPlusIntensity
            }

            if (ltmFilterEnabled.value != basicClipEditBean.ltmFilterEnabled) {
                ltmFilterEnabled.value = basicClipEditBean.ltmFilterEnabled
            }

            // The bean property underWaterColorRestorationFilter carries the enabled flag; clone
            // writes the same property from underWaterColorRestorationFilterEnabled.
            if (underWaterColorRestorationFilterEnabled.value != basicClipEditBean.underWaterColorRestorationFilter) {
                underWaterColorRestorationFilterEnabled.value =
                    basicClipEditBean.underWaterColorRestorationFilter
            }

            if (underWaterColorRestorationFilterStrength.value
                != basicClipEditBean.underWaterColorRestorationFilterStrength) {
                underWaterColorRestorationFilterStrength.value =
                    basicClipEditBean.underWaterColorRestorationFilterStrength
            }

            if (underWaterColorRestorationFilterBalance.value
                != basicClipEditBean.underWaterColorRestorationFilterBalance) {
                underWaterColorRestorationFilterBalance.value =
                    basicClipEditBean.underWaterColorRestorationFilterBalance
            }

            if (beautyParams.value != basicClipEditBean.beautyParams) {
                beautyParams.value = basicClipEditBean.beautyParams
            }

            // Style filters are compared by filterName only. If the current and bean filters share
            // a name but differ in any other field, the current filter object is kept and no
            // change is raised.
            if (styleFilter.value.filterName != basicClipEditBean.styleFilter.filterName) {
                styleFilter.value = basicClipEditBean.styleFilter
            }

            if (styleFilterIntensity.value != basicClipEditBean.styleFilterIntensity) {
                styleFilterIntensity.value = basicClipEditBean.styleFilterIntensity
            }

            if (grainFilterData.value != basicClipEditBean.grainFilterData) {
                grainFilterData.value = basicClipEditBean.grainFilterData
            }

            // Like styleFilter, the LUT filter is compared by filterName only. A bean filter with
            // the same name but other settings changed is not applied.
            if (lutFilter.value.filterName != basicClipEditBean.lutFilter.filterName) {
                lutFilter.value = basicClipEditBean.lutFilter
            }

            if (horizontalMirrorFilter.value != basicClipEditBean.horizontalMirrorFilterOn) {
                horizontalMirrorFilter.value = basicClipEditBean.horizontalMirrorFilterOn
            }

            if (verticalMirrorFilter.value != basicClipEditBean.verticalMirrorFilterOn) {
                verticalMirrorFilter.value = basicClipEditBean.verticalMirrorFilterOn
            }

            if (adjustColorParams.value != basicClipEditBean.adjustColorParams) {
                adjustColorParams.value = basicClipEditBean.adjustColorParams
            }

            if (sourceVolume.value != basicClipEditBean.sourceVolume) {
                sourceVolume.value = basicClipEditBean.sourceVolume
            }

            if (logoEnabled.value != basicClipEditBean.logoEnabled) {
                logoEnabled.value = basicClipEditBean.logoEnabled
            }

            if (imageFusion.value != basicClipEditBean.imageFusion) {
                imageFusion.value = basicClipEditBean.imageFusion
            }

            if (isColorAdjust.value != basicClipEditBean.isColorAdjustEnabled) {
                isColorAdjust.value = basicClipEditBean.isColorAdjustEnabled
            }

            if (coldShoeMode.value != basicClipEditBean.coldShoeMode) {
                coldShoeMode.value = basicClipEditBean.coldShoeMode
            }

            if (stitchType.value != basicClipEditBean.stitchType) {
                stitchType.value = basicClipEditBean.stitchType
            }

            if (speedFactor.value != basicClipEditBean.speedFactor) {
                speedFactor.value = basicClipEditBean.speedFactor
            }

            if (isBackgroundBlur.value != basicClipEditBean.isBackgroundBlur) {
                isBackgroundBlur.value = basicClipEditBean.isBackgroundBlur
            }

            if (isBlendAngleOptimizeEnable.value != basicClipEditBean.isBlendAngleOptimizeEnable) {
                isBlendAngleOptimizeEnable.value = basicClipEditBean.isBlendAngleOptimizeEnable
            }

            if (isCoolingShellEnabled.value != basicClipEditBean.isCoolingShellEnabled) {
                isCoolingShellEnabled.value = basicClipEditBean.isCoolingShellEnabled
            }

            if (isFloatyStickEnable.value != basicClipEditBean.isFloatyStickEnable) {
                isFloatyStickEnable.value = basicClipEditBean.isFloatyStickEnable
            }

            if (!objectEquals(optimizeUrls.value, basicClipEditBean.optimizeUrls)) {
                optimizeUrls.value = basicClipEditBean.optimizeUrls
            }

            if (cameraFacing.value != basicClipEditBean.cameraFacing) {
                cameraFacing.value = basicClipEditBean.cameraFacing
            }

            if (chromaDenoiseInfo.value != basicClipEditBean.chromaDenoiseInfo) {
                chromaDenoiseInfo.value = basicClipEditBean.chromaDenoiseInfo
            }

            if (audioMode.value != basicClipEditBean.audioMode) {
                audioMode.value = basicClipEditBean.audioMode
            }

            if (duckVolumeInfo.value != basicClipEditBean.duckVolumeInfo) {
                duckVolumeInfo.value = basicClipEditBean.duckVolumeInfo
            }

            if (isSequenceDenoise.value != basicClipEditBean.isSequenceDenoise) {
                isSequenceDenoise.value = basicClipEditBean.isSequenceDenoise
            }

            if (sphereSlices.value != basicClipEditBean.sphereSlices) {
                sphereSlices.value = basicClipEditBean.sphereSlices
            }

            if (sphereStacks.value != basicClipEditBean.sphereStacks) {
                sphereStacks.value = basicClipEditBean.sphereStacks
            }

            if (rollCorrect.value != basicClipEditBean.rollCorrect) {
                rollCorrect.value = basicClipEditBean.rollCorrect
            }

            if (offsetData.value != basicClipEditBean.offsetData) {
                offsetData.value = basicClipEditBean.offsetData
            }

            if (offsetVersion.value != basicClipEditBean.offsetVersion) {
                offsetVersion.value = basicClipEditBean.offsetVersion
            }

            if (!objectEquals(recordList.value, basicClipEditBean.recordList)) {
                recordList.value = basicClipEditBean.recordList
            }

            if (stabilizerUpdateParams.value != basicClipEditBean.stabilizerUpdateParams) {
                stabilizerUpdateParams.value = basicClipEditBean.stabilizerUpdateParams
            }

            if (isNeedEliminationBottomBlack.value != basicClipEditBean.isNeedEliminationBottomBlack) {
                isNeedEliminationBottomBlack.value = basicClipEditBean.isNeedEliminationBottomBlack
            }

            if (blendAngle.value != basicClipEditBean.blendAngle) {
                blendAngle.value = basicClipEditBean.blendAngle
            }

            if (!objectEquals(speedSectionList.value, basicClipEditBean.speedSectionList)) {
                // The speed section list is applied through setSpeedSectionListValue rather than a
                // plain value assignment, so override takes the same path as any other speed
                // change.
                setSpeedSectionListValue(basicClipEditBean.speedSectionList)
            }

            if (!objectEquals(viewDecorationList.value, basicClipEditBean.viewDecorationList)) {
                viewDecorationList.value = basicClipEditBean.viewDecorationList
            }

            if (fitMode.value != basicClipEditBean.fitMode) {
                fitMode.value = basicClipEditBean.fitMode
            }

            if (isSelfie.value != basicClipEditBean.isSelfie) {
                isSelfie.value = basicClipEditBean.isSelfie
            }

            if (maxAngleCorrect.value != basicClipEditBean.maxAngleCorrect) {
                maxAngleCorrect.value = basicClipEditBean.maxAngleCorrect
            }

            if (isNeedUpdateStabilizerByPanini.value != basicClipEditBean.isNeedUpdateStabilizerByPanini) {
                isNeedUpdateStabilizerByPanini.value = basicClipEditBean.isNeedUpdateStabilizerByPanini
            }

            if (photoRecord.value != basicClipEditBean.photoRecord) {
                photoRecord.value = basicClipEditBean.photoRecord
            }

            if (powerPanoYaw.value != basicClipEditBean.powerPanoYaw) {
                powerPanoYaw.value = basicClipEditBean.powerPanoYaw
            }

            if (aiFlowBottomOptPrecision.value != basicClipEditBean.aiFlowBottomOptPrecision) {
                aiFlowBottomOptPrecision.value = basicClipEditBean.aiFlowBottomOptPrecision
            }

            if (expandFlowWorkRegion.value != basicClipEditBean.expandFlowWorkRegion) {
                expandFlowWorkRegion.value = basicClipEditBean.expandFlowWorkRegion
            }

            if (isBeltImgIntensityAdjustOn.value != basicClipEditBean.isBeltImgIntensityAdjustOn) {
                isBeltImgIntensityAdjustOn.value = basicClipEditBean.isBeltImgIntensityAdjustOn
            }

            // defaultYawPitch holds an array, so it is compared by content. With != two distinct
            // arrays holding the same numbers, say [0, 0] and [0, 0], would count as different and
            // be written again.
            if (!defaultYawPitch.value.contentEquals(basicClipEditBean.defaultYawPitch)) {
                defaultYawPitch.value = basicClipEditBean.defaultYawPitch
            }

            if (watermarkType.value != basicClipEditBean.watermarkType) {
                watermarkType.value = basicClipEditBean.watermarkType
            }

            if (audioTrackMixEnable.value != basicClipEditBean.audioTrackMixEnable) {
                audioTrackMixEnable.value = basicClipEditBean.audioTrackMixEnable
            }

            if (firstAudioTrackWeight.value != basicClipEditBean.firstAudioTrackWeight) {
                firstAudioTrackWeight.value = basicClipEditBean.firstAudioTrackWeight
            }

            if (firstAudioTrackDelayMs.value != basicClipEditBean.firstAudioTrackDelayMs) {
                firstAudioTrackDelayMs.value = basicClipEditBean.firstAudioTrackDelayMs
            }

            if (isNumberPlateBlurringOn.value != basicClipEditBean.isNumberPlateBlurringOn) {
                isNumberPlateBlurringOn.value = basicClipEditBean.isNumberPlateBlurringOn
            }

            if (isAudioAmbisonicsOn.value != basicClipEditBean.isAudioAmbisonicsOn) {
                isAudioAmbisonicsOn.value = basicClipEditBean.isAudioAmbisonicsOn
            }

            if (audioAmbisonicsChannelCount.value != basicClipEditBean.audioAmbisonicsChannelCount) {
                audioAmbisonicsChannelCount.value = basicClipEditBean.audioAmbisonicsChannelCount
            }

            if (isEnableVoiceEnhanceModel.value != basicClipEditBean.isEnableVoiceEnhanceModel) {
                isEnableVoiceEnhanceModel.value = basicClipEditBean.isEnableVoiceEnhanceModel
            }

            if (isEnableAiDenoiseWindModel.value != basicClipEditBean.isEnableAiDenoiseWindModel) {
                isEnableAiDenoiseWindModel.value = basicClipEditBean.isEnableAiDenoiseWindModel
            }

            if (outputDisplayType.value != basicClipEditBean.outputDisplayType) {
                outputDisplayType.value = basicClipEditBean.outputDisplayType
            }

            if (isPowerPanoMode.value != basicClipEditBean.isPowerPanoMode) {
                isPowerPanoMode.value = basicClipEditBean.isPowerPanoMode
            }

            if (powerPanoVisibleRect.value != basicClipEditBean.powerPanoVisibleRect) {
                powerPanoVisibleRect.value = basicClipEditBean.powerPanoVisibleRect
            }

            if (fovInterpConfig.value != basicClipEditBean.fovInterpConfig) {
                fovInterpConfig.value = basicClipEditBean.fovInterpConfig
            }

            if (isEnablePlaneHorizonCorrect.value != basicClipEditBean.isEnablePlaneHorizonCorrect) {
                isEnablePlaneHorizonCorrect.value = basicClipEditBean.isEnablePlaneHorizonCorrect
            }

            if (rotateDegreeStandard.value != basicClipEditBean.rotateDegreeStandard) {
                rotateDegreeStandard.value = basicClipEditBean.rotateDegreeStandard
            }

            if (underwater3FilterData.value != basicClipEditBean.underwater3FilterData) {
                underwater3FilterData.value = basicClipEditBean.underwater3FilterData
            }

            if (insBeautyFaceParams.value != basicClipEditBean.insBeautyFaceParams) {
                insBeautyFaceParams.value = basicClipEditBean.insBeautyFaceParams
            }

            if (!objectEquals(markPointList.value, basicClipEditBean.markPointList)) {
                markPointList.value = basicClipEditBean.markPointList
            }

            if (!objectEquals(rectInfo.value, basicClipEditBean.rectInfo)) {
                rectInfo.value = basicClipEditBean.rectInfo
            }

            // The bean stores the crop translation as cropTranslateParams; the metadata field is
            // cropTranslate.
            if (cropTranslate.value != basicClipEditBean.cropTranslateParams) {
                cropTranslate.value = basicClipEditBean.cropTranslateParams
            }

            if (cropRectScale.value != basicClipEditBean.cropScale) {
                cropRectScale.value = basicClipEditBean.cropScale
            }

            if (cropRectRotate.value != basicClipEditBean.cropRotate) {
                cropRectRotate.value = basicClipEditBean.cropRotate
            }

            if (cropRectWidth.value != basicClipEditBean.cropWidth) {
                cropRectWidth.value = basicClipEditBean.cropWidth
            }

            if (cropRatio.value != basicClipEditBean.cropRatio) {
                cropRatio.value = basicClipEditBean.cropRatio
            }

            if (cropRotateStandard.value != basicClipEditBean.cropRotateStandard) {
                cropRotateStandard.value = basicClipEditBean.cropRotateStandard
            }

            if (!objectEquals(playStateInterpolatorList.value, basicClipEditBean.playStateInterpolatorList)) {
                playStateInterpolatorList.value = basicClipEditBean.playStateInterpolatorList
            }

            if (floralBorderFilter.value != basicClipEditBean.floralBorderFilter) {
                floralBorderFilter.value = basicClipEditBean.floralBorderFilter
            }

            if (!objectEquals(canvasEditKeyFrameParams.value, basicClipEditBean.canvasEditKeyFrameParams)) {
                canvasEditKeyFrameParams.value = basicClipEditBean.canvasEditKeyFrameParams
            }

            // The bean names this flag dynamicMotionBlurEnable, without the "is" prefix used by
            // the metadata field.
            if (isDynamicMotionBlurEnable.value != basicClipEditBean.dynamicMotionBlurEnable) {
                isDynamicMotionBlurEnable.value = basicClipEditBean.dynamicMotionBlurEnable
            }

            if (!objectEquals(dynamicMotionBlurIntensityMap.value, basicClipEditBean.dynamicMotionBlurIntensityMap)) {
                dynamicMotionBlurIntensityMap.value = basicClipEditBean.dynamicMotionBlurIntensityMap
            }

            if (!objectEquals(insiEffectParams.value, basicClipEditBean.insiEffectParams)) {
                insiEffectParams.value = basicClipEditBean.insiEffectParams
            }
        }
    }
    // endregion

    companion object {
        /**
         * Created once for the class, so every override call on every instance tags its changes
         * with this same "base_override" source.
         */
        private val EDIT_TRIGGER_SOURCE_OVERRIDE = EditTriggerSource.createInstance("base_override")
    }



}
