/*
 * Coordinates static and dynamic cover exports for memories by forwarding path lookups and the
 * actual extraction to one installable Delegate; without a delegate, paths come back empty and
 * extractions return false. A static cover first gets a BestCoverView from the cached view, the
 * idle-params resolver or the default work selection. That view is written back onto the
 * AutoMemoryInfo, any old file at the output path is removed, and extraction runs under a shared
 * three-permit semaphore. Dynamic covers are first filtered by collectDynamicCoverTasks, which
 * also sets folder and state on each info, then exported one at a time. Per-memory and per-batch
 * results reach registered listeners as MemoryCoverExportEvent values, so installDelegate has to
 * run before any export.
 */
package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.business.recall.algodata.AlgoAnalyseDataCoordinator
import com.melsatra.inskmp.business.recall.cover.MemoryCoverIdleParamsResolver
import com.melsatra.inskmp.business.recall.data.AutoMemoryInfo
import com.melsatra.inskmp.business.recall.data.BestCoverView
import com.melsatra.inskmp.business.recall.data.CoverState
import com.melsatra.inskmp.business.recall.data.DynamicCoverExportTask
import com.melsatra.inskmp.business.recall.data.StaticCoverExportTask
import com.melsatra.inskmp.business.recall.data.hasDynamicCover
import com.melsatra.inskmp.business.recall.data.works
import com.melsatra.inskmp.business.recall.data.hasRequiredFramesOnDisk
import com.melsatra.inskmp.business.recall.data.staticCoverFileName
import com.melsatra.inskmp.business.recall.data.toBestCoverView
import com.melsatra.inskmp.business.recall.data.workNameFor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.foundation.log.LogUtil

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.datetime.Clock

/**
 * Memory 供图（封面提取与路径解析）统一入口。
 */
object MemoryCoverGenerator {

    private const val TAG = "[Memory][MemoryCoverGenerator]"

    private const val MAX_CONCURRENT_STATIC_EXPORTS = 3

    /**
     * Belongs to the singleton, so concurrent exportStaticCoverBatch calls share the same permits
     * rather than getting a set each.
     */
    private val staticExportSemaphore = Semaphore(MAX_CONCURRENT_STATIC_EXPORTS)

    /**
     * Null until installDelegate runs. Each forwarding method copies it into a local first, so the
     * null check smart-casts and the rest of the call keeps using that one instance.
     */
    private var delegate: Delegate? = null

    /**
     * A plain list, so registering the same lambda twice delivers every event to it twice.
     */
    private val exportEventListeners = mutableListOf<(MemoryCoverExportEvent) -> Unit>()

    /**
     * A later install silently replaces the earlier delegate; the log only records whether one
     * existed.
     */
    fun installDelegate(delegate: Delegate) {
        val replaced = this.delegate != null
        this.delegate = delegate
        LogUtil.i(TAG, "installDelegate: replaced=$replaced impl=${delegate::class.simpleName}")
    }

    fun isReady(): Boolean = delegate != null

    /** 订阅封面导出事件。 */
    fun registerExportEventListener(listener: (MemoryCoverExportEvent) -> Unit) {
        exportEventListeners.add(listener)
    }

    fun unregisterExportEventListener(listener: (MemoryCoverExportEvent) -> Unit) {
        // Removes only the first matching entry, and it must be the same lambda instance that was
        // registered.
        exportEventListeners.remove(listener)
    }

    private fun emitExportEvent(event: MemoryCoverExportEvent) {
        // Iterating a snapshot lets a listener register or unregister during delivery without
        // disturbing the loop. runCatching keeps one throwing listener from stopping the others;
        // its error is only logged.
        exportEventListeners.toList().forEach { listener ->
            runCatching { listener(event) }.onFailure { error ->
                LogUtil.w(TAG, "emitExportEvent failed: ${error.message} event=$event")
            }
        }
    }

    /**
     * The empty result matters downstream: buildStaticCoverExportTask then produces a blank
     * coverPath, which extractCoverThumbnail rejects.
     */
    fun coverImagePath(memoryId: String, fileName: String): String {
        val delegate = delegate
        if (delegate == null) {
            LogUtil.w(TAG, "coverImagePath: delegate not installed memoryId=$memoryId")
            return ""
        }
        return delegate.coverImagePath(memoryId, fileName)
    }

    fun dynamicCoverDir(memoryId: String): String {
        val delegate = delegate
        if (delegate == null) {
            LogUtil.w(TAG, "dynamicCoverDir: delegate not installed memoryId=$memoryId")
            return ""
        }
        return delegate.dynamicCoverDir(memoryId)
    }

