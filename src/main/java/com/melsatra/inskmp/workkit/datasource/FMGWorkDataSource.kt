/*
 * Builds the FMG work list by merging three local sources: storage metadata records for the FMG
 * folder, image and video files lying directly in the temp folder, and bin3 files found anywhere
 * under the bin3 folder. The bin3 files are attached to works by matching base names. Every folder
 * path and the temp-path filter come from the FMG dependency, so a search without it returns empty
 * lists. Each phase is timed and reported to analytics, with a flag that is true only for the
 * first search that gets that far. Deletion only forwards works to the callback.
 */
package com.melsatra.inskmp.workkit.datasource

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.workkit.PairWorkManager
import com.melsatra.inskmp.workkit.trace.WorkRepositoryAnalytics
import com.melsatra.inskmp.workkit.trace.WorkTracePhase
import kotlin.time.ExperimentalTime
import kotlin.time.TimeSource
import okio.FileSystem
import okio.Path.Companion.toPath

class FMGWorkDataSource : VersionedWorkDataSource() {
    companion object {
        private const val TAG = "WorkRepositoryV2-FMG"
    }

    /**
     * Okio's system file system, used in search for the directory checks, regular-file checks and
     * recursive listings.
     */
    private val fileSystem = FileSystem.SYSTEM

    /**
     * Resolved once when the data source is constructed; search reads both the FMG folder
     * dependency and the work data storage from it.
     */
    private val workDependency = INSKMPEditSDKMgr.dependency.getWorkDependency()

    /**
     * Stays true while the FMG dependency is missing, because that early return in search skips
     * the analytics step and the reset.
     */
    private var firstLoad = true

