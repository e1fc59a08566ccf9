/*
 * Builds the parameter maps for the unexpect edit analytics events: analysis start, finish,
 * overtime, SDK analysis, resource download failure, break, the "more" click and the export click.
 * Each public builder reads one data object, turns its works into a file id list via getFileId
 * where the event needs one, and adds the fixed page key or algorithm type. It then writes
 * optional fields only when they hold a usable value. The object keeps only constants, so the
 * builders can be called in any order, and each call returns a newly created map.
 */
package com.melsatra.inskmp.business.recall.analytics

import com.melsatra.inskmp.business.common.tracking.getFileId
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.containCloudWork
import com.melsatra.inskmp.editsdk.work.v2.containLocalWork
import com.melsatra.inskmp.editsdk.work.v2.getDurationInS

/**
 * KMP 有趣剪参数构建器，统一构建各个埋点事件的参数。
 */
object KMPUnexpectEditAnalyticsParamsBuilder {

    /**
     * 页面key与算法类型常量
     */
    private const val PAGE_KEY_NEW = "unexpect_edit"
    /**
     * Sent only by the start event; the finish event reports algorithm_scene from its data object
     * instead.
     */
    private const val ALGORITHM_TYPE = "autocut1_6"

    /**
     * 构建分析开始埋点参数
     */
    fun buildStartAnalyzeParams(data: KMPUnexpectEditStartAnalyzeData): Map<String, Any?> {
        val fileIdList = data.workList.map { it.getFileId() }
        // Photos count as a fixed 3 seconds and other works use getDurationInS, so two videos of
        // 10 s and 20 s plus one photo give 33.
        val totalDuration = data.workList.sumOf { it.workDurationInSeconds() }
        // number_of_selected_files_cloud counts only works that have a cloud side and no local
        // side, so a work present in both places is not counted.
        val params = mutableMapOf<String, Any?>(
            "file_id_list" to fileIdList,
            "enter_from" to data.enterFrom,
            "trigger_method" to data.triggerMethod,
            "page_key_new" to PAGE_KEY_NEW,
            "algorithm_type" to ALGORITHM_TYPE,
            "number_of_selected_files" to data.workList.size,
            "time_of_selected_files" to totalDuration,
            "number_of_selected_files_cloud" to data.workList.countCloudOnlyWorks(),
        )
        // Run after the literal so that edit_session_id is simply missing, not empty or null, when
        // the caller has no session.
        params.putEditSessionIdIfNotBlank(data.editSessionId)
        // Optional fields are left out of the map when null instead of being stored as null
        // entries.
        data.apeiResultSource?.let { params["apei_result_source"] = it }
        data.orderType?.let { params["order_type"] = it }
        return params
    }

    /**
     * 构建分析完成埋点参数
     */
    fun buildFinishAnalyzeParams(data: KMPUnexpectEditFinishAnalyzeData): Map<String, Any?> {
        // file_id_list keeps the order of workList, including any repeated ids.
        val fileIdList = data.workList.map { it.getFileId() }
        // 源文件去重统计
        val sourceUniqueWorks = buildList {
            // HashSet.add returns false for an id already seen, so only the first work with each
            // file id is kept and order is preserved: sources A, B, A give [A, B] and a source
            // count of 2.
            val seen = hashSetOf<String>()
            data.sourceWorkList.forEach { work ->
                if (seen.add(work.getFileId())) add(work)
            }
        }
        // Source counts come from the deduplicated list, while number_of_selected_files and its
        // cloud count use workList as given, so the two groups can differ for the same selection.
        val params = mutableMapOf<String, Any?>(
            "ins_duration" to data.insDurationMs.toSecondsWith2Digits(),
            "enter_from" to data.enterFrom,
            "algorithm_scene" to data.algorithmScene,
            "file_id_list" to fileIdList,
            "template_tag" to data.templateTag,
            "template_id" to data.templateId,
            "trigger_method" to data.triggerMethod,
            "page_key_new" to PAGE_KEY_NEW,
            "template_scene_tag" to data.templateSceneTag,
            "template_category_id" to data.templateCategoryId,
            // 当前 workList 中是否存在全景素材
            "pano_material" to data.workList.containsPanoMaterial(),
            "number_of_selected_files_cloud" to data.workList.countCloudOnlyWorks(),
            "number_of_selected_source_files" to sourceUniqueWorks.size,
            "number_of_selected_source_files_cloud" to sourceUniqueWorks.countCloudOnlyWorks(),
            "origin_algorithm_scene_max" to data.originAlgorithmSceneMax,
            "origin_algorithm_scene" to data.originAlgorithmScene,
            "number_of_selected_files" to data.workList.size,
        )
        // The session id and the optional fields below are added after the literal, so these keys
        // are absent whenever their value is null.
        params.putEditSessionIdIfNotBlank(data.editSessionId)
        data.materialsInfo?.let { params["materials_info"] = it }
        data.apeiResultSource?.let { params["apei_result_source"] = it }
        data.algorithmUniqueUnit?.let { params["algorithm_unique_unit"] = it }
        data.defaultDuration?.let { params["default_duration"] = it }
        data.maxDuration?.let { params["max_duration"] = it }
        data.maxDurationBackup?.let { params["max_duration_backup"] = it }
        data.durationType?.let { params["duration_type"] = it }
        data.isBufferPercent?.let { params["is_buffer_percent"] = it }
        data.orderType?.let { params["order_type"] = it }
        data.algorithmTargetVideoLength?.let { params["algorithm_target_video_length"] = it }
        data.algorithmSelectFilesCnt?.let { params["algorithm_select_files_cnt"] = it }
        data.lengthOfVideo?.let { params["length_of_video"] = it }
        data.finalVideoLength?.let { params["final_video_length"] = it }
        data.algorithmSelectClipsCnt?.let { params["algorithm_select_clips_cnt"] = it }
        data.aiClipsCnt?.let { params["ai_clips_cnt"] = it }
        // A blank ratio is dropped like a null one, so the key only appears with real text.
        data.ratio?.takeIf { it.isNotBlank() }?.let { params["ratio"] = it }
        data.templateRealTime?.let { params["template_real_time"] = it }
        return params
    }

