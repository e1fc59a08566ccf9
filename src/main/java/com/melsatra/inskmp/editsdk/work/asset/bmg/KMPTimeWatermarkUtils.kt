/*
 * Gives the start time of a time watermark as the work's fixed creation time, unchanged.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.fixedCreationTime

object KMPTimeWatermarkUtils {
    fun getTimeWaterMarkStartTime(work: IPairWorkV2): Long {
        return work.fixedCreationTime()
    }
}