    /** 单任务导出静态封面；成功时发出 StaticCoverReady 事件。 */
    suspend fun extractCoverThumbnail(task: StaticCoverExportTask): Boolean {
        val delegate = delegate
        if (delegate == null) {
            LogUtil.w(TAG, "extractCoverThumbnail: delegate not installed memoryId=${task.memoryId}")
            return false
        }
        // Also catches the empty path produced when no delegate was installed while the task was
        // built.
        if (task.coverPath.isBlank()) {
            LogUtil.w(TAG, "extractCoverThumbnail: empty coverPath memoryId=${task.memoryId}")
            return false
        }
        LogUtil.i(
            TAG,
            "extractCoverThumbnail start: memoryId=${task.memoryId} work=${task.workName} coverPath=${task.coverPath} ",
        )
        val start = Clock.System.now().toEpochMilliseconds()
        // StaticCoverReady is emitted only on success. The measured cost includes listener
        // delivery, because it is taken after the emit.
        val success = delegate.extractCoverThumbnail(task)
        if (success) {
            emitExportEvent(
                MemoryCoverExportEvent.StaticCoverReady(
                    memoryId = task.memoryId,
                    coverPath = task.coverPath,
                    bestCoverView = task.toBestCoverView(),
                ),
            )
        }
        val cost = Clock.System.now().toEpochMilliseconds() - start
        LogUtil.i(
            TAG,
            "extractCoverThumbnail done cost:$cost memoryId=${task.memoryId} work=${task.workName} coverPath=${task.coverPath} ",
        )
        return success
    }

    /** 单任务导出动态封面帧序列；导出成功且磁盘帧完整时返回 true。 */
    suspend fun extractAnimationFrames(task: DynamicCoverExportTask): Boolean {
        val delegate = delegate
        if (delegate == null) {
            LogUtil.w(TAG, "extractAnimationFrames: delegate not installed memoryId=${task.memoryId}")
            return false
        }
        if (task.outputParentDir.isBlank()) {
            LogUtil.w(TAG, "extractAnimationFrames: empty dir memoryId=${task.memoryId}")
            return false
        }
        LogUtil.i(
            TAG,
            "extractAnimationFrames: memoryId=${task.memoryId} work=${task.workName} dir=${task.outputParentDir} ",
        )
        val start = Clock.System.now().toEpochMilliseconds()
        val success = delegate.extractAnimationFrames(task)
        // Delegate success alone is not enough; the frames must also be present on disk. Success
        // with missing frames logs a warning and yields false.
        val verified = success && task.hasRequiredFramesOnDisk()
        if (success && !verified) {
            LogUtil.w(
                TAG,
                "extractAnimationFrames incomplete frames memoryId=${task.memoryId} " +
                    "work=${task.workName} dir=${task.outputParentDir}",
            )
        }
        // DynamicCoverReady is emitted after every attempt, including failed or incomplete ones,
        // and carries only the memory id and folder.
        emitExportEvent(
            MemoryCoverExportEvent.DynamicCoverReady(
                memoryId = task.memoryId,
                folderPath = task.outputParentDir,
            ),
        )
        val cost = Clock.System.now().toEpochMilliseconds() - start
        LogUtil.i(TAG, "extractAnimationFrames done cost:$cost memoryId=${task.memoryId} work=${task.workName}")
        return verified
    }

    /**
     * 静态封面导出流水线：多 Memory 并发（至多 [MAX_CONCURRENT_STATIC_EXPORTS] 个）构建任务并经
     * [extractCoverThumbnail] 逐条等待导出完成，返回导出成功的 memoryId。
     */
    suspend fun exportStaticCoverBatch(
        memoryInfos: List<AutoMemoryInfo>,
        coordinator: AlgoAnalyseDataCoordinator?,
        enableBestCover: Boolean = false,
        useWorkThumbnail: Boolean = true,
    ): List<String> {
        LogUtil.i(TAG, "exportStaticCoversPipeline start count=${memoryInfos.size}")
        // An empty input still emits AllStaticCoverReady with an empty list, so listeners waiting
        // for batch completion are notified.
        if (memoryInfos.isEmpty()) {
            emitExportEvent(MemoryCoverExportEvent.AllStaticCoverReady(emptyList()))
            return emptyList()
        }
        val start = Clock.System.now().toEpochMilliseconds()
        // Every memory gets an async child at once, but the semaphore lets at most three build and
        // extract at a time. awaitAll keeps input order, and a thrown exception cancels the
        // siblings and propagates. For example, with five infos, one with no selectable work and
        // one failed extraction, the three successful ids are returned in input order.
        val exported = coroutineScope {
            memoryInfos.map { info ->
                async {
                    staticExportSemaphore.withPermit {
                        // Task building sits inside the permit, so resolver work also counts
                        // toward the concurrency limit; a null task yields a null entry that
                        // filterNotNull drops.
                        val task = buildStaticCoverExportTask(
                            info = info,
                            coordinator = coordinator,
                            enableBestCover = enableBestCover,
                            useWorkThumbnail = useWorkThumbnail,
                        ) ?: return@withPermit null
                        if (extractCoverThumbnail(task)) task.memoryId else null
                    }
                }
            }.awaitAll().filterNotNull()
        }
        LogUtil.i(TAG, "exportStaticCoversPipeline done cost:${Clock.System.now().toEpochMilliseconds() - start} success=${exported.size} ")
        // Emitted after all the per-memory StaticCoverReady events of this batch.
        emitExportEvent(MemoryCoverExportEvent.AllStaticCoverReady(exported))
        return exported
    }

