/*
 * Fixed batch-export frame-rate options: 24, 25, 30, 50, 60 plus the rate from
 * FrameRate.createOrigin(), with 30 as default.
 */
package com.melsatra.inskmp.share.domain.config.framerate.provider

import com.melsatra.inskmp.share.domain.config.batch.FrameRate

class KMPBatchDefaultFrameRateProvider : KMPIFrameRateProvider {

    override fun getSupportedFrameRateList(): List<Int> {
        return mutableListOf(
            24,
            25,
            30,
            50,
            60,
            FrameRate.createOrigin().frameRate
        )
    }

    override fun getExportFrameRateDefault(): Int = 30
}
