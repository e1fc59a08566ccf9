package com.melsatra.inskmp.editsdk.common

/**
 * GPU capability check whose default result of 0 accepts any size.
 */
interface GPUUtil {
    //检测gpu是否支持,预览分辨率超过gpu单边最大分辨率则返回对应错误码
    fun detectGPUSupport(
        mediaWidth: Int,
        mediaHeight: Int,
    ) = 0
}
