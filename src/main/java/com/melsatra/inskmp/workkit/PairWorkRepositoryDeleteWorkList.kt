/*
 * Deletes a set of works from local storage and from up to five remote sources: camera SD, camera
 * internal storage, USB SD, USB camera and cloud. It then drops deleted or invalid works from
 * memory and notifies listeners. deleteWorkListInner deletes local works first, then runs each
 * enabled RemoteDeletionJob in list order, filtering externalWorks and enriching them with
 * enrichWithLrv before each suspendDeleteDataSource call. Only the first nonzero result code is
 * kept. deleteWorkListFinish then runs on the main dispatcher to notify listeners and pass that
 * code to the callback. onDeleteEnd analytics is sent from finally, including on failure or
 * cancellation.
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.containCameraInternalStorage
import com.melsatra.inskmp.editsdk.work.v2.containCameraSdStorage
import com.melsatra.inskmp.editsdk.work.v2.containCloudWork
import com.melsatra.inskmp.editsdk.work.v2.containLocalWork
import com.melsatra.inskmp.editsdk.work.v2.containUsbCameraWork
import com.melsatra.inskmp.editsdk.work.v2.containUsbWork
import com.melsatra.inskmp.editsdk.work.v2.isFmg
import com.melsatra.inskmp.workkit.PairWorkRepository.RemoteDeletionJob
import com.melsatra.inskmp.workkit.trace.PairWorkRepositoryAnalyticsAdapter
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 删除完成后：刷新数据，按去重后的作品逐个通知删除监听器，再通知删除结束，
 * 上报通知耗时统计，最后以错误码回调。
 */
internal suspend fun PairWorkRepository.deleteWorkListFinish(
    allDeleted: List<IPairWorkV2>,
    eventId: Long,
    callback: ((Int) -> Unit)?,
    errorCode: Ref.IntRef
) {
    // startMs times only this notification phase, and the elapsed time is reported as the duration
    // to onDeleteNotify.
    val startMs = currentTimeMs()
    onUpdate()
    // A work matching several enabled job filters, such as camera SD and cloud, is appended once
    // per job, so duplicates are merged here by equality.
    val finalDeleted = allDeleted.distinct()
    // Every listener receives onDelete for every work before any listener receives onDeleteFinish.
    finalDeleted.forEach { work -> deleteListenerList.forEach { it.onDelete(work) } }
    deleteListenerList.forEach { it.onDeleteFinish() }
    PairWorkRepositoryAnalyticsAdapter.onDeleteNotify(
        eventId,
        currentTimeMs() - startMs,
        deleteListenerList.size(),
        finalDeleted.size
    )
    // The code is 0 when every data source returned 0, otherwise it is the first nonzero code
    // recorded.
    callback?.invoke(errorCode.element)
}

