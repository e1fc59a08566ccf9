/*
 * Works out a default export bitrate in Mbps from the export size, the frame rate and whether the
 * output is flat. Flat output is bucketed by frame rate and then by pixel count. Other output uses
 * a resolution level at 30 fps or less, and a flat 50 above that. The recommendation is the same
 * calculation.
 */
package com.melsatra.inskmp.share.domain.config.bitrate.provider

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel

class KMPBitrateProviderDefault : KMPModeBitrateProvider() {

    companion object {
        private const val TAG = "KMPBitrateProviderDefault"

        /**
         * These are pixel-count thresholds compared against width*height; for example, 1920x1080
         * gives 2,073,600, which is at or below PRODUCT_210_0000.
         */
        private const val PRODUCT_100_0000 = 1_000_000
        private const val PRODUCT_210_0000 = 2_100_000
        private const val PRODUCT_800_0000 = 8_000_000
    }

    override fun getExportBitrateDefault(isToFlat: Boolean, exportWidth: Int, exportHeight: Int, exportFps: Double): Int {
        LogUtil.d(TAG, "getExportBitrateDefault() called, isToFlat: $isToFlat, exportWidth: $exportWidth, exportHeight: $exportHeight, exportFps: $exportFps")
        val result = if (isToFlat) {
            val product = exportWidth * exportHeight
            LogUtil.d(TAG, "getExportBitrateDefault() - isToFlat=true, product: $product")
            // The boundaries are exclusive at the top: 48 fps goes to the middle bucket and 100
            // fps to the highest.
            if (exportFps < 48) {
                getDefaultBitrateByFpsLessThan48(product)
            } else if (exportFps < 100) {
                // 48~100fps
                getDefaultBitrateByFpsBetween48To100(product)
            } else {
                // >= 100fps
                getDefaultBitrateByFpsNotLessThan100(product, exportFps)
            }
        } else {
            // Above 30 fps the size is ignored, so any non-flat export returns 50.
            if (exportFps <= 30) {
                val resolutionLevel = KMPResolutionLevel.getResolutionLevel(exportWidth, exportHeight)
                LogUtil.d(TAG, "getExportBitrateDefault() - fps <= 30, resolutionLevel: ${resolutionLevel.level}")
                when {
                    // This relies on the declaration order of KMPResolutionLevel. Levels up to
                    // RESOLUTION_960P give 10, 1080P gives 25, any other level before
                    // RESOLUTION_4K_UHD gives 30, and the rest give 50.
                    resolutionLevel.ordinal <= KMPResolutionLevel.RESOLUTION_960P.ordinal -> 10
                    resolutionLevel == KMPResolutionLevel.RESOLUTION_1080P -> 25
                    resolutionLevel.ordinal < KMPResolutionLevel.RESOLUTION_4K_UHD.ordinal -> 30
                    else -> 50
                }
            } else {
                50
            }
        }
        LogUtil.d(TAG, "getExportBitrateDefault() = $result")
        return result
    }

    /**
     * This passes originalFps as the frame rate to the default calculation, so the result is never
     * null.
     */
    override fun getExportBitrateRecommend(isToFlat: Boolean, exportWidth: Int, exportHeight: Int, originalFps: Double): Int {
        LogUtil.d(TAG, "getExportBitrateRecommend() called")
        val result = getExportBitrateDefault(isToFlat, exportWidth, exportHeight, originalFps)
        LogUtil.d(TAG, "getExportBitrateRecommend() = $result")
        return result
    }

    private fun getDefaultBitrateByFpsLessThan48(product: Int): Int {
        LogUtil.d(TAG, "getDefaultBitrateByFpsLessThan48() called, product: $product")
        // For example, a flat 1920x1080 export at 30 fps gives a product of 2,073,600, which is at
        // most 2,100,000 and so gives 25.
        val result = if (product <= PRODUCT_100_0000) {
            10
        } else if (product <= PRODUCT_210_0000) {
            25
        } else if (product <= PRODUCT_800_0000) {
            40
        } else {
            50
        }
        LogUtil.d(TAG, "getDefaultBitrateByFpsLessThan48() = $result")
        return result
    }

    private fun getDefaultBitrateByFpsBetween48To100(product: Int): Int {
        LogUtil.d(TAG, "getDefaultBitrateByFpsBetween48To100() called, product: $product")
        // For example, 3840x2160 at 60 fps gives 8,294,400, which is above 8,000,000 and so gives
        // 60.
        val result = if (product <= PRODUCT_100_0000) {
            25
        } else if (product <= PRODUCT_210_0000) {
            40
        } else if (product <= PRODUCT_800_0000) {
            50
        } else {
            60
        }
        LogUtil.d(TAG, "getDefaultBitrateByFpsBetween48To100() = $result")
        return result
    }

    private fun getDefaultBitrateByFpsNotLessThan100(product: Int, exportFps: Double): Int {
        LogUtil.d(TAG, "getDefaultBitrateByFpsNotLessThan100() called, product: $product, exportFps: $exportFps")
        val result = if (product <= PRODUCT_100_0000) {
            50
        } else if (product <= PRODUCT_210_0000) {
            // Only this middle pixel band also splits on frame rate: below 200 fps it gives 50,
            // and 200 or more gives 60.
            if (exportFps < 200) {
                50
            } else {
                60
            }
        } else if (product <= PRODUCT_800_0000) {
            60
        } else {
            80
        }
        LogUtil.d(TAG, "getDefaultBitrateByFpsNotLessThan100() = $result")
        return result
    }
}
