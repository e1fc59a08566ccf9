/*
 * Supplies selectable bitrates; callers treat the first and last entries as range bounds.
 */
package com.melsatra.inskmp.share.domain.config.bitrate.provider

interface KMPIBitrateListProvider {

    // 支持的码率列表，单位Mbps
    fun getSupportBitrateList(): List<Int>
}
