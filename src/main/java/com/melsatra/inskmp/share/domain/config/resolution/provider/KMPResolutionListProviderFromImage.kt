package com.melsatra.inskmp.share.domain.config.resolution.provider

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getHeightResolutionSafe
import com.melsatra.inskmp.editsdk.work.v2.getWidthResolutionSafe
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

class KMPResolutionListProviderFromImage(
    private val work: IPairWorkV2
) : KMPModeResolutionListProvider() {


    companion object {
        private const val TAG = "KMPResolutionListProviderFromImage"
    }

    override fun getResolutionList(
        isToFlat: Boolean
    ): List<KMPResolution> {
        LogUtil.d(
            TAG,
            "getResolutionList() called, isToFlat: $isToFlat, origin resolution: ${work.getWidthOrigin()}x${work.getHeightOrigin()}"
        )

        val resList = listOf(KMPResolution(work.getWidthResolutionSafe(), work.getHeightResolutionSafe()))
        // Checked before the 12K branch, so PowerPano wins whether or not the output is flat. It
        // keeps half the height, rounded down, with a 3:1 width: 8000x4000 becomes 6000x2000.
        if (work.isPowerPano) {
            val h = resList[0].height / 2
            val w = 3 * h
            val result = listOf(KMPResolution(w, h))
            LogUtil.d(TAG, "getResolutionList() - PowerPano, returning: ${w}x${h}")
            return result
        }

        // Only non-flat 12K sources get an entry. That entry is the injected 72MP size when set,
        // else 8000x4000.
        if (!isToFlat && KMPResolutionLevel.getResolutionLevel(work.getWidthResolutionSafe(), work.getHeightResolutionSafe()) == KMPResolutionLevel.RESOLUTION_12K) {
            LogUtil.d(TAG, "getResolutionList() - 12K resolution detected")
            val result = listOf(
                KMPExportShareCenter.dependency.export72MPResolution?.let {
                    KMPResolution(it[0], it[1])
                } ?: KMPResolution(8000, 4000)
            )
            LogUtil.d(TAG, "getResolutionList() - returning 72MP resolution: ${result[0].width}x${result[0].height}")
            return result
        }

        // Every other source yields no choices, so callers must handle an empty list.
        LogUtil.d(TAG, "getResolutionList() - returning empty list")
        return emptyList()
    }

}
