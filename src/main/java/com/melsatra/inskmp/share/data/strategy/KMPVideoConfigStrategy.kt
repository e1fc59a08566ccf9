/*
 * Holds the settings for one video export panel and turns them, per export platform, into a
 * quality-config model provider. The data class stores the panel's own providers for resolution,
 * bitrate and frame rate, along with display flags, texts and callbacks.
 * getExportQualityConfigModelProvider combines these stored providers with the ones a given
 * KMPExportPlatform supplies. Because almost every property is a var, each call reads the values
 * current at that moment, so changes to the strategy affect later calls and not providers already
 * returned.
 */
package com.melsatra.inskmp.share.data.strategy

import com.melsatra.inskmp.editsdk.clipedit.watermark.WatermarkParams
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.KMPVideoConfigAnalyticsHelper
import com.melsatra.inskmp.share.domain.config.bitrate.KMPBitrateProcessorShareTargetFirst
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPModeBitrateListProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPModeBitrateProvider
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.KMPExportQualityConfigParams
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.provider.KMPExportQualityConfigModelProvider
import com.melsatra.inskmp.share.domain.config.exportqualityconfig.provider.KMPIExportQualityConfigModelProvider
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPFrameRateProcessorShareTargetFirst
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPModeFrameRateProvider
import com.melsatra.inskmp.share.domain.config.platform.KMPExportPlatform
import com.melsatra.inskmp.share.domain.config.resolution.KMPConfigResolutionProcessor
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPIResolutionListProvider
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPModeResolutionProvider

/**
 * As a data class, equality, hashCode and copy cover every constructor parameter, including the
 * onWatermarkPathChange lambda and analyticsHelper. supportCopyExport is the only val, so it
 * cannot be reassigned after construction. onWatermarkPathChange and defaultWatermarkOff have
 * defaults, so callers may leave them out.
 */
data class KMPVideoConfigStrategy constructor(
    var originExportQualityConfigParams: KMPExportQualityConfigParams?,

    var isExportVideo: Boolean,

    var resolutionListProvider: KMPIResolutionListProvider,

    var resolutionProvider: KMPModeResolutionProvider?,

    var bitrateListProvider: KMPModeBitrateListProvider,

    var bitrateProvider: KMPModeBitrateProvider,

    var frameRateProvider: KMPModeFrameRateProvider,

    var isColorPlusChecked: Boolean,

    var needShowP3Tips: Boolean,

    var needShowBenefitDialog: Boolean,

    var platformList: List<KMPExportPlatform>,

    var supportPanoExport: Boolean,

    val supportCopyExport: Boolean,

    var resolutionTips: String?,

    var isSupportDenoiseOption: Boolean,

    var isSupportColorPlusOption: Boolean,

    var isSupportWatermark: Boolean,

    var isSupportPublishTemplate: Boolean,

    var isCloudExportAdvertisingSpaceVisible: Boolean,

    var panelTitle: String,

    var panelSubtitle: String,

    var supportBitrateSelect: Boolean,

    var spkey: String,

    var watermarkParams: WatermarkParams,

    var showReduceResolutionToast: Boolean,

    var supportLocalShare: Boolean,

    var supportCloudShare: Boolean,

    var supportCloudAdsTab: Boolean,

    // 是否显示订阅升级弹窗
    var showSubscribeUpgradeDialog: Boolean,

    var analyticsHelper: KMPVideoConfigAnalyticsHelper,

    var isUseNewBitrateItemStyle: Boolean,

    var needShowDialog: Boolean,

    /**
     * 水印路径变动回调
     */
    var onWatermarkPathChange: ((String) -> Unit)? = null,

    var defaultWatermarkOff: Boolean = false,

    var supportInspire: Boolean,

    /**
     * 导出来源
     */
    var exportSource: String,
) {

    // Builds a new provider on each call and caches nothing. isToFlat is passed to the platform's
    // resolution, bitrate and bitrate-list lookups. It also decides whether spkey is used: when
    // isToFlat is false, an empty string goes in its place.
    fun getExportQualityConfigModelProvider(
        exportPlatform: KMPExportPlatform,
        isToFlat: Boolean
    ): KMPIExportQualityConfigModelProvider {
        LogUtil.d(
            TAG,
            "getExportQualityConfigModelProvider() called, platform: ${exportPlatform.name}, isToFlat: $isToFlat"
        )

        // Each processor gets the platform's provider next to the strategy's own provider for the
        // same setting. For example, the bitrate processor gets the platform bitrate provider,
        // which is itself derived from bitrateProvider, and then bitrateProvider itself. The
        // second argument of KMPConfigResolutionProcessor is always null here. The last argument
        // is the resolution from originExportQualityConfigParams, or null when those params are
        // null.
        val provider = KMPExportQualityConfigModelProvider(
            KMPConfigResolutionProcessor(
                resolutionListProvider,
                null,
                exportPlatform.getResolutionProvider(
                    isToFlat,
                    isExportVideo
                ),
                resolutionProvider
            ),
            KMPBitrateProcessorShareTargetFirst(
                exportPlatform.getBitrateProvider(
                    isToFlat,
                    bitrateProvider
                ),
                bitrateProvider,
                exportPlatform.getBitrateListProvider(isToFlat, isExportVideo),
                bitrateListProvider,
                exportPlatform.getRecommendBitrateProvider(),
            ),
            KMPFrameRateProcessorShareTargetFirst(
                frameRateProvider,
                exportPlatform.getFrameRateProvider()
            ),
            if (isToFlat) spkey else "",
            originExportQualityConfigParams?.resolution,
        )

        // Logged under a literal string that equals TAG.
        LogUtil.d("KMPVideoConfigStrategy", "getExportQualityConfigModelProvider() - provider created")
        return provider
    }

    companion object {

        private const val TAG = "KMPVideoConfigStrategy"
    }
}
