/*
 * Holds one batch selection of ratio, pixel level, frame rate and bitrate, each starting at its
 * origin value, and prints their names on one line.
 */
package com.melsatra.inskmp.share.domain.config.batch

class SelectedBatchParams(
) {
    var ratio: ConfigRatio = ConfigRatio.RATIO_ORIGIN
    var pixel: Pixel = Pixel.PIXEL_ORIGIN
    var frameRate: FrameRate = FrameRate.createOrigin()
    var bitrate: Bitrate = Bitrate.BITRATE_ORIGIN

    override fun toString(): String {
        return "ratio = " + ratio._name + ", pixel = " + pixel._name + ", frameFate = " + frameRate.name +", bitrate = " + bitrate._name + " "
    }

    companion object {
        /**
         * Marker set by the 2.7K, 3.6K and 4K pixel levels in place of a height, distinct from
         * ORIGIN's -1.
         */
        const val HIGHEST_PIXEL_FROM_TABLE = -2
    }
}
