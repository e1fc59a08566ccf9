/*
 * Turns camera-movement editing actions into analytics events sent through
 * INSKMPEditSDKMgr.dependency.reportEvent. Top-level helpers convert a movement's source-time span
 * into media-time duration, build keyframe-edit parameter maps, and format values: milliseconds
 * become two-decimal seconds and multi-view types become mode strings. KMPCameraMovementAnalytics
 * starts each event from a base map of project id and file id list, which is built differently for
 * story, quick-edit film and generic edit modules. It then adds template ids, durations and entry
 * info, and merges the caller's extraParams last so they override. Three shared flags set by the
 * mark methods are included in the save report and cleared right after it.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.tracking.getFileIdStrList
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule
import com.melsatra.inskmp.business.story.module.KMPStoryEditModule
import com.melsatra.inskmp.business.story.trackingpoint.StoryCreateValueReportSource
import com.melsatra.inskmp.coremediasdk.timeMapper.KMPProjectTimeMapper
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.work.v2.name
import com.melsatra.inskmp.editsdk.work.v2.serial

/**
 * 计算 movement 截取的时间段反算到成片时间后的时长，单位 ms。
 */
fun calculateMovementDurationInMediaTime(
    clipIndex: Int,
    cameraMovement: KMPCameraMovement?,
    mapSrcTimeToMediaTime: (Int, Double) -> Double
): Double {
    // A null movement yields 0.0 without calling the mapper.
    val movement = cameraMovement ?: return 0.0
    // Both ends are mapped with the same clip index. For example, if source times 1000 and 3000
    // map to media times 500 and 1500, the result is 1000.0.
    val startMediaTime = mapSrcTimeToMediaTime(clipIndex, movement.animation.startSrcTime)
    val endMediaTime = mapSrcTimeToMediaTime(clipIndex, movement.animation.endSrcTime)
    // Clamped so a mapping that puts the end before the start reports 0.0 instead of a negative
    // duration.
    return (endMediaTime - startMediaTime).coerceAtLeast(0.0)
}

/**
 * 计算 movement 截取的时间段反算到成片时间的时长，单位 ms。
 * clipIndex 为空时直接返回源时间长度。
 */
fun calculateMovementDurationInMediaTime(
    clipIndex: Int?,
    cameraMovement: KMPCameraMovement?,
    editModule: KMPCameraMovementEditViewModelDependency
): Double {
    val movement = cameraMovement ?: return 0.0
    // Without a clip index no time mapping is possible, so the raw source span is returned. For
    // example, startSrcTime 2000 and endSrcTime 5000 give 3000.0, and a reversed span gives 0.0.
    val actualClipIndex = clipIndex ?: return (movement.animation.endSrcTime - movement.animation.startSrcTime).coerceAtLeast(0.0)
    // The cast requires the edit module to also implement IEditMetaData, otherwise it throws
    // ClassCastException.
    val timeMapper = KMPProjectTimeMapper(editModule as IEditMetaData)
    return calculateMovementDurationInMediaTime(actualClipIndex, movement) { index, srcTime ->
        timeMapper.mapSrcTimeToMediaTime(index, srcTime)
    }
}

/**
 * 发送运镜关键帧编辑入口类事件上报。
 *
 * 这里只封装 KMPCameraMovement 到埋点字段的映射和默认字段合并。
 */
fun reportKeyframeEditEvent(
    eventName: String,
    projectId: String,
    fileIdList: List<String>,
    cameraMovement: KMPCameraMovement?,
    extraParams: Map<String, Any?> = emptyMap(),
    report: (eventName: String, params: Map<String, Any?>) -> Unit
) {
    // The linked map keeps insertion order: project_id, file_id_list, then template fields, then
    // the extras.
    val params = linkedMapOf<String, Any?>(
        "project_id" to projectId,
        "file_id_list" to fileIdList
    )
    // With no movement, the template keys are left out entirely rather than sent with null values.
    cameraMovement?.let { movement ->
        params["movement_template_category_id"] = movement.resource.groupReportId
        params["movement_template_id"] = movement.resource.id
    }
    // Extras go in last, so any key they share with the defaults replaces the default value.
    params.putAll(extraParams)
    report(eventName, params)
}

/**
 * As a when expression over the enum with no else branch, it must cover every MultiViewType, so a
 * new type will not compile until a mode string is added here.
 */