    @OptIn(ExperimentalTime::class)
    override fun search(params: Any?): SearchResult {
        // step 0
        val dependency = workDependency.getIFMGWorkDataSourceDependency() ?: return SearchResult(emptyList(), emptyList())
        val reloadParams = params as? KMPWorkRepositoryParams
        // Params that are not KMPWorkRepositoryParams, or that carry a null eventId, give -1, and
        // that value is still passed to both analytics calls.
        val eventId = reloadParams?.eventId ?: -1L
        val loadDataTimestamp = currentTimeMs()

        LogUtil.i(TAG, "[search] fmg search start, eventId=$eventId")
        val fmgFolder = dependency.getFmgFolder()
        val fmgTempFolder = dependency.getFmgTempFolder()
        val fmgBin3Folder = dependency.getFmgBin3Folder()

        // step 1：查旧资源，查 Item，对应查询记录Log 1
        val started = TimeSource.Monotonic.markNow()
        // Only storage records whose file name passes isFmgFile are kept; a null storage gives an
        // empty list instead of failing the search.
        val fmgList =
            workDependency.getWorkDataStorage()?.listWorkMetaDataForFolder(fmgFolder) { fileName ->
                FmgFileNameUtil.isFmgFile(fileName)
            } ?: emptyList()
        val fmgDuration = started.elapsedNow().inWholeMilliseconds
        LogUtil.i(
            TAG,
            "[search] fmg public cost=${fmgDuration}ms, size=${fmgList.size}"
        )

        // step 1：查FMG资源，分两步查询，先查 tmpFolder，后查 bin3Folder，对应查询记录Log 2

        // step 1：先查 tmpFolder 有哪些文件
        val fmgTmpDurationStarted = TimeSource.Monotonic.markNow()
        val tmpFolderFiles = mutableListOf<String>()
        val tmpFolderPath = fmgTempFolder.toPath()
        // Makes the prefix end in exactly one slash whether or not the folder string already had
        // one, so removePrefix below yields a path relative to the folder.
        val prefix = fmgTempFolder.trimEnd('/') + "/"
        // A missing path has null metadata and a file fails isDirectory; either way the scan is
        // skipped and the temp list stays empty.
        if (fileSystem.metadataOrNull(tmpFolderPath)?.isDirectory == true) {
            fileSystem.listRecursively(tmpFolderPath).filter {
                // 递归扫描，只保留普通文件
                fileSystem.metadataOrNull(it)?.isRegularFile == true
            }.forEach {
                // The listing is recursive, so depth is enforced here: for example "tmp/a.jpg"
                // under "tmp/" becomes "a.jpg" and is kept, while "tmp/sub/a.jpg" becomes
                // "sub/a.jpg" and is skipped because of its slash.
                val relativePath = it.toString().removePrefix(prefix)
                // 只处理第一层文件
                if (relativePath.isNotEmpty() && !relativePath.contains("/")) {
                    val fileName = it.name
                    // 只保留 FMG 图片和视频文件
                    if (FmgFileNameUtil.isFmgImageFile(fileName) || FmgFileNameUtil.isFmgVideoFile(fileName)) {
                        tmpFolderFiles.add(it.toString())
                    }
                }
            }
        }
        val tmpFolderDuration = fmgTmpDurationStarted.elapsedNow().inWholeMilliseconds
        LogUtil.i(
            TAG,
            "[search] fmg tmp cost=${tmpFolderDuration}ms, size=${tmpFolderFiles.size}"
        )

        // step 1：过滤 tmpFolder 的 temp 文件
        val filtered = dependency.filterFmgTempPaths(tmpFolderFiles.toList())
        if (filtered.size != tmpFolderFiles.size) {
            LogUtil.i(TAG, "[search] fmg tmp filtered ${tmpFolderFiles.size} -> ${filtered.size}")
        }
        // The filtered list replaces the scanned one, so the merged works and the fmgTmpWorkSize
        // analytics value both use the filtered count.
        tmpFolderFiles.clear()
        tmpFolderFiles.addAll(filtered)

        // step 1：再查 bin3Folder 有哪些文件
        val fmgBin3DurationStarted = TimeSource.Monotonic.markNow()
        val fmgBin3FileList = mutableListOf<String>()
        val bin3FolderPath = fmgBin3Folder.toPath()
        // Unlike the temp scan, this scan has no depth limit, so bin3 files at any level below the
        // folder are collected.
        if (fileSystem.metadataOrNull(bin3FolderPath)?.isDirectory == true) {
            fileSystem.listRecursively(bin3FolderPath).filter {
                fileSystem.metadataOrNull(it)?.isRegularFile == true
            }.forEach {
                val fileName = it.name
                if (FmgFileNameUtil.isFmgBin3File(fileName)) {
                    fmgBin3FileList.add(it.toString())
                }
            }
        }
        val fmgBin3Duration = fmgBin3DurationStarted.elapsedNow().inWholeMilliseconds
        LogUtil.i(
            TAG,
            "[search] fmg bin3 cost=${fmgBin3Duration}ms, size=${fmgBin3FileList.size}"
        )

        // step 1：merge data
        val works = mutableListOf<IPairWorkV2>()
        // Works built from metadata come first and temp-folder works follow, in scan order; both
        // kinds are created with isFmg and attach set to true.
        for (localWorkMetaData in fmgList) {
            val local = PairWorkManager.createByUrlWithWorkMetaData(
                prefix = "",
                url = localWorkMetaData.filePath,
                isFmg = true,
                workMetaData = localWorkMetaData,
                attach = true
            )
            works.add(local)
        }

        for (localUrl in tmpFolderFiles) {
            val local = PairWorkManager.createByUrl(
                prefix = "",
                urls = arrayOf(localUrl),
                isFmg = true,
                attach = true
            )
            works.add(local)
        }

        // 按文件名为作品关联 bin3 文件
            val endTimeMs = TimeSource.Monotonic.markNow()
            // The .mp4, .MOV and .jpg suffixes are stripped from each work name in that order and
            // compared with each bin3 file name minus .bin3. For example, a work named
            // Flow_VID_x_001.mp4 matches .../Flow_VID_x_001.bin3. The first match sets bin3Url,
            // and return@outerForEach ends only that work's scan, so later bin3 files with the
            // same base name are ignored. The cost grows with the number of works times the number
            // of bin3 files.
            works.forEach outerForEach@{ work ->
                val workFileName = work.name.removeSuffix(FmgFileNameUtil.FMG_VIDEO_SUFFIX)
                    .removeSuffix(FmgFileNameUtil.FMG_MOVIE_SUFFIX)
                    .removeSuffix(FmgFileNameUtil.FMG_IMAGE_SUFFIX)
                fmgBin3FileList.forEach { bin3FilePath ->
                    val index = bin3FilePath.substringAfterLast("/")
                        .removeSuffix(FmgFileNameUtil.FMG_BIN3_SUFFIX)
                    if (index == workFileName) {
                        work.bin3Url = bin3FilePath
                        return@outerForEach
                    }
                }
            }
            val cost = endTimeMs.elapsedNow().inWholeMilliseconds
            LogUtil.i(
                TAG,
                "[search] fmg bin3 attach cost=${cost}ms"
            )

        val loadCostTime = currentTimeMs() - loadDataTimestamp
        LogUtil.i(
            TAG,
            "[search] fmg total cost=${loadCostTime}ms, work size=${works.size}"
        )

        // mainWorkSize counts metadata and temp works together, while fmgTmpWorkSize is the temp
        // count after filtering.
        WorkRepositoryAnalytics.trackFMGRepositoryLoad(
            firstLoad = firstLoad,
            eventId = eventId,
            totalDuration = loadCostTime,
            mainWorkSize = works.size,
            fmgDuration = fmgDuration,
            fmgWorkSize = fmgList.size,
            fmgTmpDuration = tmpFolderDuration,
            fmgTmpWorkSize = tmpFolderFiles.size,
            fmgBin3Duration = fmgBin3Duration,
            fmgBin3FileSize = fmgBin3FileList.size
        )
        WorkRepositoryAnalytics.emit(
            eventId = eventId,
            phase = WorkTracePhase.DATASOURCE_SEARCH,
            durationMs = loadCostTime,
            result = "success",
            params = mapOf(
                "source" to "FMG",
                "workSize" to works.size,
                "fmgDuration" to fmgDuration,
                "fmgTmpDuration" to tmpFolderDuration,
                "fmgBin3Duration" to fmgBin3Duration,
                "fmgBin3FileSize" to fmgBin3FileList.size
            )
        )
        // Reset only after both analytics calls, so the first search that reaches them is the only
        // one reported with firstLoad true.
        firstLoad = false

        return SearchResult(workList = works, lrvWorkList = emptyList())
    }

    /**
     * Touches no files: each work goes to onDelete in list order, then onDeleteAll is called once,
     * even when the list is empty.
     */
    override fun delete(workList: List<IPairWorkV2>, callback: IDeleteCallback) {
        workList.forEach { work ->
            callback.onDelete(work)
        }
        callback.onDeleteAll()
    }
}
