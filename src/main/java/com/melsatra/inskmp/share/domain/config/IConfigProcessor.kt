/*
 * Single entry point that runs export configuration for the given parameters and reports the
 * outcome through the callback.
 */
package com.melsatra.inskmp.share.domain.config

import com.melsatra.inskmp.share.data.KMPTotalExportShareParams

/**
 * 导出配置只对外暴露这一个接口
 */
interface IConfigProcessor {

    fun process(totalParams: KMPTotalExportShareParams, callback: IConfigProcessCallback)

}
