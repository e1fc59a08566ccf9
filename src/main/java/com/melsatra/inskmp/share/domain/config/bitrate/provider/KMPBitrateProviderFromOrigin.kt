package com.melsatra.inskmp.share.domain.config.bitrate.provider

import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPBitrateProviderFromOrigin(private val work: IPairWorkV2) :
    KMPModeBitrateProvider() {

    companion object {
        private const val TAG = "KMPBitrateProviderFromOrigin"
    }

    /**
     * Both the default and the non-stabilized recommendation come from this shared table.
     */
    private val bitrateProviderDefault = KMPBitrateProviderDefault()

    override fun getExportBitrateDefault(isToFlat: Boolean, exportWidth: Int, exportHeight: Int, exportFps: Double): Int {
        LogUtil.d(TAG, "getExportBitrateDefault() called, isToFlat: $isToFlat, exportWidth: $exportWidth, exportHeight: $exportHeight, exportFps: $exportFps")
        val result = bitrateProviderDefault.getExportBitrateDefault(isToFlat, exportWidth, exportHeight, exportFps)
        LogUtil.d(TAG, "getExportBitrateDefault() = $result")
        return result
    }

    override fun getExportBitrateRecommend(isToFlat: Boolean, exportWidth: Int, exportHeight: Int, originalFps: Double): Int {
        LogUtil.d(TAG, "getExportBitrateRecommend() called, isToFlat: $isToFlat, " +
                "exportWidth: $exportWidth, exportHeight: $exportHeight, originalFps: $originalFps")
        // Returns the source bitrate in Mbps, truncated, so 60,000,000 becomes 57. Export size and
        // fps are ignored on this path.
        val result = if (work.fileType == FileType.UNPANORAMA) { // 机内防抖
            val bitrateMb = work.getBitrate() / 1024 / 1024
            LogUtil.d(TAG, "getExportBitrateRecommend() - stabilized in camera, returning: $bitrateMb")
            bitrateMb
        } else {
            val bitrate = getExportBitrateDefault(isToFlat, exportWidth, exportHeight, originalFps)
            LogUtil.d(TAG, "getExportBitrateRecommend() = $bitrate")
            bitrate
        }
        return result
    }
}
