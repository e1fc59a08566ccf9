package com.melsatra.inskmp.share.data

import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigParams
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatform

/**
 * 单一配置的结果
 */
data class KMPSingleConfigResult @JvmOverloads constructor(
    val exportPlatform: KMPExportPlatform,
    val isToFlat: Boolean,
    val exportQualityConfigParams: KMPExportQualityConfigParams,
    val isDenoiseEnable: Boolean? = null,
    val isColorPlusEnabled: Boolean? = null,
    val forceApplyWatermark: Boolean? = null,
    val isCustomized: Boolean = false,
    val isShareExport: Boolean = false
)