internal fun MultiViewType.toReportMode(): String {
    return when (this) {
        MultiViewType.MULTI_VIEW_TYPE_FIXED -> "small_window"
        MultiViewType.MULTI_VIEW_TYPE_SPLIT -> "split_two"
        MultiViewType.MULTI_VIEW_TYPE_CAR -> "car"
        MultiViewType.MULTI_VIEW_TYPE_THREE -> "split_three"
        MultiViewType.MULTI_VIEW_TYPE_FOUR -> "split_four"
    }
}

/**
 * Example: 1234.0 ms becomes 1.234 s, then 123.4, truncated to 123, then 1.23F. Because toInt
 * truncates toward zero, -1239.0 ms gives -1.23F.
 */
internal fun Double.toReportSeconds(): Float {
    // ms 转为秒，并截取到两位小数：/1000 取秒，* 100 保留两位，toInt 截断，/100F 恢复两位小数。
    return ((this / 1000.0 * 100).toInt() / 100F)
}

/**
 * As an object it is process-wide, so the three edit flags are shared by every caller and stay set
 * until clearFlag runs.
 */
internal object KMPCameraMovementAnalytics {

    private const val TAG = "KMPCameraMovementAnalytics"

    /**
     * Event names are public, while the parameter keys below are private and used only by this
     * object's builders.
     */
    const val EVENT_MOVEMENT_PAGE_ENTER = "movement_page_enter"
    const val EVENT_MOVEMENT_CLICK_DELETE_BUTTON = "movement_click_delete_button"
    const val EVENT_SINGLE_MOVEMENT_SHOW = "single_movement_show"
    const val EVENT_MOVEMENT_CLICK_EDIT_BUTTON_KEYFRAME = "movement_click_edit_button_keyframe"
    const val EVENT_MOVEMENT_CLICK_CANCEL_BUTTON = "movement_click_cancel_button"
    const val EVENT_MOVEMENT_CLICK_EXIT_BUTTON = "movement_click_exit_button"
    const val EVENT_MOVEMENT_CLICK_SAVE_BUTTON = "movement_click_save_button"
    const val EVENT_MOVEMENT_CLICK_CONFIRM_BUTTON_KEYFRAME = "movement_click_confirm_button_keyframe"
    const val EVENT_MOVEMENT_FINISH_EDIT_BUTTON_KEYFRAME = "movement_finish_edit_button_keyframe"
    const val EVENT_MOVEMENT_CANCEL_EDIT_BUTTON_KEYFRAME = "movement_cancel_edit_button_keyframe"
    const val EVENT_MOVEMENT_MOVE_CONFIRM_TRIM = "movement_move_confirm_trim"
    const val EVENT_MOVEMENT_CLICK_EDIT_TEMPLATE = "movement_click_edit_template"

    private const val ENTRANCE = "entrance"
    private const val MOVEMENT_TEMPLATE_CATEGORY_ID = "movement_template_category_id"
    private const val MOVEMENT_TEMPLATE_ID = "movement_template_id"
    private const val MOVEMENT_TEMPLATE_TAG = "movement_template_tag"
    private const val MOVEMENT_DURATION = "movement_duration"
    private const val MOVEMENT_TEMPLATE_CATEGORY_ID_LIST = "movement_template_category_id_list"
    private const val MOVEMENT_TEMPLATE_ID_LIST = "movement_template_id_list"
    private const val MOVEMENT_TEMPLATE_TAG_LIST = "movement_template_tag_list"
    private const val WHOLE_CLIP_EDIT = "whole_clip_edit"
    private const val TRIM_EDIT = "trim_edit"
    private const val KEYFRAME_EDIT = "keyframe_edit"
    private const val ORIGINAL_DURATION = "original_duration"
    private const val CLIP_DURATION = "clip_duration"

    /** 文件 id 格式为 `{serial}_{name}`，serial 为空时用空串 */
    private fun buildFileId(work: IPairWorkV2): String {
        // Example: serial "A1" and name "clip" give "A1_clip", and a null serial gives "_clip".
        return "${work.serial ?: ""}_${work.name}"
    }

    /**
     * The three flags record which kinds of edit happened and are read only by
     * reportCameraMovementClickSaveButton.
     */
    private var hasTrim = false
    private var hasWholeClipEdit = false
    private var hasKeyframeEdit = false

    /**
     * Resets all three flags. It is also called at the end of reportCameraMovementClickSaveButton,
     * so each save reports only the edits marked since the previous save or clear.
     */
    fun clearFlag() {
        hasTrim = false
        hasWholeClipEdit = false
        hasKeyframeEdit = false
    }

