package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.workkit.datasource.IDeleteCallback
import com.melsatra.inskmp.workkit.datasource.IWorkDataSource
import com.melsatra.inskmp.workkit.trace.PairWorkRepositoryAnalyticsAdapter
import kotlinx.coroutines.CancellableContinuation

private const val TAG = "PairWorkRepository"

/**
 * [IDeleteCallback] used while deleting works from one data source; removes each deleted work
 * from the repository and resumes [cont] with the final error code.
 */
internal class DeleteDataSourceCallback(
    private val removeLocal: Boolean,
    private val removeCamera: Boolean,
    private val removeUsb: Boolean,
    private val removeUsbCamera: Boolean,
    private val removeCloud: Boolean,
    private val dataSource: IWorkDataSource,
    private val eventId: Long,
    private val dsStart: Long,
    private val workList: List<IPairWorkV2>,
    private val cont: CancellableContinuation<Int>,
) : IDeleteCallback {

    /**
     * This is called once for each deleted work, before onDeleteAll.
     */
    override fun onDelete(work: IPairWorkV2) {
        // Per-work UI removal hand-off to PairWorkManager.removeWork; the pair stays cached.
        PairWorkManager.removeWork(
            work = work,
            removeLocal = removeLocal,
            removeCamera = removeCamera,
            removeUsb = removeUsb,
            removeUsbCamera = removeUsbCamera,
            removeCloud = removeCloud,
        )
        // When removing cloud, clean up the proxy file of non-LRV works.
        if (removeCloud && !work.isLrv()) {
            // A work with a null name skips proxy cleanup.
            work.name?.let { PairWorkManager.cleanupCloudProxyFile(it) }
        }
        // Delete hooks: fire if postDelete exists and the relevant location was deleted.
        val postDeleteAction = PairWorkRepository.platform.getDeletePostAction()
        // When both local and cloud are removed, both hooks fire for the same work.
        if (removeLocal && postDeleteAction != null) postDeleteAction.onLocalWorkDeleted(work)
        if (removeCloud && postDeleteAction != null) postDeleteAction.onCloudWorkDeleted(work)
        PairWorkRepository.postWorkChangeEvent(work)
    }

    override fun onDeleteAll(errorCode: Int) {
        LogUtil.i(TAG, "[deleteDataSource] done: errorCode=$errorCode, source=${dataSource::class.simpleName}")
        // count is the size of the requested list, not the number of onDelete calls.
        // success is true only for errorCode 0.
        PairWorkRepositoryAnalyticsAdapter.onDeleteDataSource(
            eventId = eventId,
            durationMs = currentTimeMs() - dsStart,
            source = dataSource::class.simpleName ?: "unknown",
            count = workList.size,
            errorCode = errorCode,
            success = errorCode == 0,
        )
        // The cancellation handler is empty. resume is ignored if the continuation was already
        // cancelled, and it throws if it was already resumed, so onDeleteAll must run at most
        // once.
        cont.resume(errorCode) {}
    }
}
