/*
 * Turns quick-edit user actions into analytics events and hands them to
 * INSKMPEditSDKMgr.dependency.reportEvent. Most report methods build a QuickEditReportEvent and
 * send it through reportEvent, which adds clip_status and enter_from. The export, exit and enter
 * reports instead go through reportQuickProjectInfo, which walks every clip module and sends its
 * own merged map. A clip's record sections are first filtered by a time range, then summarised by
 * getRecordOffsetProperties into per-type counts. File ids come from an
 * IQuickEditReporterDependency set by init, and the top-level extensions map record beans to
 * report enums and flatten project data into maps.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementFilterTag
import com.melsatra.inskmp.business.common.viewmodel.KMPViewModel
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmClipModule
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule
import com.melsatra.inskmp.business.quickedit.module.preview.KMPQuickEditPreviewClipModule
import com.melsatra.inskmp.business.quickedit.viewmodel.KMPQuickEditViewModel
import com.melsatra.inskmp.business.quickedit.viewmodel.QuickFragmentType
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor.AdjustColorParams
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.getShowText
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.common.isAndroid
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.MultipleRecord
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal
import kotlin.Pair
import kotlinx.coroutines.Job

/**
 * 快剪上报 ViewModel
 * @param viewModelLifecycleJob viewModel 生命周期 Job
 * @param enterFrom 入口来源，非空时随埋点一起上报
 */
