package com.melsatra.inskmp.share.domain.config.resolution.provider

import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.share.common.utils.shouldIOSFallbackFromOriginTo1080P
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolutionLevel
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

class KMPResolutionProviderOrigin(
    private val work: IPairWorkV2,
    private val supportCopyExport: Boolean
) : KMPModeResolutionProvider() {

    companion object {
        private const val TAG = "KMPResolutionProviderOrigin"
    }

    /**
     * Checked in order. A cloud export of VR360 to flat gets 1080P even when copy export is
     * supported. Next, copy export gets ORIGIN unless the iOS check lowers it to 1080P. Otherwise
     * the result is null.
     */
    override fun getDefaultResolutionLevel(isToFlat: Boolean): KMPResolutionLevel? {
        val isCloudExport = KMPExportShareCenter.dependency.useCloudExport(work)

        LogUtil.d(TAG, "getDefaultResolutionLevel() called, isCloudExport: $isCloudExport, isToFlat: $isToFlat, supportCopyExport: $supportCopyExport, fileType: ${work.getFileType().name}")

        if (isCloudExport && work.getFileType() == FileType.VR360 && isToFlat) {
            LogUtil.d(TAG, "getDefaultResolutionLevel() = RESOLUTION_1080P (VR360 cloud export)")
            return KMPResolutionLevel.RESOLUTION_1080P
        } else if (supportCopyExport) {
            if (work.shouldIOSFallbackFromOriginTo1080P()) {
                LogUtil.d(TAG, "getDefaultResolutionLevel() = RESOLUTION_1080P (iOS origin->1080P fallback: 4K 直出产物相册不兼容)")
                return KMPResolutionLevel.RESOLUTION_1080P
            }
            LogUtil.d(TAG, "getDefaultResolutionLevel() = RESOLUTION_ORIGIN (supportCopyExport)")
            return KMPResolutionLevel.RESOLUTION_ORIGIN
        } else {
            LogUtil.d(TAG, "getDefaultResolutionLevel() = null")
            return null
        }
    }
}
