/*
 * Keeps the multi-view groups of a node in step with the dependency's clip list and its section
 * list. init stores the dependency behind a weak reference, creates the notifying groups field and
 * rebuilds groups from the existing sections. The first clip entry is the base clip, and every
 * later entry is a window that belongs to a group. The set, add and remove edits each run inside
 * collectChangeNotify under their own trigger source, and each updates the clip list, the section
 * list and the groups field together. supportMultiView judges support from the work of the base
 * clip only.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.editor.workfeature.IClipFeatureEditor
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.fps
import com.melsatra.inskmp.editsdk.work.v2.isDrivingRecordVideo
import com.melsatra.inskmp.editsdk.work.v2.isHDRVideo
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isLooperVideo
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.editsdk.work.v2.isNormalVideo
import com.melsatra.inskmp.editsdk.work.v2.isPureVideo
import com.melsatra.inskmp.editsdk.work.v2.isTimeShift
import com.melsatra.inskmp.editsdk.work.v2.isVideo
import com.melsatra.inskmp.editsdk.work.v2.isVirtualGimbalVideo
import kotlin.math.roundToInt

/**
 * Description: MultiView配置编辑器
 *
 */
@Deprecated("This interface is deprecated, use KMPMultiViewGroupEditorV2 instead")
class MultiViewGroupEditor : IMultiViewGroupEditor {

    private val tag = "MultiViewGroupEditor"

    /** 内部依赖 */
    private lateinit var dependency: EditWeakRef<IMultiViewEditorDependency>

    /** 多画面分组列表字段 */
    private lateinit var groups: EditNotifyField<List<MultiViewGroup>>

    companion object {
        // Field key under which changes to the group list are reported through the dependency.
        val EDIT_FIELD_MULTIVIEW_GROUP: EditFieldType<List<MultiViewGroup>> =
            EditFieldType.createInstance("MultiviewGroup")

        // Trigger sources tag each collected change so listeners can tell which edit produced it.
        val EDIT_TRIGGER_SOURCE_ADD_MULTIVIEW_GROUP =
            EditTriggerSource.createInstance("AddMultiviewGroup")
        val EDIT_TRIGGER_SOURCE_REMOVE_MULTIVIEW_GROUP =
            EditTriggerSource.createInstance("RemoveMultiviewGroup")
        val EDIT_TRIGGER_SOURCE_SET_MULTIVIEW_GROUPS: EditTriggerSource =
            EditTriggerSource.createInstance("SetMultiviewGroups")
    }

    /**
     * 初始化编辑器参数
     */
    fun init(
        dependency: IMultiViewEditorDependency,
    ) {
        // Held weakly, so every method first resolves it and does nothing, or reports unsupported,
        // once it is gone.
        this.dependency = EditWeakRef(dependency)
        // Starts as an empty list, and detectAllGroups overwrites it straight away.
        this.groups = EditNotifyField.createInstance(
            editFieldType = EDIT_FIELD_MULTIVIEW_GROUP,
            editNotify = dependency,
            initializeValue = arrayListOf()
        )
        // Must run after both fields are assigned, because detection reads the dependency and
        // writes the groups field.
        detectAllGroups()
    }

    /**
     * 检测所有分组
     */
    private fun detectAllGroups() {
        // Requires the dependency to also implement INodeEditMetaData, otherwise the cast throws.
        val deps = dependency.get() ?: return
        groups.value = detectGroupsForClip(deps as INodeEditMetaData)
    }

    /**
     * 检测所有的多画面分组
     */
    private fun detectGroupsForClip(clipInfo: INodeEditMetaData): List<MultiViewGroup> {
        val multiViewSections: List<MultiViewSection> =
            (dependency.get() ?: return emptyList()).multiViewSectionListValue
        // Index 0 is the base clip, so windows are the entries from index 1 on; a list holding
        // only the base clip gives no windows.
        val windows = clipInfo.clipEditMetaDataListValue.subList(1, clipInfo.clipEditMetaDataListValue.size)

        if (windows.isEmpty()) return emptyList()

        val multiViewGroups = mutableListOf<MultiViewGroup>()

        // 按裁剪区间起点分组，获取每个分组的列表
        val groupedWindows = windows.groupBy { it.trimRangeValue.start }

        // Windows sharing a trim start form one group, kept in first-seen order. For example,
        // starts 2, 2 and 5 give two groups.
        groupedWindows.forEach { (_, groupWindows) ->
            if (groupWindows.isNotEmpty()) {
                val firstWindow = groupWindows.first()
                // Only the first window's range is tested against sections; the other windows in
                // the group are not checked.
                val groupRange = firstWindow.trimRangeValue

                // 找到匹配的MultiViewSection
                val matchingSection = multiViewSections.find { section ->
                    groupRange.start >= section.start &&
                    groupRange.end <= section.end
                }

                // A group that no section fully contains is dropped. For example, range 2–6 fits
                // section 0–8 but not section 0–4.
                if (matchingSection != null) {
                    multiViewGroups.add(
                        MultiViewGroup(
                            windows = groupWindows,
                            type = MultiViewType.convert(matchingSection.type),
                            layoutOperation = matchingSection.layoutOperation,
                            cornerRadius = matchingSection.cornerRadius,
                            featheringRadius = matchingSection.featheringRadius
                        )
                    )
                }
            }
        }

        return multiViewGroups
    }

    /**
     * Reads the notifying field, so it reflects the last detect or edit.
     */
    override val multiViewGroups: List<MultiViewGroup>
        get() = groups.value

