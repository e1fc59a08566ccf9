/*
 * Wraps another IStatePointConvert and changes only how a 1:1 target ratio is handled. Each
 * overload first checks both ratios: they must be non-null, hold at least two entries and contain
 * no zeros. Invalid ratios go unchanged to the wrapped converter. For a 1:1 target, the wrapped
 * converter is asked for 9:16 instead, and the resulting fov is then narrowed by
 * ONE_TO_ONE_YFOV_SCALE. convertReverse undoes this for a 1:1 source by widening the fov before
 * treating the source as 9:16. The companion's create picks the wrapped converter from the pool
 * first, or else builds a default one from the work.
 */
package com.melsatra.inskmp.business.oneclickfilm.editor.cameramovement

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.DefaultStatePointConvert
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 一键成片运镜专用的 [IStatePointConvert]。
 *
 * 在 [DefaultStatePointConvert]（或 [StatePointConvertsPool] 提供的实现）之上，增加行为：
 * 当目标比例为 1:1 时，将各类 to 比例换算按 9:16 接口完成；再对运镜 [StatePoint] 与
 * [Record] 上的每个 [StatePoint] 按 [ONE_TO_ONE_YFOV_SCALE] 缩小 fov，做居中裁切。
 */
class OneClickFilmStatePointConvert(
    private val defaultConvert: IStatePointConvert
) : IStatePointConvert {

    override fun convert(
        statePoint: StatePoint,
        fromRatio: IntArray?,
        fromDewarp: Boolean,
        toRatio: IntArray?,
        toDewarp: Boolean,
        offset: StatePointOffset?,
        alwaysTakePointFormCurve: Boolean
    ): StatePoint {
        // Only the warning is added on this path; the result is whatever the wrapped converter
        // does with the unchecked ratios.
        if (!(fromRatio != null && toRatio != null && fromRatio.size >= 2 && toRatio.size >= 2 &&
                fromRatio[0] != 0 && fromRatio[1] != 0 && toRatio[0] != 0 && toRatio[1] != 0)
        ) {
            LogUtil.w(TAG, "convert failed invalid ratio")
            return defaultConvert.convert(
                statePoint,
                fromRatio,
                fromDewarp,
                toRatio,
                toDewarp,
                offset,
                alwaysTakePointFormCurve
            )
        }
        // A 1:1 target is passed as 9:16 so the wrapped converter works in a taller frame that the
        // crop below narrows.
        val converted = defaultConvert.convert(
            statePoint,
            fromRatio,
            fromDewarp,
            effectiveToRatioForConvert(toRatio),
            toDewarp,
            offset,
            alwaysTakePointFormCurve
        )
        // Example: a converted fov of 1.0 becomes 0.85 for a 1:1 target; other targets return the
        // wrapped result as is.
        return if (isOneToOneRatio(toRatio)) {
            applyCenteredCropForOneToOne(converted)
        } else {
            converted
        }
    }

    override fun convertReverse(
        statePoint: StatePoint,
        fromRatio: IntArray?,
        fromDewarp: Boolean,
        toRatio: IntArray?,
        toDewarp: Boolean,
        offset: StatePointOffset?
    ): StatePoint {
        if (!(fromRatio != null && toRatio != null && fromRatio.size >= 2 && toRatio.size >= 2 &&
                fromRatio[0] != 0 && fromRatio[1] != 0 && toRatio[0] != 0 && toRatio[1] != 0)
        ) {
            LogUtil.w(TAG, "convertReverse failed invalid ratio")
            return defaultConvert.convertReverse(
                statePoint,
                fromRatio,
                fromDewarp,
                toRatio,
                toDewarp,
                offset
            )
        }
        // In reverse, the source ratio is the one mapped from 1:1 to 9:16, and a 1:1 source has its
        // fov widened back by [ONE_TO_ONE_YFOV_SCALE] first.
        val source = if (isOneToOneRatio(fromRatio)) {
            // The clone keeps the caller's point unchanged. Dividing by the scale reverses the
            // forward crop, so a fov of 0.85 becomes 1.0 before the reverse conversion.
            statePoint.clone().also { it.fov /= ONE_TO_ONE_YFOV_SCALE.toFloat() }
        } else {
            statePoint
        }
        return defaultConvert.convertReverse(
            source,
            effectiveToRatioForConvert(fromRatio),
            fromDewarp,
            toRatio,
            toDewarp,
            offset
        )
    }

    override fun convert(
        record: Record,
        fromRatio: IntArray?,
        fromDewarp: Boolean,
        toRatio: IntArray?,
        toDewarp: Boolean
    ): Record {
        if (!(fromRatio != null && toRatio != null && fromRatio.size >= 2 && toRatio.size >= 2 &&
                fromRatio[0] != 0 && fromRatio[1] != 0 && toRatio[0] != 0 && toRatio[1] != 0)
        ) {
            LogUtil.w(TAG, "convertRecord failed invalid ratio")
            return defaultConvert.convert(record, fromRatio, fromDewarp, toRatio, toDewarp)
        }
        // Same 9:16 substitution as the StatePoint overload, so a record and its points are
        // converted consistently.
        val converted = defaultConvert.convert(
            record,
            fromRatio,
            fromDewarp,
            effectiveToRatioForConvert(toRatio),
            toDewarp
        )
        if (!isOneToOneRatio(toRatio)) return converted
        // Every point in the converted record is narrowed, and the new list is set on a clone
        // rather than on the record the wrapped converter returned.
        val newPoints = converted.mPointList.map { applyCenteredCropForOneToOne(it) }
        val cloned = converted.clone()
        cloned.setPointList(newPoints)
        return cloned
    }

    override fun convert(
        realFov: Double,
        fromRatio: IntArray?,
        fromDewarp: Boolean,
        toRatio: IntArray?,
        toDewarp: Boolean
    ): Double {
        if (!(fromRatio != null && toRatio != null && fromRatio.size >= 2 && toRatio.size >= 2 &&
                fromRatio[0] != 0 && fromRatio[1] != 0 && toRatio[0] != 0 && toRatio[1] != 0)
        ) {
            LogUtil.w(TAG, "convertRealFov failed invalid ratio")
            return defaultConvert.convert(
                realFov,
                fromRatio,
                fromDewarp,
                toRatio,
                toDewarp
            )
        }
        // Example: a base of 1.2 for a 1:1 target returns 1.02.
        val base = defaultConvert.convert(
            realFov,
            fromRatio,
            fromDewarp,
            effectiveToRatioForConvert(toRatio),
            toDewarp
        )
        if (!isOneToOneRatio(toRatio)) return base
        // 仅对 fov 窄化（与 applyCenteredCropForOneToOne 中 StatePoint.fov 一致）
        return base * ONE_TO_ONE_YFOV_SCALE
    }

    override fun getFovInterpCurve(ratio: IntArray?, dewarp: Boolean): IFovInterpCurve? {
        // A 1:1 ratio gets the 9:16 interpolation curve, which keeps fov curves in line with the
        // conversions above.
        return defaultConvert.getFovInterpCurve(effectiveToRatioForConvert(ratio), dewarp)
    }

    private fun effectiveToRatioForConvert(toRatio: IntArray?): IntArray? {
        // Only an exact [1, 1] is substituted, so an unsimplified ratio such as [2, 2] is passed
        // through unchanged.
        return if (isOneToOneRatio(toRatio)) RATIO_9_16 else toRatio
    }

    /**
     * 1:1 下在内部换算按 9:16 完成后，对结果做居中裁切：对 fov 按 [ONE_TO_ONE_YFOV_SCALE] 收缩。
     */
    private fun applyCenteredCropForOneToOne(statePoint: StatePoint): StatePoint {
        // The clone keeps the input unchanged, and only fov is scaled; the other fields are kept
        // as they are.
        val cloned = statePoint.clone()
        cloned.fov *= ONE_TO_ONE_YFOV_SCALE.toFloat()
        return cloned
    }

    private fun isOneToOneRatio(ratio: IntArray?): Boolean {
        return ratio != null && ratio.size >= 2 && ratio[0] == 1 && ratio[1] == 1
    }

    companion object {
        private const val TAG = "[一键成片][运镜Convert]"

        /** 1:1 从外向内调用换算的 fovY 额外缩放系数，窄化结果尺寸。 */
        private const val ONE_TO_ONE_YFOV_SCALE = 0.85

        private val RATIO_9_16 = intArrayOf(9, 16)

        fun create(work: IPairWorkV2?): OneClickFilmStatePointConvert? {
            // The pool's converter wins. A DefaultStatePointConvert is built only when the pool
            // returns null and work is non-null.
            val convert = StatePointConvertsPool.getStatePointConvert(work)
                ?: work?.let { DefaultStatePointConvert(it) }
            // When neither source yields a converter, the failure is logged and null is returned,
            // so callers must handle a missing wrapper.
            if (convert == null) {
                LogUtil.w(TAG, "create failed work=${work?.name ?: "null"}")
                return null
            }
            return OneClickFilmStatePointConvert(convert)
        }
    }
}
