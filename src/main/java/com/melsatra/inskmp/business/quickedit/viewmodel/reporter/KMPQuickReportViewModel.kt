package com.melsatra.inskmp.business.quickedit.viewmodel.reporter

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementFilterTag
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType

fun RecordSectionEditBean.toReportClipType(): ReportClipType {
    // A non-empty highlightId makes the clip Highlight even when its section type is SELECT_CLIP,
    // SMART_TRACK or VIEW_FINDER.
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

fun PovType.toPOVRecordType(section: RecordSectionEditBean, curApeiId: Int? = null): POVRecordType {
    return when (this) {
        PovType.PROTAGONIST -> POVRecordType.Protagonist
        PovType.FREE_CAPTURE -> POVRecordType.Free
        PovType.VIRTUAL_GIMBAL -> POVRecordType.Stabilizer
        PovType.FORWARD -> POVRecordType.Forward
        PovType.APEI -> {
            // the current apei id takes precedence over the one stored in the section
            val apeiId = curApeiId ?: section.apeiTrackId
            // An id of 0 gives ApeiRecommended; every other id, including negatives, gives
            // ApeiAlternative.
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
 * Section type is checked before the template, so SMART_TRACK and VIEW_FINDER sections ignore
 * recordTemplateType entirely.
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
 * Returns one entry per clip, in clip order. Highlight is tested first, so a highlight clip from
 * the initial material still counts as Highlight.
 */
fun KMPQuickEditFilmModule.getClipSourceList(initialMaterialId: String): List<ClipSource> {
    return filmClipEditModules.map {
        val editBean = it.editBean
        when {
            // highlight相关
            editBean.highlightSectionId.isNotEmpty() -> ClipSource.Highlight
            editBean.materialId == initialMaterialId -> ClipSource.Origin
            else -> ClipSource.Add
        }
    }
}

fun QuickEditReportClipInfo.toJSONObject(): Map<String, Any?> {
    // Null values are kept as keys rather than dropped.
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

    params["button_status_portrait_mode_list"] = this.insBeautyOn
    // 如果是deeptrack类型，才需要上报
    if (this.deeptrackId.isNotEmpty() && this.streamType.isNotEmpty()) {
        // When either id is empty the key is absent, not sent as an empty string.
        params["stream_type"] = this.streamType
    }
    // Returns a read-only copy, so later edits to params do not leak out.
    return params.toMap()
}

fun KMPQuickEditFilmModule.getCameraMovementDataParams(): List<Map<String, Any>> {
    // Flattens across all clips: one map per camera movement, clip order kept; no movements gives
    // an empty list.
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

fun KMPQuickEditFilmModule.getDashBoardCount(): Int {
    // Counts clips with the dashboard on, so a film with no clips gives 0.
    return this.filmClipEditModules.count { it.isDashBoardOn }
}
