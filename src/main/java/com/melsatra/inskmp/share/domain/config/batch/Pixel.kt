/*
 * Lists export resolution levels, each with a display name and a height. The 2.7K, 3.6K and 4K
 * levels carry the table marker, and ORIGIN carries -1.
 */
package com.melsatra.inskmp.share.domain.config.batch

enum class Pixel(val _name: String, val highestPixel: Int) {
    PIXEL_720("720P", 720),
    PIXEL_1080("1080P", 1080),
    PIXEL_1440("1440P", 1440),
    PIXEL_2_7K("2.7K", SelectedBatchParams.HIGHEST_PIXEL_FROM_TABLE),
    PIXEL_3_5K("3.6K", SelectedBatchParams.HIGHEST_PIXEL_FROM_TABLE),
    PIXEL_4K("4K", SelectedBatchParams.HIGHEST_PIXEL_FROM_TABLE),
    PIXEL_ORIGIN("ORIGIN", -1);

    override fun toString(): String {
        return if (this == PIXEL_4K)
            "4K"
        else
            _name;
    }

    companion object {
        /**
         * Matches _name exactly and case-sensitively, with unknown input falling back to
         * PIXEL_720. For example, "1080P" gives PIXEL_1080, but "1080p" gives PIXEL_720.
         */
        fun getPixel(level: String): Pixel {
            for(pixel in Pixel.values()) {
                if (pixel._name == level) {
                    return pixel
                }
            }
            return PIXEL_720
        }
    }
}