class KMPQuickReportViewModel(
    viewModelLifecycleJob: Job? = null,
    val quickEditViewModel: KMPQuickEditViewModel,
    val enterFrom: String = "",
) : KMPViewModel(
    viewModelLifecycleJob,
) {

    companion object {
        /**
         * Highlight wins over the material check; otherwise the clip is Origin only when both
         * material ids are equal. Example: type Clip with ids "a" and "a" gives Origin, "a" and
         * "b" gives Add, and type Highlight gives Highlight whatever the ids are.
         */
        fun getCurClipSource(reportClipType: ReportClipType?, curMaterialId: String?, initialMaterialId: String?): ClipSource {
            return if (reportClipType == ReportClipType.Highlight) ClipSource.Highlight
            else if (curMaterialId == initialMaterialId) ClipSource.Origin else ClipSource.Add
        }
    }

    /**
     * Stays null until init runs; until then getReporterDependency returns null and callers fall
     * back to an empty list, empty string or empty map, or drop the project report entirely.
     */
    private var dependencyRef: EditWeakRef<IQuickEditReporterDependency>? = null

    /**
     * 是否显示了 DashBoard 全局应用 Toast
     */
    private var hasShowDashBoardGlobalApplyToast: Boolean = false

    fun getReporterDependency(): IQuickEditReporterDependency? = dependencyRef?.get()

    /**
     * Calling it again replaces the previous dependency; reports sent before the first call go out
     * with empty file ids.
     */
    fun init(dependency: IQuickEditReporterDependency) {
        dependencyRef = EditWeakRef(dependency)
    }

    /**
     * The event's own map is copied into a mutable map first, so clip_status (only when the event
     * asks for it) and enter_from (only when non-empty) overwrite any same-named keys coming from
     * toMap.
     */
    fun reportEvent(event: QuickEditReportEvent) {
        INSKMPEditSDKMgr.dependency.reportEvent(
            event.eventName,
            event.toMap().toMutableMap().apply {
                if (event.needReportClipStatus) putClipStatus(this)
                if (enterFrom.isNotEmpty()) put("enter_from", enterFrom)
            }
        )
    }

    /**
     * Gives "true" when the section coordinator holds any non-original section and "false"
     * otherwise; it is recomputed on every read, so it reflects the sections at the moment of the
     * report.
     */
    private val clipStatus: String
        get() = (quickEditViewModel.sectionCoordinator.excludeOriginal.list().isNotEmpty()).toString()

    private fun putClipStatus(map: MutableMap<String, Any>) = map.put("clip_status", clipStatus)

    // region 公共组装或部分汇总属性

    private fun fillCommonProperties(): MutableMap<String, Any> {

        // Returns a new empty map on each call, so each caller can add keys without affecting
        // other reports.
        return mutableMapOf()
    }

    /**
     * 获取单视频相关信息
     */
    fun getSingleClipReportProperties(clipModule: KMPQuickEditFilmClipModule?): SingleClipReportProperties {
        // A null module yields the default properties without reading any records.
        if (clipModule == null) return SingleClipReportProperties()

        // 获取全部建模
        val allRecordData = clipModule.getRecordSections()
        // 获取挑选的建模
        val selectRecordList = allRecordData.filter {
            // Keeps only records lying wholly inside the trim window, with both ends inclusive.
            // Example: trim 2000..8000 keeps 2500..4000 and 2000..8000 but drops 1000..3000, which
            // starts before the window.
            clipModule.getTrimStart() <= it.second.getTrimStartTime()
                    && it.second.getTrimEndTime() <= clipModule.getTrimEnd()
        }.sortedBy {
            // Sorting by start time makes firstOrNull the earliest record in the window, and that
            // record alone decides the clip type.
            it.second.getTrimStartTime()
        }

        // 封装返回参数
        // 多切片且存在多个高光时刻，只获取第一个
        val firstRecordData = selectRecordList.firstOrNull()
        // An empty window, where no record survives the filter, gives None.
        val clipType = firstRecordData?.let {
            firstRecordData.first.toReportClipType()
        } ?: ReportClipType.None
        // Flat videos and non-panoramic photos force freeCount to 1 in getRecordOffsetProperties.
        val isFlat = clipModule.isFlatVideo || clipModule.isNotPanoramaPhoto
        // Counts are taken over the filtered list only, so records outside the trim window add
        // nothing.
        val singleRecordProperties = getRecordOffsetProperties(selectRecordList, isFlat)
        return SingleClipReportProperties(
            clipType = clipType, recordCount = singleRecordProperties
        )
    }

    /**
     * 根据传入建模列表，计算建模相关属性
     * @param recordList 需要计算的建模
     * @param isFlat 是否为平面视频，平面视频的freeCount固定为1
     */
    fun getRecordOffsetProperties(
        recordList: List<Pair<RecordSectionEditBean, IRecord>>, isFlat: Boolean = false,
    ): ReportRecordCount {
        // 总关键帧数
        val keyframeCount = recordList.count { it.first.recordSectionType == RecordSectionType.KEY_FRAME }
        // 单机位数量
        val singleTransformCount = recordList.count {
            // Each count scans the whole list on its own pass, so one record can land in several
            // counts; a KEY_FRAME record with a template type counts both as a keyframe and under
            // its template. SINGLE_TRANSFORM records are reported as otherCount.
            it.first.recordTemplateType == RecordTemplateType.SINGLE_TRANSFORM
        }
        // 稳定器数量
        val stabilizerCount = recordList.count {
            it.first.recordTemplateType == RecordTemplateType.VIRTUAL_GIMBAL
        }
        // 运动追焦数量
        val forwardCount = recordList.count {
            it.first.recordTemplateType == RecordTemplateType.FORWARD
        }
        // 主体追踪数量
        val protagonistCount = recordList.count {
            it.first.recordTemplateType == RecordTemplateType.PROTAGONIST
        }
        // 推荐AI数量
        val apeiRecommendedCount = recordList.count {
            // APEI records are split by track id: 0 counts as recommended, -1 as alternative, and
            // any other id falls into neither count.
            it.first.recordTemplateType == RecordTemplateType.APEI && it.first.apeiTrackId == 0
        }
        // 备选AI数量
        val apeiAlternativeCount = recordList.count {
            it.first.recordTemplateType == RecordTemplateType.APEI && it.first.apeiTrackId == -1
        }
        // 自由视角数量
        val freeCount = if (isFlat) {
            // Flat media always report one free view, whatever the list holds, even when it is
            // empty.
            1
        } else {
            recordList.count {
                // A free view is a record that is neither a keyframe nor a camera movement and
                // carries no template.
                it.first.recordSectionType != RecordSectionType.KEY_FRAME
                        && it.first.recordSectionType != RecordSectionType.CAMERA_MOVEMENT
                        && it.first.recordTemplateType == RecordTemplateType.NONE
            }
        }
        // 带关键帧的算力切片数量
        val keyframeClipCount = if (keyframeCount > 0) {
            // One less than the keyframe count, never negative: 3 keyframes give 2, 1 gives 0 and
            // 0 gives 0.
            keyframeCount - 1
        } else {
            0
        }
        // 自动关键帧
        val recordAutoCount = recordList.count {
            // Only KEY_FRAME records are split by trigger method, so records of other section
            // types never reach these two counts.
            it.first.recordSectionType == RecordSectionType.KEY_FRAME
                    && it.first.keyFrameTriggerMethod == KeyFrameTriggerMethod.AUTO
        }
        // 手动关键帧
        val recordManualCount = recordList.count {
            it.first.recordSectionType == RecordSectionType.KEY_FRAME
                    && it.first.keyFrameTriggerMethod == KeyFrameTriggerMethod.MANUAL
        }
        // 镜头运动数量
        val movementClipCount = recordList.count {
            // A record counts as movement either by its section type or by being a MultipleRecord;
            // one matching both is still counted once.
            it.first.recordSectionType == RecordSectionType.CAMERA_MOVEMENT
                    || it.second is MultipleRecord
        }
        // 其他建模不关注，直接返回
        return ReportRecordCount(
            otherCount = singleTransformCount,
            stabilizerCount = stabilizerCount,
            forwardCount = forwardCount,
            protagonistCount = protagonistCount,
            apeiRecommendedCount = apeiRecommendedCount,
            apeiAlternativeCount = apeiAlternativeCount,
            freeCount = freeCount,
            keyframeClipCount = keyframeClipCount,
            keyframeCount = keyframeCount,
            keyFrameAutoCount = recordAutoCount,
            keyFrameManualCount = recordManualCount,
            movementClipCount = movementClipCount
        )
    }
    // endregion

    // region 编辑埋点相关
    /**
     * app_click_addkeyframe_edit_button_framing  点击加关键帧建模
     * @param clipType IPOVViewId V3跟随者时None,V2/V1时需要传具体值
     */
    fun reportAddKeyFrame(
        isAutoKeyFrame: Boolean,
        clipType: POVRecordType,
        editStatus: String,
        joystickStatus: Boolean? = null
    ) = reportEvent(
        QuickEditReportEvent.KeyframeClickEditButtonFramingEvent(
            fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
            triggerMethod = if (isAutoKeyFrame) "auto" else "manual",
            keyframeViewForward = clipType.value,
            editStatus = editStatus,
            joystickStatus = joystickStatus
        )
    )

    /**
     * app_click_updatekeyframe_edit_button_framing  更新关键帧建模
     * @param recordStatus 更新建模类型（算力切片""、单机位""、稳定器、运动追焦）
     */
    fun reportUpdateKeyFrame(
        isAutoKeyFrame: Boolean,
        editStatus: String,
        recordStatus: ReportRecordOffsetStatus,
        joystickStatus: Boolean? = null
    ) = reportEvent(
        QuickEditReportEvent.KeyframeClickUpdateButtonFramingEvent(
            fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
            triggerMethod = if (isAutoKeyFrame) "auto" else "manual",
            editStatus = editStatus,
            recordStatus = recordStatus,
            joystickStatus = joystickStatus
        )
    )

    /**
     * app_click_deletekeyframe_edit_button_framing  删除关键帧
     * @param keyframeViewForward 当前处于高编的视角 CA 取值正经
     */
    fun reportDeleteKeyFrame(
        isAutoKeyFrame: Boolean,
        editStatus: String,
        keyframeViewForward: String
    ) = reportEvent(
        QuickEditReportEvent.KeyframeClickDeleteButtonFramingEvent(
            fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
            triggerMethod = if (isAutoKeyFrame) "auto" else "manual",
            keyframeViewForward = keyframeViewForward,
            editStatus = editStatus
        )
    )

    /**
     * app_click_switch_button_framing
     */
    fun reportSwitchPage(isGuide: Boolean, isEdit: Boolean) = reportEvent(
        QuickEditReportEvent.AppClickSwitchButtonFramingEvent(
            fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
            clipNumber = quickEditViewModel.sectionCoordinator.size(),
            isGuide = isGuide,
            switchFramingPage = if (isEdit) "B" else "A"
        )
    )

    /**
     * app_click_confirm_button_fovslide
     * @param isEditPage 是否为编辑页面，编辑页上报 B，否则上报 A
     * @param clipType IPOVViewId 可为空，为空表示为建模，不为空表示为枚举值，Original表示原始
     */
    fun reportFovClickConfirmButton(
        isEditPage: Boolean,
        clipType: ReportClipType,
        clipFileId: String,
        fovManualAdjustStatus: Boolean,
        viewManualAdjustStatus: Boolean,
        clipSource: String,
        recordOffsetParams: ReportRecordOffsetParams,
        recordList: List<Pair<RecordSectionEditBean, IRecord>>,
    ) {
        // 建模相关属性
        val recordOffsetProperties = getRecordOffsetProperties(recordList)
        // Unlike the keyframe reports, this event carries the caller's single clipFileId and no
        // file id list. Counts use isFlat false, so freeCount comes from the records.
        reportEvent(
            QuickEditReportEvent.FovClickConfirmButtonEvent(
                currentFramingPage = if (isEditPage) "B" else "A",
                clipType = clipType,
                clipFileId = clipFileId,
                fovManualAdjustStatus = fovManualAdjustStatus,
                viewManualAdjustStatus = viewManualAdjustStatus,
                clipSource = clipSource,
                recordParams = recordOffsetParams,
                recordCount = recordOffsetProperties
            )
        )
    }

    /**
     * 进入 片段预览下 点击 DEWARP 埋点 点击切转平
     * @param dewarpStatus 点击时，视频前是否为原始状态，true原始，false 为非原始即转平状态
     */
    fun reportDewarpClickEditIconFraming(
        dewarpStatus: Boolean,
    ) = reportEvent(
        QuickEditReportEvent.DewarpClickEditIconFramingEvent(
            fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
            dewarpStatus = dewarpStatus,
        )
    )

    /**
     * app_click_exit_button_fovslide
     * @param editStatus A 表示未编辑，B表示编辑
     * @param clipType IPOVViewId 原始视频传“none”
     * @param fovType 0代表不移动，1追转，2主体跟踪，3其他
     */
    fun reportFovSlideClickExitButton(
        editStatus: String,
        clipType: ReportClipType,
        clipFileId: String,
        currentView: POVRecordType,
        dewarpStatus: Boolean,
        ratio: Ratio,
        recordOffsetParams: ReportRecordOffsetParams,
        fovType: String
    ) {
        // The clip type and current view are sent as their string values, and the ratio as its
        // display text.
        reportEvent(
            QuickEditReportEvent.FovslideClickExitButtonEvent(
                fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
                editStatus = editStatus,
                clipType = clipType.value,
                clipFileId = clipFileId,
                currentView = currentView.value,
                dewarpStatus = dewarpStatus,
                currentRatio = ratio.getShowText(),
                recordParams = recordOffsetParams,
                fovType = fovType,
            )
        )
    }

    // endregion

    // region 电影文件选择相关

    /**
     * 选择进度条上的任意位置 app_click_startfilmcut_button_framing
     * @param clipFileId 选中文件的ID
     * @param clipModule 编辑module
     * @param clipStartTime 起始触摸点在属于哪个片段上（属于原视频或加号片段）
     * @param largestSection 通过滑动获取到最大区间值,
     */
    fun reportStartSelectClip(
        clipFileId: String,
        materialId: String? = null,
        clipModule: KMPQuickEditPreviewClipModule,
        clipStartTime: Double,
        largestSection: Section
    ) {
        // The clip type comes from the record at the touch start time. With no record there it
        // stays null, and getCurClipSource then chooses between Origin and Add by material id.
        val clipRecordData = clipModule.getRecordSectionByTimeStamp(clipStartTime)
        val clipType = clipRecordData?.first?.let { it.toReportClipType() }

        // 从最大区间值取出建模
        val maxSectionRecord = clipModule.getRecordSections()
            .filter { range ->
                largestSection.start <= range.second.getTrimStartTime()
                        && range.second.getTrimEndTime() <= largestSection.end
            }
        // Records must lie wholly inside the largest swiped section, with inclusive ends. isFlat
        // is left false here.
        val recordOffsetProperties = getRecordOffsetProperties(maxSectionRecord)

        val clipSource = getCurClipSource(
            reportClipType = clipType,
            curMaterialId = materialId,
            initialMaterialId = quickEditViewModel.getQuickProjectInitialMaterialId()
        ).value

        // The computed clip type is used only to derive clip_source; it is not itself a field of
        // this event.
        reportEvent(
            QuickEditReportEvent.SelectionStartFilmButtonFramingEvent(
                fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
                clipSource = clipSource,
                clipFileId = clipFileId,
                recordCount = recordOffsetProperties
            )
        )
    }

    /**
     * 电影选择完毕 app_click_finishfilmcut_button_framing
     * @param isSelectAll 点击时，确定的选择区间是否与进入时的区间重叠
     * @param keyframeCheckStatus 在关键帧弹窗中是否进行了勾选操作
     * @param clipModule 编辑module
     * @param clipStartTime 视频的开始时间戳（位于初始状态或新增的加号片段点击属于初始状态）
     * @param clipEndTime 视频的结束时间戳（位于初始状态或新增的加号片段点击属于初始状态）
     */
    fun reportEndSelectClip(
        clipFileId: String,
        clipStartTime: Double,
        clipEndTime: Double,
        isSelectAll: Boolean,
        clipModule: KMPQuickEditPreviewClipModule,
        materialId: String? = null,
        keyframeCheckStatus: Boolean = false,
        fovManualAdjustStatus: Boolean = false,
        viewManualAdjustStatus: Boolean = false,
        isCancel: Boolean = false
    ) {
        // 检查片段是否属于高光的，若属于，判断时间区间是否存在重叠
        var isTimeOverlap = false
        // Unlike reportStartSelectClip, the record is looked up at the end time. Its type only
        // feeds clip_source, since clip_type below comes from isHighlight.
        val clipRecordData = clipModule.getRecordSectionByTimeStamp(clipEndTime)
        val clipType = clipRecordData?.first?.let { it.toReportClipType() }

        // 若存在高光编辑状态
        if (clipModule.isHighlight()) {
            // A missing highlight section is treated as the range 0.0..0.0.
            val highlightStart = clipModule.highLightSectionEditBean?.trimSection?.start ?: 0.0
            val highlightEnd = clipModule.highLightSectionEditBean?.trimSection?.end ?: 0.0
            // True only when the selection meets the highlight range without lying wholly inside
            // it; see hasTimeOverlap. A selection whose start is after its end makes require
            // throw, and nothing in this method catches it.
            isTimeOverlap = hasTimeOverlap(
                start1 = highlightStart,
                end1 = highlightEnd,
                start2 = clipStartTime,
                end2 = clipEndTime
            )
        }

        // 获取建模信息
        val maxSectionRecord = clipModule.getRecordSections()
            .filter { range ->
                range.second.getTrimStartTime() < clipEndTime && range.second.getTrimEndTime() > clipStartTime
            }
        // Any record overlapping the selection is counted, even one lying partly outside it,
        // unlike the full-containment filter in reportStartSelectClip. Both comparisons are
        // strict, so a record 1000..2000 against a selection 2000..3000 only touches it and is
        // left out.
        val recordOffsetProperties = getRecordOffsetProperties(
            maxSectionRecord, clipModule.isFlatVideo || clipModule.isNotPanoramaPhoto
        )

        // Flat videos and non-panoramic photos get a slimmer event with a fixed Add source, a None
        // view and the raw end-minus-start difference as duration. The panoramic events divide
        // that difference by 1000 and round it to two places with numPoint2, so 3456.7 becomes
        // 3.46.
        val event = if (clipModule.isFlatVideo || clipModule.isNotPanoramaPhoto) {
            QuickEditReportEvent.FlatVideoSelectionFinishFilmButtonFramingEvent(
                fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
                clipSource = ClipSource.Add.value,
                clipFileId = clipFileId,
                currentView = POVRecordType.None.value,
                clipDuration = clipEndTime - clipStartTime,
                selectAll = isSelectAll,
            )
        } else {
             // Cancel and finish carry identical fields and differ only in the event type that is
             // sent.
             if (isCancel) {
                 QuickEditReportEvent.SelectionCancelFilmButtonFramingEvent(
                     fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
                     clipSource = getCurClipSource(
                         reportClipType = clipType,
                         curMaterialId = materialId,
                         initialMaterialId = quickEditViewModel.getQuickProjectInitialMaterialId()
                     ).value,
                     clipFileId = clipFileId,
                     clipType = if (clipModule.isHighlight()) {
                         ReportClipType.Highlight.value
                     } else {
                         ReportClipType.Clip.value
                     },
                     clipDuration = ((clipEndTime - clipStartTime) / 1000).numPoint2(),
                     selectAll = isSelectAll,
                     ifSelectOutsideHighlight = isTimeOverlap,
                     recordCount = recordOffsetProperties,
                     keyframeCheckStatus = keyframeCheckStatus,
                     fovManualAdjustStatus = fovManualAdjustStatus,
                     viewManualAdjustStatus = viewManualAdjustStatus
                 )
             } else {
                 QuickEditReportEvent.SelectionFinishFilmButtonFramingEvent(
                     fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
                     clipSource = getCurClipSource(
                         reportClipType = clipType,
                         curMaterialId = materialId,
                         initialMaterialId = quickEditViewModel.getQuickProjectInitialMaterialId()
                     ).value,
                     clipFileId = clipFileId,
                     clipType = if (clipModule.isHighlight()) {
                         ReportClipType.Highlight.value
                     } else {
                         ReportClipType.Clip.value
                     },
                     clipDuration = ((clipEndTime - clipStartTime) / 1000).numPoint2(),
                     selectAll = isSelectAll,
                     ifSelectOutsideHighlight = isTimeOverlap,
                     recordCount = recordOffsetProperties,
                     keyframeCheckStatus = keyframeCheckStatus,
                     fovManualAdjustStatus = fovManualAdjustStatus,
                     viewManualAdjustStatus = viewManualAdjustStatus
                 )
             }
        }

        // 发送埋点
        reportEvent(event)
    }

    /**
     * app_click_deletecut_edit_button_framing  删除选择的内容
     * @param sectionId  删除的选中内容的Id
     */
    fun reportDeleteSelectClip(
        clipFileId: String,
        sectionId: String,
        clipModule: KMPQuickEditPreviewClipModule
    ) {
        // 取消切片前原始切片数量，最后一个字段，减一
        val sliceCount = quickEditViewModel.sectionCoordinator.excludeOriginal.size() - 1

        // Flat media send an empty record list but still report a freeCount of 1, because isFlat
        // is passed as true.
        if (clipModule.isFlatVideo || clipModule.isNotPanoramaPhoto) {
            reportClipCancelFilmButtonFraming(
                clipFileId = clipFileId,
                clipNumber = sliceCount,
                clipType = ReportClipType.Clip,
                recordList = emptyList(),
                isFlat = true,
            )
        } else {
            // An unknown sectionId ends the call without sending anything.
            val removeSection = clipModule.getClipSection(sectionId)
            if (removeSection == null) {
                return
            }
            // Records must lie wholly inside the removed section. This list is not sorted, so
            // firstOrNull takes the first record in getRecordSections order.
            val selectRecordList = clipModule.getRecordSections().filter { range ->
                removeSection.timeStartMs <= range.second.getTrimStartTime()
                        && range.second.getTrimEndTime() <= removeSection.timeEndMs
            }.toList()

            // 多切片且存在多个高光时刻，只获取第一个
            val selectRecordData = selectRecordList.firstOrNull()
            // No matching record, or a record that maps to None, is reported as Clip.
            val clipType = (selectRecordData?.first?.let { it.toReportClipType() }) ?: ReportClipType.Clip
            reportClipCancelFilmButtonFraming(
                clipFileId = clipFileId,
                clipNumber = sliceCount,
                clipType = if (clipType == ReportClipType.None) ReportClipType.Clip else clipType,
                recordList = selectRecordList,
                isFlat = false,
            )
        }
    }
    // endregion

    // region 景别编辑页面相关

    /**
     * app_click_cancelfilmcut_button_framing 清除电影选择确认保存按钮
     * @param recordList 选择电影上建模
     */
    private fun reportClipCancelFilmButtonFraming(
        clipFileId: String,
        clipNumber: Int,
        clipType: ReportClipType,
        recordList: List<Pair<RecordSectionEditBean, IRecord>>,
        isFlat: Boolean,
    ) {
        // 建模相关属性
        val recordOffsetProperties = getRecordOffsetProperties(recordList, isFlat)
        // No file id list is attached; the caller's clipNumber and clipType go out exactly as
        // given.
        reportEvent(
            QuickEditReportEvent.ClipCancelFilmButtonFramingEvent(
                clipFileId = clipFileId,
                clipNumber = clipNumber,
                clipType = clipType,
                recordCount = recordOffsetProperties
            )
        )
    }

    /**
     * 确认视频裁切结果 app_click_confirm_trim_move_button_framing
     * @param clipDurationMs 当前片段时长
     */
    fun reportTrimMoveConfirmFraming(
        clipFileId: String,
        clipDurationMs: Double,
        clipType: ReportClipType,
        recordList: List<Pair<RecordSectionEditBean, IRecord>>,
        isFlat: Boolean,
    ) {
        // Milliseconds to seconds, rounded to two decimals: 3456.7 becomes 3.4567, 345.67 then
        // rounds to 346, giving 3.46.
        val clipDuration = (clipDurationMs / 1000).numPoint2()

        // 建模相关属性
        val recordOffsetProperties = getRecordOffsetProperties(recordList, isFlat)

        reportEvent(
            QuickEditReportEvent.TrimMoveConfirmFramingEvent(
                clipFileId = clipFileId,
                clipDuration = clipDuration,
                clipType = clipType,
                recordCount = recordOffsetProperties
            )
        )
    }

    fun reportRecordClickEditIcon(clipFileId: String) {
        reportEvent(
            QuickEditReportEvent.RecordClickEditIconEvent(
                fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList(),
                clipFileId = clipFileId
            )
        )
    }

    fun reportDeeptrackPageShow(clipFileId: String) {
        reportEvent(
            QuickEditReportEvent.DeeptrackPageShowEvent(
                clipFileId = clipFileId,
            )
        )
    }

    /**
     * app_click_volume_edit_icon
     * @param clipFileId 文件的id
     */
    fun reportVolumeClick(clipModule: KMPQuickEditFilmClipModule?, clipFileId: String) {
        // 获取建模信息
        val singleClipReportProperties = getSingleClipReportProperties(clipModule)
        // A null module yields the default clip type and counts from
        // getSingleClipReportProperties; the edit, trim, movement and delete-save reports below
        // behave the same way.
        reportEvent(
            QuickEditReportEvent.VolumeClickEditIconEvent(
                clipFileId = clipFileId,
                clipType = singleClipReportProperties.clipType,
                recordCount = singleClipReportProperties.recordCount
            )
        )
    }

    /**
     * app_click_editframing_edit_button_framing
     * @param clipFileId 文件的id
     */
    fun reportClipEditClick(clipModule: KMPQuickEditFilmClipModule?, clipFileId: String) {
        val singleClipReportProperties = getSingleClipReportProperties(clipModule)
        reportEvent(
            QuickEditReportEvent.ClipClickEditButtonFramingEvent(
                clipFileId = clipFileId,
                clipType = singleClipReportProperties.clipType,
                recordCount = singleClipReportProperties.recordCount
            )
        )
    }

    /**
     * app_click_cutline_edit_icon
     * @param clipFileId 文件的id
     */
    fun reportTrimClick(clipModule: KMPQuickEditFilmClipModule?, clipFileId: String) {
        val singleClipReportProperties = getSingleClipReportProperties(clipModule)
        reportEvent(
            QuickEditReportEvent.TrimClickEditIconEvent(
                clipFileId = clipFileId,
                clipType = singleClipReportProperties.clipType,
                recordCount = singleClipReportProperties.recordCount
            )
        )
    }

    /**
     * app_click_movement_edit_icon
     * @param clipFileId 文件的id
     */
    fun reportMovementClick(clipModule: KMPQuickEditFilmClipModule?, clipFileId: String) {
        val singleClipReportProperties = getSingleClipReportProperties(clipModule)
        reportEvent(
            QuickEditReportEvent.MovementClickEditIconEvent(
                clipFileId = clipFileId,
                clipType = singleClipReportProperties.clipType,
                recordCount = singleClipReportProperties.recordCount,
            )
        )
    }

    /**
     * app_click_speed_edit_icon 视频速度
     */
    fun reportSpeedClick() {
        reportEvent(QuickEditReportEvent.SpeedClickEditIconEvent)
    }

    /**
     * app_click_color_edit_icon
     * 颜色调节
     */
    fun reportColorClick() {
        reportEvent(QuickEditReportEvent.ColorClickEditIconEvent)
    }

    /**
     * app_click_dashboard_edit_icon 仪表盘
     */
    fun reportDashboardClick() {
        reportEvent(QuickEditReportEvent.DashboardClickEditIconEvent)
    }

    /**
     * app_click_screenshot_edit_icon 截图
     * @param clipFileId 当前应用文件ID
     */
    fun reportScreenShotClick(clipFileId: String) {
        reportEvent(QuickEditReportEvent.ScreenshotClickEditIconEvent(clipFileId))
    }

    /**
     * app_click_export_icon_framing
     * @param editModule 编辑Module
     */
    fun reportExportClick(
        editModule: KMPQuickEditFilmModule,
    ) {
        // Builds one asset-info entry per clip module, in module order, then delegates to the
        // longer overload with an empty export id.
        val initialMaterialId = quickEditViewModel.getQuickProjectInitialMaterialId()
        val files = editModule.filmClipEditModules.map { module -> INSKMPEditSDKMgr.dependency.generateAssetInfo(module.work) }
        reportExportClick(files, editModule, initialMaterialId, "")
    }

    /**
     * app_click_addclip_button_framing
     * 点击加号时间 埋点
     */
    fun reportAddClipClick() {
        reportEvent(QuickEditReportEvent.ClipClickAddButtonFramingEvent)
    }

    /**
     * app_click_transition_edit_icon
     */
    fun reportTransitionClick() {
        reportEvent(QuickEditReportEvent.TransitionClickEditIconEvent)
    }

    /**
     * app_longclick_deleteclip_edit_icon 段落编辑模式下，点击删除上报
     * @param clipId 编辑文件的id
     */
    fun reportDeleteClipIcon(clipId: String, clipFileId: String, clipNumber: Int, clipIndex: Int, editModule: KMPQuickEditFilmModule) {

        // 从全部建模中，找到指定切片中的数据
        val filmEditModule = editModule.getFilmClipEditModule(clipIndex)
        // A clip index with no module leaves this list null, so firstRecordData is null and the
        // type falls back to None unless the clip was ever original.
        val clipRecordDataList = filmEditModule
            ?.getRecordSections()
            ?.filter {
                filmEditModule.getTrimStart() <= it.second.getTrimStartTime()
                        && it.second.getTrimEndTime() <= filmEditModule.getTrimEnd()
            }
            ?.sortedBy {
                it.second.getTrimStartTime()
            }

        val firstRecordData = clipRecordDataList?.firstOrNull()
        // A clip that was ever original is reported as Clip, whatever its records say.
        val clipType = if (quickEditViewModel.sectionCoordinator.isEverOriginal(clipId)) {
            ReportClipType.Clip
        } else {
            if (firstRecordData == null) {
                ReportClipType.None
            } else {
                firstRecordData.first.toReportClipType() ?: ReportClipType.None
            }
        }

        // Truncated to hundredths of a second by msToSeconds2, and sent as a string.
        val mediaDuration = editModule.getNodeMediaDuration(clipIndex).msToSeconds2()
        // 高光时刻id
        val clipHighlightId = if (firstRecordData?.first?.recordSectionType == RecordSectionType.VIEW_FINDER) {
            // The record id is sent only when the first record is VIEW_FINDER; otherwise null goes
            // out.
            firstRecordData.first.recordId
        } else {
            null
        }

        reportEvent(
            QuickEditReportEvent.DeleteClickEditIconEvent(
                clipFileId = clipFileId,
                clipNumber = clipNumber,
                clipType = clipType,
                clipDuration = mediaDuration,
                quickVideoUniqueId = clipHighlightId
            )
        )
    }

    /**
     * app_longclick_deleteclip_save_icon 段落编辑模式下，点击保存
     * @param clipFileId 编辑文件的id
     */
    fun reportDeleteClipSave(clipFileId: String, clipNumber: Int, clipModule: KMPQuickEditFilmClipModule?) {
        val singleClipReportProperties = getSingleClipReportProperties(clipModule)
        reportEvent(
            QuickEditReportEvent.DeleteClickSaveIconEvent(
                clipFileId = clipFileId,
                clipNumber = clipNumber,
                clipType = singleClipReportProperties.clipType,
                recordCount = singleClipReportProperties.recordCount,
            )
        )
    }

    /**
     * Adds the dashboard toast flag, file_id_list and clip_status to the extra map, then lets
     * reportQuickProjectInfo collect the per-clip data and send the project event.
     */
    fun reportExportClick(
        files: List<Any>,
        editModule: KMPQuickEditFilmModule,
        initialMaterialId: String,
        exportId: String,
        streamType: String? = null
    ) {
        val quickEventProperties = fillCommonProperties()
        quickEventProperties.putAll(getDashBoardGlobalApplyStatusMap())
        val fileIdList = getReporterDependency()?.getFileIdList() ?: emptyList()
        quickEventProperties["file_id_list"] = fileIdList
        putClipStatus(quickEventProperties)
        quickEventProperties.putAll(getDashBoardGlobalApplyStatusMap())
        // Business extras are merged last in reportQuickProjectInfo, so they overwrite any
        // same-named key from the event or from the other maps.
        val businessExtra = getReporterDependency()?.getFramingQuickProjectExtraParams() ?: emptyMap()
        reportQuickProjectInfo(
            "app_click_export_icon_framing",
            files,
            editModule,
            initialMaterialId,
            exportId, quickEventProperties, streamType,
            businessExtra,
        )
    }

    fun reportExitClick(
        files: List<Any>,
        editModule: KMPQuickEditFilmModule,
        initialMaterialId: String,
        currentFragmentType: QuickFragmentType,
        streamType: String? = null
    ) {
        val quickEventProperties = fillCommonProperties().apply {
            putAll(getDashBoardGlobalApplyStatusMap())
            // Exit uses lowercase page codes under current_page, while the enter report uses
            // uppercase ones under current_framing_page.
            put(
                "current_page", when (currentFragmentType) {
                    QuickFragmentType.PREVIEW -> "a"
                    QuickFragmentType.FILM -> "b"
                }
            )
        }
        putClipStatus(quickEventProperties)
        quickEventProperties.putAll(getDashBoardGlobalApplyStatusMap())
        val businessExtra = getReporterDependency()?.getFramingQuickProjectExtraParams() ?: emptyMap()
        reportQuickProjectInfo(
            "app_click_exit_icon_framing",
            files,
            editModule,
            initialMaterialId,
            null, quickEventProperties, streamType,
            businessExtra
        )
    }

    /**
     * Reads the page from the view model's current fragment type rather than from a parameter, and
     * passes no stream type and no business extras.
     */
    fun reportProjectEnterClick(
        files: List<Any>,
        editModule: KMPQuickEditFilmModule,
        initialMaterialId: String
    ) {
        val quickEventProperties = fillCommonProperties()
        putClipStatus(quickEventProperties)

        quickEventProperties["current_framing_page"] =
            when (quickEditViewModel.currentFragmentType.value) {
                QuickFragmentType.PREVIEW -> "A"
                QuickFragmentType.FILM -> "B"
            }
        reportQuickProjectInfo(
            "project_click_enter_icon_framing",
            files,
            editModule,
            initialMaterialId,
            null, quickEventProperties
        )
    }

    /**
     * Carries only the dashboard toast flag as extra; unlike reportExportClick, it adds neither
     * file_id_list nor clip_status.
     */
    fun reportExportVideoClick(
        files: List<Any>,
        editModule: KMPQuickEditFilmModule,
        initialMaterialId: String,
        exportId: String,
        streamType: String? = null
    ) {
        val quickEventProperties = getDashBoardGlobalApplyStatusMap()
        val businessExtra = getReporterDependency()?.getFramingQuickProjectExtraParams() ?: emptyMap()
        reportQuickProjectInfo(
            "app_click_exportvideo_icon_framing",
            files,
            editModule,
            initialMaterialId,
            exportId, quickEventProperties,
            streamType,
            businessExtra
        )
    }

    /**
     * Identical to reportExportVideoClick apart from the event name.
     */
    fun reportExportClipClick(
        files: List<Any>,
        editModule: KMPQuickEditFilmModule,
        initialMaterialId: String,
        exportId: String,
        streamType: String? = null
    ) {
        val quickEventProperties = getDashBoardGlobalApplyStatusMap()
        val businessExtra = getReporterDependency()?.getFramingQuickProjectExtraParams() ?: emptyMap()
        reportQuickProjectInfo(
            "app_click_exportclip_icon_framing",
            files,
            editModule,
            initialMaterialId,
            exportId, quickEventProperties,
            streamType,
            businessExtra
        )
    }

    /**
     * Builds and sends the project-wide event directly, bypassing reportEvent, so clip_status
     * appears only when the caller has already put it into extra.
     */
    private fun reportQuickProjectInfo(
        eventName: String,
        files: List<Any>,
        editModule: KMPQuickEditFilmModule,
        initialMaterialId: String,
        exportId: String?,

        extra: Map<String, Any> = emptyMap(),
        streamType: String? = null,
        businessExtra: Map<String, Any> = emptyMap()
    ) {
        // Any exception raised while collecting data is swallowed, and in that case nothing is
        // sent for this call.
        try {
            val clipEditModules = editModule.filmClipEditModules
            val clipSourceList = editModule.getClipSourceList(initialMaterialId)
            var keyframeCount = 0
            var keyframeManualCount = 0
            var keyframeAutoCount = 0
            // mapIndexed runs eagerly over the list, so the keyframe totals accumulated inside it
            // are complete before the event is built below.
            val clipInfoList = clipEditModules.mapIndexed { index, clipEditModule ->
                val recordData = clipEditModule.getRecordSections().sortedBy {
                    it.second.getTrimStartTime()
                }
                val firstRecordData = recordData.firstOrNull()

                // The work's serializedKey is passed as the work id; without a dependency the file
                // id is an empty string.
                val fileId = getReporterDependency()?.getFileId(clipEditModule.work.serializedKey) ?: ""
                // The duration comes from the film module's node at the same index and is
                // truncated to hundredths of a second.
                val duration = editModule.getNodeMediaDuration(index).msToSeconds2()
                // The VIEW_FINDER, SMART_TRACK and HIGHLIGHT fields are read from the earliest
                // record only. Each is empty, or "none" for the highlight fields, when that record
                // has another type.
                val clipHighlightId = if (firstRecordData?.first?.recordSectionType == RecordSectionType.VIEW_FINDER) {
                    firstRecordData.first.recordId
                } else {
                    ""
                }
                val personId = if (firstRecordData?.first?.recordSectionType == RecordSectionType.SMART_TRACK) {
                    firstRecordData.first.recordId
                } else {
                    ""
                }
                // Only the first camera movement's resource id is reported per clip; the full list
                // goes out separately through getCameraMovementDataParams.
                val cameraMovementInfo = clipEditModule.cameraMovementList.firstOrNull()
                val movementId = cameraMovementInfo?.resource?.id ?: ""

                // This return leaves reportQuickProjectInfo itself, not just the lambda, so
                // without a dependency the whole event is dropped whenever there is at least one
                // clip.
                val dashBoardParams = getReporterDependency()?.createQuickEditDashBoardParams(clipEditModule) ?: return
                // Reports "true" only when the dashboard is on and motion blur is enabled
                // together.
                val dashboardBlur = (clipEditModule.isDashBoardOn() && clipEditModule.dynamicMotionBlurEnableValue).toString()
                val captionFrameValue = clipEditModule.colorPlusEnabledValue

                // Color adjustment counts as used whenever the params differ from the none preset.
                val adjustColor = clipEditModule.adjustColorParamsValue != AdjustColorParams.getNoneParams()
                // Filters count as used when cartoon or tilt-shift is on, or when the style filter
                // is anything but StyleFilterOriginal.
                val filterStyle = clipEditModule.cartoonFilterValue ||
                        clipEditModule.tiltShiftFilterValue ||
                        (clipEditModule.styleFilterValue !is StyleFilterOriginal)
                // Gives a platform-specific filter string, or "none" for the original style
                // filter.
                val filterId = clipEditModule.getFilterId()

                // Counts as on when either isUnderWaterColorRestoration or isUnderwater3On is
                // true.
                val waterColor = (clipEditModule.isUnderWaterColorRestoration() || clipEditModule.isUnderwater3On)
                // The rate is the first speed section's speed, or 1.0 when there are none.
                // speedStatus is true whenever any speed section exists.
                val currentRate = if (clipEditModule.speedSectionListValue.isEmpty()) 1.0
                else clipEditModule.speedSectionListValue.firstOrNull()?.speed?.toDouble() ?: 1.0
                val isChangeVideo = clipEditModule.speedSectionListValue.isNotEmpty()
                // Original sound counts as on for any volume other than exactly 0f.
                val openSound = clipEditModule.sourceVolumeValue != 0f

                // A clip with no records, or whose first record maps to None, is reported as Clip.
                val clipType = firstRecordData?.let { it.first.toReportClipType() } ?: ReportClipType.Clip
                val recordCount = getRecordOffsetProperties(recordData, clipEditModule.isFlatVideo || clipEditModule.isNotPanoramaPhoto)
                // Each clip's keyframe counts are also added to the project-wide totals.
                keyframeCount += recordCount.keyframeCount
                keyframeAutoCount += recordCount.keyFrameAutoCount
                keyframeManualCount += recordCount.keyFrameManualCount
                // getClipSourceList returns one entry per module in the same order, so index lines
                // up. A missing entry gives an empty string.
                val clipSource = clipSourceList.safeNull(index)?.value ?: ""

                QuickEditReportClipInfo(
                    index = index,
                    clipFileId = fileId,
                    clipDuration = duration,
                    clipSource = clipSource,
                    clipType = if (clipType == ReportClipType.None) ReportClipType.Clip.value else clipType.value,
                    quickVideoUniqueId = clipHighlightId,
                    deeptrackId = personId,
                    movementId = movementId,
                    dashboardStatus = dashBoardParams.dashboardStatus,
                    dashboardSource = dashBoardParams.dashboardSource,
                    dashboardType = dashBoardParams.dashboardType,
                    dashboardFeature = dashBoardParams.dashboardFeature,
                    dashboardScene = dashBoardParams.dashboardScene,
                    dashboardLayouts = dashBoardParams.dashboardLayouts,
                    dashboardNdMotionStatus = dashboardBlur,
                    colorPlusStatus = captionFrameValue,
                    colorAdjustStatus = adjustColor,
                    filterStatus = filterStyle,
                    filterId = filterId,
                    underWaterColorStatus = waterColor,
                    speedRate = currentRate,
                    speedStatus = isChangeVideo,
                    originalSoundStatus = openSound,
                    insBeautyOn = if (clipEditModule.getInsBeautyFaceParams().isOn) "true" else "false",
                    highlightScene = if(firstRecordData?.first?.recordSectionType == RecordSectionType.HIGHLIGHT) firstRecordData.first.highlightScene else "none",
                    highlightFilter = if(firstRecordData?.first?.recordSectionType == RecordSectionType.HIGHLIGHT) firstRecordData.first.highlightCategory else "none",
                    keyframeCount = recordCount.keyframeCount,
                    keyframeAutoCount = recordCount.keyFrameAutoCount,
                    keyframeManualCount = recordCount.keyFrameManualCount,

                    freeCount = recordCount.freeCount,
                    stabilizerCount = recordCount.stabilizerCount,
                    forwardCount = recordCount.forwardCount,
                    protagonistCount = recordCount.protagonistCount,
                    apeiRecommendedCount = recordCount.apeiRecommendedCount,
                    apeiAlternativeCount = recordCount.apeiAlternativeCount,
                    movementClipCount = recordCount.movementClipCount,
                    otherCount = recordCount.otherCount,
                    keyframeClipCount = recordCount.keyframeClipCount,
                    streamType = if (personId.isNotEmpty() && streamType != null) {
                        // The stream type is kept only for clips whose first record is SMART_TRACK
                        // and only when a stream type was passed.
                        streamType
                    } else {
                        ""
                    }
                )
            }
                .toList()

            // Only the first background music entry is reported; with none, the name and id are
            // empty strings.
            val bgm = editModule.bgmListValue.firstOrNull()?.struct?.name ?: ""
            val bgmId = editModule.bgmListValue.firstOrNull()?.struct?.id_str ?: ""
            val clipNumber = clipEditModules.size
            // One entry per transition; a none transition or one with a null name becomes "none".
            val clipTransition = editModule.transitionMetaDataListValue.map {
                if (it.isNone()) "none" else it.transitionName ?: "none"
            }
            val openMusic = clipEditModules.safeNull(0)?.sourceVolumeValue != 0f
            // Dewarp state is taken from the first clip only, and is false when there are no
            // clips.
            val dewarpStatus = clipEditModules.safeNull(0)?.dewarpValue ?: false
            // Ratio text comes from getRatioStr, e.g. "16:9".
            val ratio = getRatioStr(editModule.ratioValue)

            // Each clip becomes a plain map through toJSONObject before going into
            // framingClipInfo.
            val subClips = clipInfoList.map {
                it.toJSONObject()
            }
            val cameraMovementDataParams = editModule.getCameraMovementDataParams()
            val drawInDashBoardCount = editModule.getDashBoardCount()

            val event = QuickEditReportEvent.QuickEditProjectEvent(
                eventName = eventName,
                exportId = exportId, files = files, clipNumber = clipNumber, musicName = bgm, musicId = bgmId,
                transitionId = clipTransition, originalSoundStatus = openMusic, dewarpStatus = dewarpStatus,
                totalKeyframeCount = keyframeCount, totalKeyframeAutoCount = keyframeAutoCount, totalKeyframeManualCount = keyframeManualCount,
                currentRatio = ratio, framingClipInfo = subClips, totalDashboardCount = drawInDashBoardCount, cameraMovementData = cameraMovementDataParams
            )
            // Merge order decides conflicts: enter_from first (even when empty), then extra, the
            // event map, the dependency's project extras and finally the business extras, each
            // later put overwriting earlier keys.
            val finalExtra = mutableMapOf<String, Any>().apply {
                put("enter_from", enterFrom)
                putAll(extra)
                putAll(event.toMap())
            }
            val projectExtra = getReporterDependency()?.createProjectReportExtraParams(editModule) ?: emptyMap()
            finalExtra.putAll(projectExtra)
            if (businessExtra.isNotEmpty()) {
                finalExtra.putAll(businessExtra)
            }
            INSKMPEditSDKMgr.dependency.reportEvent(eventName, finalExtra)
        } catch (ignore: Exception) {
        }

    }

    /**
     * Joins width and height with a colon, e.g. 16 and 9 give "16:9"; both 235:100 and 47:20
     * become "2.35:1".
     */
    fun getRatioStr(ratio: Ratio): String = (ratio.w.toString() + ":" + ratio.h)
        .run {
            if ((ratio.w == 235 && ratio.h == 100)
                || (ratio.w == 47 && ratio.h == 20)
            ) "2.35:1"
            else this
        }

    /**
     * Returns null for any index outside 0..lastIndex, including negative indexes and any index
     * into an empty list.
     */
    private fun <T> List<T>.safeNull(index: Int): T? =
        if (index in 0..lastIndex) get(index) else null

    /**
     * Precedence is cartoon, then tilt-shift, then style filter; the returned strings differ
     * between Android and other platforms.
     */
    private fun KMPQuickEditFilmClipModule.getFilterId(): String {
        // 卡通滤镜
        return if (cartoonFilterValue) {
            if (isAndroid()) "Cartoon" else "comic"
        } else if (tiltShiftFilterValue) {
            if (isAndroid()) "YiZhou" else "tilt"
        } else if ((styleFilterValue.filterName == StyleFilterOriginal.getInstance().filterName)) {
            "none"
        } else {
            // Other style filters report their key on Android and their filterName elsewhere.
            if (isAndroid()) styleFilterValue.key else styleFilterValue.filterName
        }
    }

    /**
     * Gives the style filter group as a string, or "none" for the original filter; cartoon and
     * tilt-shift are not considered here.
     */
    private fun KMPQuickEditFilmClipModule.getFilterClassificationId(): String {
        return if ((styleFilterValue.filterName == StyleFilterOriginal.getInstance().filterName)) {
            "none"
        } else {
            styleFilterValue.group.toString()
        }
    }

    // endregion

    // region  文件编辑页相关
    /**
     * 点击颜色调节保存按钮时上报
     */
    fun reportSaveColor(
        editModule: KMPQuickEditFilmModule,
        curSelectedIdx: Int,
        fileIdList: List<String>,
        isApplyAll: Boolean
    ) {
        // File ids and durations cover every clip, whatever the apply type is.
        val clipEditModules = editModule.filmClipEditModules
        val clipFileIdList = mutableListOf<String>()
        val clipDurationList = mutableListOf<String>()

        clipEditModules.forEachIndexed { index, clipEditModule ->
            val fileId = getReporterDependency()?.getFileId(clipEditModule.work.serializedKey) ?: ""
            clipFileIdList.add(fileId)
            val videoDuration = editModule.getNodeMediaDuration(index)
            clipDurationList.add(videoDuration.msToSeconds2())
        }

        // The apply type is "all" when the change applies to every clip, otherwise the selected
        // index as text, e.g. "2".
        val clipNumber = if (isApplyAll) {
            "all"
        } else {
            curSelectedIdx.toString()
        }

        // An out-of-range index leaves every clip-specific field below null.
        val editClipModule = clipEditModules.getOrNull(curSelectedIdx)
        val captionFrameValue = editClipModule?.colorPlusEnabledValue
        val adjustColor = editClipModule?.let { it.adjustColorParamsValue != AdjustColorParams.getNoneParams() }
        val filterStyle = editClipModule?.let {
            (it.cartoonFilterValue ||
                    it.tiltShiftFilterValue ||
                    (it.styleFilterValue !is StyleFilterOriginal))
        }
        val filterId = editClipModule?.getFilterId()
        val filterClassification = editClipModule?.getFilterClassificationId()
        val waterColor = editClipModule?.let { (it.isUnderWaterColorRestoration() || it.isUnderwater3On) }

        // The file id list here comes from the caller, not from the dependency.
        reportEvent(
            QuickEditReportEvent.ColorClickSaveIconEvent(
                fileIdList = fileIdList,
                clipFileIdList = clipFileIdList,
                clipNumber = clipEditModules.size,
                clipDurationList = clipDurationList,
                applyType = clipNumber,
                colorPlusStatus = captionFrameValue,
                colorAdjustStatus = adjustColor,
                filterStatus = filterStyle,
                filterId = filterId,
                filterClassificationId = filterClassification,
                underwaterColorStatus = waterColor
            )
        )
    }

    /**
     * 点击视频调速保存按钮时上报
     */
    fun reportSaveSpeed(
        editModule: KMPQuickEditFilmModule,
        curSelectIdx: Int,
        speedRate: Float,
        isApplyAll: Boolean,
        fileIdList: List<String>,
    ) {
        // 场景参数
        val clipEditModules = editModule.filmClipEditModules
        val clipFileIdList = mutableListOf<String>()
        val clipDurationList = mutableListOf<String>()
        // Builds the same per-clip id and duration lists as reportSaveColor, covering every clip.
        clipEditModules.forEachIndexed { index, clipEditModule ->
            val fileId = getReporterDependency()?.getFileId(clipEditModule.work.serializedKey) ?: ""
            clipFileIdList.add(fileId)
            val nodeDuration = editModule.getNodeMediaDuration(index)
            clipDurationList.add(nodeDuration.msToSeconds2())
        }
        // The apply type is "all" or the selected index as text, as in reportSaveColor.
        val clipNumber = if (isApplyAll) {
            "all"
        } else {
            curSelectIdx.toString()
        }

        reportEvent(
            QuickEditReportEvent.SpeedClickSaveIconEvent(
                fileIdList = fileIdList,
                clipFileIdList = clipFileIdList,
                clipNumber = clipEditModules.size,
                clipDurationList = clipDurationList,
                speedRate = speedRate,
                applyType = clipNumber
            )
        )
    }

    // endregion

    private fun Number.numPoint2(): Double {
        // 1. 乘以 100 用 rint 取整后除以 100
        val rounded = Math.rint(this.toDouble() * 100) / 100
        // 2. 转换为字符串
        val resultStr = rounded.toString()
        // 3. 转回Double类型
        return resultStr.toDouble()
    }

    /**
     * Truncates rather than rounds: 12345.6 becomes 1234.56, then 1234, then "12.34"; 5000 gives
     * "5.0", not "5.00".
     */
    private fun Double.msToSeconds2(): String = ((this / 10).toInt() / 100.0).toString()

    /**
     * 判断两个时间区间是否有重叠
     * @param start1 第一个区间的开始时间
     * @param end1 第一个区间的结束时间
     * @param start2 第二个区间的开始时间
     * @param end2 第二个区间的结束时间
     * @return 重叠返回true，不重叠返回false
     * @throws IllegalArgumentException 当参数非法时抛出异常
     */
    private fun hasTimeOverlap(
        start1: Double,
        end1: Double,
        start2: Double,
        end2: Double
    ): Boolean {
        // 时间范围非法时抛出异常
        require(start1 <= end1 && start2 <= end2) {
            "时间范围无效，结束时间必须大于等于开始时间"
        }

        // 核心重叠判断逻辑：区间A开始 <= 区间B结束 且 区间B开始 <= 区间A结束
        // 只要满足这个条件，两个区间就一定有重叠
        val isOverlap = start1 <= end2 && start2 <= end1

        // 排除区间A完全包含区间B的场景
        val isExcludeFullContain = !(start1 <= start2 && end2 <= end1)

        // Example with range one 1000..5000: 4000..6000 gives true, 2000..3000 gives false because
        // it lies inside, 6000..7000 gives false because it misses, and 5000..6000 gives true
        // because shared endpoints count.
        return isOverlap && isExcludeFullContain
    }

    /**
     * 设置是否显示了 DashBoard 全局应用
     */
    fun setHasShowDashBoardGlobalApplyToast(hasShow: Boolean) {
        // The flag keeps its value until set again and is read by the export and exit reports.
        hasShowDashBoardGlobalApplyToast = hasShow
    }

    private fun getDashBoardGlobalApplyStatusMap(): MutableMap<String, Boolean> {
        // Builds a fresh map on each call, so callers can add keys to it.
        return mutableMapOf("dashboard_global_apply_status" to hasShowDashBoardGlobalApplyToast)
    }
}

