/*
 * Builds thumbnail stream params for a project by asking each clip in the edit metadata that
 * implements IClipThumbnailStream to adapt the caller's image params. The timestamp overload
 * delegates to the params overload, which goes to the clip's own toClipThumbnailStream. The
 * per-clip time-list path funnels into toProjectAnimationThumbnailStreamParamsWithInfo. That
 * method pairs the kept items with an MD5 cache key and a getter that reads the work list and
 * project stream lazily.
 */
package com.melsatra.inskmp.editsdk.stream.thumbnail

import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.IProjectStreamParamsGetter
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailItemInfo
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailStreamParams
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailTimeInfo
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.identicalKey

class SimpleProjectThumbnailStream : BaseProjectStream(), IProjectThumbnailStream {

    override fun toProjectThumbnailStreamParams(
        thumbnailImageParamsInput: KMPThumbnailImageParams?,
        clipIndex: Int
    ): KMPThumbnailStreamParams {
        // With no edit metadata, clipIndex out of range, or a clip that does not implement
        // IClipThumbnailStream, the params hold no thumbnail item.
        return (editMetaData?.editMetaDataListValue?.getOrNull(clipIndex) as? IClipThumbnailStream)
            ?.toClipThumbnailStream(thumbnailImageParamsInput, true)
            ?: toProjectAnimationThumbnailStreamParamsWithInfo(emptyList())
    }

    override fun toProjectThumbnailStreamParams(
        timeStamp: Double,
        clipIndex: Int
    ): KMPThumbnailStreamParams {
        // Only exportTimestamp is set here; every other image param keeps its default before the
        // clip adapts it.
        val thumbnailImageParams = KMPThumbnailImageParams().apply {
            this.exportTimestamp = timeStamp
        }
        return toProjectThumbnailStreamParams(thumbnailImageParams, clipIndex)
    }

    override fun toProjectAnimationThumbnailStreamParamsWithInfo(
        thumbnailItemInfoList: List<KMPThumbnailItemInfo>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        val newList = ArrayList<KMPThumbnailItemInfo>()
        thumbnailItemInfoList.forEach {
            val newStreamParams =
                (editMetaData?.editMetaDataListValue?.getOrNull(it.clipIndex) as? IClipThumbnailStream)
                    ?.toThumbnailImageParams(it.thumbnailImageParams)
            // Items are silently dropped when the clip index is out of range, the clip is not an
            // IClipThumbnailStream, or it returns null. newList therefore keeps input order but
            // may be shorter; e.g. indices 0, 5, 1 on a three-clip project keep only 0 and 1.
            if (newStreamParams != null) {
                newList.add(KMPThumbnailItemInfo(it.clipIndex, newStreamParams))
            }
        }
        // The getter's bodies read editMetaData and basicProjectStream each time they are called,
        // not when the params are built. The work list covers every clip, not just those kept in
        // newList.
        val projectParamsGetter = object : IProjectStreamParamsGetter {
            override fun getWorkList(): List<IPairWorkV2> {
                return editMetaData?.editMetaDataListValue?.map { it.work } ?: emptyList()
            }

            override fun getProjectStreamParams(): KMPProjectStreamParams {
                return basicProjectStream.toProjectStream()
            }
        }

        return KMPThumbnailStreamParams(
            identicalKey = getIdenticalKey(newList),
            projectStreamParamsGetter = projectParamsGetter,
            thumbnailItemInfoList = newList,
            frameGapInMs = frameGapInMs,
            enableHighPerformance = false
        )
    }

    override fun toProjectAnimationThumbnailStreamParamsWithTime(
        thumbnailTimeInfoList: List<KMPThumbnailTimeInfo>,
        frameGapInMs: Int
    ): KMPThumbnailStreamParams {
        val infoList: MutableList<KMPThumbnailItemInfo> = mutableListOf()
        thumbnailTimeInfoList.forEach {
            // Each time entry becomes one item holding its whole timestamp list, and entries
            // sharing a clipIndex stay separate; dropping bad indices is left to
            // toProjectAnimationThumbnailStreamParamsWithInfo.
            val thumbnailImageParams = KMPThumbnailImageParams(exportTimestampList = it.timeStampList)
            val info = KMPThumbnailItemInfo(
                clipIndex = it.clipIndex,
                thumbnailImageParams = thumbnailImageParams
            )
            infoList.add(info)
        }
        return toProjectAnimationThumbnailStreamParamsWithInfo(infoList, frameGapInMs)
    }

    private fun getIdenticalKey(batchImageExportInfoList: List<KMPThumbnailItemInfo>): String {
        val builder = StringBuilder()
        // With no edit metadata this appends the text "null". Each item's clipIndex and params key
        // then follow in list order, so reordering the same items changes the MD5.
        builder.append(editMetaData?.identicalKey)
        batchImageExportInfoList.forEach {
            builder.append(it.clipIndex)
            builder.append(it.thumbnailImageParams.getIdenticalKey())
        }
        return MD5Util.getMD5String(builder.toString())
    }
}
