package com.melsatra.inskmp.share.domain.config.exportqualityconfig

import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import kotlinx.serialization.Serializable

/**
 * 导出质量配置
 *
 * 表示单个导出质量配置的完整参数
 *
 * @property resolution 分辨率
 * @property bitrate 码率
 * @property fps 帧率
 */
@Serializable
data class KMPExportQualityConfigParams(
    val resolution: KMPResolution,
    val bitrate: Int,
    val fps: Double,
)
