/*
 * Turns the work's segment grid into one em playlist per stream, writes each playlist to a JSON
 * file named by an MD5 of its segment URLs, and registers playlists and paths on the work. Extra
 * data is parsed first for stream 0 of every segment, and only after that are durations taken from
 * the DurationProvider. The result is false when extra-data parsing fails or a file path cannot be
 * resolved. Otherwise it is true, even if the first playlist then fails to parse as a video asset.
 */
package com.melsatra.inskmp.editsdk.work.v2.impl.providers

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.work.asset.AssetFactory
import com.melsatra.inskmp.editsdk.work.asset.bmg.Segment
import com.melsatra.inskmp.editsdk.work.asset.expect.EmPlaylist
import com.melsatra.inskmp.editsdk.work.v2.impl.WorkV2
import okio.Path.Companion.toPath

internal class DefaultEmPlaylistCreator(
    private val work: WorkV2,
    private val durationProvider: DurationProvider
) : EmPlaylistCreator {

    override fun createEmFile(): Boolean {
        val layout = work.topology
        layout.debugAssertValidEntryGrid("createEmFile")

        val streamCount = layout.fileStreamCount
        // At least one segment is processed even when the topology reports none.
        val segmentCount = layout.segmentCount.coerceAtLeast(1)

        for (segIndex in 0 until segmentCount) {
            val flatIndex = layout.flatIndex(segIndex, 0)
            // Any failure returns before a playlist is built or a file is written.
            if (!work.parseExtraDataForIndex(flatIndex, null, null)) {
                return false
            }
        }

        val isAlignToMinStreamDuration = durationProvider.isAlignToMinStreamDuration
        val emPlaylists = arrayOfNulls<EmPlaylist>(streamCount)

        for (stream in 0 until streamCount) {
            val segmentInfoArray = arrayOfNulls<Segment>(segmentCount)
            for (i in 0 until segmentCount) {
                segmentInfoArray[i] = Segment()
            }
            for (seg in 0 until segmentCount) {
                val flatIndex = layout.flatIndex(seg, stream)
                segmentInfoArray[seg] = Segment().apply {
                    uri = layout.playEntryUrl(flatIndex)
                    // The duration depends only on the segment index, so every stream gets the
                    // same value for a segment; only the last segment trims ending frames.
                    totalSrcDurationMs = durationProvider.getSegmentDurationInMs(
                        seg,
                        isAlignToMinStreamDuration,
                        seg >= segmentCount - 1
                    ).toDouble()
                }
            }
            // requireNoNulls throws if a slot is null; the loop above fills every slot.
            emPlaylists[stream] = EmPlaylist(segmentInfoArray.requireNoNulls())
        }

        val emPlayListFilePaths = arrayOfNulls<String>(streamCount)
        for (i in 0 until streamCount) {
            emPlayListFilePaths[i] = ""
        }

        for (stream in 0 until streamCount) {
            val md5StringBuilder = StringBuilder()
            for (seg in 0 until segmentCount) {
                val flatIndex = layout.flatIndex(seg, stream)
                md5StringBuilder.append(layout.playEntryUrl(flatIndex))
            }
            // The name is the MD5 of the stream's URLs joined in segment order, so an identical
            // URL list resolves to the same file path.
            val md5StringRes = MD5Util.getMD5String(md5StringBuilder.toString())
            // Returning here leaves files already written for earlier streams, but nothing is
            // handed to the work.
            val emPlayListFilePath = resolveEmPlayListFilePath(null, md5StringRes) ?: return false
            emPlaylists[stream]?.serializeToFile(emPlayListFilePath)
            emPlayListFilePaths[stream] = emPlayListFilePath
        }

        work.setEmPlaylistsAndUrls(emPlaylists, emPlayListFilePaths)

        val firstEmPlayListFilePath = emPlayListFilePaths.firstOrNull()
        // The asset is set only when its parse succeeds; a failed parse does not change the return
        // value.
        if (!firstEmPlayListFilePath.isNullOrEmpty()) {
            val asset = AssetFactory.createVideoAsset(firstEmPlayListFilePath)
            if (asset.parse().parseResult) {
                work.setEmAsset(asset)
            }
        }

        return true
    }

    private fun resolveEmPlayListFilePath(
        subDirRelativePath: String?,
        md5FileName: String
    ): String? {
        // An empty data folder throws when debug is enabled; otherwise the files directory path is
        // used instead.
        val dataDir = INSKMPEditSDKMgr.getDependency().getDataFolder().let {
            if (it.isNullOrEmpty()) {
                if (INSKMPEditSDKMgr.isEnableDebug) {
                    throw RuntimeException("dataFolder is empty")
                }
                INSKMPEditSDKMgr.getDependency().getFilesDirPath()
            } else {
                it
            }
        }

        // A work without a name yields null, which makes createEmFile return false.
        val name = work.getName() ?: return null
        // The directory is the data folder, then emPlayList, then the work name after
        // FileUtils.removeFileExtension, then the optional subdirectory; createDirectoryIfNeeded
        // returns the path string that the file name is appended to.
        val emPlayListDir = (dataDir.toPath() /
            "emPlayList" /
            FileUtils.removeFileExtension(name) /
            subDirRelativePath.orEmpty())
            .toString()
            .let { FileUtils.createDirectoryIfNeeded(it) }

        return (emPlayListDir.toPath() / "$md5FileName.json")
            .toString()
    }
}