    /** 按 [tasks] 逐条导出动态封面，返回导出成功的 memoryId。 */
    suspend fun exportDynamicCoverBatch(tasks: List<DynamicCoverExportTask>): List<String> {
        LogUtil.i(TAG, "exportDynamicCoverBatch cover export start count=${tasks.size}")
        val start = Clock.System.now().toEpochMilliseconds()
        if (tasks.isEmpty()) {
            emitExportEvent(MemoryCoverExportEvent.AllDynamicCoverReady(emptyList()))
            return emptyList()
        }
        // Runs sequentially without the semaphore; every task emits its own DynamicCoverReady
        // before the final AllDynamicCoverReady.
        val exported = tasks.mapNotNull { task ->
            if (extractAnimationFrames(task)) task.memoryId else null
        }
        LogUtil.i(TAG, "exportDynamicCoverBatch done cost:${Clock.System.now().toEpochMilliseconds() - start} count=${exported.size} ")
        emitExportEvent(MemoryCoverExportEvent.AllDynamicCoverReady(exported))
        return exported
    }

    /** 终止封面导出。 */
    fun stopMemoryCoverExport() {
        LogUtil.i(TAG, "[stopMemoryCoverExport] stop cover export")
        // Does nothing when no delegate is installed.
        delegate?.stopMemoryCoverExport()
    }

    /**
     * 确定封面所用的 [BestCoverView] 并写回 [AutoMemoryInfo.bestCoverView]，
     * 再经 [buildStaticCoverExportTask] 构建静态封面导出任务。
     */
    internal suspend fun buildStaticCoverExportTask(
        info: AutoMemoryInfo,
        coordinator: AlgoAnalyseDataCoordinator?,
        enableBestCover: Boolean = false,
        useWorkThumbnail: Boolean = true,
    ): StaticCoverExportTask? {
        // With best cover disabled, the default work selection is always used. When enabled, a
        // cached view is reused only if its viewScore is above 0; otherwise the resolver's
        // highest-scoring view wins, e.g. scores 0.4 and 0.7 give the 0.7 view. An empty resolver
        // list falls back to the default.
        val bestView = if (!enableBestCover) {
            defaultBestCoverView(info)
        } else {
            val cachedBestView = info.bestCoverView.takeIf { it.viewScore > 0.0 }
            if (cachedBestView != null) {
                cachedBestView
            } else {
                LogUtil.w(TAG, "resolveCoverFrameParams start")
                //开始计时
                val startTime = Clock.System.now().toEpochMilliseconds()
                val list = MemoryCoverIdleParamsResolver.resolveCoverFrameParams(info, coordinator)
                //结束计时
                val endTime = Clock.System.now().toEpochMilliseconds()
                LogUtil.w(TAG, "resolveCoverFrameParams end  cost:${endTime - startTime}")
                // 遍历获取得分最高的 BestCoverView
                list.maxByOrNull { it.viewScore } ?: defaultBestCoverView(info)
            }
        }
        // Null only when the default selection could not resolve a work, either as the direct
        // choice or as the fallback after an empty resolver list.
        if (bestView == null) {
            LogUtil.w(
                TAG,
                "buildStaticCoverExportTask no bestView memoryId=${info.id} " +
                    "enableBestCover=$enableBestCover workInfoCount=${info.workInfoList.size} " +
                    "coordinatorReady=${coordinator != null}",
            )
            return null
        }
        LogUtil.i(
            TAG,
            "buildStaticCoverExportTask memoryId=${info.id} " +
                "work=${info.workNameFor(bestView.workSerializedKey)} useWorkThumbnail=$useWorkThumbnail bestView=$bestView",
        )
        // Must be written before the next call, because the non-suspending overload reads the view
        // from info rather than taking it as an argument; a positive-score view also serves as the
        // cache on later calls.
        info.bestCoverView = bestView
        return buildStaticCoverExportTask(info, useWorkThumbnail)
    }

