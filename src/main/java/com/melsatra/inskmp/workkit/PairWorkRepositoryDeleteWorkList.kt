package com.melsatra.inskmp.workkit

import com.melsatra.inskmp.editsdk.common.currentTimeMs
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.workkit.trace.PairWorkRepositoryAnalyticsAdapter
import kotlin.jvm.internal.Ref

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
    // Timing starts before onUpdate, so the reported duration includes the refresh.
    val startMs = currentTimeMs()
    onUpdate()
    // distinct() compares with equals, so a work listed twice notifies listeners once.
    val finalDeleted = allDeleted.distinct()
    finalDeleted.forEach { work -> deleteListenerList.forEach { it.onDelete(work) } }
    deleteListenerList.forEach { it.onDeleteFinish() }
    PairWorkRepositoryAnalyticsAdapter.onDeleteNotify(
        eventId,
        currentTimeMs() - startMs,
        deleteListenerList.size,
        finalDeleted.size
    )
    callback?.invoke(errorCode.element)
}
