/*
 * Turns quick-edit section data into film-clip and basic-clip edit beans, mostly for results
 * coming back from a preview. If an original bean exists, it is copied and only the fields the
 * preview may have changed are overwritten; otherwise a new bean is built from the section or the
 * preview clip. For film clips, the private helper fills missing highlight metadata in the
 * preview's record sections from the original list. Whether camera movement is kept depends on the
 * section flag and on the basic clip's saved states. The object holds no state, so its calls can
 * be made in any order.
 */
package com.melsatra.inskmp.business.quickedit.data.mapper

import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType

object FilmSectionMapper {

    /**
     * 按 [RecordSectionEditBean.recordId] + 高亮类型，从原列表把为空的高亮 id / 分类 / 场景**补全**回预览返回的列表，
     * 非空的值保持预览返回的不变。
     */
    private fun mergeHighlightMetadataFromFilmClip(
        originList: List<RecordSectionEditBean>?,
        incoming: List<RecordSectionEditBean>?
    ): List<RecordSectionEditBean>? {
        incoming ?: return null
        // With nothing to fill from, the incoming list is returned as is; a null incoming list
        // always gives null.
        if (originList.isNullOrEmpty()) return incoming
        return incoming.map { bean ->
            if (bean.recordSectionType != RecordSectionType.HIGHLIGHT) {
                return@map bean
            }
            // The lookup runs only when at least one of the three fields is empty, so fully filled
            // beans skip the search.
            if (!bean.highlightId.isEmpty() &&
                !bean.highlightCategory.isEmpty() &&
                !bean.highlightScene.isEmpty()
            ) {
                return@map bean
            }
            // find takes the first highlight with the same recordId, so later duplicates in the
            // origin list are ignored.
            val origin = originList.find {
                it.recordId == bean.recordId && it.recordSectionType == RecordSectionType.HIGHLIGHT
            }
            if (origin == null) {
                return@map bean
            }
            // Each field is filled on its own, e.g. incoming ("", "c", "") with origin ("h1", "x",
            // "s") gives ("h1", "c", "s"); a field empty in both stays empty.
            bean.copy(
                highlightId = bean.highlightId.ifEmpty { origin.highlightId },
                highlightCategory = bean.highlightCategory.ifEmpty { origin.highlightCategory },
                highlightScene = bean.highlightScene.ifEmpty { origin.highlightScene }
            )
        }
    }

    /**
     * @param originFilmClip 进入预览前的 [FilmClipEditBean]；null 时用快速剪数据兜底
     */
    fun inheritClipFromPreview(
        originFilmClip: FilmClipEditBean?,
        section: QuickSectionEditBean,
        basicClipEditBean: BasicClipEditBean
    ): FilmClipEditBean {
        // If neither condition holds, both camera movement fields below are set to null instead of
        // being copied from the base.
        val needInheritFullCamera =
            section.containCameraMovement || basicClipEditBean.savedStateList.any { it.recordInfo != null }
        val base = originFilmClip
        return if (base != null) {
            // Fields not listed, such as originalTrim and styleFilterGroup, keep the base clip's
            // values.
            base.copy(
                highlightSectionId = section.highlightSectionId,
                recordSectionEditBeanList = mergeHighlightMetadataFromFilmClip(
                    base.recordSectionEditBeanList,
                    section.recordSectionEditBeanList
                ),
                cameraMovement = if (needInheritFullCamera) base.cameraMovement else null,
                kmpCameraMovement = if (needInheritFullCamera) base.kmpCameraMovement else null,
                trimSectionEditBean = section.trimSectionEditBean,
                marks = section.marks,
                stabTypeEditBean = section.stabTypeEditBean,
                offsetType = section.offsetType,
                urlType = section.urlType,
                underwater3EditBean = section.underwater3EditBean,
                aeFilterEditBean = section.aeFilterEditBean,
                dashBoardEditData = section.dashBoardEditBean,
                timeWatermarkParam = section.timeWatermarkParam,
            )
        } else {
            // Only ids, record sections, trim, dashboard and watermark are taken from the section;
            // all other fields use the constructor's defaults, and the highlight merge is skipped.
            FilmClipEditBean(
                id = section.id,
                materialId = section.materialId,
                workId = section.workId,
                highlightSectionId = section.highlightSectionId,
                recordSectionEditBeanList = section.recordSectionEditBeanList,
                trimSectionEditBean = section.trimSectionEditBean,
                dashBoardEditData = section.dashBoardEditBean,
                timeWatermarkParam = section.timeWatermarkParam,
            )
        }
    }

    /**
     * - 有原 clip：以 [originClip] 为底，仅把预览内变更覆盖进去；
     * - 没有原 clip：用预览 clip 的副本。
     */
    fun inheritClipEditBeanFromPreview(
        originClip: BasicClipEditBean?,
        previewClip: BasicClipEditBean
    ): BasicClipEditBean {
        return if (originClip != null) {
            // Fields not listed keep the original clip's values, and the preview's values replace
            // the listed fields.
            originClip.copy(
                recordList = previewClip.recordList,
                savedStateList = previewClip.savedStateList,
                bottomSavedStateList = previewClip.bottomSavedStateList,
                constraintRatio = previewClip.constraintRatio,
                constraint = previewClip.constraint,
                trim = previewClip.trim,
                stabType = previewClip.stabType,
                offsetData = previewClip.offsetData,
                offsetVersion = previewClip.offsetVersion,
                blendAngle = previewClip.blendAngle,
                isColorAdjustEnabled = previewClip.isColorAdjustEnabled,
                fovInterpConfig = previewClip.fovInterpConfig,
            )
        } else {
            // Returns a copy rather than the previewClip instance itself.
            previewClip.copy()
        }
    }

    /**
     * Maps more section fields than the fallback in inheritClipFromPreview, including
     * originalTrim, styleFilterGroup and marks, but sets no camera movement.
     */
    fun sectionToFilmClip(section: QuickSectionEditBean): FilmClipEditBean {
        return FilmClipEditBean(
            id = section.id,
            materialId = section.materialId,
            workId = section.workId,
            highlightSectionId = section.highlightSectionId,
            recordSectionEditBeanList = section.recordSectionEditBeanList,
            trimSectionEditBean = section.trimSectionEditBean,
            stabTypeEditBean = section.stabTypeEditBean,
            offsetType = section.offsetType,
            urlType = section.urlType,
            originalTrim = section.originalTrim,
            styleFilterGroup = section.styleFilterGroup,
            aeFilterEditBean = section.aeFilterEditBean,
            dashBoardEditData = section.dashBoardEditBean,
            timeWatermarkParam = section.timeWatermarkParam,
            marks = section.marks,
            underwater3EditBean = section.underwater3EditBean,
        )
    }

    fun sectionToBasicClipEditBean(section: QuickSectionEditBean): BasicClipEditBean? {
        // Only the first basic clip is used; an empty list gives null.
        return section.basicEditBean.basicClipEditBeanList.firstOrNull()?.copy()
    }
}
