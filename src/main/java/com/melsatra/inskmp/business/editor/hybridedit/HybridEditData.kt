/*
 * Holds the mutable state of one hybrid edit session. Every field has a default, so an instance
 * can start empty and be filled in later.
 */
package com.melsatra.inskmp.business.editor.hybridedit

import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.editsdk.utils.generateUUID

data class HybridEditData(
    val sessionId: String = generateUUID(),
    var oldIndex: Int = 0,
    var result: HybridEditSuccessResult? = null,
    var scene: String = "",
    var sectionCount: Int = 0,
    var preExpandClipCount: Int = 0,
    var maxValidDurationS: Double = 0.0,
    var hasExpandSegment: Boolean = false,
    var sectionDuration: Double = 0.0,
    var originNodeEditBeans: List<OriginNodeBean> = listOf(),
) {
    companion object {
        /**
         * Returns an all-default instance, so each call gets a freshly generated session id.
         */
        fun create() = HybridEditData()
    }
}