    /**
     * The mark methods only ever set a flag to true, and only clearFlag sets it back to false.
     */
    fun markTrimEdited() {
        hasTrim = true
    }

    fun markWholeClipEdited() {
        hasWholeClipEdit = true
    }

    fun markKeyframeEdited() {
        hasKeyframeEdit = true
    }

    /**
     * Story entry event: story base params with create_method and enter_from but without files,
     * and the entrance added last.
     */
    fun reportEnterCameraMovement(storyEditModule: KMPStoryEditModule, entrance: String) {
        reportEvent(
            eventName = EVENT_MOVEMENT_PAGE_ENTER,
            params = buildStoryModuleBaseParams(storyEditModule, includeCreateMethod = true, includeEnterFrom = true).apply {
                put(ENTRANCE, entrance)
            },
        )
    }

    /**
     * Quick-edit entry event: the project id falls back to the module id, and the extras are
     * merged after the entrance, so they can override it.
     */
    fun reportEnterCameraMovement(
        filmEditModule: KMPQuickEditFilmModule,
        entrance: String,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportEvent(
            eventName = EVENT_MOVEMENT_PAGE_ENTER,
            params = buildQuickEditBaseParams(filmEditModule).apply {
                put(ENTRANCE, entrance)
                putAll(extraParams)
            },
        )
    }

    /**
     * movementDuration is taken in milliseconds and converted to seconds by buildMovementParams.
     */
    fun reportCameraMovementClickDelete(
        editModule: KMPCameraMovementEditViewModelDependency,
        cameraMovement: KMPCameraMovement,
        movementDuration: Double,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportEvent(
            eventName = EVENT_MOVEMENT_CLICK_DELETE_BUTTON,
            params = buildMovementParams(editModule, cameraMovement, movementDuration).apply {
                putAll(extraParams)
            },
        )
    }

    /**
     * The three lists run parallel to the given templates and follow the same order, and an empty
     * list reports three empty lists. The story variant also attaches per-file asset info,
     * create_method and enter_from.
     */
    fun reportCameraMovementSingleShow(
        storyEditModule: KMPStoryEditModule,
        list: List<KMPCameraMovementTemplate>,
    ) {
        reportEvent(
            eventName = EVENT_SINGLE_MOVEMENT_SHOW,
            params = buildStoryModuleBaseParams(
                storyEditModule,
                includeFiles = true,
                includeCreateMethod = true,
                includeEnterFrom = true,
            ).apply {
                put(MOVEMENT_TEMPLATE_CATEGORY_ID_LIST, list.map { it.groupReportId })
                put(MOVEMENT_TEMPLATE_ID_LIST, list.map { it.resourcesId })
                put(MOVEMENT_TEMPLATE_TAG_LIST, list.map { it.filterTag.toMovementTagReportValue() })
            },
        )
    }

    /**
     * Quick-edit variant: the same three lists, but without files, create_method or enter_from.
     */
    fun reportCameraMovementSingleShow(
        filmEditModule: KMPQuickEditFilmModule,
        list: List<KMPCameraMovementTemplate>,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportEvent(
            eventName = EVENT_SINGLE_MOVEMENT_SHOW,
            params = buildQuickEditBaseParams(filmEditModule).apply {
                put(MOVEMENT_TEMPLATE_CATEGORY_ID_LIST, list.map { it.groupReportId })
                put(MOVEMENT_TEMPLATE_ID_LIST, list.map { it.resourcesId })
                put(MOVEMENT_TEMPLATE_TAG_LIST, list.map { it.filterTag.toMovementTagReportValue() })
                putAll(extraParams)
            },
        )
    }

    /**
     * Story-only event with no extraParams and no duration: it contains just the base ids plus the
     * template category and id.
     */
    fun reportCameraMovementEditButtonKeyFrame(
        storyEditModule: KMPStoryEditModule,
        cameraMovement: KMPCameraMovement,
    ) {
        reportEvent(
            eventName = EVENT_MOVEMENT_CLICK_EDIT_BUTTON_KEYFRAME,
            params = buildStoryModuleBaseParams(storyEditModule).apply {
                put(MOVEMENT_TEMPLATE_CATEGORY_ID, cameraMovement.resource.groupReportId)
                put(MOVEMENT_TEMPLATE_ID, cameraMovement.resource.id)
            },
        )
    }

