/*
 * Works out a work's duration in seconds and in milliseconds by following a fixed order of
 * sources: a live-photo constant, work metadata, the first em playlist, the parser strategy, and
 * finally a per-segment sum over the work's topology. Each segment's duration comes from the
 * parsers of its entries, optionally as the minimum over streams, and trimming of tail frames is
 * applied only to the last segment. The two duration properties follow the same order but differ
 * at the edges: only the millisecond sum trims ending frames, and the millisecond em-playlist
 * branch falls back to durationInS.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.asset.parser.IAssetParser
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import com.melsatra.inskmp.editsdk.work.v2.isInstaMedia
import com.melsatra.inskmp.editsdk.work.v2.urlsForPlay

internal class DefaultDurationProvider(
    private val work: WorkV2
) : DurationProvider {

    /**
     * True when fileSceneInfoType equals either live-photo value.
     */
    private val isLivePhoto: Boolean
        get() {
            val sceneInfoType = work.fileSceneInfoType
            return sceneInfoType == AssetConstants.FileSceneInfoType.LIVE_PHOTO.value ||
                sceneInfoType == AssetConstants.FileSceneInfoType.LIVE_PHOTO_MJPEG.value
        }

    /**
     * The constant is false, so segment sums read only stream 0 of each segment.
     */
    override val isAlignToMinStreamDuration: Boolean
        get() = LOOP_VIDEO_SEGMENT_ALIGN_MIN_STREAM_DURATION

    override val durationInS: Long
        get() {
            if (isLivePhoto) {
                return LIVE_PHOTO_DURATION_MS / 1000L
            }

            if (work.isUseWorkMetaData) {
                val metaData = work.workMetaData
                // durationMsLoaded wins when it is positive; otherwise durationMs is used, and 0
                // if the metadata is null. For example, loaded 0 and durationMs 4500 gives 4 s.
                val metaDurationMs = when {
                    (metaData?.durationMsLoaded ?: 0L) > 0L -> metaData?.durationMsLoaded ?: 0L
                    else -> metaData?.durationMs ?: 0L
                }
                return (metaDurationMs / 1000L).coerceAtLeast(0L)
            }

            if (work.useEmPlayList()) {
                val emDurationMs = work.emPlaylists?.getOrNull(0)?.getTotalSrcDurationMs()
                if (emDurationMs != null && emDurationMs > 0) {
                    return (emDurationMs / 1000.0).toLong()
                }
            }

            // The strategy gets a lambda reading totalTimeInS of parser 0; any non-null
            // millisecond value it returns ends the chain.
            val parserDurationMs = work.config.strategy.getDurationFromParserMs {
                work.getParserDirect(0)?.totalTimeInS
            }
            if (parserDurationMs != null) {
                return parserDurationMs / 1000L
            }

            // The seconds path sums the segments without trimming the last one.
            val totalDurationMs = computeTotalDurationInMs(removeEndingFramesForLastSegment = false)
            return (totalDurationMs / 1000L).coerceAtLeast(0L)
        }

    override val durationInMs: Long
        get() {
            if (isLivePhoto) {
                return LIVE_PHOTO_DURATION_MS
            }

            if (work.isUseWorkMetaData) {
                val metaData = work.workMetaData
                return when {
                    (metaData?.durationMsLoaded ?: 0L) > 0L -> metaData?.durationMsLoaded ?: 0L
                    else -> metaData?.durationMs ?: 0L
                }
            }

            if (work.useEmPlayList()) {
                val emDurationMs = work.emPlaylists?.getOrNull(0)?.getTotalSrcDurationMs()?.toLong()
                if (emDurationMs != null && emDurationMs > 0L) {
                    return emDurationMs
                }
                // When the playlist duration is missing or not positive, this goes through
                // durationInS, which skips the playlist branch and truncates to whole seconds:
                // 12345 ms from the segment sum becomes 12 s, then 12000.
                return durationInS * 1000L
            }

            val parserDurationMs = work.config.strategy.getDurationFromParserMs {
                work.getParserDirect(0)?.totalTimeInS
            }
            if (parserDurationMs != null) {
                return parserDurationMs
            }

            return computeTotalDurationInMs(removeEndingFramesForLastSegment = true)
        }

    /**
     * A negative segment count sums nothing and returns 0; with 3 segments and trimming on, only
     * segment 2 is trimmed.
     */
    private fun computeTotalDurationInMs(removeEndingFramesForLastSegment: Boolean): Long {
        val layout = work.topology
        layout.debugAssertValidEntryGrid("computeTotalDurationInMs")
        val segCount = layout.segmentCount.coerceAtLeast(0)
        val isAlignToMinStreamDuration = isAlignToMinStreamDuration
        var totalDurationInMs = 0L
        for (seg in 0 until segCount) {
            totalDurationInMs += getSegmentDurationInMs(
                seg,
                isAlignToMinStreamDuration,
                removeEndingFramesForLastSegment && seg >= segCount - 1
            )
        }
        return totalDurationInMs
    }

    override fun getSegmentDurationInMs(
        segmentIndex: Int,
        alignToMinStreamDuration: Boolean,
        removeEndingFrames: Boolean
    ): Long {
        val layout = work.topology
        val streamCount = layout.fileStreamCount
        // minDurationInMs starts at 0 and is replaced by the next value while it stays 0, so
        // zero-length streams are skipped unless all are zero. For example, 0, 5000 and 4000 give
        // 4000.
        return if (alignToMinStreamDuration) {
            var minDurationInMs = 0L
            for (s in 0 until streamCount) {
                val flatIndex = layout.flatIndex(segmentIndex, s)
                val streamDurationInMs = getAssetDurationInMs(flatIndex, removeEndingFrames)
                minDurationInMs = if (minDurationInMs > 0L) {
                    minOf(minDurationInMs, streamDurationInMs)
                } else {
                    streamDurationInMs
                }
            }
            minDurationInMs
        } else {
            val flatIndex = layout.flatIndex(segmentIndex, 0)
            getAssetDurationInMs(flatIndex, removeEndingFrames)
        }
    }

    private fun getAssetDurationInMs(index: Int, removeEndingFrames: Boolean): Long {
        val layout = work.topology
        // Parsers are looked up by the clamped index and created on demand; if none can be
        // created, the entry contributes 0.
        val safeIndex = layout.clampEntryIndex(index)
        var parser = work.getParserDirect(safeIndex)
        if (parser == null) {
            parser = work.createParserIfNeed(safeIndex) ?: return 0L
        }

        // Live photos return the constant only after a parser exists for the entry.
        if (isLivePhoto) {
            return LIVE_PHOTO_DURATION_MS
        }
        if (!parser.isVideo) {
            return 0L
        }

        val calculateMode = parser.calculateDurationMode
        // In Rough mode the entry takes the duration of stream 0 in the same segment instead of
        // its own.
        if (calculateMode == IAssetParser.CalculateDurationMode.Rough) {
            val segIndex = layout.segmentIndexOf(index)
            val primaryIndex = layout.flatIndex(segIndex, 0)
            var primaryParser = work.getParserDirect(primaryIndex)
            if (primaryParser == null) {
                primaryParser = work.createParserIfNeed(primaryIndex) ?: return 0L
            }
            return (primaryParser.totalTimeInS * 1000.0).toLong()
        }

        if (calculateMode == IAssetParser.CalculateDurationMode.Accurate) {
            var durationInMs = (parser.totalTimeInS * 1000.0).toLong()
            // Trimming needs the flag, a non-proxy work and a positive frame rate, and it is kept
            // only if the result stays positive. For example, 10000 ms minus 83.33 gives 9916.
            if (removeEndingFrames && !work.isCloudLocalProxy) {
                val frameRate = durationTailorFrameRate
                if (frameRate > 0.0) {
                    val tailorTime = fileDurationTailorTime
                    val adjustedDurationInMs = (durationInMs - tailorTime).toLong()
                    if (adjustedDurationInMs > 0) {
                        durationInMs = adjustedDurationInMs
                    }
                }
            }
            return durationInMs
        }
        // Any other calculate mode contributes 0.
        return 0L
    }

    /**
     * Parser 0's frame rate is used for every entry.
     */
    private val durationTailorFrameRate: Double
        get() {
            val parser = work.getParserForRead(0)
            return parser?.frameRate ?: 0.0
        }

    override val fileDurationTailorTime: Double
        get() {
            val isSingleFile = (work.urlsForPlay?.size ?: 0) == 1
            // One playable URL on a non-Insta work means no trimming.
            if (isSingleFile && !work.isInstaMedia) {
                return 0.0
            }
            if (work.isOldFileProtocolProject) {
                val frameRate = durationTailorFrameRate
                // Old-protocol projects trim two and a half frame periods: at 30 fps, 1000 / 30 *
                // 2.5 is about 83.33 ms.
                return if (frameRate > 0.0) 1000.0 / frameRate * 2.5 else 0.0
            }
            return work.getParserForRead(0)?.fileDurationTailorTime?.toDouble() ?: 0.0
        }

    private companion object {
        const val LIVE_PHOTO_DURATION_MS = 3000L

        const val LOOP_VIDEO_SEGMENT_ALIGN_MIN_STREAM_DURATION = false
    }
}
