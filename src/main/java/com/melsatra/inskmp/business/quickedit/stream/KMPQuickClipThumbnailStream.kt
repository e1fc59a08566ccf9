/*
 * Builds thumbnail streams and then rewrites the per-clip video parameters that the base class
 * produced. Each instance holds a lambda, and the overridden project-params method applies it only
 * to the clip params of the first node. The two companion factories supply preset lambdas: one
 * strips filters and colour adjustments, the other fixes a square constraint ratio. Both presets
 * turn transitions off.
 */
package com.melsatra.inskmp.business.quickedit.stream

import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.underwater30.Underwater3FilterData
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal

/**
 * 全局快速剪辑缩略图数据流
 */
class KMPQuickClipThumbnailStream(
    private val applyVideoParams: (KMPClipStreamParams) -> Unit
) : SimpleClipThumbnailStream() {
    /**
     * Lets the parent build the params and then mutates them in place; if the node list is empty
     * or the first node has no clip params, the lambda is never called and the params come back
     * unchanged.
     */
    internal override fun getProjectStreamParamsForThumbnail(thumbnailImageParamsInput: KMPThumbnailImageParams, treatImageAsVideo: Boolean): KMPProjectStreamParams {



        return super.getProjectStreamParamsForThumbnail(thumbnailImageParamsInput, treatImageAsVideo).also {
            it.nodeStreamParamsList.firstOrNull()?.clipStreamParams?.also(applyVideoParams)
        }
    }

    companion object {
        /**
         * This preset resets the look to the original style: cartoon, tilt-shift and colour-plus
         * are switched off, colour-plus intensity is zero and no colour adjustment is applied.
         */
        fun generalConfig(): KMPQuickClipThumbnailStream {
            return KMPQuickClipThumbnailStream {
                it.styleFilter = StyleFilterOriginal.getInstance()
                it.isCartoonFilterOn = false
                it.isTiltShiftFilterOn = false
                it.colorPlusEnabled = false
                it.colorPlusIntensity = 0f
                it.adjustColorParams = AdjustColorParams.getNoneParams()
                // Copies the existing underwater data and replaces only the style path (with the
                // empty business default's) and the strength (set to 1), so the other fields keep
                // their values.
                it.underwater3FilterData = it.underwater3FilterData.copy(
                    styleBinPath = Underwater3BusinessData.EMPTY.styleBinPath,
                    strength = 1f
                )
                it.playStateType = IPlayState.PlayStateType.NO_TRANSITION
            }
        }

        /**
         * This preset for highlight previews touches only fit mode, ratio and play state; the
         * filter fields stay as the parent built them.
         */
        fun previewHighlightConfig(): KMPQuickClipThumbnailStream {
            return KMPQuickClipThumbnailStream {
                it.fitMode = 3
                it.constraintRatio = Ratio(1, 1)
                it.playStateType = IPlayState.PlayStateType.NO_TRANSITION
            }
        }
    }
}