    /**
     * A null movement still produces an event: the template keys are omitted but movement_duration
     * is sent.
     */
    fun reportCameraMovementClickCancel(
        editModule: KMPCameraMovementEditViewModelDependency,
        cameraMovement: KMPCameraMovement?,
        movementDuration: Double,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportEvent(
            eventName = EVENT_MOVEMENT_CLICK_CANCEL_BUTTON,
            params = buildMovementParams(editModule, cameraMovement, movementDuration).apply {
                putAll(extraParams)
            },
        )
    }

    fun reportCameraMovementClickExitButton(
        editModule: KMPCameraMovementEditViewModelDependency,
        cameraMovement: KMPCameraMovement?,
        movementDuration: Double,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportEvent(
            eventName = EVENT_MOVEMENT_CLICK_EXIT_BUTTON,
            params = buildMovementParams(editModule, cameraMovement, movementDuration).apply {
                putAll(extraParams)
            },
        )
    }

    /**
     * Sends the three edit flags, the edit position and the story entry fields. Because
     * reportEvent catches failures, the flags are cleared afterwards even if sending failed.
     */
    fun reportCameraMovementClickSaveButton(
        editModule: KMPCameraMovementEditViewModelDependency,
        currentClipModuleParams: Triple<Int, MultiViewGroup?, IClipEditMetaData?>?,
        cameraMovement: KMPCameraMovement,
        movementDuration: Double,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportEvent(
            eventName = EVENT_MOVEMENT_CLICK_SAVE_BUTTON,
            params = buildMovementParams(editModule, cameraMovement, movementDuration).apply {
                put(WHOLE_CLIP_EDIT, hasWholeClipEdit)
                put(TRIM_EDIT, hasTrim)
                put(KEYFRAME_EDIT, hasKeyframeEdit)
                // The key is added only when a position can be resolved, which means a null
                // currentClipModuleParams omits it.
                resolvePositionOfEdit(currentClipModuleParams)?.let { put("position_of_edit", it) }
                // For story modules enter_from is always put, possibly with a null value, while
                // create_method is added only when the createBy mapping finds a source.
                if (editModule is KMPStoryEditModule) {
                    put("enter_from", resolveStoryEnterFrom(editModule))
                    StoryCreateValueReportSource.mapCreateByToSource(editModule.getCreateBy())?.let { put("create_method", it.reportValue) }
                }
                putAll(extraParams)
            },
        )
        // Must run after reportEvent so the flags are read before they are reset.
        clearFlag()
    }

    /**
     * Keyframe confirm event: it has no duration, and the template keys are sent only when a
     * movement is given.
     */
    fun reportCameraMovementClickConfirmButtonKeyframe(
        editModule: KMPCameraMovementEditViewModelDependency,
        cameraMovement: KMPCameraMovement?,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportEvent(
            eventName = EVENT_MOVEMENT_CLICK_CONFIRM_BUTTON_KEYFRAME,
            params = buildBaseParams(editModule).apply {
                cameraMovement?.let {
                    put(MOVEMENT_TEMPLATE_CATEGORY_ID, it.resource.groupReportId)
                    put(MOVEMENT_TEMPLATE_ID, it.resource.id)
                }
                putAll(extraParams)
            },
        )
    }

    /**
     * Routed through the top-level reportKeyframeEditEvent, with ::reportEvent as the sender so
     * failures are still caught and logged. File ids use the same serial_name format as
     * buildBaseParams.
     */
    fun reportCameraMovementClickFinishEditKeyframe(
        editModule: KMPCameraMovementEditViewModelDependency,
        cameraMovement: KMPCameraMovement?,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportKeyframeEditEvent(
            eventName = EVENT_MOVEMENT_FINISH_EDIT_BUTTON_KEYFRAME,
            projectId = editModule.projectId,
            fileIdList = editModule.editMetaDataListValue.map { buildFileId(it.work) },
            cameraMovement = cameraMovement,
            extraParams = extraParams,
            report = ::reportEvent,
        )
    }

    fun reportCameraMovementCancelEditButtonKeyframe(
        editModule: KMPCameraMovementEditViewModelDependency,
        cameraMovement: KMPCameraMovement?,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportKeyframeEditEvent(
            eventName = EVENT_MOVEMENT_CANCEL_EDIT_BUTTON_KEYFRAME,
            projectId = editModule.projectId,
            fileIdList = editModule.editMetaDataListValue.map { buildFileId(it.work) },
            cameraMovement = cameraMovement,
            extraParams = extraParams,
            report = ::reportEvent,
        )
    }