    private fun defaultBestCoverView(info: AutoMemoryInfo): BestCoverView? {
        // Uses a default-constructed Transform together with the selector's work key and
        // timestamp.
        val selection = MemoryCoverWorkSelector.resolve(info.works()) ?: return null
        return BestCoverView(
            workSerializedKey = selection.workSerializedKey,
            transform = Transform(),
            timestampMs = selection.timestampMs,
        )
    }

    /**
     * 根据 [AutoMemoryInfo.bestCoverView] 构建静态封面导出任务；输出路径上已存在的文件会先删除。
     */
    internal fun buildStaticCoverExportTask(
        info: AutoMemoryInfo,
        useWorkThumbnail: Boolean = true,
    ): StaticCoverExportTask {
        // The file name depends on timestamp and transform, but it is only used when
        // info.coverPath is empty; an existing coverPath is reused as is.
        val bestView = info.bestCoverView
        val expectedCoverFileName = staticCoverFileName(bestView.timestampMs, bestView.transform)
        val outputCoverPath = info.coverPath.ifEmpty {
            coverImagePath(info.id, expectedCoverFileName)
        }
        // Deleting first means any file at this path afterwards was written by the new export
        // rather than left over from an earlier one.
        if (outputCoverPath.isNotEmpty() && FileUtils.isExist(outputCoverPath)) {
            FileUtils.delete(outputCoverPath)
        }
        return StaticCoverExportTask(
            memoryId = info.id,
            coverPath = outputCoverPath,
            workSerializedKey = bestView.workSerializedKey,
            workName = info.workNameFor(bestView.workSerializedKey),
            timestampMs = bestView.timestampMs,
            transform = bestView.transform,
            useWorkThumbnail = useWorkThumbnail,
        )
    }

    /** 筛选需提交「动态封面」解码的 AutoMemory，并设置 AutoMemoryInfo的 [AutoMemoryInfo.dynamicCoverFolder] 和 [AutoMemoryInfo.dynamicCoverState] */
    fun collectDynamicCoverTasks(memoryInfos: List<AutoMemoryInfo>): List<DynamicCoverExportTask> {
        if (memoryInfos.isEmpty()) return emptyList()
        val dynamicTasks = mutableListOf<DynamicCoverExportTask>()

        memoryInfos.forEach { info ->
            val selection = MemoryCoverWorkSelector.resolve(info.works()) ?: return@forEach
            // Memories whose selected work has no dynamic window never get a task or a state
            // change.
            if (!selection.supportsDynamicWindow) return@forEach

            // The folder is resolved once and stored back on info. Without a delegate it stays
            // empty, and the memory is skipped just below.
            val dynPath = info.dynamicCoverFolder.ifEmpty { dynamicCoverDir(info.id) }
                .also {
                    if (info.dynamicCoverFolder.isEmpty()) {
                        info.dynamicCoverFolder = it
                    }
                }
            if (dynPath.isEmpty()) return@forEach

            // 提交动态封面导出前设置为「生成中」。
            info.dynamicCoverState = CoverState.GENERATING
            val dynamicTask = DynamicCoverExportTask(
                info.id,
                dynPath,
                selection.workSerializedKey,
                info.workNameFor(selection.workSerializedKey),
                selection.dynamicStartMs,
                selection.dynamicEndMs,
                50,
            )
            // No task is queued when the required frames are already on disk; the cover is then
            // generated.
            if (dynamicTask.hasRequiredFramesOnDisk()) {
                // Frames already on disk mark the cover GENERATED and skip queueing.
                info.dynamicCoverState = CoverState.GENERATED
                return@forEach
            }
            // Only memories for which hasDynamicCover reports false for this task are returned for
            // export.
            val dynamicNeedsSvg = !info.hasDynamicCover(dynamicTask)
            if (dynamicNeedsSvg) {
                dynamicTasks += dynamicTask
            }
        }

        return dynamicTasks
    }

    /**
     * Supplies the platform-side paths and extraction. The generator adds delegate checks,
     * logging, disk verification and events around each call.
     */
    interface Delegate {
        fun coverImagePath(memoryId: String, fileName: String): String

        fun dynamicCoverDir(memoryId: String): String

        suspend fun extractCoverThumbnail(task: StaticCoverExportTask): Boolean

        suspend fun extractAnimationFrames(task: DynamicCoverExportTask): Boolean

        fun stopMemoryCoverExport()
    }
}
