/*
 * Merges a share-target provider with a mode provider. The supported list comes from the share
 * target if it gives a non-empty list, else from the mode provider, else [30]. The default is then
 * picked against that merged list, so a provider's default counts only if the list contains it;
 * otherwise the list's last entry is used. A null share-target provider is skipped through the
 * nullable extensions below.
 */
package com.melsatra.inskmp.share.domain.config.framerate.provider

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.framerate.KMPFrameRateProcessor

/**
 * 优先使用目标平台的帧率支持列表及默认值，若目标平台无则尝试使用模式的
 * 默认帧率依次取目标平台、模式的默认值（须在支持列表中），否则取列表最后一个
 */
class KMPFrameRateProcessorShareTargetFirst(
    modeFrameRateProvider: KMPModeFrameRateProvider,
    shareTargetFrameRateProvider: KMPShareTargetFrameRateProvider?,
) : KMPFrameRateProcessor() {

    private val modeFrameRateProvider = modeFrameRateProvider
    private val shareTargetFrameRateProvider = shareTargetFrameRateProvider

    companion object {
        private const val TAG = "KMPFrameRateProcessorShareTargetFirst"
    }

    override fun getSupportedFrameRateList(): List<Int> {
        LogUtil.d(TAG, "getSupportedFrameRateList() called")
        val shareFrameRateList = shareTargetFrameRateProvider.getFrameRateList()
        val modeFrameRateList = modeFrameRateProvider.getFrameRateList()
        // Example: share target null and mode list [30, 60] gives [30, 60]; both absent gives
        // [30].
        val result = shareFrameRateList ?: modeFrameRateList ?: listOf(
            30
        )
        LogUtil.d(TAG, "getSupportedFrameRateList() = $result (shareTarget: $shareFrameRateList, mode: $modeFrameRateList)")
        return result
    }

    override fun getExportFrameRateDefault(): Int {
        LogUtil.d(TAG, "getExportFrameRateDefault() called")
        val frameRateList = getSupportedFrameRateList()
        val shareTargetDefault = shareTargetFrameRateProvider.getFrameRate(frameRateList)
        val modeDefault = modeFrameRateProvider.getFrameRate(frameRateList)
        // Example: list [30, 60], no share target, mode default 50 is not in the list, so the
        // result is the last entry, 60. The mode default is checked against the list even when the
        // list came from the share target.
        val result = shareTargetDefault ?: modeDefault ?: frameRateList.last()
        LogUtil.d(TAG, "getExportFrameRateDefault() = $result (shareTarget: $shareTargetDefault, mode: $modeDefault, list: $frameRateList)")

        return result
    }

    /**
     * Null when the provider is null or its default is not in frameRateList.
     */
    private fun KMPIFrameRateProvider?.getFrameRate(frameRateList: List<Int>): Int? {
        return this?.getExportFrameRateDefault()?.takeIf { frameRateList.contains(it) }
    }

    private fun KMPIFrameRateProvider?.getFrameRateList(): List<Int>? {
        // Treats a null or empty list as absent, so an empty list falls through to the next
        // source.
        return this?.getSupportedFrameRateList()?.takeIf { !it.isNullOrEmpty() }
    }
}
