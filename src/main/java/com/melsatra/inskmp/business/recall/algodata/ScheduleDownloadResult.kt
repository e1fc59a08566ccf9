package com.melsatra.inskmp.business.recall.algodata

import com.melsatra.inskmp.business.recall.algodata.data.AlgoFilePath
import com.melsatra.inskmp.business.recall.algodata.data.DownloadRequestId
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex

/**
 * Result of a single download scheduling round: which files were chosen, which were triggered
 * or evicted, and the byte counters for the round.
 *
 * @property chosenEntries              file entries chosen for download in this round
 * @property triggeredEntries           [AlgoFilePath] → set of [ResultIndex] actually triggered for that file
 * @property evictedEntries             [AlgoFilePath]s evicted in this round
 * @property accumulatedBytes           bytes accumulated in this round
 * @property budgetBytes                the byte budget used in this round
 * @property submittedRequestIds        every [DownloadRequestId] submitted in this round; empty when nothing was submitted
 */
data class ScheduleDownloadResult(
    val chosenEntries: List<AlgoAnalyzeSubFileInfoKmp>,
    val triggeredEntries: Map<AlgoFilePath, Set<ResultIndex>>,
    val evictedEntries: List<AlgoFilePath>,
    val accumulatedBytes: Long,
    val budgetBytes: Long,
    val submittedRequestIds: Set<DownloadRequestId> = emptySet(),
)