internal suspend fun PairWorkRepository.deleteWorkListInner(
    finalRemoveLocal: Boolean,
    externalWorks: List<IPairWorkV2>,
    finalRemoveCamera: Boolean,
    finalRemoveUsb: Boolean,
    finalRemoveUsbCamera: Boolean,
    finalRemoveCloud: Boolean,
    eventId: Long,
    analyticsStartTime: Long,
    callback: ((deleteCount: Int) -> Unit)?,
) {
    // These are read in finally, so they live outside try; the status stays "success" unless a
    // non-cancellation throwable is caught.
    var analyticsStatus = "success"
    var analyticsMessage: String? = null
    var finalErrorReported = false
    var analyticsError = 0
    try {
        // 1. 本地文件删除
        val finalLocalWorks = if (finalRemoveLocal) {
            // 普通文件
            val localWorksNormal = enrichWithLrv(externalWorks.filter { it.containLocalWork() && !it.isFmg })
            // fmg 文件
            val localWorksFmg =
                enrichWithLrv(externalWorks.filter { it.containLocalWork() && it.isFmg })
            // Normal works come before fmg works in the list handed to the local deletion.
            localWorksNormal + localWorksFmg
        } else {
            emptyList()
        }

        // 2. 远端文件删除
        val jobs = listOf(
            RemoteDeletionJob(
                enabled = finalRemoveCamera,
                dataSource = remoteCameraSdDataSource,
                workFilter = { it.containCameraSdStorage() },
                removeCamera = true),
            RemoteDeletionJob(
                enabled = finalRemoveCamera,
                dataSource = remoteCameraInternalDataSource,
                workFilter = { it.containCameraInternalStorage() },
                removeCamera = true),
            RemoteDeletionJob(
                enabled = finalRemoveUsb,
                dataSource = remoteUsbSdDataSource,
                workFilter = { it.containUsbWork() },
                removeUsb = true),
            RemoteDeletionJob(
                enabled = finalRemoveUsbCamera,
                dataSource = remoteUsbCameraDataSource,
                workFilter = { it.containUsbCameraWork() },
                removeUsbCamera = true),
            RemoteDeletionJob(
                enabled = finalRemoveCloud,
                dataSource = cloudNormalDataSource,
                workFilter = { it.containCloudWork() },
                removeCloud = true),
        )

        val finalRemoteWorksList = mutableListOf<List<IPairWorkV2>>()

        // Keeps only the first nonzero code. For example, local 0, camera SD 3 and cloud 5 gives
        // analyticsError 3.
        fun updateErrorCode(code: Int) {
            if (code != 0 && !finalErrorReported) {
                finalErrorReported = true
                analyticsError = code
            }
        }

        // 先删除本地文件
        val localDeleteResultCode = suspendDeleteDataSource(
            eventId,
            dataSource = localDataSource,
            workList = finalLocalWorks,
            removeLocal = true,
        )
        updateErrorCode(localDeleteResultCode)

        // Jobs run one after another in declared order; the two camera jobs share the
        // finalRemoveCamera flag.
        jobs.forEach {
            if (it.enabled) {
                val deletedEnrichWorks = enrichWithLrv(externalWorks.filter { _work ->
                    it.workFilter(_work)
                })
                // Remote works are collected before the result is known, so they count as deleted
                // whatever code the call returns, unlike local works.
                finalRemoteWorksList.add(deletedEnrichWorks)
                val result = suspendDeleteDataSource(
                    eventId,
                    dataSource = it.dataSource,
                    workList = deletedEnrichWorks,
                    removeLocal = it.removeLocal,
                    removeCamera = it.removeCamera,
                    removeUsb = it.removeUsb,
                    removeUsbCamera = it.removeUsbCamera,
                    removeCloud = it.removeCloud
                )
                updateErrorCode(result)
            }
        }
        // 本地删除失败时，结果中不包含本地作品
        var deletedAlbums: List<IPairWorkV2> = if (localDeleteResultCode == 0) {
            finalLocalWorks
        } else {
            emptyList()
        }
        // Remote lists are appended after the local works in job order; duplicates remain until
        // deleteWorkListFinish.
        finalRemoteWorksList.forEach {
            deletedAlbums += it
        }
        val deletePostActionStart = currentTimeMs()
        // 无效作品直接从内存中移除
        val deletedWorks = deletedAlbums.filter { !it.isValid() }.toMutableList()
        // 删除工程文件等
        val deletePostAction = platform.getDeletePostAction()
        // localCount is the number of valid local works checked by the post action, reported as
        // localChecked.
        var localCount = 0
        // Without a post action, only works whose isValid is false are removed from memory.
        if (deletePostAction != null) {
            val localWorks = deletedAlbums.filter { _work -> _work.isValid() && _work.containLocalWork() }
            localCount = localWorks.size
            localWorks.forEach {
                if (deletePostAction.isLocalFileDeleted(it)) {
                    deletedWorks.add(it)
                }
            }
        }
        // allWorkSet is pruned before onUpdate and the listeners run, so they see the reduced set.
        allWorkSet.removeAll(deletedWorks)
        PairWorkRepositoryAnalyticsAdapter.onDeletePostAction(
            eventId,
            durationMs = currentTimeMs() - deletePostActionStart,
            localChecked = localCount,
            invalidCount = deletedWorks.size,
            allDeletedCount = deletedAlbums.size
        )
        // Listener calls and the callback run on the main dispatcher; immediate skips a redispatch
        // when already on main.
        withContext(Dispatchers.Main.immediate) {
            deleteWorkListFinish(
                allDeleted = deletedAlbums,
                eventId = eventId,
                callback = callback,
                errorCode = Ref.IntRef().apply { element = analyticsError }
            )
        }
    } catch (cause: Throwable) {
        // Cancellation is not recorded as a failure, so its status stays "success" with no
        // message.
        if (cause !is CancellationException) {
            analyticsStatus = "failure"
            analyticsMessage = cause.message ?: cause::class.simpleName
        }
        // Rethrowing means the callback is not invoked on this path; the caller receives the
        // exception.
        throw cause
    } finally {
        // Measured from the caller-supplied analyticsStartTime, this covers the whole deletion,
        // not just this function.
        val analyticsDuration = currentTimeMs() - analyticsStartTime
        PairWorkRepositoryAnalyticsAdapter.onDeleteEnd(
            eventId,
            durationMs = analyticsDuration,
            result = analyticsStatus,
            error = analyticsMessage,
            errorCode = analyticsError,
        )
    }
}
