package com.melsatra.inskmp.share.domain.config.bitrate.provider

/**
 * A null result means no recommendation, so the processor tries its next source.
 */
interface KMPIRecommendBitrateProvider {
    /**
     * 获取推荐码率
     * @param exportWidth   导出分辨率宽，单位px
     * @param exportHeight  导出分辨率高，单位px
     * @param originalFps 原始文件帧率，单位fps
     * @return 码率，单位Mbps
     */
    fun getExportBitrateRecommend(isToFlat: Boolean, exportWidth: Int, exportHeight: Int,
                                  originalFps: Double): Int?
}
