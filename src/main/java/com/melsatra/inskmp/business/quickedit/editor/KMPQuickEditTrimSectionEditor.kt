/*
 * Holds trim section edit beans in a hash map keyed by primaryId, filled from the editor config on
 * init and then changed by add, delete and trim calls. Lookups work by id, by time, or by the
 * nearest section before or after a time. The map keeps no order, so every time-based query sorts
 * the values by trimStart on each call. The time lookups assume the sections do not overlap.
 */
package com.melsatra.inskmp.business.quickedit.editor

import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

class KMPQuickEditTrimSectionEditor : BaseClipEditor<IClipEditMetaData, QuickEditTrimSectionEditorConfig>(),
    IKMPQuickEditTrimSectionEditor {

    /**
     * Keyed by primaryId, so adding a bean whose id already exists replaces the earlier bean.
     */
    private val trimSectionEditBeans = hashMapOf<String, TrimSectionEditBean>()

    override fun init(dependency: IClipEditMetaData, editorConfig: QuickEditTrimSectionEditorConfig) {
        // Clearing first means a second init drops the earlier beans; if the config has duplicate
        // ids, the last one wins.
        trimSectionEditBeans.clear()
        editorConfig.newTrimSectionEditBeans.forEach {
            trimSectionEditBeans[it.primaryId] = it
        }
    }

    override fun addTrimSectionEditBean(trimSectionEditBean: TrimSectionEditBean) {
        trimSectionEditBeans[trimSectionEditBean.primaryId] = trimSectionEditBean
    }

    override fun deleteTrimSectionEditBean(trimSectionEditBeanId: String) {
        trimSectionEditBeans.remove(trimSectionEditBeanId)
    }

    override fun trimTrimSection(trimSectionEditBeanId: String, trimStart: Double, trimEnd: Double) {
        // An unknown id is ignored, and nothing checks that trimStart stays at or below trimEnd.
        trimSectionEditBeans[trimSectionEditBeanId]?.trimStart = trimStart
        trimSectionEditBeans[trimSectionEditBeanId]?.trimEnd = trimEnd
    }

    override fun getTrimSectionEditBeanList(): List<TrimSectionEditBean> {
        // The list follows hash-map order, not time order.
        return trimSectionEditBeans.map { it.value }.toList()
    }

    override fun getTrimSectionEditBean(id: String): TrimSectionEditBean? {
        return trimSectionEditBeans[id]
    }

    override fun getTrimSectionEditBeanByTime(timeStampMs: Double): TrimSectionEditBean? {
        val trimSectionEditBean = binarySearchTrimSectionEditBeanByTimeStamp(timeStampMs) ?: return null
        return trimSectionEditBean
    }

    override fun getNearTrimSectionEditBeanByTimeStamp(timeStampMs: Double, isBackward: Boolean): TrimSectionEditBean? {
        // With isBackward = true, returns the section with the smallest trimStart after the time.
        // Otherwise it returns, among sections ending before the time, the one with the largest
        // trimStart. For sections 0..1000, 2000..3000 and 4000..5000 at time 2500, this gives
        // 4000..5000 and 0..1000, and the section containing the time is never returned.
        return if (isBackward) {
            trimSectionEditBeans.values
                .toList()
                .filter { it.trimStart > timeStampMs }
                .sortedBy { it.trimStart }
                .getOrNull(0)
        } else {
            trimSectionEditBeans.values
                .toList()
                .filter { it.trimEnd < timeStampMs }
                .sortedBy { it.trimStart }
                .lastOrNull()
        }
    }

    override fun clearAllTrimSectionEditBean() {
        trimSectionEditBeans.clear()
    }

    // Binary search needs the sections ordered by start time
    private fun binarySearchTrimSectionEditBeanByTimeStamp(timeStamp: Double): TrimSectionEditBean? {
        return trimSectionEditBeans.values.sortedBy { it.trimStart }.run {
            // The comparator reports the section as greater when the time lies before its start,
            // and as smaller when the time lies after its end; both bounds are inclusive. A miss
            // yields a negative index, and getOrNull turns that into null. For sections 0..1000
            // and 2000..3000, time 1000 finds the first section and time 1500 finds none.
            getOrNull(binarySearch {
                when {
                    timeStamp < it.trimStart -> 1
                    timeStamp > it.trimEnd -> -1
                    else -> 0
                }
            })
        }
    }
}
