/*
 * Base for share destinations, where each concrete subclass supplies its platform data and decides
 * from the flat, video and live-photo flags how sharing happens and whether a community upload is
 * needed. The id and name key are read from platformData, and the display name is resolved through
 * KMPExportShareCenter.dependency.
 */
package com.melsatra.inskmp.share.domain.exportshare.platform

import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformData
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter

abstract class KMPSharePlatform {

    abstract val platformData: KMPExportSharePlatformData

    open val channelName: String = ""

    val id: String get() = platformData.id

    fun getName() = KMPExportShareCenter.dependency.getString(platformData.nameKey)

    fun getNameKey() = platformData.nameKey

    abstract fun getShareWay(isToFlat: Boolean, isExportVideo: Boolean, isLivePhoto: Boolean): KMPShareWay

    abstract fun needUploadToCommunity(isToFlat: Boolean, isExportVideo: Boolean): Boolean

    /**
     * Cover upload follows the community-upload answer unless a subclass overrides this, so a
     * target with no community upload gets no cover upload either.
     */
    open fun needUploadCover(isToFlat: Boolean, isExportVideo: Boolean): Boolean {
        return needUploadToCommunity(isToFlat, isExportVideo)
    }
}
