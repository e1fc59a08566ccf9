/*
 * Flattens activity records into single legs, orders them by start time and keeps one record per
 * start time.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.coros

import com.melsatra.inskmp.business.dashBoard.data.IMerger

class CorosMerger : IMerger<List<CorosDetailData>, List<CorosDetailData>> {
    override fun merge(input: List<CorosDetailData>): List<CorosDetailData> {
        val result = mutableListOf<CorosDetailData>()
        input.forEach {
            val triathlonDetailList = it.triathlonDetailList
            // Only one level is flattened; a record with legs is replaced by them and its own
            // totals are dropped.
            if (triathlonDetailList != null && triathlonDetailList.isNotEmpty()) {
                // 如果是多项运动，将每个子项添加到结果列表中
                result.addAll(triathlonDetailList)
            } else {
                // 如果是单项运动，直接添加到结果列表中
                result.add(it)
            }
        }

        if (result.size > 1) {
            result.sortWith(Comparator { o, o2 ->
                o.startTime.compareTo(o2.startTime)
            })
        }

        // Sorting is stable, so for a shared startTime, e.g. two records at 1000, the first in
        // input order survives.
        return result.distinctBy {
            it.startTime
        }
    }
}
