/*
 * Returns a list given at construction, without changing it, as a mode list provider; an empty
 * list makes the processor fall back to its single default.
 */
package com.melsatra.inskmp.share.domain.config.bitrate.provider

import com.melsatra.inskmp.foundation.log.LogUtil

class KMPBitrateListProviderFixed(private val bitrateList: List<Int>) :
    KMPModeBitrateListProvider() {

    companion object {
        private const val TAG = "KMPBitrateListProviderFixed"
    }

    override fun getSupportBitrateList(): List<Int> {
        LogUtil.d(TAG, "getSupportBitrateList() called, returning: ${bitrateList.joinToString()}")
        return bitrateList
    }
}
