/*
 * Makes a new BasicClipEditBean for the clip id it is given, starting from the receiver's values.
 * The clip work info is rebuilt from its protobuf form, and the trim gets a new Section with the
 * same bounds. Each multi-view clip, the beauty params and the photo record go through their own
 * deepCopy with the new id. Every other field is passed to the constructor as it stands. The
 * receiver is only read, never written.
 */
package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewClipEntity
import com.melsatra.insta360.editsdk.kmp.data.ClipWorkInfo

/**
 * Copies this bean for the clip [id]. The clip work info, trim, multi-view
 * clips, beauty params and photo record are copied deeply; the rest is shared.
 */
fun BasicClipEditBean.deepCopy(clipType: ClipModelContentType?, id: String): BasicClipEditBean? {
    // The work info goes out to its protobuf form and comes back as a new ClipWorkInfo, so the
    // copy does not reuse the receiver's instance.
    val pb = clipWorkInfo.toProtoBuf()
    // When toProtoBuf gives null, no work info is built and this value stays null; the constructor
    // call below then decides what happens.
    val clipWorkInfo = if (pb == null) {
        null
    } else {
        // The block's last expression is its value, so the ClipWorkInfo built from the protobuf
        // becomes clipWorkInfo.
        val builder = ClipWorkInfo.Builder().build(pb);
        builder
    }
    // On the right-hand side, trim is the receiver's trim, because the local val is not in scope
    // inside its own initializer. The new Section has the same start and end, for example 1000 and
    // 5000, but it is a separate object from the receiver's.
    val trim = Section(
        trim
            .start, trim
            .end
    )
    // The list is filled in the receiver's order, with one copy per multi-view clip, so an empty
    // multiViewClips gives an empty list.
    val mvClips: MutableList<MultiViewClipEntity> = ArrayList<MultiViewClipEntity>()
    // Each clip is copied through its own deepCopy rather than added as it is, so it is tied to
    // the new id.
    for (clip in multiViewClips) {
        // The id is passed down so that each copied multi-view clip is tied to the new clip and
        // not to the receiver.
        mvClips.add(clip.deepCopy(id))
    }
    // clipWorkInfo!! throws NullPointerException when the protobuf step gave null, so copying
    // needs a work info that serialises. beautyParams and photoRecord are copied with the new id,
    // and a null photoRecord stays null through the safe call. Every other argument, including
    // lists such as recordList and speedSectionList and helpers such as recordConverter, is handed
    // over with no copy made in this function. serializedKey and the values from duration onward
    // are kept as the receiver has them; only id changes.
    val copy = BasicClipEditBean(
        id = id,
        serializedKey = serializedKey,
        clipWorkInfo = clipWorkInfo!!,
        rotateDegree = rotateDegree,
        rotateDegreeContent = rotateDegreeContent,
        rotateDegreeThumbnail = rotateDegreeThumbnail,
        contentRealRotate = contentRealRotate,
        stabType = stabType,
        constraint = constraint,
        constraintRatio = constraintRatio,
        fps = fps,
        trim = trim,
        duration = duration,
        isCartoonFilterOn = isCartoonFilterOn,
        isDePurpleFilterOn = isDePurpleFilterOn,
        isTiltShiftFilterOn = isTiltShiftFilterOn,
        isMotionBlurFilterOn = isMotionBlurFilterOn,
        motionBlurIntensity = motionBlurIntensity,
        motionBlurSpread = motionBlurSpread,
        motionLapseJsonPath = motionLapseJsonPath,
        isSingleFrameDenoiseOn = isSingleFrameDenoiseOn,
        watermarkEnabled = watermarkEnabled,
        watermarkPath = watermarkPath,
        blockDenoiseEnabled = blockDenoiseEnabled,
        blockDenoiseThreshold = blockDenoiseThreshold,
        blockDenoiseParamsInfo = blockDenoiseParamsInfo,
        blockDenoiseEnabledV2 = blockDenoiseEnabledV2,
        blockDenoiseParamsV2 = blockDenoiseParamsV2,
        colorPlusEnabled = colorPlusEnabled,
        colorPlusIntensity = colorPlusIntensity,
        ltmFilterEnabled = ltmFilterEnabled,
        underWaterColorRestorationFilter = underWaterColorRestorationFilter,
        underWaterColorRestorationFilterStrength = underWaterColorRestorationFilterStrength,
        underWaterColorRestorationFilterBalance = underWaterColorRestorationFilterBalance,
        beautyParams = beautyParams.deepCopy(id),
        styleFilter = styleFilter,
        styleFilterIntensity = styleFilterIntensity,
        grainFilterData = grainFilterData,
        sharpnessIntensity = sharpnessIntensity,
        lutFilter = lutFilter,
        horizontalMirrorFilterOn = horizontalMirrorFilterOn,
        verticalMirrorFilterOn = verticalMirrorFilterOn,
        adjustColorParams = adjustColorParams,
        sourceVolume = sourceVolume,
        logoInfo = logoInfo,
        logoEnabled = logoEnabled,
        imageFusion = imageFusion,
        isColorAdjustEnabled = isColorAdjustEnabled,
        coldShoeMode = coldShoeMode,
        stitchType = stitchType,
        stitchTypeForPreview = stitchTypeForPreview,
        speedFactor = speedFactor,
        isBackgroundBlur = isBackgroundBlur,
        isBlendAngleOptimizeEnable = isBlendAngleOptimizeEnable,
        isCoolingShellEnabled = isCoolingShellEnabled,
        isFloatyStickEnable = isFloatyStickEnable,
        optimizeUrls = optimizeUrls,
        cameraFacing = cameraFacing,
        chromaDenoiseInfo = chromaDenoiseInfo,
        audioMode = audioMode,
        duckVolumeInfo = duckVolumeInfo,
        isSequenceDenoise = isSequenceDenoise,
        sphereSlices = sphereSlices,
        sphereStacks = sphereStacks,
        rollCorrect = rollCorrect,
        rotateDegreeStandard = rotateDegreeStandard,
        offsetData = offsetData,
        offsetVersion = offsetVersion,
        recordList = recordList,
        savedStateList = savedStateList,
        bottomSavedStateList = bottomSavedStateList,
        stabilizerUpdateParams = stabilizerUpdateParams,
        needRenderStabilizer = needRenderStabilizer,
        isNeedEliminationBottomBlack = isNeedEliminationBottomBlack,
        blendAngle = blendAngle,
        speedSectionList = speedSectionList,
        viewDecorationList = viewDecorationList,
        fitMode = fitMode,
        multiViewClips = mvClips,
        isSelfie = isSelfie,
        maxAngleCorrect = maxAngleCorrect,
        isNeedUpdateStabilizerByPanini = isNeedUpdateStabilizerByPanini,
        photoRecord = photoRecord?.deepCopy(id),
        powerPanoYaw = powerPanoYaw,
        aiFlowBottomOptPrecision = aiFlowBottomOptPrecision,
        expandFlowWorkRegion = expandFlowWorkRegion,
        isBeltImgIntensityAdjustOn = isBeltImgIntensityAdjustOn,
        stabilizerExposureTimeOffsetMs = stabilizerExposureTimeOffsetMs,
        frameCount = frameCount,
        defaultYawPitch = defaultYawPitch,
        recordConverter = recordConverter,
        photoRecordConverter = photoRecordConverter,
        modelKeyPointProvider = modelKeyPointProvider,
        waterMarkRectCalculator = waterMarkRectCalculator,
        watermarkType = watermarkType,
        audioTrackMixEnable = audioTrackMixEnable,
        firstAudioTrackWeight = firstAudioTrackWeight,
        firstAudioTrackDelayMs = firstAudioTrackDelayMs,
        isNumberPlateBlurringOn = isNumberPlateBlurringOn,
        numberPlateBlurringGapFrames = numberPlateBlurringGapFrames,
        isAudioAmbisonicsOn = isAudioAmbisonicsOn,
        audioAmbisonicsChannelCount = audioAmbisonicsChannelCount,
        isEnableVoiceEnhanceModel = isEnableVoiceEnhanceModel,
        isEnableAiDenoiseWindModel = isEnableAiDenoiseWindModel,
        outputDisplayType = outputDisplayType,
        isPowerPanoMode = isPowerPanoMode,
        powerPanoVisibleRect = powerPanoVisibleRect,
        fovInterpConfig = fovInterpConfig,
        isEnablePlaneHorizonCorrect = isEnablePlaneHorizonCorrect,
        isEnableSphereHorizonCorrect = isEnableSphereHorizonCorrect,
        imageIndex = imageIndex,
        underwater3FilterData = underwater3FilterData,
        markPointList = markPointList,
        insBeautyFaceParams = insBeautyFaceParams,
        skySegmentConfig = skySegmentConfig,
        rectInfo = rectInfo,
        aeFilterOn = aeFilterOn,
        cropTranslateParams = cropTranslateParams,
        cropScale = cropScale,
        cropRotate = cropRotate,
        cropRatio = cropRatio,
        cropRotateStandard = cropRotateStandard,
        playStateInterpolatorList = playStateInterpolatorList,
        floralBorderFilter = floralBorderFilter,
        cropWidth = cropWidth,
        canvasEditKeyFrameParams = canvasEditKeyFrameParams,
        dynamicMotionBlurEnable = dynamicMotionBlurEnable,
        dynamicMotionBlurIntensityMap = dynamicMotionBlurIntensityMap,
        insiEffectParams = insiEffectParams,
    )
    // The new bean goes back to the caller, and the receiver is left untouched.
    return copy
}
