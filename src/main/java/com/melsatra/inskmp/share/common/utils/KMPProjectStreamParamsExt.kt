/*
 * Extension functions on KMPProjectStreamParams that read playback URLs, build watermark
 * parameters and derive a content-based hash key. The URL getters follow one path: the first entry
 * of nodeStreamParamsList, then its clipStreamParams, then work.anchorTargetFile(index), then
 * playback params of a quality type. getIdenticalKey joins the private getContentBasedKey strings
 * of the first node with the ratio and Dolby flag and hashes the result with MD5. Each
 * getContentBasedKey overload builds its string with one StringBuilder, so the order of appends is
 * part of the key.
 */
package com.melsatra.inskmp.share.common.utils

import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.CanvasEditKeyFrameParameter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.LottieTransition
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.MeiSheTransition
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.NewPanoTransition
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.work.data.PlaybackParams
import com.melsatra.inskmp.editsdk.work.type.WorkUrlQualityType

/**
 * 高清 url
 */
fun KMPProjectStreamParams.getHighQualityUrl(index: Int = 0): String? {
    // Only the first node is read; an empty list or a null clipStreamParams gives null rather than
    // throwing.
    return nodeStreamParamsList.firstOrNull()?.clipStreamParams?.let {
        // getOrNull(0) returns null when the high-quality params hold no URL, instead of failing
        // on an empty list.
        it.work.anchorTargetFile(index).getPlaybackParamsByType(WorkUrlQualityType.HIGH).urls.getOrNull(0)
    }
}

/**
 * 通过type获取指定流
 */
fun KMPProjectStreamParams.getPlaybackParamByType(
    type: WorkUrlQualityType = WorkUrlQualityType.HIGH,
    index: Int = 0
): PlaybackParams {
    // The function never returns null: an empty node list or a missing clip yields a fresh
    // PlaybackParams().
    return nodeStreamParamsList.firstOrNull()?.clipStreamParams?.let {
        // A null target file or null params for the type also fall back to an empty
        // PlaybackParams, so the size check below always has a list to read.
        val playbackParams = it.work.anchorTargetFile(index)?.getPlaybackParamsByType(type) ?: PlaybackParams()
        // 指定类型没有 url 时回退到高清流
        if (playbackParams.urls.size == 0 && type != WorkUrlQualityType.HIGH) {
            // For example, a non-HIGH type whose urls are empty returns the HIGH params; if HIGH
            // has no URLs either, the caller still gets an empty url list.
            return@let it.work.anchorTargetFile(index)?.getPlaybackParamsByType(WorkUrlQualityType.HIGH)
                ?: PlaybackParams()
        } else {
            return@let playbackParams
        }
    } ?: PlaybackParams()
}


fun KMPProjectStreamParams.toWatermarkParams(): WatermarkParams? {
    // Unlike the URL getters, this reads every node, keeping the clips in list order.
    val clipStreamParamsList = nodeStreamParamsList
        .mapNotNull { it.clipStreamParams } // 过滤非 null 的 clipStreamParams

    // With no clip in any node there is nothing to build from, so the result is null.
    if (clipStreamParamsList.isEmpty()) {
        return null
    }

    val proLapseParams = WatermarkParams.fromClipStreamParamsList(clipStreamParamsList)
    // ratioValue is only overwritten for a valid ratio; otherwise it keeps whatever
    // fromClipStreamParamsList set.
    if (ratio.isValid()) {
        proLapseParams.ratioValue = ratio.toRatioValue()
    }
    return proLapseParams
}


/**
 * 同一份工程的相同key
 */
fun KMPProjectStreamParams.getIdenticalKey(): String {
    // first() throws NoSuchElementException on an empty node list. Two projects get the same key
    // only when the first node's content string, the ratio text and the Dolby flag all match, so a
    // setting that must change the key has to be appended in a getContentBasedKey overload.
    return MD5Util.getMD5String(
        nodeStreamParamsList.first().getContentBasedKey()
                + ratio.toString()
                + isDolbyEnabled
    )
}


/**
 * Pieces are appended in a fixed order: clip key, then each multi-view clip key in list order,
 * then the config key. A null clip or config adds nothing.
 */
private fun KMPNodeStreamParams.getContentBasedKey(): String {
    return StringBuilder().apply {
        clipStreamParams?.getContentBasedKey()?.let { append(it) }
        multiViewClipList.forEach { append(it.identicalKey) }
        multiViewConfig?.getIdenticalKey()?.let { append(it) }
    }.toString()
}

/**
 * Every value is appended with no separator, in this exact order, so reordering or inserting lines
 * changes every key for existing projects. Several entries use hashCode(), so the key also depends
 * on how those types define hashCode.
 */
