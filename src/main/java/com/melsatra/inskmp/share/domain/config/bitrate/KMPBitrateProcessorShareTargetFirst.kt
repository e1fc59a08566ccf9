/*
 * Works out export bitrates by asking the optional share-target providers first, then the required
 * mode providers, and finally using the supported list itself. Each getter rebuilds the supported
 * list on every call and then checks candidates against the range from that list's first entry to
 * its last. The class keeps no state between calls, and only the constructor-supplied providers
 * decide the results.
 */
package com.melsatra.inskmp.share.domain.config.bitrate

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPIBitrateListProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPModeBitrateListProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPModeBitrateProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetBitrateListProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetBitrateProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetRecommendBitrateProvider

/**
 * The three share-target providers may be null; in that case each lookup goes straight to the
 * matching mode provider.
 */
class KMPBitrateProcessorShareTargetFirst(
    private val bitrateProviderFromPlatform: KMPShareTargetBitrateProvider?,
    private val bitrateProviderFromOrigin: KMPModeBitrateProvider,
    private val bitrateListProviderFromPlatform: KMPShareTargetBitrateListProvider?,
    private val bitrateListProviderFromOrigin: KMPModeBitrateListProvider,
    private val recommendBitrateProvider: KMPShareTargetRecommendBitrateProvider?,
) : KMPBitrateProcessor() {

    companion object {
        private const val TAG = "KMPBitrateProcessorShareTargetFirst"
    }

    override fun getSupportBitrateList(): List<Int> {
        LogUtil.d(TAG, "getSupportBitrateList() called")
        // The share-target list is used if it is non-empty, otherwise the mode list if it is
        // non-empty, otherwise a single 25. Because of this, the result is never empty, which the
        // first/last indexing below relies on.
        val bitrateList = getBitrateList(bitrateListProviderFromPlatform)
            ?: getBitrateList(bitrateListProviderFromOrigin)
            ?: listOf(25)
        LogUtil.d(TAG, "getSupportBitrateList() = ${bitrateList.joinToString()}")
        return bitrateList
    }

    override fun getExportBitrateRecommend(
        isToFlat: Boolean,
        exportWidth: Int,
        exportHeight: Int,
        originalFps: Double
    ): Int {
        LogUtil.d(TAG, "getExportBitrateRecommend() called, " +
                "isToFlat: $isToFlat, " +
                "resolution: ${exportWidth}x${exportHeight}, " +
                "fps: $originalFps")
        val supportBitrateList = getSupportBitrateList()
        // The share-target recommendation is kept only when it falls within the range. Otherwise
        // the mode provider's recommendation is returned without a range check. The last list
        // entry is used only if that provider returns null.
        val bitrate = checkBitrateReturnNullIfNotValid(supportBitrateList,
            recommendBitrateProvider?.getExportBitrateRecommend(isToFlat, exportWidth, exportHeight, originalFps))
            ?: bitrateProviderFromOrigin.getExportBitrateRecommend(isToFlat, exportWidth, exportHeight, originalFps)
            ?: supportBitrateList.last()
        LogUtil.d(TAG, "getExportBitrateRecommend() = $bitrate")
        return bitrate
    }

    override fun getExportBitrateDefault(
        isToFlat: Boolean,
        exportWidth: Int,
        exportHeight: Int,
        exportFps: Double,
    ): Int {
        LogUtil.d(TAG, "getExportBitrateDefault() called, " +
                "isToFlat: $isToFlat, " +
                "resolution: ${exportWidth}x${exportHeight}, " +
                "fps: $exportFps")
        val supportBitrateList = getSupportBitrateList()
        // Unlike the recommend path, both candidates here must pass the range check. If neither
        // does, the largest-position entry of the list, which is its last one, is used.
        val bitrate = checkBitrateReturnNullIfNotValid(supportBitrateList,
            bitrateProviderFromPlatform?.getExportBitrateDefault(isToFlat, exportWidth, exportHeight, exportFps))
            ?: checkBitrateReturnNullIfNotValid(supportBitrateList,
                bitrateProviderFromOrigin.getExportBitrateDefault(isToFlat, exportWidth, exportHeight, exportFps))
            ?: supportBitrateList.last()
        LogUtil.d(TAG, "getExportBitrateDefault() = $bitrate")
        return bitrate
    }

    private fun checkBitrateReturnNullIfNotValid(bitrateList: List<Int>, bitrate: Int?): Int? {
        if (bitrate != null) {
            // Only the bounds are checked, not membership. For example, with 1, 5, 10, 15, 25, 50,
            // a value of 20 passes. The bounds assume the list is ascending.
            return if (bitrate in bitrateList[0]..bitrateList.last()) {
                LogUtil.d(TAG, "checkBitrateReturnNullIfNotValid() - bitrate $bitrate is valid")
                bitrate
            } else {
                val rangeStart = bitrateList[0]
                val rangeEnd = bitrateList.last()
                LogUtil.d(TAG, "checkBitrateReturnNullIfNotValid() - " +
                        "bitrate $bitrate is invalid, range: [$rangeStart, $rangeEnd]")
                null
            }
        }
        return null
    }

    private fun getBitrateList(provider: KMPIBitrateListProvider?): List<Int>? {
        val list = provider?.getSupportBitrateList()
        // A null provider, a null list and an empty list are all treated alike as "no answer", so
        // the caller moves to the next fallback.
        if (list.isNullOrEmpty()) {
            LogUtil.d(TAG, "getBitrateList() - provider returned null or empty")
            return null
        } else {
            LogUtil.d(TAG, "getBitrateList() - provider returned list: ${list.joinToString()}")
            return list
        }
    }
}
