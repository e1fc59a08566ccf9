/*
 * Turns cloud media sync callbacks into changes to PairWorkRepository's shared state: allWorkSet,
 * lrvCacheMap and its listener lists. onResult and onCloudMediaUpdate both build works with
 * cloudNormalDataSource.buildCloudWorks, add the normal and LRV works to allWorkSet, and store
 * each LRV work in lrvCacheMap under its PairWorkKey. onResult then tells loadCloudListenerList on
 * the main thread, while the update and delete paths call PairWorkRepository.onUpdate. Deletion
 * matches works by their cloud mediaId; a cloud-only work is removed outright, and a mixed work
 * loses only its cloud side.
 */
package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import com.melsatra.inskmp.editsdk.work.v2.containCloudWork
import com.melsatra.inskmp.editsdk.work.v2.getCloudWork
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.network.cloud.IKMPCloudMediaSyncListener
import com.melsatra.inskmp.network.cloud.model.CloudMediaBaseInfo

private const val TAG = "PairWorkRepository"

/**
 * Bridges cloud media sync callbacks into [PairWorkRepository].
 */
class PairWorkCloudMediaSyncListener : IKMPCloudMediaSyncListener {
    override fun onResult(list: List<CloudMediaBaseInfo>) {
        LogUtil.i(TAG, "[KMP-cloudSync-onResult] cloudCount=${list.size}")
        // buildCloudWorks returns normal works and LRV works in separate lists.
        val result = PairWorkRepository.cloudNormalDataSource.buildCloudWorks(list)
        val works = result.workList
        val lrvWorks = result.lrvWorkList
        val allWorks = works + lrvWorks

        LogUtil.i(TAG, "[KMP-cloudSync-onResult] builtWorks=${works.size}, builtLrv=${lrvWorks.size}")

        PairWorkRepository.allWorkSet.addAll(allWorks)
        for (lrvWork in lrvWorks) { // Sync LRV cache populate
            // An empty key skips the entry through continue, so that LRV work is in allWorkSet but
            // not in lrvCacheMap.
            PairWorkRepository.lrvCacheMap[PairWorkKey.ofPairWork(lrvWork).takeIf { it.isNotEmpty() } ?: continue] = lrvWork
        }
        // Load listeners run on the main thread, after the set and the cache have been filled.
        runOnMainThread {
            PairWorkRepository.loadCloudListenerList.forEach { it.onLoadResult() }
        }
    }

    override fun onCloudMediaUpdate(list: List<CloudMediaBaseInfo>) {
        LogUtil.i(TAG, "[cloudSync-onUpdate] updatedCount=${list.size}")
        // Merge the updated cloud works into the work set and refresh the LRV cache entries.
        val result = PairWorkRepository.cloudNormalDataSource.buildCloudWorks(list)
        val updatedWorks = result.workList
        val updatedLrvWorks = result.lrvWorkList
        PairWorkRepository.allWorkSet.addAll(updatedWorks + updatedLrvWorks)
        for (lrvWork in updatedLrvWorks) {
            PairWorkRepository.lrvCacheMap[PairWorkKey.ofPairWork(lrvWork).takeIf { it.isNotEmpty() } ?: continue] = lrvWork
        }
        PairWorkRepository.onUpdate()
    }

    override fun onCloudMediaDelete(list: List<CloudMediaBaseInfo>) {
        val deletedIds = list.mapNotNull { it.mediaId }.toSet()
        LogUtil.i(TAG, "[cloudSync-onDelete] deletedCount=${deletedIds.size}, keys=${deletedIds.take(5)}")
        // Null mediaIds are dropped, so a list with only null ids lands here, and observers are
        // still refreshed.
        if (deletedIds.isEmpty()) { PairWorkRepository.onUpdate(); return }

        // toList takes a snapshot, so the allWorkSet.remove call inside the loop does not change
        // the collection being iterated.
        val cloudPairWorks = PairWorkRepository.allWorkSet.toList().filter { it.containCloudWork() }
        for (work in cloudPairWorks) {
            val mediaId = work.getCloudWork()?.mediaId
            if (mediaId != null && mediaId in deletedIds) {
                // isCloudOnly is an extension declared inside PairWorkRepository, so it is called
                // within with(PairWorkRepository).
                if (with(PairWorkRepository) { work.isCloudOnly() }) {
                    // cloudOnly work → full removal from allWorkSet and the LRV cache.
                    PairWorkKey.ofPairWork(work).takeIf { it.isNotEmpty() }?.let { PairWorkRepository.lrvCacheMap.remove(it) }
                    PairWorkRepository.allWorkSet.remove(work)
                } else {
                    // cloud+other work → only remove cloud side. Other side (camera/local etc.) preserved.
                    PairWorkManager.removeWork(work, removeCloud = true)
                    PairWorkRepository.postWorkChangeEvent(work) // Notify eventFlow subscribers
                }
            }
        }
        PairWorkRepository.onUpdate()
    }

    /**
     * Errors go to the listeners on the calling thread, not on the main thread as in onResult.
     */
    override fun onLoadError(errorCode: Int) {
        PairWorkRepository.loadCloudListenerList.forEach { it.onLoadError(errorCode) }
    }
}