    /**
     * Reports the media-time duration before and after a trim, taking the template ids from the
     * new movement. For example, an old span of 1000 to 4000 ms and a new span of 1500 to 3500 ms
     * report 3.0 and 2.0. Unlike calculateMovementDurationInMediaTime, these differences are not
     * clamped at zero.
     */
    fun reportCameraMovementTrimFinish(
        editModule: KMPCameraMovementEditViewModelDependency,
        clipIndex: Int,
        oldCameraMovement: KMPCameraMovement,
        newCameraMovement: KMPCameraMovement,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        // Same precondition as above: editModule must also be an IEditMetaData for this cast.
        val timeMapper = KMPProjectTimeMapper(editModule as IEditMetaData)
        val oldStartTime = timeMapper.mapSrcTimeToMediaTime(clipIndex, oldCameraMovement.animation.startSrcTime)
        val oldEndTime = timeMapper.mapSrcTimeToMediaTime(clipIndex, oldCameraMovement.animation.endSrcTime)
        val oldClipDuration = oldEndTime - oldStartTime

        val newStartTime = timeMapper.mapSrcTimeToMediaTime(clipIndex, newCameraMovement.animation.startSrcTime)
        val newEndTime = timeMapper.mapSrcTimeToMediaTime(clipIndex, newCameraMovement.animation.endSrcTime)
        val newDuration = newEndTime - newStartTime

        reportEvent(
            eventName = EVENT_MOVEMENT_MOVE_CONFIRM_TRIM,
            params = buildBaseParams(editModule).apply {
                put(MOVEMENT_TEMPLATE_CATEGORY_ID, newCameraMovement.resource.groupReportId)
                put(MOVEMENT_TEMPLATE_ID, newCameraMovement.resource.id)
                put(ORIGINAL_DURATION, oldClipDuration.toReportSeconds())
                put(CLIP_DURATION, newDuration.toReportSeconds())
                if (editModule is KMPStoryEditModule) {
                    put("enter_from", resolveStoryEnterFrom(editModule))
                    StoryCreateValueReportSource.mapCreateByToSource(editModule.getCreateBy())?.let { put("create_method", it.reportValue) }
                }
                putAll(extraParams)
            },
        )
    }

    /**
     * filterTag defaults to NONE when the caller does not know which tab the template came from.
     */
    fun reportCameraMovementTemplateEdit(
        editModule: KMPCameraMovementEditViewModelDependency,
        cameraMovement: KMPCameraMovement,
        filterTag: KMPCameraMovementFilterTag = KMPCameraMovementFilterTag.NONE,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportEvent(
            eventName = EVENT_MOVEMENT_CLICK_EDIT_TEMPLATE,
            params = buildBaseParams(editModule).apply {
                put(MOVEMENT_TEMPLATE_CATEGORY_ID, cameraMovement.resource.groupReportId)
                put(MOVEMENT_TEMPLATE_ID, cameraMovement.resource.id)
                put(MOVEMENT_TEMPLATE_TAG, filterTag.toMovementTagReportValue())
                if (editModule is KMPStoryEditModule) {
                    put("enter_from", resolveStoryEnterFrom(editModule))
                    StoryCreateValueReportSource.mapCreateByToSource(editModule.getCreateBy())?.let { put("create_method", it.reportValue) }
                }
                putAll(extraParams)
            },
        )
    }

    /**
     * Used when no template is selected, so both ids are the literal "none" and no story entry
     * fields are added.
     */
    fun reportCameraMovementTemplateEditNone(
        editModule: KMPCameraMovementEditViewModelDependency,
        extraParams: Map<String, Any?> = emptyMap(),
    ) {
        reportEvent(
            eventName = EVENT_MOVEMENT_CLICK_EDIT_TEMPLATE,
            params = buildBaseParams(editModule).apply {
                put(MOVEMENT_TEMPLATE_CATEGORY_ID, "none")
                put(MOVEMENT_TEMPLATE_ID, "none")
                put(MOVEMENT_TEMPLATE_TAG, KMPCameraMovementFilterTag.NONE.toMovementTagReportValue())
                putAll(extraParams)
            },
        )
    }

    /**
     * The duration is always included, while the template ids are included only for a non-null
     * movement.
     */
    private fun buildMovementParams(
        editModule: KMPCameraMovementEditViewModelDependency,
        cameraMovement: KMPCameraMovement?,
        movementDuration: Double,
    ): MutableMap<String, Any?> {
        return buildBaseParams(editModule).apply {
            cameraMovement?.let {
                put(MOVEMENT_TEMPLATE_CATEGORY_ID, it.resource.groupReportId)
                put(MOVEMENT_TEMPLATE_ID, it.resource.id)
            }
            put(MOVEMENT_DURATION, movementDuration.toReportSeconds())
        }
    }