    override fun setMultiViewGroups(
        types: List<Int>,
        multiViewGroups: List<MultiViewGroup>,
    ) {
        // Types are paired with groups by index, so lists of unequal length are ignored without
        // any change.
        if (types.size != multiViewGroups.size) return

        val dependency = dependency.get() ?: return

        // The base clip is kept so that index 0 stays the base clip after the list is rebuilt.
        val firstNodeData = dependency.clipEditMetaDataListValue.firstOrNull() ?: return

        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_MULTIVIEW_GROUPS) {
            // 设置后续节点
            val newSections = types.zip(multiViewGroups).map {
                // Each section takes its range and styling from its group and its type from the
                // paired entry in types.
                MultiViewSection(
                    type = it.first,
                    start = it.second.startTime,
                    end = it.second.endTime,
                    layoutOperation = it.second.layoutOperation,
                    cornerRadius = it.second.cornerRadius,
                    featheringRadius = it.second.featheringRadius
                )
            }
            // Replaces every earlier window with the base clip followed by the windows of each
            // group in order.
            dependency.setClipEditMetaDataListValue(mutableListOf<IClipEditMetaData>().apply {
                add(firstNodeData)
                this.addAll(multiViewGroups.map { it.windows }.flatten())
            })

            // Sections are replaced wholesale, so older sections not in the new list are lost.
            dependency.multiViewSectionListValue = ArrayList(newSections)
            groups.value = multiViewGroups
        }
    }

    /**
     * Appends without checking for overlap with existing groups or sections.
     */
    override fun addMultiViewGroup(type: Int, group: MultiViewGroup) {
        val dependency = dependency.get() ?: return
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_ADD_MULTIVIEW_GROUP) {
            val clipDataListValue = dependency.clipEditMetaDataListValue.toMutableList()
            clipDataListValue.addAll(group.windows)
            dependency.setClipEditMetaDataListValue(clipDataListValue)

            val multiViewSectionList = dependency.multiViewSectionListValue.toMutableList()
            multiViewSectionList.add(MultiViewSection(
                type = type,
                start = group.startTime,
                end = group.endTime,
                layoutOperation = group.layoutOperation,
                cornerRadius = group.cornerRadius,
                featheringRadius = group.featheringRadius
            ))
            dependency.multiViewSectionListValue = multiViewSectionList
            // Copies the current groups and appends the new one, so the field receives a new list
            // rather than a mutated one.
            val newGroups = mutableListOf<MultiViewGroup>().apply {
                addAll(groups.value)
                add(group)
            }
            groups.value = newGroups
        }
    }

    /**
     * Targets the first group whose range contains the given range. For example, a group at 2–8
     * matches a call with 3–5. If no group matches, the block exits and nothing changes.
     */
    override fun removeMultiViewGroup(startSrcTime: Double, endSrcTime: Double) {
        val dependency = dependency.get() ?: return

        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_REMOVE_MULTIVIEW_GROUP) {
            // 找到对应的组
            val targetGroup = groups.value.firstOrNull { group ->
                // 检查时间区间是否匹配
                startSrcTime >= group.startTime && endSrcTime <= group.endTime
            } ?: return@collectChangeNotify

            // 从clipEditMetaDataListValue中删除这些窗口
            val clipDataListValue = dependency.clipEditMetaDataListValue.toMutableList()
            // Windows are removed by equality, so any equal entry elsewhere in the list is removed
            // too.
            clipDataListValue.removeAll(targetGroup.windows)
            dependency.setClipEditMetaDataListValue(clipDataListValue)

            val multiViewSectionList = dependency.multiViewSectionListValue.toMutableList()
            // Every section whose start and end exactly equal the group's range is removed.
            multiViewSectionList.removeAll { section ->
                section.start == targetGroup.startTime && section.end == targetGroup.endTime
            }
            dependency.multiViewSectionListValue = multiViewSectionList

            // Filters by equality, so any duplicate of the target group is dropped as well.
            groups.value = groups.value.filter { it != targetGroup }
        }
    }

    /**
     * The only path that does not return unsupported needs all of these: a video, insv, VR360, one
     * of the listed video kinds, and fps rounding below 100. It then defers to supportBasicEdit
     * when the base clip is a feature editor. For example, 99.6 fps rounds to 100 and is rejected.
     */
    override fun supportMultiView(): WorkSupportTypeEnum {
        val dependency = dependency.get() ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK

        // Indexes the base clip directly, so an empty clip list throws here.
        val data = dependency.clipEditMetaDataListValue[0]

        val work = data.work

        // 检查选片
        if (data.stabTypeValue == -1 || data.selfieValue) return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK

        // 作品类型
        if (work.isVideo) {
            // Insv
            if (work.isInsv) {
                // The empty branch means a passing insv falls through to the feature-editor check
                // below.
                if (work.fileType == FileType.VR360
                    && (work.isNormalVideo ||
                            work.isHDRVideo ||
                            work.isTimeShift ||
                            work.isLooperVideo ||
                            work.isVirtualGimbalVideo ||
                            work.isPureVideo ||
                            work.isDrivingRecordVideo)
                    && work.fps.roundToInt() < 100) {
                } else return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
            }
            else if (work.isMp4)
            {
                // MP4 不支持多画面
                return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
            }
            // 其它类型
            else return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        } else {
            // Anything that is not a video is rejected before the feature-editor check.
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }

        (data as? IClipFeatureEditor)?.let {
            // A passing work returns whatever support the clip reports for basic editing.
            return it.supportBasicEdit()
        }

        // Reached only when the base clip is not an IClipFeatureEditor.
        return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }
}