/**
 * A HIGHLIGHT section or any non-empty highlightId wins over the section-type mapping below;
 * KeyFrame is never returned by this function.
 */
fun RecordSectionEditBean.toReportClipType(): ReportClipType {
    if (this.recordSectionType == RecordSectionType.HIGHLIGHT || this.highlightId.isNotEmpty()) {
        return ReportClipType.Highlight
    }

    return when (this.recordSectionType) {
        RecordSectionType.SELECT_CLIP -> ReportClipType.Clip
        RecordSectionType.SMART_TRACK -> ReportClipType.DeepTrack
        RecordSectionType.VIEW_FINDER -> ReportClipType.Record
        else -> ReportClipType.None
    }
}

/**
 * The section is consulted only for APEI, and only when curApeiId is null.
 */
fun PovType.toPOVRecordType(section: RecordSectionEditBean, curApeiId: Int? = null): POVRecordType {
    return when (this) {
        PovType.PROTAGONIST -> POVRecordType.Protagonist
        PovType.FREE_CAPTURE -> POVRecordType.Free
        PovType.VIRTUAL_GIMBAL -> POVRecordType.Stabilizer
        PovType.FORWARD -> POVRecordType.Forward
        PovType.APEI -> {
            // the current apei id takes precedence over the one stored in the section
            val apeiId = curApeiId ?: section.apeiTrackId
            // Any id other than 0 maps to alternative here.
            if (apeiId == 0) {
                POVRecordType.ApeiRecommended
            } else {
                POVRecordType.ApeiAlternative
            }
        }
        else -> POVRecordType.None
    }

}

