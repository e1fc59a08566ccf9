/*
 * Declares the one call that builds an export-quality model, which may return null.
 */
package com.melsatra.inskmp.share.domain.config.exportqualityconfig.provider

import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigModel

interface KMPIExportQualityConfigModelProvider {
    fun getExportParameterConfig(isToFlat: Boolean): KMPExportQualityConfigModel?
}
