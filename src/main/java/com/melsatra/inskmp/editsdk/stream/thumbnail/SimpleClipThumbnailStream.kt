/*
 * Turns one edited clip into thumbnail stream parameters for a still image or an animation.
 * toThumbnailImageParams first fills in default sizes and cache paths for each timestamp from the
 * clip's metadata. The stream builders then derive an identical key from those parameters and
 * return a getter that builds a one-node project stream only when it is called. The timestamp
 * overloads wrap their values in new image parameters and delegate.
 */
package com.melsatra.inskmp.editsdk.stream.thumbnail

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.IUrlTypeEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.stream.base.BaseClipStream
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.IProjectStreamParamsGetter
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailItemInfo
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.isPhoto

import okio.Path.Companion.toPath

/**
 * When isEnableLrv is null, each generated clip stream keeps the value that toClipStream gave it.
 */
open class SimpleClipThumbnailStream(
    private val isEnableLrv: Boolean? = null
) : BaseClipStream(), IClipThumbnailStream {

    companion object {
        /**
         * Edge length in pixels used for a width or height that is zero or negative.
         */
        const val THUMBNAIL_SIZE = 512
    }

    /**
     * Wraps the clip's toClipStream(false) result as the only node of a project, even when that
     * result is null; the body reads neither argument, and subclasses can override it.
     */
    internal open fun getProjectStreamParamsForThumbnail(
        thumbnailImageParams: KMPThumbnailImageParams,
        treatImageAsVideo: Boolean
    ): KMPProjectStreamParams {
        val clipStreamParam = basicClipStream.toClipStream(false)?.apply {
            // The labelled this selects the constructor flag, because inside apply the bare name
            // refers to the clip stream's own field.
            this@SimpleClipThumbnailStream.isEnableLrv?.let {
                isEnableLrv = it
            }
        }
        return KMPProjectStreamParams(nodeStreamParamsList = listOf(KMPNodeStreamParams(clipStreamParam)))
    }

    /**
     * Builds the same single-node project as the still path; the frame gap reaches the result
     * through the stream params instead.
     */
    internal open fun getProjectStreamParamsForAnimationThumbnail(
        thumbnailImageParams: KMPThumbnailImageParams,
        frameGapInMs: Int
    ): KMPProjectStreamParams {
        val clipStreamParam = basicClipStream.toClipStream(false)?.apply {
            this@SimpleClipThumbnailStream.isEnableLrv?.let {
                isEnableLrv = it
            }
        }
        return KMPProjectStreamParams(nodeStreamParamsList = listOf(KMPNodeStreamParams(clipStreamParam)))
    }

    /**
     * Without clip metadata, the input or a new default comes back with no sizes or paths filled
     * in. Otherwise the given object itself is changed and returned, so anyone sharing it sees the
     * new values.
     */
    override fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams?): KMPThumbnailImageParams {
        val metaData = clipEditMetaData ?: return thumbnailImageParams ?: KMPThumbnailImageParams()
        val outThumbnailImageParams = thumbnailImageParams ?: KMPThumbnailImageParams()
        if (outThumbnailImageParams.width <= 0) {
            outThumbnailImageParams.width = THUMBNAIL_SIZE
        }
        if (outThumbnailImageParams.height <= 0) {
            outThumbnailImageParams.height = THUMBNAIL_SIZE
        }
        // Thumbnails never carry the time watermark, whatever the caller set.
        outThumbnailImageParams.applyTimeWatermark = false

        // Paths are generated only when the caller supplied none; a non-empty pathList is kept,
        // even if its length differs from the number of timestamps.
        if (outThumbnailImageParams.pathList.isEmpty()) {
            // Metadata that is not an IUrlTypeEditor counts as the original url type; every other
            // type gets a url_type_<type> directory under the thumbnail root.
            val tempLrvType = (metaData as? IUrlTypeEditor)?.urlType ?: UrlType.URL_ORIGINAL
            // empty means url original
            val tempLrvTypePath = if (tempLrvType == UrlType.URL_ORIGINAL) {
                "".toPath()
            } else {
                "url_type_$tempLrvType".toPath()
            }
            // Each export timestamp gets one pair of paths. For example, three timestamps give
            // indices 0, 1 and 2, each with a root/<type dir>/<name>.jpg path, so an empty
            // timestamp list leaves both lists empty.
            val thumbnailCount = outThumbnailImageParams.exportTimestampList.size
            val pathList = mutableListOf<String>()
            val originalPathList = mutableListOf<String>()
            repeat(thumbnailCount) { index ->
                val key = metaData.identicalKey
                val path = INSKMPEditSDKMgr.dependency.getThumbnailRootPath(metaData.work)
                    .toPath()
                    .resolve(tempLrvTypePath)
                    .resolve(
                        "${ThumbnailUtil.getThumbnailName(key, outThumbnailImageParams, index)}.jpg".toPath()
                    )
                    .toString()
                pathList.add(path)

                // Uses the same directory, with the name built by the extra false argument to
                // getThumbnailName.
                val originalPath = INSKMPEditSDKMgr.dependency.getThumbnailRootPath(metaData.work)
                    .toPath()
                    .resolve(tempLrvTypePath)
                    .resolve(
                        "${ThumbnailUtil.getThumbnailName(key, outThumbnailImageParams, index, false)}.jpg".toPath()
                    )
                    .toString()
                originalPathList.add(originalPath)
            }
            outThumbnailImageParams.pathList = pathList
            outThumbnailImageParams.originalPathList = originalPathList
        }
        return outThumbnailImageParams
    }

    override fun toClipThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        treatImageAsVideo: Boolean
    ): KMPThumbnailStreamParams {
        // The key is computed from the filled-in parameters, not from the raw input.
        val thumbnailImageParams = toThumbnailImageParams(thumbnailImageParamsInput)
        val identicalKey = ThumbnailUtil.getIdenticalKey(clipEditMetaData as IClipEditMetaData?, thumbnailImageParams)
        return KMPThumbnailStreamParams(
            identicalKey = identicalKey,
            projectStreamParamsGetter = object : IProjectStreamParamsGetter {
                override fun getProjectStreamParams(): KMPProjectStreamParams =
                    getProjectStreamParamsForThumbnail(thumbnailImageParams, treatImageAsVideo)
                override fun getWorkList(): List<IPairWorkV2> =
                    clipEditMetaData?.work?.let { listOf(it) } ?: emptyList()
            },
            thumbnailItemInfoList = listOf(KMPThumbnailItemInfo(0, thumbnailImageParams)),
            isOriginalThumbnail = (clipEditMetaData?.work as IWorkV2?)?.isPhoto() == true && !treatImageAsVideo
        )
    }

    override fun toClipThumbnailStream(timeStamp: Double, treatImageAsVideo: Boolean): KMPThumbnailStreamParams {
        val thumbnailImageParams = KMPThumbnailImageParams().apply {
            exportTimestamp = timeStamp
        }
        return toClipThumbnailStream(thumbnailImageParams, treatImageAsVideo)
    }

    override fun toClipAnimationThumbnailStream(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        val thumbnailImageParams = toThumbnailImageParams(thumbnailImageParamsInput)
        // Unlike the still path, this sets no isOriginalThumbnail, and the frame gap is stored on
        // the result as well as passed to the getter.
        return KMPThumbnailStreamParams(
            identicalKey = ThumbnailUtil.getIdenticalKey(clipEditMetaData as IClipEditMetaData?, thumbnailImageParams),
            projectStreamParamsGetter = object : IProjectStreamParamsGetter {
                override fun getProjectStreamParams(): KMPProjectStreamParams =
                    getProjectStreamParamsForAnimationThumbnail(thumbnailImageParams, frameGapInMs)

                override fun getWorkList(): List<IPairWorkV2> =
                    clipEditMetaData?.work?.let { listOf(it) } ?: emptyList()
            },
            thumbnailItemInfoList = listOf(KMPThumbnailItemInfo(0, thumbnailImageParams)),
            frameGapInMs = frameGapInMs
        )
    }

    override fun toClipAnimationThumbnailStream(timeStampList: List<Double>, frameGapInMs: Int): KMPThumbnailStreamParams {
        // Each timestamp becomes one frame of the single item at index 0, and filling in the
        // parameters creates one cache path for each timestamp.
        val thumbnailImageParams = KMPThumbnailImageParams(exportTimestampList = timeStampList)
        return toClipAnimationThumbnailStream(thumbnailImageParams, frameGapInMs)
    }
}
