/*
 * Declares the filter operations on a list of filter effects addressed by uuid: add, split, copy,
 * replace, delete and trim. Each isSupport method returns a SupportCodeV2 for the arguments its
 * matching action takes, so a caller can check before acting. A default list is exposed beside the
 * current list.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSFilterEffect
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2

interface IKMPMSFilterEditor {
    fun getDefaultFilterList(): List<KMPMSFilterEffect>
    fun getFilterList(): List<KMPMSFilterEffect>
    fun setFilterList(list: List<KMPMSFilterEffect>)
    fun isSupportAddFilter(startTimeInMs: Double): SupportCodeV2
    fun addFilter(effect: KMPMSFilterEffect)

    fun isSupportSplitFilter(uuid: String, startTimeInMs: Double): SupportCodeV2
    fun splitFilter(uuid: String, startTimeInMs: Double): Pair<KMPMSFilterEffect, KMPMSFilterEffect>?
    fun replaceFilter(uuid: String, newEffect: KMPMSFilterEffect)
    /** The checks copyFilter makes, without copying: SUPPORT when a copy of the effect fits at startTimeInMs. */
    fun isSupportCopyFilter(filterId: String, startTimeInMs: Double): SupportCodeV2
    /**
     * Pairs the copied effect, which may be null, with the SupportCodeV2 for the copy.
     */
    fun copyFilter(uuid: String, newId: String, startTimeInMs: Double): Pair<KMPMSFilterEffect?, SupportCodeV2>
    fun deleteFilter(uuid: String)

    fun setFilterTrimInfo(uuid: String, trimInfo: Section)
}
