/*
 * Keeps a clip timeline's picture-in-picture groups in step with the node's clip list and section
 * list. The first clip is the main picture, and every later clip is a window. Groups are rebuilt
 * once in init from clips and sections. After that, set, add and remove each change the clip list,
 * the section list and the notified groups field together inside one collectChangeNotify block.
 * supportMultiView decides from the main clip's work type whether multi-view editing is offered.
 */
package com.melsatra.inskmp.editsdk.nodeedit.v2.multiview

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigNodeEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.v2.performance.IKMPPerformanceSupportEditor
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewSection
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileType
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
import com.melsatra.inskmp.editsdk.work.v2.slowMotionType

class KMPMultiViewGroupEditorV2 : BaseDefaultConfigNodeEditor<INodeEditMetaData>(),
    IKMPMultiViewGroupEditorV2 {

    companion object {
        /**
         * This is the field key for the notified group list, and the trigger sources below tag
         * which operation produced a change.
         */
        val EDIT_FIELD_MULTIVIEW_GROUP: EditFieldType<List<MultiViewGroup>> =
            EditFieldType.createInstance("MultiviewGroup")
        val EDIT_TRIGGER_SOURCE_ADD_MULTIVIEW_GROUP: EditTriggerSource =
            EditTriggerSource.createInstance("AddMultiviewGroup")
        val EDIT_TRIGGER_SOURCE_REMOVE_MULTIVIEW_GROUP: EditTriggerSource =
            EditTriggerSource.createInstance("RemoveMultiviewGroup")
        val EDIT_TRIGGER_SOURCE_SET_MULTIVIEW_GROUPS: EditTriggerSource =
            EditTriggerSource.createInstance("SetMultiviewGroups")
    }
    
    private val tag = "MultiViewGroupEditor"
    /**
     * This must be assigned in init before any group accessor runs, or the lateinit read throws.
     */
    private lateinit var groups: EditNotifyField<List<MultiViewGroup>>

    override fun init(dependency: INodeEditMetaData) {
        super.init(dependency)
        // The dependency has to be castable to IEditNotifier, and the field has to exist before
        // detection writes to it. That is why this line comes before the detection call.
        groups = EditNotifyField.createInstance(EDIT_FIELD_MULTIVIEW_GROUP, dependency as IEditNotifier, ArrayList())
        detectAllGroups(dependency)
    }

    // 检测当前dependency中的所有分组
    private fun detectAllGroups(dependency: INodeEditMetaData) {
            groups.value = detectGroupsForClip(dependency)
    }

    // 检测特定ClipEditMetaData是否在分组中
    private fun detectGroupsForClip(clipInfo: INodeEditMetaData): List<MultiViewGroup> {
        // Sections are read from the editor's dependency property, while clips come from the
        // clipInfo argument.
        val dependency = dependency ?: return emptyList()
        val multiViewSectionListValue = dependency.multiViewSectionListValue
        // 第一个clip为主画面，其余为画中画窗口
        val inViewList = clipInfo.clipEditMetaDataListValue.drop(1)
        if (inViewList.isEmpty()) return emptyList()

        val detectedGroups = mutableListOf<MultiViewGroup>()
        
        // 按开始时间分组对应的ClipEditMetaData
        val clipsByStartTime = inViewList.groupBy { it.trimRangeValue.start }

        // 检查每个开始时间点的clips是否构成有效分组
        for ((startTime, clips) in clipsByStartTime) {
            if (clips.isNotEmpty()) {
                // Only the first clip of each start time is checked. Its trim range must lie
                // wholly inside a section, or that start time produces no group. Example: windows
                // A and B span 2 to 5, window C spans 8 to 9, and the only section spans 0 to 6. A
                // and B form one group, and C is dropped.
                val matchingSection = clips.first().trimRangeValue.let { section ->
                    multiViewSectionListValue.firstOrNull { it.start <= section.start && it.end >= section.end }
                } ?: continue
                // The group takes its type, layout and radii from the matching section, not from
                // the clips.
                detectedGroups.add(MultiViewGroup(clips, MultiViewType.convert(matchingSection.type), matchingSection.layoutOperation, cornerRadius = matchingSection.cornerRadius, featheringRadius = matchingSection.featheringRadius))
            }
        }
        
        return detectedGroups
    }

    override val multiViewGroups: List<MultiViewGroup>
        get() = groups.value


    override fun setMultiViewGroups(types: List<Int>, multiViewGroups: List<MultiViewGroup>) {
        val dependency = dependency ?: return
        // Types pair with groups by index, so a length mismatch leaves everything untouched. An
        // empty clip list also exits with no change, since there is no main clip.
        if (types.size != multiViewGroups.size) return
        val mainVideo = dependency.clipEditMetaDataListValue.firstOrNull() ?: return

        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_MULTIVIEW_GROUPS) {
            val pairs = types.zip(multiViewGroups)
            val newClipList = mutableListOf<IClipEditMetaData>()
            newClipList.add(mainVideo)
            // This replaces the whole window list with the new groups' windows in group order,
            // keeping only the existing main clip in front.
            newClipList.addAll(multiViewGroups.flatMap { it.windows })
            dependency.setClipEditMetaDataListValue(newClipList)

            // One section is built per group, from that group's time span and settings plus the
            // type at the same index.
            val newSections = pairs.map {
                MultiViewSection(
                    it.first,
                    it.second.startTime,
                    it.second.endTime,
                    it.second.layoutOperation,
                    it.second.cornerRadius,
                    it.second.featheringRadius
                )
            }
            dependency.multiViewSectionListValue = ArrayList(newSections)

            // 更新分组状态
            groups.value = multiViewGroups
        }
    }


    override fun addMultiViewGroup(
        type: Int,
        group: MultiViewGroup
    ) {
        val dependency = dependency ?: return

        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_ADD_MULTIVIEW_GROUP) {
            // 只添加画中画窗口视频(非主画面视频)
            val newClipList = dependency.clipEditMetaDataListValue.toMutableList()
            // New windows are appended after all existing clips, so the main clip stays first.
            newClipList.addAll(group.windows)  // 只包括画中画窗口
            dependency.setClipEditMetaDataListValue(newClipList)

            val newSections = dependency.multiViewSectionListValue.toMutableList()
            // A matching section is appended so the group can be detected again from sections
            // later.
            newSections.add(MultiViewSection(
                type,
                group.startTime,
                group.endTime,
                group.layoutOperation,
                group.cornerRadius,
                group.featheringRadius
            ))
            dependency.multiViewSectionListValue = newSections
            val newState = groups.value.toMutableList()
            newState.add(group)
            groups.value = newState
        }
    }

    override fun removeMultiViewGroup(
        startSrcTime: Double,
        endSrcTime: Double
    ) {
        val dependency = dependency ?: return

        // 这里需要确保要删除的区间在画中画GroupWindow范围内
        dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_REMOVE_MULTIVIEW_GROUP) {
            // A group is chosen if its span encloses the requested range. Example: a group spans 2
            // to 6 and the request is 3 to 4. The request matches, and the whole group is removed.
            // If nothing matches, the block exits without any changes.
            val group = groups.value.firstOrNull {
                startSrcTime >= it.startTime
                        && endSrcTime <= it.endTime
            } ?: return@collectChangeNotify

            val newClipList = dependency.clipEditMetaDataListValue.toMutableList()
            // Windows are removed from the clip list by equality with the group's window objects.
            newClipList.removeAll(group.windows)
            dependency.setClipEditMetaDataListValue(newClipList)

            // 更新分组区间信息
            val newSections = dependency.multiViewSectionListValue.toMutableList()
            // Only sections whose start and end equal the group's span exactly are dropped. A
            // section with a different span stays in the list.
            newSections.removeAll { it.start == group.startTime && it.end == group.endTime }
            dependency.multiViewSectionListValue = newSections

            // Every group equal to the removed one is filtered out, not just the first.
            val newState = groups.value.filter { it != group }
            groups.value = newState
        }
    }

    override fun supportMultiView(): WorkSupportTypeEnum {
        // Support is judged only from the first (main) clip. A missing dependency or an empty clip
        // list counts as unsupported.
        val clip = dependency?.clipEditMetaDataListValue?.firstOrNull() ?: return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        if (!clip.work.isVideo) {
            // 仅支持视频
            return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
        }
        val work = clip.work
        if (work.isInsv) {
            when (work.fileType) {
                FileType.VR360 -> {
                    // For an insv VR360 video, any one of these flags is enough to go on to the
                    // per-clip support check.
                    if (((work.slowMotionType != AssetConstants.SlowMotionType.NONE) ||
                                work.isNormalVideo ||
                                work.isHDRVideo ||
                                work.isTimeShift ||
                                work.isLooperVideo ||
                                work.isVirtualGimbalVideo ||
                                work.isPureVideo ||
                                work.isDrivingRecordVideo)) {
                        // If the clip does not implement the performance interface, the result is
                        // unsupported instead of a failure.
                        val performanceEditor = clip as? IKMPPerformanceSupportEditor
                        return performanceEditor?.supportBasicEdit ?: WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
                    }
                }
                else -> {

                }
            }
        } else {
            when {
                work.isMp4 -> {

                }
            }
        }
        // Every other work type reaches this line and is reported unsupported.
        return WorkSupportTypeEnum.UNSUPPORTED_FOR_WORK
    }
}
