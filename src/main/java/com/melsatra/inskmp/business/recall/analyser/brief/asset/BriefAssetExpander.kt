/*
 * Flattens one camera brief into a list of BriefAsset, one for each distinct normalized disk path,
 * each paired with the single algo info that produced it. For every file, each algo info yields
 * one asset per segment path, or per the file's own path when it lists no segments. A file with no
 * algo info yields one asset with an empty list, which marks it as unanalysed. A seen set shared
 * across all files drops repeated paths, so the first occurrence wins and output keeps input
 * order. toBriefAsset copies the file metadata and resolves the creation time.
 */
package com.melsatra.inskmp.business.recall.analyser.brief.asset

import com.melsatra.inskmp.business.recall.algodata.CameraVideoPathNormalizer
import com.melsatra.inskmp.business.recall.analyser.brief.BriefUtcCreationTime
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp
import kotlinx.datetime.TimeZone

object BriefAssetExpander {
    fun expand(
        brief: EditFileInfoListKmp,
        timeZone: TimeZone,
        utcWallClockCreationTime: Boolean = false,
    ): List<BriefAsset> {
        val cameraSN = brief.deviceSn.trim()
        // A blank device serial or an empty file list gives an empty result, so every asset
        // carries a non-blank camera serial.
        if (cameraSN.isEmpty() || brief.files.isEmpty()) return emptyList()

        // This set spans every file, so a path repeated in later files or algo infos is emitted
        // only once.
        val seen = LinkedHashSet<String>()
        val out = ArrayList<BriefAsset>()

        for (kmp in brief.files) {
            val normalizedPath = CameraVideoPathNormalizer.normalize(kmp.filePath)
            // A file whose path normalizes to empty is skipped, together with all of its algo
            // infos.
            if (normalizedPath.isEmpty()) continue

            for (algo in kmp.algoInfos) {
                // Example: an algo with segments [a, b] gives two assets, each with algoInfos =
                // [algo]; an algo with no segments falls back to the file's own path.
                val segmentPaths = if (algo.segmentFilePaths.isNotEmpty()) {
                    CameraVideoPathNormalizer.normalizeAll(algo.segmentFilePaths)
                } else {
                    listOf(normalizedPath)
                }
                for (segmentPath in segmentPaths) {
                    // add returns false for a path already emitted, so duplicates are skipped here
                    // as well as empty segments.
                    if (segmentPath.isEmpty() || !seen.add(segmentPath)) continue
                    out += kmp.toBriefAsset(
                        cameraSN = cameraSN,
                        normalizedPath = segmentPath,
                        algoInfos = listOf(algo),
                        timeZone = timeZone,
                        needsUtcWallClockConversion = utcWallClockCreationTime,
                    )
                }
            }

            // Only files with no algo info reach this; if an earlier file already emitted the same
            // path, nothing is added.
            if (kmp.algoInfos.isEmpty() && seen.add(normalizedPath)) {
                out += kmp.toBriefAsset(
                    cameraSN = cameraSN,
                    normalizedPath = normalizedPath,
                    algoInfos = emptyList(),
                    timeZone = timeZone,
                    needsUtcWallClockConversion = utcWallClockCreationTime,
                )
            }
        }
        return out
    }

    private fun EditFileInfoKmp.toBriefAsset(
        cameraSN: String,
        normalizedPath: String,
        algoInfos: List<AlgoAnalyzeSubFileInfoKmp>,
        timeZone: TimeZone,
        needsUtcWallClockConversion: Boolean,
    ): BriefAsset {
        val fileMeta = fileMeta
        // Takes the basename, for example "/DCIM/x.mp4" gives "x.mp4"; a path ending in '/' has an
        // empty basename and falls back to the whole path.
        val diskFileName = normalizedPath.substringAfterLast('/').ifEmpty { normalizedPath }
        return BriefAsset(
            assetKey = normalizedPath,
            filePath = normalizedPath,
            fileName = diskFileName,
            cameraSN = cameraSN,
            creationTimeMs = resolveCreationTimeMs(
                metaCreationTimeMs = fileMeta.creationTimeMs,
                timeZone = timeZone,
                needsUtcWallClockConversion = needsUtcWallClockConversion,
            ),
            durationMs = fileMeta.durationMs,
            subMediaType = fileMeta.subMediaType,
            fileCategory = fileMeta.fileCategory,
            fileSceneInfoType = fileMeta.fileSceneInfoType,
            needsIdleAnalysis = needsIdleAnalysis,
            algoInfos = algoInfos,
        )
    }

    // 非正值原样返回；需要时把相机 UTC 表盘时间换算为给定时区下的本地 epoch 毫秒。
    private fun resolveCreationTimeMs(
        metaCreationTimeMs: Long,
        timeZone: TimeZone,
        needsUtcWallClockConversion: Boolean,
    ): Long {
        if (metaCreationTimeMs <= 0L) return metaCreationTimeMs
        return if (needsUtcWallClockConversion) {
            BriefUtcCreationTime.utcWallClockEpochMsToLocalEpochMs(metaCreationTimeMs, timeZone)
        } else {
            metaCreationTimeMs
        }
    }
}
