/*
 * Downloads analysis files one at a time through the platform IO and reports each outcome per
 * request id on a shared flow. Requests for the same camera and analysis path share one queue
 * entry. The queue is kept sorted by priority, then by arrival. The enqueue and cancel calls
 * launch on the given scope and change state under one mutex. The download itself runs outside the
 * lock, so queuing and cancelling can proceed meanwhile. Cancelling a file that is already
 * downloading only marks it, and its finished download then yields CANCELLED receipts instead of
 * its real result.
 */
package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.DownloadRequestId
import com.melsatra.inskmp.business.recall.algodata.port.AlgoDownloaderPlatformIO
import com.melsatra.inskmp.business.recall.algodata.port.AlgoFileDownloader
import com.melsatra.inskmp.business.recall.algodata.port.DownloadOutcome
import com.melsatra.inskmp.business.recall.algodata.port.DownloadRequest
import com.melsatra.inskmp.business.recall.algodata.port.DownloadResult
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okio.Path.Companion.toPath

private const val ROOT_FOLDER = "auto_memory_algo_data"
private const val TAG = "[Memory][Downloader]"

/**
 * [AlgoFileDownloader] 的标准实现。
 *
 * 核心职责:
 * - 内部队列按 `priority` 从高到低排序(priority 相同按 FIFO),串行执行
 *   `platformIO.download`
 * - 同一 `(cameraSN, analyzeFilePath)` 的 [DownloadRequest] 在队列内合并,
 *   下载一次后按 `requestIds` 分发 [DownloadResult]
 * - [cancel] 取消队列中未开始的项;已开始的任务在下载结束后以 CANCELLED 回执代替真实结果
 * - [deleteFile]/[localPath] 与缓存路径协议对齐
 */