/**
 * Section type is checked first, so SMART_TRACK and VIEW_FINDER ignore the template;
 * SINGLE_TRANSFORM maps to FREE_CAPTURE.
 */
fun RecordSectionEditBean.toPovTpe(): PovType {
    val sectionType = this.recordSectionType
    val recordType = this.recordTemplateType
    return when {
        sectionType == RecordSectionType.SMART_TRACK -> PovType.DEEP_TRACK
        sectionType == RecordSectionType.VIEW_FINDER -> PovType.VIEWFINDER
        else -> when (recordType) {
            RecordTemplateType.NONE -> PovType.NONE
            RecordTemplateType.APEI -> PovType.APEI
            RecordTemplateType.FORWARD -> PovType.FORWARD
            RecordTemplateType.PROTAGONIST -> PovType.PROTAGONIST
            RecordTemplateType.SINGLE_TRANSFORM -> PovType.FREE_CAPTURE
            RecordTemplateType.VIRTUAL_GIMBAL -> PovType.VIRTUAL_GIMBAL
            else -> PovType.NONE
        }
    }
}

/**
 * Produces one entry per clip module, in order, so index i matches filmClipEditModules[i]. A
 * non-empty highlight section id takes precedence over a material-id match.
 */
fun KMPQuickEditFilmModule.getClipSourceList(initialMaterialId: String): List<ClipSource> {
    return filmClipEditModules.map {
        val editBean = it.getEditBean()
        when {
            // highlight相关
            editBean.highlightSectionId.isNotEmpty() -> ClipSource.Highlight
            editBean.materialId == initialMaterialId -> ClipSource.Origin
            else -> ClipSource.Add
        }
    }
}

