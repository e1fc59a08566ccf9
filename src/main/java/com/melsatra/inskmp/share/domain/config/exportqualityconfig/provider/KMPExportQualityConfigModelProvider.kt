/*
 * Builds the export-quality model for one export. It takes the resolution list and default level
 * from the resolution processor and picks a default resolution. It reads any saved params stored
 * as JSON under spKey, then asks the frame-rate processor for a default fps and the bitrate
 * processor for a bitrate for that resolution and fps. All of this goes into one
 * KMPExportQualityConfigModel. The fps must be known before the bitrate, because the bitrate
 * request takes it as originalFps.
 */
package com.melsatra.inskmp.share.domain.config.exportqualityconfig.provider

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.KMPSharedPreferenceUtil
import com.melsatra.inskmp.share.domain.config.bitrate.KMPBitrateProcessor
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigModel
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigParams
import com.melsatra.inskmp.share.domain.config.framerate.KMPFrameRateProcessor
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionProcessor

/**
 * A null spKey means cached params are never read. originResolution is used only when the default
 * level is RESOLUTION_ORIGIN and no list entry matches it.
 */
class KMPExportQualityConfigModelProvider(
    private val resolutionProcessor: KMPResolutionProcessor,
    private val bitrateProcessor: KMPBitrateProcessor,
    private val frameRateProcessor: KMPFrameRateProcessor,
    private val spKey: String?,
    private val originResolution: KMPResolution?,
) : KMPIExportQualityConfigModelProvider {

    /**
     * Returns null only for an empty resolution list. Otherwise the model holds the full lists
     * plus separate default and cached params.
     */
    override fun getExportParameterConfig(isToFlat: Boolean): KMPExportQualityConfigModel? {
        LogUtil.d(TAG, "getExportParameterConfig() called, isToFlat: $isToFlat, spKey: $spKey")
        
        // 1. 从分辨率支持列表获取默认分辨率
        val resolutionList = resolutionProcessor.getResolutionList(isToFlat)
        // Returning here also keeps the resolutionList.first() fallbacks below from throwing on an
        // empty list.
        if (resolutionList.isEmpty()) {
            LogUtil.w(TAG, "getExportParameterConfig() - resolution list is empty, returning null")
            return null
        }
        LogUtil.d(TAG, "getExportParameterConfig() - resolution list size: ${resolutionList.size}")
        
        // Uses the same isToFlat as the list, so level and list come from the same case.
        val defaultResolutionLevel = resolutionProcessor.getDefaultResolutionLevel(isToFlat)
        LogUtil.d(TAG, "getExportParameterConfig() - defaultResolutionLevel: $defaultResolutionLevel")
        
        // 根据默认分辨率档位从列表中找到对应的分辨率
        val defaultResolution = resolutionList.firstOrNull { 
            // The first entry whose size maps to the default level wins. With no match,
            // RESOLUTION_ORIGIN uses originResolution, or the list head if that is null; any other
            // level uses the list head.
            KMPResolutionLevel.getResolutionLevel(it.width, it.height) == defaultResolutionLevel 
        } ?: if (defaultResolutionLevel == KMPResolutionLevel.RESOLUTION_ORIGIN) {
            // 如果默认是原始分辨率，使用原始片段分辨率
            originResolution ?: resolutionList.first()
        } else {
            // 否则使用第一个分辨率
            resolutionList.first()
        }
        LogUtil.d(TAG, "getExportParameterConfig() - defaultResolution: ${defaultResolution.width}x${defaultResolution.height}")

        // 2. 获取缓存配置（从SharedPreferences）
        val cacheConfig = spKey?.let {
            // No key, no stored string, or a string that fails to decode all give null, so a bad
            // entry only leaves cachedParams empty and never stops the model being built.
            val jsonString = KMPSharedPreferenceUtil.getString(it, null)
            if (jsonString != null) {
                try {
                    // Decoding uses the shared serialization config of KMPSharedPreferenceUtil,
                    // the same config that is expected to have written the entry.
                    KMPSharedPreferenceUtil.config.decodeFromString(
                        KMPExportQualityConfigParams.serializer(),
                        jsonString
                    )
                } catch (e: Exception) {
                    // 解析失败时返回 null，使用默认值
                    null
                }
            } else {
                null
            }
        }
        LogUtil.d(TAG, "getExportParameterConfig() - cacheConfig: ${if (cacheConfig != null) "found" else "null"}")

        // 3. 从帧率处理器获取默认帧率
        val defaultFps = frameRateProcessor.getExportFrameRateDefault()
        
        // 4. 从码率处理器获取推荐码率
        val defaultBitrate = bitrateProcessor.getExportBitrateRecommend(
            isToFlat = isToFlat,
            exportWidth = defaultResolution.width,
            exportHeight = defaultResolution.height,
            originalFps = defaultFps.toDouble()
        )!!
        LogUtil.d(TAG, "getExportParameterConfig() - defaultFps: $defaultFps, defaultBitrate: $defaultBitrate")

        // 5. 构建默认的 KMPExportQualityConfigParams
        val defaultConfig = KMPExportQualityConfigParams(
            resolution = defaultResolution,
            bitrate = defaultBitrate,
            fps = defaultFps.toDouble()
        )
        
        // 6. 构建并返回完整的数据模型
        val model = KMPExportQualityConfigModel(
            fpsList = frameRateProcessor.getSupportedFrameRateList(),
            bitrateList = bitrateProcessor.getSupportBitrateList(),
            resolutionList = resolutionList,
            defaultParams = defaultConfig,
            cachedParams = cacheConfig
        )
        // Default and cached params stay separate and unmerged, and the cached params are not
        // checked against the lists here.
        LogUtil.d(TAG, "getExportParameterConfig() - model created successfully")
        return model
    }
    
    /**
     * TAG prefixes every log line of this provider.
     */
    companion object {
        private const val TAG = "KMPExportQualityConfigModelProvider"
    }
}