internal class AlgoFileDownloaderImpl(
    private val platformIO: AlgoDownloaderPlatformIO,
    private val scope: CoroutineScope,
) : AlgoFileDownloader {

    /**
     * This mutex guards the queue, the request index, the in-flight fields and the counter. Every
     * emission to completions happens while it is held.
     */
    private val mutex = Mutex()
    /**
     * tryEmit never suspends, which is what lets results be sent from inside the mutex.
     */
    private val completions = MutableSharedFlow<DownloadResult>(extraBufferCapacity = 64)
    /**
     * The queue holds at most one entry per FileKey and is re-sorted after every enqueue batch, so
     * its head is always the next file to fetch.
     */
    private val downloadQueue = mutableListOf<QueuedFile>()
    /**
     * Maps each outstanding request id to its file. An entry is dropped when that request is
     * cancelled or its file's result is reported.
     */
    private val requestIndex = mutableMapOf<DownloadRequestId, FileKey>()
    /**
     * This flag stays true from the moment the pump takes an item off the queue until its result
     * is reported. It keeps a second pump loop from starting.
     */
    private var isDownloading = false

    /**
     * 当前正在下载(已从队列移除、下载未结束)的 [FileKey];若它位于 [cancelledInFlight] 中,
     * 下载结束后的 success/failure 改为发出取消回执(CANCELLED)而非真实下载结果。
     * 仅可在 [mutex] 内读写。
     */
    private var currentInFlightKey: FileKey? = null
    /**
     * Marks are consumed by reportSuccess or reportFailure, which remove the key when they turn
     * the result into CANCELLED receipts.
     */
    private val cancelledInFlight = mutableSetOf<FileKey>()
    /**
     * The counter advances only for new queue entries. A merged request therefore keeps the
     * original entry's place among items of equal priority.
     */
    private var enqueueCounter = 0

    override fun observeCompletions(): Flow<DownloadResult> = completions.asSharedFlow()

    /**
     * Returns at once. Merging and sorting run later on the scope, so an immediate cancel may be
     * processed before this batch.
     */
    override fun enqueue(requests: List<DownloadRequest>) {
        if (requests.isEmpty()) return
        scope.launch {
            val needPump = mutex.withLock {
                for (request in requests) {
                    val key = FileKey(request.cameraSN, request.analyzeFilePath.value)
                    requestIndex[request.requestId] = key
                    // A request for a file already queued joins that entry instead of adding a
                    // second download.
                    val existing = downloadQueue.indexOfFirst { it.key == key }
                    if (existing < 0) {
                        downloadQueue += QueuedFile(
                            key = key,
                            requestIds = mutableSetOf(request.requestId),
                            algoTypes = request.algoTypes.toMutableSet(),
                            priority = request.priority,
                            enqueueOrder = ++enqueueCounter,
                        )
                    } else {
                        val existingItem = downloadQueue[existing]
                        existingItem.requestIds += request.requestId
                        existingItem.algoTypes += request.algoTypes
                        // Priority is only ever raised by merging. The entry is replaced through
                        // copy because priority is read-only, and the copy keeps the same mutable
                        // id and type sets.
                        if (request.priority > existingItem.priority) {
                            downloadQueue[existing] = existingItem.copy(priority = request.priority)
                        }
                    }
                }
                // Example: A(priority 1, order 1), B(5, 2) and C(5, 3) sort as B, C, A.
                downloadQueue.sortWith(
                    compareByDescending<QueuedFile> { it.priority }.thenBy { it.enqueueOrder }
                )
                // The lock block yields whether a pump is already running. A new pump is started
                // only when none is.
                isDownloading
            }
            if (!needPump) pumpDownloads()
        }
    }

    /**
     * An unknown or already finished request id does nothing and emits no receipt.
     */
    override fun cancel(requestId: DownloadRequestId) {
        scope.launch {
            mutex.withLock {
                val key = requestIndex.remove(requestId) ?: return@withLock
                val queuedItem = downloadQueue.firstOrNull { queued ->
                    queued.key == key && requestId in queued.requestIds
                }
                if (queuedItem != null) {
                    queuedItem.requestIds -= requestId
                    // The queue entry disappears only after its last request id is cancelled.
                    // Other requests for the same file still download.
                    if (queuedItem.requestIds.isEmpty()) downloadQueue -= queuedItem
                    emitCancelled(requestId, key, queuedItem.algoTypes.toSet())
                    return@withLock
                }
                // 正在下载的任务无法中断,标记后在下载结束时以取消回执(CANCELLED)代替结果
                if (isDownloading && currentInFlightKey == key) {
                    cancelledInFlight += key
                }
            }
        }
    }

    override fun cancel(cameraSN: String, analyzeFilePath: AlgoFilePath) {
        scope.launch {
            mutex.withLock {
                val key = FileKey(cameraSN, analyzeFilePath.value)
                val cancelledRequestIds = linkedSetOf<DownloadRequestId>()
                // Each removed entry emits one CANCELLED receipt per request id before its ids are
                // dropped from the index.
                downloadQueue.removeAll { item ->
                    if (item.key == key) {
                        cancelledRequestIds += item.requestIds
                        item.requestIds.forEach { requestId ->
                            emitCancelled(requestId, key, item.algoTypes.toSet())
                        }
                        true
                    } else {
                        false
                    }
                }
                cancelledRequestIds.forEach(requestIndex::remove)
                if (isDownloading && currentInFlightKey == key) {
                    cancelledInFlight += key
                }
            }
        }
    }

    override fun cancelAll() {
        scope.launch {
            mutex.withLock {
                // Items are copied before the queue is cleared, so receipts can still be emitted
                // for them afterwards.
                val items = downloadQueue.toList()
                val allRequestIds = items.flatMap { it.requestIds }.toSet()
                downloadQueue.clear()
                allRequestIds.forEach(requestIndex::remove)
                // 当前在飞的任务也标记为已取消,避免其 success/failure 被当成真实结果上报
                currentInFlightKey?.let { cancelledInFlight += it }
                items.forEach { item ->
                    item.requestIds.forEach { requestId ->
                        emitCancelled(requestId, item.key, item.algoTypes.toSet())
                    }
                }
            }
        }
    }

    /**
     * This runs synchronously and does not touch the queue. It does nothing when the platform
     * gives no cache directory.
     */
    override fun deleteFile(cameraSN: String, analyzeFilePath: AlgoFilePath) {
        val path = buildLocalPath(cameraSN, analyzeFilePath.value) ?: return
        FileUtils.delete(path)
        LogUtil.i(TAG, "deleteFile: ${analyzeFilePath.value}")
    }

    /**
     * Returns the cache path only when a file already exists there, using the same path scheme the
     * downloader writes to.
     */
    override fun localPath(cameraSN: String, analyzeFilePath: AlgoFilePath): String? {
        val path = buildLocalPath(cameraSN, analyzeFilePath.value) ?: return null
        return if (FileUtils.isExist(path)) path else null
    }

    // ===================== 内部 =====================

    private suspend fun pumpDownloads() {
        // Each pass takes the queue head under the lock, downloads outside it, then reports and
        // clears the in-flight fields under the lock again. The loop ends when the queue is empty
        // or another pump owns the work.
        while (true) {
            val item = mutex.withLock {
                if (isDownloading) return
                val next = downloadQueue.removeFirstOrNull() ?: return
                isDownloading = true
                currentInFlightKey = next.key
                next
            }

            val localPath = buildLocalPath(item.key.cameraSN, item.key.analyzeFilePath)
            // Without a cache directory the item fails with PATH_BUILD_FAILED, and the loop moves
            // on to the next item.
            if (localPath == null) {
                mutex.withLock {
                    reportFailure(item, errorCode = "PATH_BUILD_FAILED")
                    isDownloading = false
                    currentInFlightKey = null
                }
                continue
            }

            localPath.toPath().parent?.let { FileUtils.createDirectoryIfNeeded(it.toString()) }

            // An exception from the platform download counts the same as a false result.
            val success = try {
                platformIO.download(
                    item.key.analyzeFilePath,
                    localPath,
                )
            } catch (_: Throwable) {
                false
            }

            // Reporting and clearing the flags share one lock, so a cancel sees either the
            // in-flight key or its finished result, never a gap between them.
            mutex.withLock {
                if (success) {
                    reportSuccess(item)
                } else {
                    reportFailure(item, errorCode = "FETCH_RESOURCE_FAILED")
                }
                isDownloading = false
                currentInFlightKey = null
            }
        }
    }

    /**
     * If the key was marked during the download, each request id gets a CANCELLED receipt in place
     * of Success. Either way the ids leave the index.
     */
    private fun reportSuccess(item: QueuedFile) {
        if (cancelledInFlight.remove(item.key)) {
            LogUtil.i(TAG, "success after cancel, skip: ${item.key.analyzeFilePath}")
            item.requestIds.forEach { requestId ->
                requestIndex.remove(requestId)
                emitCancelled(requestId, item.key, item.algoTypes.toSet())
            }
            return
        }
        LogUtil.i(TAG, "success: ${item.key.analyzeFilePath}, algoTypes=${item.algoTypes.size}")
        item.requestIds.forEach { requestId ->
            requestIndex.remove(requestId)
            completions.tryEmit(
                DownloadResult(
                    requestId = requestId,
                    cameraSN = item.key.cameraSN,
                    analyzeFilePath = AlgoFilePath(item.key.analyzeFilePath),
                    algoTypes = item.algoTypes.toSet(),
                    outcome = DownloadOutcome.Success(versionTag = null),
                )
            )
        }
    }

    /**
     * Handles failures in the same way as reportSuccess: a marked key turns the failure into
     * CANCELLED receipts.
     */
    private fun reportFailure(item: QueuedFile, errorCode: String) {
        if (cancelledInFlight.remove(item.key)) {
            LogUtil.i(TAG, "failure after cancel, skip: ${item.key.analyzeFilePath}")
            item.requestIds.forEach { requestId ->
                requestIndex.remove(requestId)
                emitCancelled(requestId, item.key, item.algoTypes.toSet())
            }
            return
        }
        LogUtil.w(TAG, "failure: ${item.key.analyzeFilePath}, code=$errorCode, algoTypes=${item.algoTypes.size}")
        item.requestIds.forEach { requestId ->
            requestIndex.remove(requestId)
            completions.tryEmit(
                DownloadResult(
                    requestId = requestId,
                    cameraSN = item.key.cameraSN,
                    analyzeFilePath = AlgoFilePath(item.key.analyzeFilePath),
                    algoTypes = item.algoTypes.toSet(),
                    outcome = DownloadOutcome.Failure(
                        errorCode = errorCode,
                        message = null,
                    ),
                )
            )
        }
    }

    /**
     * 向 [completions] 发一条取消回执(CANCELLED)。
     */
    private fun emitCancelled(
        requestId: DownloadRequestId,
        key: FileKey,
        algoTypes: Set<ResultIndex>,
    ) {
        // A cancellation is reported as a Failure with errorCode CANCELLED, so consumers tell it
        // apart from real failures only by that code.
        completions.tryEmit(
            DownloadResult(
                requestId = requestId,
                cameraSN = key.cameraSN,
                analyzeFilePath = AlgoFilePath(key.analyzeFilePath),
                algoTypes = algoTypes,
                outcome = DownloadOutcome.Failure(errorCode = "CANCELLED", message = null),
            )
        )
    }

    /**
     * Example: analysis path "/a/b:c.json" for camera S becomes
     * "<caches>/auto_memory_algo_data/S/_a_b_c.json". Slashes and colons are flattened, so the
     * file sits directly in the camera folder.
     */
    private fun buildLocalPath(cameraSN: String, analyzeFilePath: String): String? {
        val caches = platformIO.cachesDirectory() ?: return null
        val fileKey = analyzeFilePath.replace("/", "_").replace(":", "_")
        return "$caches/auto_memory_algo_data/$cameraSN/$fileKey"
    }

    // ===================== 内部数据类 =====================

    private data class FileKey(
        val cameraSN: String,
        val analyzeFilePath: String,
    )

    /**
     * The id and type sets are mutable so merges can add to them in place.
     */
    private data class QueuedFile(
        val key: FileKey,
        val requestIds: MutableSet<DownloadRequestId>,
        val algoTypes: MutableSet<ResultIndex>,
        val priority: Int,
        val enqueueOrder: Int,
    )

    private companion object {
        const val TAG = "[Memory][Downloader]"
    }
}