private fun KMPClipStreamParams.getContentBasedKey(): String {
    return StringBuilder().apply {
        append(work.name)
        append(isEnableLrv)
        append(isEnableMain)
        append(rotateDegree)
        append(rotateDegreeContent)
        append(rotateDegreeThumbnail)
        append(contentRealRotate)
        append(stabType)
        append(fps)
        append(duration)
        append(trim.start)
        append(trim.end)
        constraint?.run { append(name) }
        constraintRatio?.run { append(toString()) }
        append(isCartoonFilterOn)
        append(isDePurpleFilterOn)
        append(isTiltShiftFilterOn)
        append(isMotionBlurFilterOn)
        append(motionBlurIntensity)
        append(motionBlurSpread)
        append(dynamicMotionBlurIntensityMap)
        append(dynamicMotionBlurSpread)
        append(motionLapseJsonPath)
        append(isSingleFrameDenoiseOn)
        append(blockDenoiseEnabled)
        append(blockDenoiseThreshold)
        append(blockDenoiseParamsInfo)
        append(blockDenoiseEnabledV2)
        append(blockDenoiseParamsV2.first)
        append(blockDenoiseParamsV2.second)
        append(isSequenceDenoise)
        append(colorPlusEnabled)
        append(colorPlusIntensity)
        append(ltmFilterEnabled)
        append(underWaterColorRestorationFilter != UnderWaterColorRestorationFilterOriginal)
        append(underWaterColorRestorationFilterStrength)
        append(underWaterColorRestorationFilterBalance)
        append(styleFilter.filterName)
        append(styleFilterIntensity)
        append(sharpnessIntensity)
        append(lutFilter.filterName)
        append(beautyParams.hashCode())
        append(adjustColorParams.hashCode())
        append(horizontalMirrorFilterOn)
        append(verticalMirrorFilterOn)
        append(isBackgroundBlur)
        append(logoEnabled)
        append(imageFusion)
        append(isColorAdjustEnabled)
        append(coldShoeMode)
        append(stitchType)
        append(speedFactor)
        append(isBlendAngleOptimizeEnable)
        append(isCoolingShellEnabled)
        append(isFloatyStickEnable)
        append(cameraFacing)
        append(chromaDenoiseInfo.hashCode())
        append(sphereSlices)
        append(sphereStacks)
        append(rollCorrect)
        append(rotateDegreeStandard)
        append(offsetVersion)
        append(needRenderStabilizer)
        append(isNeedEliminationBottomBlack)
        append(blendAngle)
        append(fitMode)
        append(isSelfie)
        append(maxAngleCorrect)
        append(isNeedUpdateStabilizerByPanini)
        append(powerPanoYaw)
        append(isPowerPanoMode)
        append(powerPanoVisibleRect.hashCode())
        append(aiFlowBottomOptPrecision)
        append(expandFlowWorkRegion)
        append(isBeltImgIntensityAdjustOn)
        // A null offset is written as 0f, so null and zero produce the same text.
        append(stabilizerExposureTimeOffsetMs ?: 0f)
        append(frameCount)
        append(outputDisplayType)
        append(isEnablePlaneHorizonCorrect)
        append(isEnableSphereHorizonCorrect)
        append(index)
        append(aeFilterOn)
        optimizeUrls.forEach {
            append(it)
        }
        defaultYawPitch.forEach {
            append(it)
        }
        markPointList.forEach {
            append(it)
        }
        // Records whose key is null are skipped, not written as text.
        recordList.forEach { record ->
            record.getIdenticalKey()?.let { append(it) }
        }
        recordCallbackList.forEach { recordCallback ->
            recordCallback.getIdenticalKey()?.let { append(it) }
        }
        bottomRecordCallbackList.forEach { bottomRecordCallback ->
            bottomRecordCallback.getIdenticalKey()?.let { append(it) }
        }
        viewDecorationList.forEach { viewDecoration ->
            viewDecoration.identicalKey?.let { append(it) }
        }
        // When photoRecord or its point is null, toString() on the null value appends the text
        // "null".
        photoRecord?.point.toString().let { append(it) }
        fovInterpConfig?.run { append(hashCode()) }
        append(underwater3FilterData.hashCode())
        append(insBeautyFaceParams.hashCode())
        append(rectInfo.hashCode())
        append(stabilizerUpdateParams.hashCode())
        append(offsetData.hashCode())
        append(isNumberPlateBlurringOn)
        append(numberPlateBlurringGapFrames)
        // A missing crop contributes 0 instead of its hash.
        append(transform2DCropParams?.hashCode() ?: 0)
        CanvasEditKeyFrameParameter.getFirstCanvasEditParam(canvasEditKeyFrameParams)
            ?.let { firstParam ->
                append(firstParam.scaleX)
                // Only the scale of the first canvas keyframe takes part; with no first param
                // nothing is appended.
                append(firstParam.scaleY)
            }
    }.toString()
}

/**
 * Each transition contributes its type name and duration; only the three subtypes checked below
 * add more fields.
 */
private fun ITransitionMetaData.getContentBasedKey(): String {
    return StringBuilder().apply {
        append(type.name)
        append(duration)
        // The label this@getContentBasedKey is needed because inside apply the plain receiver is
        // the StringBuilder.
        if (this@getContentBasedKey is MeiSheTransition) {
            append(resourceSign ?: "")
            append(licSign ?: "")
        } else if (this@getContentBasedKey is NewPanoTransition) {
            append(baseJsonSign)
            append(vr360JsonSign)
            append(configTurningPoint)
            append(configBaseTransitionDuration)
            motionBlurParams?.let {
                append(it.blurStrength)
                append(it.blurThreshold)
            }
            append(transDuration)
        } else if (this@getContentBasedKey is LottieTransition) {
            append(isVr360Transition)
            append(baseJsonSign)
            append(vr360JsonSign)
        }
    }.toString()
}

/**
 * Nullable text fields are written as an empty string, so a null field adds no "null" text to the
 * key.
 */
private fun BgmTrimSection.getContentBasedKey(): String {
    return StringBuilder().apply {
        append(struct.url)
        append(struct.weight)
        append(struct.offset)
        append(struct.duration)
        append(struct.source)
        append(struct.id)
        append(struct.name)
        append(struct.id_str ?: "")
        append(struct.type ?: "")
        append(struct.cover ?: "")
        append(struct.waveFilePath ?: "")
        append(struct.author ?: "")
        append(struct.volume)
        append(struct.stuckPointJson ?: "")
        append(volume)
        append(afadeInDurationMs)
        append(afadeOutDurationMs)
        // Trim values are added only when trimInfo exists, so a section with no trim info adds
        // nothing for them.
        trimInfo?.let {
            append(it.trimStart)
            append(it.trimEnd)
            append(it.bgmDuration)
            append(it.videoPosition)
        }
    }.toString()
}
