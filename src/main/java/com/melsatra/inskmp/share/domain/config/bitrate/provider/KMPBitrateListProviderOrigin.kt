package com.melsatra.inskmp.share.domain.config.bitrate.provider

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPBitrateListProviderOrigin(private val work: IPairWorkV2) :
    KMPModeBitrateListProvider() {

    companion object {
        private const val TAG = "KMPBitrateListProviderOrigin"
        private const val MB = 1024 * 1024
    }

    override fun getSupportBitrateList(): List<Int> {
        // Integer division truncates, so 100,000,000 gives 95, which selects the list topping at
        // 125.
        val bitrateMb = work.getBitrate() / MB
        LogUtil.d(TAG, "getSupportBitrateList() called, work bitrate: ${work.getBitrate()}, bitrateMB: $bitrateMb")

        // The top entry follows the source bitrate. Below 45, the list stops at 50.
        val list = if (bitrateMb > 125) {
            listOf(1, 5, 10, 15, 25, 50, 150)
        } else if (bitrateMb in 90..125) {
            listOf(1, 5, 10, 15, 25, 50, 125)
        } else if (bitrateMb in 45..<90) {
            listOf(1, 5, 10, 15, 25, 50, 100)
        } else {
            listOf(1, 5, 10, 15, 25, 50)
        }

        LogUtil.d(TAG, "getSupportBitrateList() = ${list.joinToString()}")
        return list
    }
}
