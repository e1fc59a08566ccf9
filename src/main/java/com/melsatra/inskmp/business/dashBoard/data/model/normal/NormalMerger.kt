/*
 * Flattens the samples of many activities into one list sorted by start time, tagging each sample
 * with its parent activity's type, id and summary.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.normal

import com.melsatra.inskmp.business.dashBoard.data.IMerger

class NormalMerger : IMerger<List<NormalDetailData>, List<NormalSample>> {
    override fun merge(input: List<NormalDetailData>): List<NormalSample> {
        val out = ArrayList<NormalSample>()

        for (detail in input) {
            val activity = detail.summary.activityType
            // Falls back to the numeric activityId as text when the summary has none.
            val activityId = detail.summary.activityId ?: detail.activityId.toString()
            val summary = detail.summary
            for (sample in detail.samples) {
                // Copy references from parent detail/summary
                sample.activityType = activity
                sample.activityId = activityId
                sample.summary = summary
                out.add(sample)
            }
        }

        if (out.size > 1) {
            out.sortBy { it.startTimeInSeconds }
        }
        // Keeps only the first sample for each start time.
        return out.distinctBy { it.startTimeInSeconds }
    }
}
