/*
 * Holds thumbnail request settings and loads project stream params from the getter once, caching
 * them on first read of projectStreamParams. getWorkList takes works from the cached clips, asking
 * the getter only while nothing is cached.
 */
package com.melsatra.inskmp.editsdk.stream.thumbnail.model

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

data class KMPThumbnailStreamParams(

    val identicalKey: String,
    var projectStreamParamsGetter: IProjectStreamParamsGetter,
    var thumbnailItemInfoList: List<KMPThumbnailItemInfo>,

    var useWorkThumbnail: Boolean = false,
    var fastMode: Boolean = true,
    var exportWidthHeightAccurate: Boolean = true,
    var needClone: Boolean = true,
    var runApei: Boolean = false,
    /**
     * 以ms为单位的缩略图帧间距
     */
    var frameGapInMs: Int = 100,
    var isImageExport: Boolean = false,

    var isClipExport: Boolean = true,
    /** Set for a photo shown as itself (not as a video frame). */
    var isOriginalThumbnail: Boolean = false,
    var enableHighPerformance: Boolean = true
) {

    /**
     * Not a constructor property, so equals, hashCode and copy ignore it; a copy starts uncached.
     */
    private var projectStreamParamsInner: KMPProjectStreamParams? = null

    fun getWorkList(): List<IPairWorkV2> {
        // Clips lacking clipStreamParams or work are dropped; an empty list is kept, not replaced
        // by the getter's.
        return projectStreamParamsInner?.nodeStreamParamsList?.mapNotNull {
            it.clipStreamParams?.work
        } ?: projectStreamParamsGetter.getWorkList()
    }

    val projectStreamParams: KMPProjectStreamParams
        get() {
            if (projectStreamParamsInner == null) {
                projectStreamParamsInner = projectStreamParamsGetter.getProjectStreamParams()
            }
            return projectStreamParamsInner!!
        }
}
