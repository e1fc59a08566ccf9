/*
 * Supplies the state point for a still image from one fixed StatePoint. Each query either converts
 * it through IStatePointConvert to the requested constraint ratio, or, when conversion cannot run
 * or throws, applies the stored offset to it (or to a bottom state point) and then a real-X FOV
 * offset. The offset set by setStatePointOffset is read by every later getStatePoint and copy
 * call. prepare does nothing, so no setup step is needed.
 */
package com.melsatra.inskmp.business.player.editmodule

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
 * The conversion path needs originalRatio and convert here, plus the call's constraintRatio and
 * interpCurve, all non-null.
 */
class ImageStatePointProvider(
    val statePoint: StatePoint,
    val originalRatio: IntArray?,
    val originalDewarp: Boolean,
    val convert: IStatePointConvert?,
    val shouldIgnoreBottomInFallback: Boolean = false
) : IStatePointProvider {

    /**
     * Null until setStatePointOffset is called; passed unchanged to convert, applyOffset and
     * applyRealXFovOffset.
     */
    private var offset: StatePointOffset? = null

    override val rawData: RawData? get() = super.rawData
    /**
     * Empty, and callback is never invoked; all data comes from the constructor.
     */
    override fun prepare(
        videoParams: ITransformDelegateParams?,
        callback: IStatePointProvider.IRecordCallbackPrepareCallback?
    ) {
    }

    /**
     * None of the four time arguments is read, so an image gives the same result at any time.
     */
    override fun getStatePoint(
        srcProgressTime: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        interpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint? {
        // 如果提供了转换器则直接使用转换后的结果
        if (constraintRatio != null && originalRatio != null && interpCurve != null && convert != null) {
            // deDistort is false when interpCurve has no fovInterpCurveConfig. Whatever convert
            // returns is returned directly; only a thrown exception reaches the fallback.
            try {
                return convert.convert(
                    statePoint,
                    originalRatio,
                    originalDewarp,
                    constraintRatio,
                    interpCurve.fovInterpCurveConfig?.deDistort ?: false,
                    offset
                )
            } catch (e: Exception) {
                // The exception is logged and swallowed so execution continues to the offset
                // fallback.
                LogUtil.e(
                    "ImageStatePointProvider",
                    e,
                    "convert failed, originalRatio=${originalRatio?.contentToString()}, constraintRatio=${constraintRatio.contentToString()}"
                )
            }
        }

        // 回退策略：无法转换时直接对状态点应用偏移
        val inputForFallback = if (shouldIgnoreBottomInFallback) {
            // 回退使用不含底片态的方案
            statePoint.applyOffset(offset)
        } else {
            // 回退使用包含底片态的方案（若没有底片态则使用主态）
            val bottom = bottomStatePoint
            // Example: with shouldIgnoreBottomInFallback false and a bottom point given, the
            // offset bottom point is used but its positionValues are replaced by the main point's.
            // If applyOffset yields null for it, the main point with the offset is used.
            if (bottom != null) {
                bottom.applyOffset(offset)?.also {
                    // 使用主态的 positionValues
                    it.positionValues = statePoint.positionValues
                } ?: statePoint.applyOffset(offset)
            } else {
                statePoint.applyOffset(offset)
            }
        }
        val fallbackWithRatio = inputForFallback
        // interpCurve and constraintRatio may be null here, since this line also runs when
        // conversion was skipped for lack of them.
        return fallbackWithRatio.applyRealXFovOffset(offset, interpCurve, constraintRatio)
    }

    override fun copy(): IStatePointProvider? {
        // statePoint is duplicated via its copy(), while the originalRatio array and convert are
        // passed as the same references. The current offset is carried over so the copy returns
        // the same results.
        return ImageStatePointProvider(statePoint.copy(), originalRatio, originalDewarp, convert, shouldIgnoreBottomInFallback)
            .also { it.setStatePointOffset(offset) }
    }

    override val prepareResultCode: Int get() = 0

    override fun setStatePointOffset(offset: StatePointOffset?) {
        // Replaces any earlier offset; passing null clears it.
        this.offset = offset
    }
}
