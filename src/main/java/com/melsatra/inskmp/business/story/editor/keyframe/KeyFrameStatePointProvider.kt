/*
 * Supplies one fixed state point for a key frame and adapts it to the clip's current ratio and FOV
 * curve on each getStatePoint call. When the original ratio, constraint ratio, curve and converter
 * are all present, it converts the stored point between ratios and dewarp modes. Otherwise, or if
 * conversion throws, it applies the offset to its own point or to the bottom point. The offset is
 * set through setStatePointOffset, and both copy and equality carry it.
 */
package com.melsatra.inskmp.business.story.editor.keyframe

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordCallbackUtils.applyOffset
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordCallbackUtils.applyRealXFovOffset
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 关键帧记录的StatePoint提供者。
 * 存在原始比例、约束比例、插值曲线和转换器时，按约束比例转换statePoint；
 * 否则回退为对statePoint（或bottomStatePoint）应用offset。
 */
class KeyFrameStatePointProvider(
    val statePoint: StatePoint,
    val originalRatio: IntArray?,
    val originalDewarp: Boolean,
    val convert: IStatePointConvert?,
    /**
     * 在fallback时，是否忽略bottomStatePoint
     */
    val shouldIgnoreBottomInFallback: Boolean = false,
) : IStatePointProvider {
    // 通过 setStatePointOffset 设置的值,statePoint的后处理策略
    private var offset: StatePointOffset? = null

    /**
     * The state point is held in memory, so prepare does nothing and the result code is fixed at
     * 0.
     */
    override val prepareResultCode: Int get() = 0

    override fun prepare(videoParams: ITransformDelegateParams?, callback: IStatePointProvider.IRecordCallbackPrepareCallback?) {
    }

    override fun getStatePoint(
        srcProgressTime: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        interpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?,
    ): StatePoint? {
        // 如果存在 originalRatio 和 constraintRatio，需要将比例对齐
        if (constraintRatio != null && originalRatio != null && interpCurve != null && convert != null) {
            // Conversion needs all four inputs to be non-null. For example, ratios 16:9 and 9:16
            // with a null interpCurve skip conversion and use the fallback. The target dewarp is
            // true only when the curve's config has deDistort set.
            try {
                return convert.convert(
                    statePoint = statePoint,
                    fromRatio = originalRatio,
                    fromDewarp = originalDewarp,
                    toRatio = constraintRatio,
                    toDewarp = interpCurve.fovInterpCurveConfig?.deDistort == true,
                    offset = offset,
                )
            } catch (e: Exception) {
                // A failed conversion is logged and not rethrown, so control falls through to the
                // fallback.
                LogUtil.e("KeyFrameStatePointProvider", e, "convert failed, originalRatio=${originalRatio?.toList()?.toString()}, constraintRatio=${constraintRatio.toList().toString()}")
            }
        }

        // 转换不可用时回退：应用offset，使用bottomStatePoint时保留本关键帧的positionValues
        return if (shouldIgnoreBottomInFallback) {
            // When shouldIgnoreBottomInFallback is set, the bottom point is ignored even if one is
            // passed.
            statePoint.applyOffset(offset)
        } else if (bottomStatePoint != null) {
            // Takes the bottom point with the offset applied but keeps this key frame's position
            // values. If applying the offset yields null, the key frame's own point is used
            // instead.
            bottomStatePoint.applyOffset(offset)?.apply {
                positionValues = statePoint.positionValues
            } ?: statePoint.applyOffset(offset)
        } else {
            statePoint.applyOffset(offset)
        }.let {
            // The real X FOV offset is applied to every fallback result but not to a converted
            // one, where convert receives the offset as an argument instead.
            it.applyRealXFovOffset(offset, interpCurve, constraintRatio)
        }
    }

    override val rawData: RawData?
        get() = super.rawData

    override fun copy(): IStatePointProvider {
        return KeyFrameStatePointProvider(
            statePoint = statePoint.copy(),
            originalRatio = originalRatio,
            originalDewarp = originalDewarp,
            convert = convert,
            shouldIgnoreBottomInFallback = shouldIgnoreBottomInFallback,
        ).also {
            // The offset is not a constructor parameter, so it is set afterwards. The ratio array
            // and converter are the same references as in the original.
            it.setStatePointOffset(offset)
        }
    }

    override fun setStatePointOffset(offset: StatePointOffset?) {
        this.offset = offset
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as KeyFrameStatePointProvider

        if (shouldIgnoreBottomInFallback != other.shouldIgnoreBottomInFallback) return false
        if (originalDewarp != other.originalDewarp) return false
        if (statePoint != other.statePoint) return false
        // The ratios are arrays, so they are compared by content, and hashCode uses
        // contentHashCode to match.
        if (originalRatio != null) {
            if (other.originalRatio == null) return false
            if (!originalRatio.contentEquals(other.originalRatio)) return false
        } else if (other.originalRatio != null) return false
        if (convert != other.convert) return false
        if (offset != other.offset) return false

        return true
    }

    override fun hashCode(): Int {
        var result = originalDewarp.hashCode()
        result = 31 * result + statePoint.hashCode()
        result = 31 * result + (originalRatio?.contentHashCode() ?: 0)
        result = 31 * result + (convert?.hashCode() ?: 0)
        result = 31 * result + (offset?.hashCode() ?: 0)
        result = 31 * result + shouldIgnoreBottomInFallback.hashCode()
        return result
    }
}
