/*
 * Holds per-type layout operations, an optional corner radius and a feathering radius for
 * multiview windows, and can deep-copy them.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview.config

import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPIWindowLayoutOperation

data class KMPMultiviewWindowConfig(val layoutOperations: MutableMap<MultiViewType, KMPIWindowLayoutOperation> = mutableMapOf(), val cornerRadius : KMPWindowCornerRadius? = null,val featheringRadius: Float = 0F){

    /**
     * Builds a fresh mutable map whose values come from copyDeep, so editing the copy's map leaves
     * this instance's map untouched.
     */
    fun deepCopy(): KMPMultiviewWindowConfig {
        return KMPMultiviewWindowConfig(
            layoutOperations = layoutOperations.map { it.key to it.value.copyDeep() }.toMap().toMutableMap(),
            cornerRadius = cornerRadius?.copy(),
            featheringRadius = featheringRadius
        )

    }
}
