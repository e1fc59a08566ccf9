/*
 * Declares how to compute a watermark's rectangle within a view, returned as a float array.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.watermark

interface IWatermarkRectCalculator {

    fun getWatermarkRect(
        viewWidth: Int,
        viewHeight: Int,
        watermarkWidth: Int,
        watermarkHeight: Int,
        isCroppedPhoto: Boolean
    ): FloatArray

}
