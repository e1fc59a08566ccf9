/*
 * Builds the clip-level export stream from the basic clip stream, then adjusts it using the
 * attached clip edit metadata and the SDK dependency. Main output is always forced on and
 * single-frame denoise off, and LRV is overridden only when a value was passed in. Logo, watermark
 * and, for photos, the crop size are added according to the metadata flags. The method returns
 * null when no metadata is attached or the basic stream yields nothing.
 */
package com.melsatra.inskmp.editsdk.stream.export

import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.base.BaseClipStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.v2.isPhoto
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.roundToInt
import com.melsatra.inskmp.editsdk.work.v2.isValid

/**
 * A null isEnableLrv keeps whatever the basic stream set; true or false overrides it.
 */
class SimpleClipExportStream(private val isEnableLrv: Boolean? = null) : BaseClipStream(), IClipExportStream {

    private val tag = "SimpleClipExportStream"

    override fun toClipExportStream(): KMPClipStreamParams? {
        // Without metadata no stream is built and the caller gets null.
        val dependency = clipEditMetaData ?: return null
        val work = dependency.work

        if (INSKMPEditSDKMgr.dependency.getEnablePrintStreamParams()) {
            LogUtil.i(tag, dependency.basicClipEditBean.toString())
        }

        var streamParams: KMPClipStreamParams = basicClipStream.toClipStream() ?: return null
        isEnableLrv?.let { enableLrv ->
            streamParams.isEnableLrv = enableLrv
        }
        streamParams.isEnableMain = true // clip 效果下，总是启用main
        streamParams.isSingleFrameDenoiseOn = false

        // The logo needs both a logo info value and the enabled flag, yet the info itself is
        // fetched from the SDK dependency by work.
        if (dependency.logoInfoValue != null && dependency.logoEnabledValue) {
            streamParams.logoInfo = INSKMPEditSDKMgr.dependency.getLogoInfo(dependency.work)
        }

        if (dependency.watermarkEnabledValue) {
            // A non-empty metadata path wins; an empty one falls back to an SDK path built from
            // work and the current constraint ratio, and a null result becomes an empty string.
            streamParams.watermarkPath = dependency.watermarkPathValue.ifEmpty {
                INSKMPEditSDKMgr.dependency.getWatermarkPath(WatermarkParams.fromWork(work).also {
                    it.ratioValue = dependency.constraintRatioValue?.toRatioValue()
                }).orEmpty()
            }

            streamParams.waterMarkRectCalculator = INSKMPEditSDKMgr.dependency.getWatermarkRectCalculatorImplDefault(
                work,
                work.isPhoto()
            )
        }

        // Only photos get a crop size; for videos, cropSize is left as the basic stream set it.
        if (work.isPhoto()) {
            injectCropSize(streamParams)
        }

        return streamParams
    }

    /**
     * Converts the player's crop rect into an output size; cropSize stays unchanged when metadata
     * is missing or the crop ratio is null or invalid.
     */
    private fun injectCropSize(clipStreamParams: KMPClipStreamParams) {
        val dependency = clipEditMetaData ?: return

        val ratio = dependency.cropRatioValue
        if (ratio == null || !ratio.isValid()) {
            LogUtil.w(tag, "[injectCropSize] -> cropRatio is not valid : $ratio")
            return
        }

        val width = dependency.cropRectWidthValue
        // Height follows from width and the ratio: width 1000 with ratio 4:3 gives 1000 / 4 * 3 =
        // 750.
        val height = width / ratio.w * ratio.h
        val scale = dependency.cropScaleValue
        // Both sides are divided by the player scale and rounded: with scale 2 the example gives
        // [500, 375].
        clipStreamParams.cropSize = listOf(
            (width / scale).roundToInt(),
            (height / scale).roundToInt(),
        )
        LogUtil.i(
            tag,
            "[injectCropSize] cropSize from player " +
                    "width ${clipStreamParams.cropSize?.getOrNull(0)} " +
                    "height ${clipStreamParams.cropSize?.getOrNull(1)}, "
                    + "$ratio, $width, $height, $scale"
        )
    }

}
