/*
 * Chooses the resolutions offered for export and the default level among them. The list comes from
 * the optional mode list provider when it returns a non-empty list, and otherwise from the table
 * provider. The default level is then matched against that same list through KMPResolutionLevel's
 * table lookup, so apart from ORIGIN the result is always the level of a size that the list holds.
 */
package com.melsatra.inskmp.share.domain.config.resolution

import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPIResolutionListProvider
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPModeResolutionListProvider
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPModeResolutionProvider
import com.melsatra.inskmp.share.domain.config.resolution.provider.KMPShareTargetResolutionProvider

/**
 * Only the table provider is required. Each nullable provider is skipped when it is absent or
 * returns null.
 */
class KMPConfigResolutionProcessor(
    private val resolutionListProviderFromTable: KMPIResolutionListProvider,
    private val modeResolutionListProvider: KMPModeResolutionListProvider?,
    private val shareTargetResolutionProvider: KMPShareTargetResolutionProvider?,
    private val modeResolutionProvider: KMPModeResolutionProvider?,
) : KMPResolutionProcessor() {

    companion object {
        private const val TAG = "KMPConfigResolutionProcessor"
    }

    override fun getResolutionList(isToFlat: Boolean): List<KMPResolution> {
        LogUtil.d(TAG, "getResolutionList() called, isToFlat: $isToFlat")
        val modeListResolutionList = modeResolutionListProvider?.getResolutionList(isToFlat)
        // A null provider and an empty list both fall through, so the table provider is the last
        // source even when it returns an empty list.
        if (!modeListResolutionList.isNullOrEmpty()) {
            LogUtil.d(TAG, "getResolutionList() - using modeResolutionListProvider, size: ${modeListResolutionList.size}")
            return modeListResolutionList
        }
        val resolutionList = resolutionListProviderFromTable.getResolutionList(isToFlat)
        LogUtil.d(TAG, "getResolutionList() - using resolutionListProviderFromTable, size: ${resolutionList.size}")
        return resolutionList
    }

    override fun getDefaultResolutionLevel(isToFlat: Boolean): KMPResolutionLevel? {
        LogUtil.d(TAG, "getDefaultResolutionLevel() called, isToFlat: $isToFlat")
        val resolutionList = getResolutionList(isToFlat)
        if (resolutionList.isEmpty()) {
            LogUtil.w(TAG, "getDefaultResolutionLevel() - resolution list is empty, returning null")
            return null
        }

        // Get default resolution from share target or mode providers
        var defaultResolutionLevel = shareTargetResolutionProvider?.getDefaultResolutionLevel(isToFlat)
        // The priority is share target, then mode, then 1080P, so the level is never null after
        // this block.
        if (defaultResolutionLevel == null) {
            defaultResolutionLevel = modeResolutionProvider?.getDefaultResolutionLevel(isToFlat)
            if (defaultResolutionLevel == null) {
                defaultResolutionLevel = KMPResolutionLevel.RESOLUTION_1080P
            }
        }
        // Return immediately if it's ORIGIN level
        if (defaultResolutionLevel == KMPResolutionLevel.RESOLUTION_ORIGIN) {
            // ORIGIN is returned without checking the list, because it has no width and height to
            // look up.
            return defaultResolutionLevel
        }

        // Each entry is mapped back through the table. For example, with default 1080P and list
        // [1280x720, 1920x1080], the 1920x1080 entry wins if the table maps it to 1080P. Otherwise
        // the first entry, 1280x720, is used. In debug mode, a size that is missing from the table
        // throws here.
        val defaultResolution = resolutionList.firstOrNull { resolution ->
            KMPResolutionLevel.getResolutionLevel(resolution.width, resolution.height) == defaultResolutionLevel
        } ?: resolutionList[0]

        // The level is derived again from the chosen size, so in the fallback case it is the first
        // entry's level rather than the requested default.
        val result = KMPResolutionLevel.getResolutionLevel(defaultResolution.width, defaultResolution.height)
        LogUtil.d(TAG, "getDefaultResolutionLevel() - defaultResolution: ${defaultResolution.width}x${defaultResolution.height}, level: $result")
        return result
    }
}