    /**
     * entranceMode 为 0 时归为 [StoryCreateValueReportSource.DRAFT_BOX]；
     * 否则按 createBy 映射，未知则 `null`。
     */
    private fun resolveStoryEnterFrom(storyEditModule: KMPStoryEditModule): String? {
        return if (storyEditModule.entranceMode == 0) {
            StoryCreateValueReportSource.DRAFT_BOX.reportValue
        } else {
            StoryCreateValueReportSource.mapCreateByToSource(storyEditModule.getCreateBy())?.reportValue
        }
    }

    /**
     * The generic base params: project id from editModule.projectId and file ids in the
     * serial_name form built by buildFileId.
     */
    private fun buildBaseParams(editModule: KMPCameraMovementEditViewModelDependency): MutableMap<String, Any?> {
        return mutableMapOf(
            "project_id" to editModule.projectId,
            "file_id_list" to editModule.editMetaDataListValue.map { buildFileId(it.work) },
        )
    }

    /**
     * A null quickProjectId falls back to the module's own id.
     */
    private fun buildQuickEditBaseParams(filmEditModule: KMPQuickEditFilmModule): MutableMap<String, Any?> {
        return mutableMapOf(
            "project_id" to (filmEditModule.quickProjectId ?: filmEditModule.id),
            "file_id_list" to filmEditModule.editMetaDataListValue.map { buildFileId(it.work) },
        )
    }

    /**
     * Story params differ from the generic base: project_id comes from getUUID() and file ids come
     * from getFileIdStrList. Each optional field is off unless requested.
     */
    private fun buildStoryModuleBaseParams(
        storyEditModule: KMPStoryEditModule,
        includeFiles: Boolean = false,
        includeCreateMethod: Boolean = false,
        includeEnterFrom: Boolean = false,
    ): MutableMap<String, Any?> {
        val works = storyEditModule.editMetaDataListValue.map { it.work }
        return mutableMapOf<String, Any?>(
            "project_id" to storyEditModule.getUUID(),
            "file_id_list" to works.getFileIdStrList(),
        ).apply {
            if (includeFiles) {
                // One asset-info entry per work, in the same order as file_id_list.
                put("files", works.map { INSKMPEditSDKMgr.dependency.generateAssetInfo(it) })
            }
            if (includeCreateMethod) {
                StoryCreateValueReportSource.mapCreateByToSource(storyEditModule.getCreateBy())?.let { put("create_method", it.reportValue) }
            }
            if (includeEnterFrom) {
                put("enter_from", resolveStoryEnterFrom(storyEditModule))
            }
        }
    }

    /**
     * runCatching catches any Throwable from the SDK dependency and logs it with the event name,
     * so callers never see a reporting failure. It is public so it can be passed as ::reportEvent.
     */
    fun reportEvent(eventName: String, params: Map<String, Any?>) {
        runCatching {
            INSKMPEditSDKMgr.dependency.reportEvent(eventName, params)
        }.onFailure {
            LogUtil.e(TAG, it, "reportEvent failed eventName=$eventName")
        }
    }

    /**
     * 编辑位置（上报）：多窗口为 `MultiView_{mode}_{index}`，单窗为 `"main"`。
     * 入参为 null 时返回 null，不上报该字段。
     */
    private fun resolvePositionOfEdit(
        currentClipModuleParams: Triple<Int, MultiViewGroup?, IClipEditMetaData?>?,
    ): String? {
        val triple = currentClipModuleParams
            ?: return null
        // The Int in the triple is not used for the position.
        val (_, multiViewGroup, editMetaData) = triple
        // Both the group and the edit metadata are needed to locate a window, so if either is
        // missing the edit counts as the main view.
        if (multiViewGroup == null || editMetaData == null) {
            return "main"
        }
        // Windows are matched by id. For example, a SPLIT group whose second window matches gives
        // "MultiView_split_two_1".
        val windowIndex = multiViewGroup.windows.indexOfFirst { it.id == editMetaData.id }
        // 未找到对应窗口时按第 0 个窗口处理
        val stitchIndex = if (windowIndex != -1) windowIndex else 0
        return "MultiView_${multiViewGroup.type.toReportMode()}_$stitchIndex"
    }

}
