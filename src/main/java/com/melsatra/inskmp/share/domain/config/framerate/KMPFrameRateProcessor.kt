/*
 * Base for frame-rate processors; it narrows the provider's nullable supported list to a non-null
 * List<Int>.
 */
package com.melsatra.inskmp.share.domain.config.framerate

import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPIFrameRateProvider

abstract class KMPFrameRateProcessor : KMPIFrameRateProvider {
    abstract override fun getSupportedFrameRateList(): List<Int>
}
