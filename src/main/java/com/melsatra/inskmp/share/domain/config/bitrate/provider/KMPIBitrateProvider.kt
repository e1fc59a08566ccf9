package com.melsatra.inskmp.share.domain.config.bitrate.provider

/**
 * Must always return a value. Unlike the recommendation, it has no null result.
 */
interface KMPIBitrateProvider {
    /**
     * 获取默认码率
     * @param exportWidth   导出分辨率宽，单位px
     * @param exportHeight  导出分辨率高，单位px
     * @param exportFps 导出帧率，单位fps
     * @return 码率，单位Mbps
     */
    fun getExportBitrateDefault(isToFlat: Boolean, exportWidth: Int, exportHeight: Int, exportFps: Double): Int
}
