/*
 * Produces thumbnail stream parameters for a player project by wrapping a
 * SimpleProjectThumbnailStream and adding player sizing and per-clip lookups. The edit metadata
 * given to init is the shared state: the base stream and the wrapped stream both receive it, and
 * the width-based and view-frame methods read it back. init must come first, because without
 * metadata the width-based path hands null image params to the delegate and the view-frame path
 * returns null. The animation and plain parameter methods forward their arguments unchanged.
 */
package com.melsatra.inskmp.business.player.stream

import com.melsatra.inskmp.business.player.util.PlayerSizeUtils
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailItemInfo
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailTimeInfo
import com.melsatra.inskmp.editsdk.vision.ext.transform

class PlayerThumbnailStream internal constructor(
    internal val simpleProjectThumbnailStream: SimpleProjectThumbnailStream = SimpleProjectThumbnailStream()
) : BaseProjectStream(), IProjectThumbnailStream, IPlayerThumbnailStream {

    override fun init(editMetaData: IEditMetaData) {
        // Runs the base init first so this.editMetaData is in place before anything reads it; the
        // wrapped stream then gets the same metadata.
        super.init(editMetaData)
        simpleProjectThumbnailStream.init(editMetaData)
    }

    override fun toProjectThumbnailStreamParamsByWidth(
        destThumbnailWidth: Int,
        clipIndex: Int,
    ): KMPThumbnailStreamParams {
        val metaData = this.editMetaData
        return simpleProjectThumbnailStream.toProjectThumbnailStreamParams(
            calculateExportImageParams(destThumbnailWidth)?.apply {
                transform = metaData?.editMetaDataListValue?.getOrNull(clipIndex)?.photoRecordValue?.transform
            },
            clipIndex
        )
    }

    override fun toApeiViewFrameThumbnailStreamParams(
        viewFrameIndex: String,
        clipIndex: Int,
        destThumbnailHeight: Int,
    ): KMPThumbnailStreamParams? {
        val editMetaData = this.editMetaData
        val target = editMetaData?.editMetaDataListValue?.getOrNull(clipIndex)
        // Only clips implementing IKMPPlayerClipThumbnailStream can build these params; missing
        // metadata, an out-of-range index or any other clip type yields null.
        return if (target is IKMPPlayerClipThumbnailStream) {
            target.toApeiViewFrameThumbnailStreamParams(viewFrameIndex, destThumbnailHeight)
        } else {
            null
        }
    }

    private fun calculateExportImageParams(destThumbnailWidth: Int): KMPThumbnailImageParams? {
        val editMetaData = this.editMetaData ?: return null
        val wh = PlayerSizeUtils.getSuitablePreloadImageWH(destThumbnailWidth, editMetaData.ratioValue)
        val w: Int = wh.first
        val h: Int = wh.second
        // Both sides must be positive, so a size result of (0, 180) or (-1, 320) yields no image
        // params.
        if (w > 0 && h > 0) {
            return KMPThumbnailImageParams().apply {
                applyWaterMark = false
                width = w
                height = h
                useTransform = true
                // The transform here comes from the first clip's photo record; the by-width caller
                // replaces it with the requested clip's. It is null when the clip list is empty.
                transform = editMetaData.editMetaDataListValue.firstOrNull()?.photoRecordValue?.transform
            }
        } else {
            return null
        }
    }

    override fun toProjectAnimationThumbnailStreamParamsWithInfo(
        thumbnailItemInfoList: List<KMPThumbnailItemInfo>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return simpleProjectThumbnailStream.toProjectAnimationThumbnailStreamParamsWithInfo(thumbnailItemInfoList, frameGapInMs)
    }

    override fun toProjectAnimationThumbnailStreamParamsWithTime(
        thumbnailTimeInfoList: List<KMPThumbnailTimeInfo>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        return simpleProjectThumbnailStream.toProjectAnimationThumbnailStreamParamsWithTime(thumbnailTimeInfoList, frameGapInMs)
    }

    override fun toProjectThumbnailStreamParams(
        timeStamp: Double,
        clipIndex: Int,
    ): KMPThumbnailStreamParams {
        return simpleProjectThumbnailStream.toProjectThumbnailStreamParams(timeStamp, clipIndex)
    }

    override fun toProjectThumbnailStreamParams(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        clipIndex: Int,
    ): KMPThumbnailStreamParams {
        return simpleProjectThumbnailStream.toProjectThumbnailStreamParams(thumbnailImageParamsInput, clipIndex)
    }

}
