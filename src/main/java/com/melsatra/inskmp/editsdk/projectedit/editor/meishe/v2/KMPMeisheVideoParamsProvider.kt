/*
 * Builds the project's Meishe video parameters from its effect params plus per-clip watermarks. It
 * walks the clip list twice: an enabled time watermark adds a caption effect and an enabled AI
 * watermark adds a filter effect, each with its trim range mapped to media time. Camera-movement
 * effects with invalid timing are then dropped, and sticker and caption z-values are raised above
 * the filters. init must run before createMeisheVideoParams, since it creates the time mapper.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.business.editor.aiwatermark.IAIWatermarkEditor
import com.melsatra.inskmp.business.editor.aiwatermark.IAIWatermarkProvider
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkEditor
import com.melsatra.inskmp.business.editor.timewatermark.IKMPWatermarkProvider
import com.melsatra.inskmp.coremediasdk.timeMapper.KMPProjectTimeMapper
import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPMeisheVideoParamsProvider : BaseDefaultConfigProjectEditor<IKMPMeisheParamsEditorDependency>(),
    IKMPMeisheVideoParamsProvider {

    /**
     * Set only in init; reading it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var timeMapper: KMPProjectTimeMapper

    override fun init(dependency: IKMPMeisheParamsEditorDependency) {
        super.init(dependency)
        timeMapper = KMPProjectTimeMapper(dependency)
    }

    override fun createMeisheVideoParams(): KMPMeisheVideoParams {
        // Works on a deepCopy of the dependency's params, or on empty params when the dependency
        // or its value is null.
        val meisheEffectParams = dependency?.meisheEffectParamsV2Value?.deepCopy() ?: KMPMeisheEffectParams()
        dependency?.editMetaDataListValue?.forEachIndexed { clipIndex, clip ->
            if (clip is IKMPWatermarkEditor && clip is IKMPWatermarkProvider) {
                if (clip.isTimeWatermarkOn()) {
                    // The clip's trim range is copied so that remapping start and end leaves the
                    // clip's own range unchanged.
                    val modifiedTimeWatermarkTrimRange = clip.trimRangeValue.copy()
                    modifiedTimeWatermarkTrimRange.start = timeMapper.mapSrcTimeToMediaTime(clipIndex, modifiedTimeWatermarkTrimRange.start)
                    modifiedTimeWatermarkTrimRange.end = timeMapper.mapSrcTimeToMediaTime(clipIndex, modifiedTimeWatermarkTrimRange.end)
                    // True only for the final clip; with three clips only index 2 gets true.
                    val isLast = clipIndex == dependency?.editMetaDataListValue?.lastIndex
                    val meisheEffectWatermark = clip.createClipWatermarkImplParams(modifiedTimeWatermarkTrimRange, isLast)
                    // A null watermark adds nothing.
                    if (meisheEffectWatermark != null) {
                        meisheEffectParams.msCaptionEffectList.add(meisheEffectWatermark)
                    }
                }
            }
        }
        dependency?.editMetaDataListValue?.forEachIndexed { clipIndex, clip ->
            if (clip is IAIWatermarkEditor && clip is IAIWatermarkProvider) {
                if (clip.isAIWatermarkOn()) {
                    val modifiedAIWatermarkTrimRange = clip.trimRangeValue.copy()
                    modifiedAIWatermarkTrimRange.start = timeMapper.mapSrcTimeToMediaTime(clipIndex, modifiedAIWatermarkTrimRange.start)
                    modifiedAIWatermarkTrimRange.end = timeMapper.mapSrcTimeToMediaTime(clipIndex, modifiedAIWatermarkTrimRange.end)
                    val meisheEffectAIWaterMark = clip.createAIWatermarkImplParams(modifiedAIWatermarkTrimRange)
                    // Unlike the time watermark, the result is added without a null check and goes
                    // to the filter list, not the caption list.
                    meisheEffectParams.msFilterEffectList.add(meisheEffectAIWaterMark)
                }
            }
        }

        // Invalid camera-movement effects are removed first, so the z-value pass only sees what
        // remains.
        val effectParams = updateMeisheZValue(filterInvalidCameraMovementMeiSheEffects(meisheEffectParams))
        return KMPMeisheVideoParams(effectParams)
    }

    // Lifts sticker and caption z-values above the highest non camera-movement filter.
    private fun updateMeisheZValue(meisheEffectParams: KMPMeisheEffectParams): KMPMeisheEffectParams {
        val effectParams = meisheEffectParams.copy()
        // Camera-movement filters are left out of the max; if no other filter exists, every
        // z-value stays as it was.
        val effectParamsValues = effectParams.msFilterEffectList.filter { !it.type.isCameraMovementMs() }
        if (effectParamsValues.isNotEmpty()) {
            effectParamsValues.forEach {
                LogUtil.d(TAG, "[updateMeisheZValue] filter zValue = ${it.zValue}")
            }
            // For filter zValues 1 and 4, the max is 4 and the offset is 7.
            val maxZFilter = effectParamsValues.maxOf { it.zValue }
            LogUtil.d(TAG, "[updateMeisheZValue] filter max zValue = $maxZFilter")
            var zValueOffset = maxZFilter + 3
            effectParams.msStickerEffectList.forEach {
                if (!it.type.isCameraMovementMs()) {
                    it.zValue += it.zValue + zValueOffset
                    LogUtil.d(TAG, "[updateMeisheZValue] sticker zValue = ${it.zValue}")
                }
            }
            effectParams.msCaptionEffectList.forEach {
                // Time watermark captions keep their own zValue.
                if (it.type == KMPMeisheEffectType.TIME_WATER_MARK) {
                    LogUtil.d(TAG, "[updateMeisheZValue] keep time water mark zValue = ${it.zValue}")
                } else if (!it.type.isCameraMovementMs()) {
                    it.zValue += it.zValue + zValueOffset
                    LogUtil.d(TAG, "[updateMeisheZValue] text zValue = ${it.zValue}")
                }
            }
        }

        return effectParams
    }

    companion object {
        private const val TAG = "KMPMeisheVideoParamsProvider"
    }
}