    /**
     * 构建分析超时埋点参数
     */
    fun buildAnalyzeOvertimeParams(data: KMPUnexpectEditAnalyzeOvertimeData): Map<String, Any?> {
        // Only the file ids, the progress reached when the timeout fired and the session id are
        // reported for this event.
        val fileIdList = data.workList.map { it.getFileId() }
        val params = mutableMapOf<String, Any?>(
            "file_id_list" to fileIdList,
            "real_process_percent" to data.realProcessPercent,
        )
        params.putEditSessionIdIfNotBlank(data.editSessionId)
        return params
    }

    /**
     * 构建 SDK 分析埋点参数
     */
    fun buildSdkAnalyzeParams(data: KMPUnexpectEditSdkAnalyzeData): Map<String, Any?> {
        // The error code is sent as its string form, matching how error_code is sent in the break
        // event.
        val params = mutableMapOf<String, Any?>(
            "need_apei_work_cnt" to data.needApeiWorkCnt,
            "task_total_time_ms" to data.taskTotalTimeMs,
            "task_error_code" to data.taskErrorCode.toString(),
        )
        params.putEditSessionIdIfNotBlank(data.editSessionId)
        // error_work is present only when the data object carries a failing work.
        data.errorWork?.let { params["error_work"] = it }
        return params
    }

    /**
     * 构建资源下载失败埋点参数
     */
    fun buildResourceDownloadFailedParams(
        data: KMPUnexpectEditResourceDownloadFailedData,
    ): Map<String, Any?> {
        // No file list here; the event reports only why and which resource failed.
        val params = mutableMapOf<String, Any?>(
            "reason_string" to data.reasonString,
            "resource_type" to data.resourceType,
            "page_key_new" to PAGE_KEY_NEW,
        )
        params.putEditSessionIdIfNotBlank(data.editSessionId)
        return params
    }

    /**
     * 构建分析中断埋点参数
     */
    fun buildBreakAnalyzeParams(data: KMPUnexpectEditBreakAnalyzeData): Map<String, Any?> {
        // Same file id mapping as the other builders, so ids stay in workList order.
        val fileIdList = data.workList.map { it.getFileId() }
        // progress is clamped to 0..100, so a reported 120 becomes 100 and -5 becomes 0, while
        // ins_duration is converted from milliseconds by toSecondsWith2Digits.
        val params = mutableMapOf<String, Any?>(
            "file_id_list" to fileIdList,
            "progress" to data.progress.coerceIn(0, 100),
            "break_reason" to data.breakReason,
            "trigger_method" to data.triggerMethod,
            "page_key_new" to PAGE_KEY_NEW,
            "ins_duration" to data.insDurationMs.toSecondsWith2Digits(),
        )
        params.putEditSessionIdIfNotBlank(data.editSessionId)
        // The code is stringified, so a value of 0 is still sent as long as it is non-null.
        data.errorCode?.let { params["error_code"] = it.toString() }
        // A blank reason is treated as absent rather than sent as an empty string.
        data.reasonString?.takeIf { it.isNotBlank() }?.let { params["reason_string"] = it }
        return params
    }

