/*
 * Computes a work's pixel width, height and original resolution, and keeps the results in
 * work.cache so repeated calls skip the lookup. Width and height come either from the shared work
 * metadata or from originalResolutionSize, swapped when the work needs rotation. Width is doubled
 * for some dual-stream files.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.originalResolutionSize

/**
 * 默认分辨率提供者实现
 */
internal class DefaultResolutionSizeProvider(
    private val work: WorkV2,
) : ResolutionSizeProvider {

    /**
     * Example: a dual-stream 2880x2880 file with no camera-side doubling that is not
     * SPECIAL_SELFIE gives 5760. A zero is cached only in the metadata branch; elsewhere a later
     * call retries.
     */
    override fun getWidthResolution(): Int {
        work.cache.mWidthResolution?.let { return it }
        val isUseWorkMetaData = work.isUseWorkMetaData
        var ret = 0
        if (isUseWorkMetaData) {
            ret = work.shared.workMetaData?.widthResolution ?: 0
            work.cache.mWidthResolution = ret
            return ret
        } else {
            val size = work.originalResolutionSize
            if (size != null) {
                // When rotation is needed the sides swap, so a 1080x1920 size reports width 1920.
                ret = if (work.needRotateResolution()) size.height else size.width
            }
            if (work.isOriginalDualStream && !work.isDualStreamWidthResolutionMultipleBy2ByCamera && work.fileType != FileType.SPECIAL_SELFIE) {
                ret *= 2
            }
        }
        if (ret > 0) {
            work.cache.mWidthResolution = ret
        }
        return ret
    }

    /**
     * Mirrors getWidthResolution without the dual-stream doubling.
     */
    override fun getHeightResolution(): Int {
        work.cache.mHeightResolution?.let { return it }
        val isUseWorkMetaData = work.isUseWorkMetaData
        var ret = 0
        if (isUseWorkMetaData) {
            ret = work.shared.workMetaData?.heightResolution ?: 0
            work.cache.mHeightResolution = ret
            return ret
        } else {
            val size = work.originalResolutionSize
            if (size != null) {
                ret = if (work.needRotateResolution()) size.width else size.height
            }
        }
        if (ret > 0) {
            work.cache.mHeightResolution = ret
        }
        return ret
    }

    /**
     * A cached array is used only when it holds two positive values. Otherwise the parser is read,
     * and only a positive pair is cached, so a missing parser or an invalid size returns null and
     * leaves the cache unchanged.
     */
    override fun getOriginalResolutionSize(): IWorkV2.Size? {
        work.cache.mResolutionSize?.let {
            if (it.size >= 2 && it[0] > 0 && it[1] > 0) {
                return IWorkV2.Size(it[0], it[1])
            }
        }

        val parser: IAssetParser = work.parserForRead ?: return null
        val size = parser.resolutionSize
        if (size != null && size.size >= 2) {
            val w = size[0]
            val h = size[1]
            if (w > 0 && h > 0) {
                work.cache.mResolutionSize = size
                return IWorkV2.Size(w, h)
            }
        }
        return null
    }
}
