/*
 * Flattens the sample lists of several detail records into one list ordered by sampleTime, with
 * one sample for each time. Each sample receives its parent record's file start time and strength
 * maxima.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.pcc

import com.melsatra.inskmp.business.dashBoard.data.IMerger

/**
 * 海翼钓鱼 [PisciseaDetailData] 列表的合并器，输入按时间顺序合并为一份按时间戳递增的 [PisciseaSample] 。
 * 合并后的 [PisciseaSample] 补全了 [PisciseaDetailData] 中的 [fileStartTime] 等字段。
 *
 */
class PisciseaMerger : IMerger<List<PisciseaDetailData>, List<PisciseaSample>> {

    override fun merge(input: List<PisciseaDetailData>): List<PisciseaSample> {
        if (input.isEmpty()) return emptyList()
        val res = mutableListOf<PisciseaSample>()
        input.forEach { item ->
            val samples = item.sampledData.map {
                // The fields are written onto the existing sample objects, and map returns those
                // same objects.
                it.fileStartTime = item.fileStartTime
                it.maxInputStrength = item.maxInputStrength
                it.maxMotorStrength = item.maxMotorStrength
                it
            }
            // The stable sort and distinctBy keep the first sample for each time, so on a tie the
            // sample from the earlier input record wins.
            res.addAll(samples)
        }
        // 排序
        val sorted = res.sortedBy { it.sampleTime }
        // 去重
        return sorted.distinctBy { it.sampleTime }
    }

}
