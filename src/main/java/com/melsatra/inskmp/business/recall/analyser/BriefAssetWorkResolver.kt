/*
 * Maps a brief's file name to its paired work, or null when unmatched.
 */
package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * brief 中的文件名 → [IPairWorkV2]。
 */
interface BriefAssetWorkResolver {
    fun resolve(fileName: String): IPairWorkV2?
}
