/*
 * Frame-rate source contract: an optional list of export rates plus one default.
 */
package com.melsatra.inskmp.share.domain.config.framerate.provider

interface KMPIFrameRateProvider {

    /**
     * 获取支持的导出帧率列表
     */
    fun getSupportedFrameRateList(): List<Int>?

    /**
     * 获取默认帧率
     */
    fun getExportFrameRateDefault(): Int
}