/**
 * Flattens a clip's info into snake_case keys for framingClipInfo; toMap returns a separate
 * read-only copy of the built map.
 */
fun QuickEditReportClipInfo.toJSONObject(): Map<String, Any?> {
    val params = mutableMapOf<String, Any?>()
    params["index"] = this.index
    params["clip_file_id"] = this.clipFileId
    params["clip_duration"] = this.clipDuration
    params["quick_video_unique_id"] = this.quickVideoUniqueId
    params["deeptrack_id"] = this.deeptrackId
    params["movement_id"] = this.movementId

    // dashBoard
    params["dashboard_status"] = this.dashboardStatus
    params["dashboard_source"] = this.dashboardSource
    params["dashboard_type"] = this.dashboardType
    params["dashboard_feature"] = this.dashboardFeature
    params["dashboard_scene"] = this.dashboardScene
    params["dashboard_layouts"] = this.dashboardLayouts
    params["dashboard_ndmotion_status"] = this.dashboardNdMotionStatus

    // color
    params["colorplus_status"] = this.colorPlusStatus
    params["coloradjust_status"] = this.colorAdjustStatus
    params["filter_status"] = this.filterStatus
    params["filter_id"] = this.filterId
    params["underwatercolor_status"] = this.underWaterColorStatus

    // speed
    params["speed_rate"] = this.speedRate
    params["speed_status"] = this.speedStatus

    // highlight
    params["highlight_scene"] = this.highlightScene
    params["highlight_filter"] = this.highlightFilter

    // keyframe
    params["keyframe_count"] = this.keyframeCount
    params["keyframe_auto_count"] = this.keyframeAutoCount
    params["keyframe_manual_count"] = this.keyframeManualCount

    // pov
    params["clip_source"] = this.clipSource
    params["clip_type"] = this.clipType
    params["free_count"] = this.freeCount
    params["stabilizer_count"] = this.stabilizerCount
    params["forward_count"] = this.forwardCount
    params["protagonist_count"] = this.protagonistCount
    params["apei_recommended_count"] = this.apeiRecommendedCount
    params["apei_alternative_count"] = this.apeiAlternativeCount
    params["movement_clip_count"] = this.movementClipCount
    params["other_count"] = this.otherCount
    params["keyframe_clip_count"] = this.keyframeClipCount

    // The insBeautyOn string "true" or "false" is sent under this key.
    params["button_status_portrait_mode_list"] = this.insBeautyOn
    // 如果是deeptrack类型，才需要上报
    if (this.deeptrackId.isNotEmpty() && this.streamType.isNotEmpty()) {
        params["stream_type"] = this.streamType
    }
    return params.toMap()
}

/**
 * Builds one map per camera movement across all clips, flattened in clip order, so a clip with two
 * movements adds two maps.
 */
fun KMPQuickEditFilmModule.getCameraMovementDataParams(): List<Map<String, Any>> {
    return this.filmClipEditModules
        .flatMap { it.cameraMovementList }
        .map {
            mapOf(
                "movement_template_category_id_list" to it.resource.groupReportId,
                "movement_template_id_list" to it.resource.id,
                "movement_template_tag_list" to KMPCameraMovementFilterTag.fromServerValue(it.resource.filterTag).toMovementTagReportValue(),
                "movement_create_method_list" to it.resource.createMethod
            )
        }
}

/**
 * Counts clips, not dashboards: each clip with its dashboard on adds one.
 */
fun KMPQuickEditFilmModule.getDashBoardCount(): Int {
    return this.filmClipEditModules.count { it.isDashBoardOn() }
}
