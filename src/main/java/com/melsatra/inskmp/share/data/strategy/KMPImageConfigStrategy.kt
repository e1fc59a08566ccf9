/*
 * Holds the inputs for an image export setup: source width and height, a resolution processor,
 * target platforms, share flags and an analytics helper; every property is a var that callers can
 * reassign.
 */
package com.melsatra.inskmp.share.data.strategy

import com.melsatra.inskmp.share.domain.config.KMPVideoConfigAnalyticsHelper
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatform
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionProcessor

class KMPImageConfigStrategy (
    var originWidth : Int,  // 导出数据源的原始宽度
    var originHeight : Int, // 导出数据源的原始高度
    var processor: KMPResolutionProcessor,
    var isToFlat : Boolean?,
    var platformList: List<KMPExportPlatform>,
    var supportLocalShare : Boolean,
    var supportCloudShare : Boolean, //是否支持分享至广场
    var analyticsHelper: KMPVideoConfigAnalyticsHelper
)
