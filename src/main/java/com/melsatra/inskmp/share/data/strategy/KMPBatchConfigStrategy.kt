package com.melsatra.inskmp.share.data.strategy

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.share.domain.config.KMPVideoConfigAnalyticsHelper
import com.melsatra.inskmp.share.domain.config.batch.ConfigRatio
import com.melsatra.inskmp.share.domain.config.batch.KMPBatchConfigParamBuilder
import com.melsatra.inskmp.share.domain.config.batch.Pixel
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPIFrameRateProvider

/**
 * Batch work video config parameter policy.
 *
 * @param frameRateProvider Current video frame rate policy
 * @param paramsBuilder Current batch config parameter constructor
 * @param supportRatioList Ratio list supported by this config
 * @param supportDenoise Whether denoise function is supported
 * @param defaultCustomResolution Initial value for resolution custom mode
 * @param defaultAutoResolution Initial value for resolution auto mode
 * @param isWatermarkEnabled Whether watermark is enabled
 * @param supportBitrateSelected Whether bitrate selection is supported
 * @param containCloudExport Whether cloud export is in the work list
 * @param showCloudPublicityView Whether to show cloud publicity card
 * @param allCloudExport Whether all works in work list support cloud export
 * @param supportCloudShareWorkList Current supported cloud export work list
 * @param analyticsHelper Video config analytics helper
 * @param shouldDefaultUseAutoMode Whether to use auto mode by default
 */
class KMPBatchConfigStrategy(
    var frameRateProvider: KMPIFrameRateProvider,
    var paramsBuilder: KMPBatchConfigParamBuilder,
    var supportRatioList: List<ConfigRatio>,
    var supportDenoise: Boolean,
    var defaultCustomResolution: Pixel,
    var defaultAutoResolution: List<Pixel>,
    var isWatermarkEnabled: Boolean,
    var supportBitrateSelected: Boolean,
    var containCloudExport: Boolean,
    var showCloudPublicityView: Boolean,
    var allCloudExport: Boolean,
    var supportCloudShareWorkList: List<IPairWorkV2>,
    var analyticsHelper: KMPVideoConfigAnalyticsHelper,
    var shouldDefaultUseAutoMode: Boolean,
)