    /**
     * 构建「更多」入口点击埋点参数
     */
    fun buildMoreClickParams(data: KMPUnexpectEditMoreClickData): Map<String, Any?> {
        // Only the page key, the click type and an optional session id are sent.
        val params = mutableMapOf<String, Any?>(
            "page_key_new" to PAGE_KEY_NEW,
            "click_type" to data.clickType,
        )
        params.putEditSessionIdIfNotBlank(data.editSessionId)
        return params
    }

    /**
     * 构建导出点击埋点参数
     */
    fun buildExportClickParams(data: KMPUnexpectEditExportClickData): Map<String, Any?> {

        val fileIdList = data.workList.map { it.getFileId() }
        // Template fields are read from the nested templateInfo object rather than from fields of
        // the data object itself.
        val params = mutableMapOf<String, Any?>(
            "page_key_new" to PAGE_KEY_NEW,
            "file_id_list" to fileIdList,
            "template_id" to data.templateInfo.templateId,
            "template_tag" to data.templateInfo.templateTag,
            "template_scene_tag" to data.templateInfo.templateSceneTag,
            "template_category_id" to data.templateInfo.templateCategoryId,
            "music_id" to data.musicId,
            "export_id" to data.exportId,
            "music_source" to data.musicSource,
            "enter_from" to data.enterFrom,
        )
        params.putEditSessionIdIfNotBlank(data.editSessionId)
        // Each nullable field is written only when set, so the event's key set depends on what the
        // caller filled in.
        data.materialsInfo?.let { params["materials_info"] = it }
        data.defaultLength?.let { params["default_length"] = it }
        data.filmLength?.let { params["film_length"] = it }
        data.ratio?.takeIf { it.isNotBlank() }?.let { params["ratio"] = it }
        data.aiClipsCnt?.let { params["ai_clips_cnt"] = it }
        data.deletedClipsCnt?.let { params["deleted_clips_cnt"] = it }
        data.movementCount?.let { params["movement_count"] = it }
        data.forwardCount?.let { params["forward_count"] = it }
        data.portraitCount?.let { params["portrait_count"] = it }
        data.freeviewCount?.let { params["freeview_count"] = it }
        data.apeiT0Count?.let { params["apei_t0_count"] = it }
        data.virptzCount?.let { params["virptz_count"] = it }
        data.clipNumber?.let { params["clip_number"] = it }
        // Unlike the finish event, these file counts are taken ready-made from the data object and
        // are not derived from workList here.
        data.numberOfSelectedFilesCloud?.let { params["number_of_selected_files_cloud"] = it }
        data.numberOfSelectedSourceFilesCloud?.let { params["number_of_selected_source_files_cloud"] = it }
        data.numberOfSelectedSourceFiles?.let { params["number_of_selected_source_files"] = it }
        data.numberOfSelectedFiles?.let { params["number_of_selected_files"] = it }
        // filterIdList is checked for blankness, not null, so an empty or whitespace-only value is
        // left out.
        data.filterIdList.takeIf { it.isNotBlank() }?.let { params["filter_id_list"] = it }
        // The clip list fields that follow are sent only when non-empty, so an empty value never
        // appears as a key.
        data.clipsExportType.takeIf { it.isNotEmpty() }?.let { params["clips_export_type"] = it }
        data.clipsOriginType.takeIf { it.isNotEmpty() }?.let { params["clips_origin_type"] = it }
        data.clipsMusicVolumeNum.takeIf { it.isNotEmpty() }?.let { params["clips_music_volume_num"] = it }
        data.clipsVolumeNum.takeIf { it.isNotEmpty() }?.let { params["clips_volume_num"] = it }
        data.replaceList.takeIf { it.isNotEmpty() }?.let { params["replace_list"] = it }
        data.trimList.takeIf { it.isNotEmpty() }?.let { params["trim_list"] = it }
        return params
    }

    // ---------------- 私有扩展与工具方法 ----------------

    private fun MutableMap<String, Any?>.putEditSessionIdIfNotBlank(editSessionId: String?) {
        // The chain yields null for a null or blank id, and only a non-blank id is written under
        // edit_session_id.
        editSessionId?.takeIf { it.isNotBlank() }?.let { this["edit_session_id"] = it }
    }

    /**
     * 工作列表中仅包含云端来源（不含本地来源）的作品数量
     */
    private fun List<IPairWorkV2>.countCloudOnlyWorks(): Int =
        count { it.containCloudWork() && !it.containLocalWork() }

    /**
     * 是否包含全景媒体
     */
    private fun List<IPairWorkV2>.containsPanoMaterial(): Boolean =
        any { it.getFileType() == FileType.VR360 }

    /**
     * Photos have no playback length, so each one counts as a fixed 3 seconds toward
     * time_of_selected_files.
     */
    private fun IPairWorkV2.workDurationInSeconds(): Long =
        if (isPhoto()) 3L else getDurationInS()
}
