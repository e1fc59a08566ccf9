package com.melsatra.insta360.basemedia.ui.player.utils

import com.melsatra.insta360.basemedia.ui.player.image.IImageParams

object ParamsExtraUtils {
    private const val MEGAPIXEL: Long = 1_000_000L
    private const val PHOTO_120MP_PIXEL_COUNT: Long = 120 * MEGAPIXEL

    /**
     * 获取宽度分辨率，如果 widthResolution 有值则使用 widthResolution，否则使用 widthOrigin
     * @param imageParams 图片参数
     * @return 宽度分辨率
     */
    fun getWidthResolutionSafe(imageParams: IImageParams): Int {
        // Only 0 triggers the fallback to the origin value.
        return if (imageParams.widthResolution != 0) imageParams.widthResolution else imageParams.widthOrigin
    }

    /**
     * 获取高度分辨率，如果 heightResolution 有值则使用 heightResolution，否则使用 heightOrigin
     * @param imageParams 图片参数
     * @return 高度分辨率
     */
    fun getHeightResolutionSafe(imageParams: IImageParams): Int {
        return if (imageParams.heightResolution != 0) imageParams.heightResolution else imageParams.heightOrigin
    }

    /**
     * 判断是否为 120MP 或更大尺寸的图片（按原始宽高计算，宽高需均大于 0）
     */
    fun is120MPOrLargerImage(imageParams: IImageParams): Boolean {
        val width = imageParams.widthOrigin
        val height = imageParams.heightOrigin
        // The Long multiply keeps very large sides such as 50000x50000 from overflowing Int.
        // Example: 12000x10000 is exactly 120MP and returns true.
        return width > 0 && height > 0 && width.toLong() * height.toLong() >= PHOTO_120MP_PIXEL_COUNT
    }
}
