/*
 * Keeps curve speed groups on a clip, where a curve section is a speed section with a curveGroupId
 * other than -1 and type 2. Adding or removing a group rewrites the dependency's whole speed
 * section list inside collectChangeNotify. A snapshot of the groups, seeded from the config and
 * filled by an edit observer, keeps each group's untrimmed sections. When the trim range changes,
 * the observer rebuilds the curve sections from that snapshot rather than from the already trimmed
 * list. init must run first, since it sets the snapshot and registers the observer.
 */
package com.melsatra.inskmp.business.story.editor.curvespeedgroup

import com.melsatra.inskmp.business.story.data.KMPCurveSpeedGroup
import com.melsatra.inskmp.business.story.data.KMPCurveSpeedGroupEditorConfig
import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.speedsection.KMPSpeedSectionEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.vision.ext.startTime
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Editor for the curve speed groups of a clip.
 */
class KMPCurveSpeedGroupEditor :
    BaseClipEditor<IKMPCurveSpeedGroupEditorDependency, KMPCurveSpeedGroupEditorConfig>(),
    IKMPCurveSpeedGroupEditor {

    companion object {
        private const val TAG = "KMPCurveSpeedGroupEditor"
    }

    /**
     * Snapshot of the curve groups before trimming. It is null until init, and add and remove only
     * update it while it is non-null.
     */
    private var originalCurveSpeedGroups: List<KMPCurveSpeedGroup>? = null

    override fun init(
        dependency: IKMPCurveSpeedGroupEditorDependency,
        editorConfig: KMPCurveSpeedGroupEditorConfig
    ) {
        super.init(dependency, editorConfig)
        // Seeded before the observer is registered. The observer only fills a null or empty
        // snapshot, so a non-empty config list is not replaced by it.
        originalCurveSpeedGroups = editorConfig.curveSpeedGroupList
        LogUtil.i(
            TAG,
            "init @${this.hashCode()}"
        )
        dependency.registerEditObserver(editObserver)
    }

    /**
     * Group the current speed sections by curve group id.
     * @return the curve speed groups, each with its sections sorted by start time
     */
    fun getCurveSpeedGroups(): List<KMPCurveSpeedGroup> {

        if (!hasCurveSpeedGroup()) {
            return emptyList()
        }

        val dependency = dependency ?: return emptyList()
        // Keeps the curve sections, groups them by id in first-seen order, and sorts each group by
        // start time. For example, sections with ids 5, 7, 5 give group 5 with two sections, then
        // group 7.
        val groups = dependency.speedSectionListValue.filter { it.curveGroupId != -1 && it.type == 2 }.groupBy { it.curveGroupId }.map { (id, sections) ->
            KMPCurveSpeedGroup(id, sections.sortedBy { it.startTime })
        }
        LogUtil.i(TAG, "Generated ${groups.size} curve speed groups")
        return groups
    }

    override fun hasCurveSpeedGroup(): Boolean {
        val dependency = dependency ?: return false
        // A curve speed section has a curve group id and type 2
        return dependency.speedSectionListValue.any { it.curveGroupId != -1 && it.type == 2 }
    }

    override fun addCurveSpeedGroup(group: KMPCurveSpeedGroup) {
        val dependency = dependency ?: return
        // The checks run inside the notify block, so collectChangeNotify is entered even when the
        // group is rejected and nothing is set.
        dependency.collectChangeNotify(
            KMPSpeedSectionEditor.TRIGGER_SOURCE_ADD_SPEED_SECTION
        ) {
            if (!group.isValid()) {
                LogUtil.e(TAG, "addCurveSpeedSection but group is invalid,group = $group")
                return@collectChangeNotify
            }
            val dependency = this@KMPCurveSpeedGroupEditor.dependency ?: return@collectChangeNotify
            // Works on a new list, so setSpeedSections receives the old and new sections together.
            val speedSection = ArrayList<SpeedSection>().apply {
                addAll(dependency.speedSectionListValue)
            }
            // Any existing section carrying this curveGroupId, whatever its type, rejects the
            // whole group.
            var old = speedSection.firstOrNull {
                it.curveGroupId == group.id
            }
            if (old != null) {
                LogUtil.e(TAG, "addCurveSpeedSection but group id is exist,group id = ${group.id}")
                return@collectChangeNotify
            }
            // Any section that intersectSectionWith reports rejects the whole group and leaves the
            // list unchanged.
            val intersectSection: SpeedSection? = group.intersectSectionWith(speedSection)
            if (intersectSection != null) {
                LogUtil.e(
                    TAG,
                    "addCurveSpeedSection but group intersect with exist section,group = $group,intersectSection = $intersectSection"
                )
                return@collectChangeNotify
            }
            // The group's sections are appended after the existing ones without sorting here.
            speedSection.addAll(group.sections)
            dependency.setSpeedSections(speedSection)
            // An empty snapshot was just retaken by the observer with this group in it, so the
            // group is dropped by id before its copy is added.
            originalCurveSpeedGroups = originalCurveSpeedGroups?.filter { it.id != group.id }?.plusElement(group.copy())
        }
    }

    override fun removeCurveSpeedSection(group: KMPCurveSpeedGroup): Boolean {
        val dependency = dependency ?: return false
        // The block's Boolean is true only when at least one section carried the group's id.
        return dependency.collectChangeNotify(
            KMPSpeedSectionEditor.TRIGGER_SOURCE_REMOVE_SPEED_SECTION
        ) {
            val list = ArrayList<SpeedSection>().apply {
                addAll(dependency.speedSectionListValue)
            }
            LogUtil.i(TAG, "removeCurveSpeedSection group = $group")
            val noDelSections = ArrayList<SpeedSection>()
            // Drops every section with the group's id, whatever its type, while the others keep
            // their order.
            list.forEach {
                LogUtil.i(TAG, "removeCurveSpeedSection it = $it")
                if (it.curveGroupId == group.id) {
                    return@forEach
                }
                noDelSections.add(it)
            }
            LogUtil.i(TAG, "removeCurveSpeedSection noDelSections = $noDelSections")
            // The list is written back even when nothing was removed.
            dependency.setSpeedSections(noDelSections)
            // Removes the group from the snapshot so a later trim rebuild does not restore it. A
            // null snapshot stays null.
            originalCurveSpeedGroups = originalCurveSpeedGroups?.filter { it.id != group.id }
            // For example, four sections of which two belong to the group leave two, and 2 != 4
            // gives true.
            return@collectChangeNotify noDelSections.size != list.size
        }
    }

    override fun supportCurveSpeedSection(): WorkSupportTypeEnum = WorkSupportTypeEnum.SUPPORTED

    /**
     * Copies of the original curve speed groups.
     */
    fun getEditData(): List<KMPCurveSpeedGroup> {
        // Each group is copied on the way out, and a null snapshot gives an empty list.
        return originalCurveSpeedGroups?.map { it.copy() } ?: emptyList()
    }

    /**
     * Only the first trigger source is examined, so the array must hold at least one element.
     */
    private val editObserver = object : IEditObserver {

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_SPEED_SECTION_LIST.triggerSource) {
                // Filled only when null or empty, so once set the snapshot keeps the untrimmed
                // groups through later list changes.
                if (originalCurveSpeedGroups == null || originalCurveSpeedGroups.isNullOrEmpty()) {
                    originalCurveSpeedGroups = getCurveSpeedGroups()
                    LogUtil.i(
                        TAG,
                        "onChanged originalCurveSpeedGroups = $originalCurveSpeedGroups"
                    )
                }
            }
            // Rebuild the speed sections from the original curve speed groups for the new trim range
            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_TRIM.triggerSource) {
                val trimRange = dependency?.trimRangeValue
                LogUtil.i(TAG, "onChanged trim Range:$trimRange @${hashCode()}",)
                // If the current list has no curve sections, nothing is rebuilt, even when the
                // snapshot holds groups.
                if (!hasCurveSpeedGroup()) {
                    LogUtil.i(
                        TAG,
                        "onChanged isCurveSpeedGroupExist current clip not contain curve speed group"
                    )
                    return
                }
                // Falls back to the current, possibly trimmed, sections when no snapshot exists
                // yet.
                if (originalCurveSpeedGroups == null || originalCurveSpeedGroups.isNullOrEmpty()) {
                    originalCurveSpeedGroups = getCurveSpeedGroups()
                }
                val copyCurveSpeeds = originalCurveSpeedGroups?.map {
                    it.copy()
                } ?: emptyList()
                if (copyCurveSpeeds.isEmpty()) {
                    LogUtil.i(
                        TAG,
                        "onChanged current clip not contain curve speed group,"
                    )
                    return
                }
                val originalData = dependency ?: return
                val start = originalData.trimRangeValue.start
                val end = originalData.trimRangeValue.end
                val newSections = mutableListOf<SpeedSection>()
                // Non-curve sections carry over unchanged, and all curve sections are replaced
                // from the snapshot.
                newSections.addAll(originalData.speedSectionListValue.filter { it.curveGroupId == -1 || it.type != 2 })
                copyCurveSpeeds.forEach { speeds ->
                    val speedsRange = speeds.openRange()
                    // A group whose openRange holds either trim bound is cut to the trim range by
                    // trimGroup.
                    if (speedsRange.contains(start) || speedsRange.contains(end)) {
                        LogUtil.i(
                            TAG,
                            "onChanged curve speed group range not in trim range,curve speed group = $speeds"
                        )
                        val newData = speeds.trimGroup(originalData.trimRangeValue)
                        newSections.addAll(newData.sections)
                    } else {
                        val range = speeds.range()
                        LogUtil.i(
                            TAG,
                            "onChanged curve speed group range in trim range,curve speed group = $speeds"
                        )
                        // Otherwise a group is kept whole only when its range() lies inside the
                        // trim range, and is dropped if not. For example, with trim 2000..8000, a
                        // group reaching this branch with range (3000, 5000) is kept and one with
                        // (9000, 10000) is dropped.
                        if (range.first >= start && range.second <= end) {
                            newSections.addAll(speeds.sections)
                        }
                    }
                }
                // Sorting is needed because kept non-curve sections come first and the rebuilt
                // groups follow in snapshot order.
                if (newSections.size > 1) {
                    newSections.sortBy { it.startTime }
                }
                LogUtil.i(
                    TAG,
                    "onChanged newSections = $newSections"
                )
                // Replaces the clip's whole speed section list with the rebuilt one.
                originalData.setSpeedSections(newSections)
            }
        }
    }
}
