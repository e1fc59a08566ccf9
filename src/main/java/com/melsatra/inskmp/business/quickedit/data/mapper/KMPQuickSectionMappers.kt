/*
 * Builds a QuickSectionEditBean for one section from four kinds of source: a panorama preview with
 * record sections, a normal preview with a trim section, a film project clip at an index, and a
 * live film clip module. Both preview paths go through createSection. It keeps only the preview's
 * first clip, passes that clip through a caller's transform, and fills per-clip settings from the
 * first preview clip bean, using defaults where there is none. The film paths pick the node or
 * clip at the given index. Each result carries either a trim section or record sections, depending
 * on the source.
 */
package com.melsatra.inskmp.business.quickedit.data.mapper

import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.quickedit.data.QuickEditClipSection
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.FilmEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.PreviewEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.QuickSectionEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.TrimSectionEditBean
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmClipModule
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.foundation.log.LogUtil

/*
 * ============================================================================
 * Panorama: PreviewEditBean + QuickEditClipSection -> QuickSectionEditBean
 * ============================================================================
 *
 */
fun previewFromPanorama(
    clipSection: QuickEditClipSection,
    preview: PreviewEditBean,
    recordSectionList: List<Pair<RecordSectionEditBean, IRecord>>
): QuickSectionEditBean {
    // The transform pins the clip to the section's uuid and time range. Records become recordList
    // only when they are concrete Record instances.
    val quickSectionEditBean = createSection(
        preview,
        clipSection.uuid,
        recordSectionList
    ) { basicClipEditBean ->
        basicClipEditBean.copy(
            id = clipSection.uuid,
            trim = Section(clipSection.timeStartMs, clipSection.timeEndMs),
            recordList = recordSectionList
                .map { it.second }
                .filterIsInstance<Record>(),
            savedStateList = recordSectionList
                .mapNotNull { (recordSection, record) ->
                    (record as? RecordCallback)?.let {
                        // The let block returns savedState, its last expression. So each
                        // RecordCallback record whose saved state is non-null adds one entry, and
                        // mapNotNull drops every other record.
                        val savedState = it.getSavedState()
                        recordSection.recordId
                        savedState
                    }
                },
            fovInterpConfig = preview.basicEditBean.basicClipEditBeanList.firstOrNull()?.fovInterpConfig,
        )
    }
    // Work on copies so the section does not share record beans with the source
    quickSectionEditBean.recordSectionEditBeanList = quickSectionEditBean.recordSectionEditBeanList
        ?.map { it.copy() }
    quickSectionEditBean.underwater3EditBean =
        preview.previewClipEditBeans.firstOrNull()?.underwater3EditBean ?: Underwater3EditBean()
    return quickSectionEditBean
}


/*
 * ============================================================================
 * Normal: PreviewEditBean + TrimSectionEditBean -> QuickSectionEditBean
 * ============================================================================
 *
 */
fun previewFromNormal(
    preview: PreviewEditBean,
    trimSectionEditBean: TrimSectionEditBean
): QuickSectionEditBean {
    // This path passes no records, so the section's recordSectionEditBeanList comes out as an
    // empty list rather than null.
    val quickSectionEditBean = createSection(
        preview,
        trimSectionEditBean.primaryId,
        emptyList()
    ) { clip ->
        clip.copy(
            id = trimSectionEditBean.primaryId,
            trim = Section(trimSectionEditBean.trimStart, trimSectionEditBean.trimEnd),
        )
    }
    // The section id equals trimSectionEditBean.primaryId, so this looks up the matching trim
    // section in the first preview clip. If nothing matches, the result is null, even though a
    // trimSectionEditBean was passed in. For example, with primaryId "a" and preview trim sections
    // "b" and "c", it becomes null.
    quickSectionEditBean.trimSectionEditBean = preview.previewClipEditBeans.firstOrNull()
        ?.trimSectionEditBeans
        ?.firstOrNull { it.primaryId == quickSectionEditBean.id }
    quickSectionEditBean.underwater3EditBean =
        preview.previewClipEditBeans.firstOrNull()?.underwater3EditBean ?: Underwater3EditBean()
    return quickSectionEditBean
}

/**
 * With an empty basicClipEditBeanList, the single node gets no tracks and the transform never
 * runs. The section keeps the preview's ratio and meisheEffectParams. Every per-clip field falls
 * back to a default object, an empty list, 0, false, or ORIGINAL when there are no preview clip
 * beans.
 */
private fun createSection(
    preview: PreviewEditBean,
    id: String,
    recordSectionList: List<Pair<RecordSectionEditBean, IRecord>>,
    transform: (BasicClipEditBean) -> BasicClipEditBean
): QuickSectionEditBean {
    // Only the first clip of the preview is carried over into the section
    val basicClipEditBeanList = preview.basicEditBean.basicClipEditBeanList.firstOrNull()
        ?.let { listOf(transform(it)) }
        ?: emptyList()
    // highlightSectionId is the highlight's filterId turned into a string, or an empty string when
    // there is no highlight.
    return QuickSectionEditBean(
        id = id,
        materialId = preview.materialId,
        workId = preview.workId,
        highlightSectionId = preview.previewClipEditBeans.firstOrNull()
            ?.highlightSection
            ?.let { it.filterId.toString() }
            ?: "",
        basicEditBean = BasicEditBean(
            basicNodeEditBeanList = listOf(BasicNodeEditBean(tracks = basicClipEditBeanList)),
            ratio = preview.basicEditBean.ratio,
            meisheEffectParams = preview.basicEditBean.meisheEffectParams,
        ),
        recordSectionEditBeanList = recordSectionList.map { it.first },
        stabTypeEditBean = preview.previewClipEditBeans.firstOrNull()?.stabTypeEditBean ?: StabTypeEditBean(),
        offsetType = preview.previewClipEditBeans.firstOrNull()?.offsetType ?: OffsetType.ORIGINAL,
        urlType = preview.previewClipEditBeans.firstOrNull()?.urlType ?: UrlType.URL_ORIGINAL,
        marks = preview.previewClipEditBeans.firstOrNull()?.marks ?: emptyList(),
        hasLoadAnchorData = preview.previewClipEditBeans.firstOrNull()?.hasLoadAnchorData ?: false,
        underwater3EditBean = preview.previewClipEditBeans.firstOrNull()?.underwater3EditBean
            ?: Underwater3EditBean(),
        dashBoardEditBean = preview.previewClipEditBeans.firstOrNull()?.dashBoardEditBean,
        styleFilterGroup = preview.previewClipEditBeans.firstOrNull()?.styleFilterGroup ?: 0,
        aeFilterEditBean = preview.previewClipEditBeans.firstOrNull()?.aeFilterEditBean ?: AeFilterEditBean(),
        timeWatermarkParam = preview.previewClipEditBeans.firstOrNull()?.timeWatermarkParam
            ?: TimeWatermarkParams(),
    )
}

/**
 * Takes a copy of the node at index. If the index is out of range, it uses a new node holding one
 * default BasicClipEditBean. The project's basicEditBean is copied with only that node in it.
 */
fun FilmClipEditBean.toQuickSectionEditBean(
    filmProject: FilmEditBean,
    index: Int
): QuickSectionEditBean {
    val basicNodeEditBean = filmProject.basicEditBean.basicNodeEditBeanList.getOrNull(index)?.copy()
        ?: BasicNodeEditBean(tracks = listOf(BasicClipEditBean()))
    val quickSectionEditBean = QuickSectionEditBean(
        id = id,
        materialId = materialId,
        workId = workId,
        highlightSectionId = highlightSectionId,
        basicEditBean = filmProject.basicEditBean.copy(
            basicNodeEditBeanList = listOf(basicNodeEditBean)
        ),
        stabTypeEditBean = stabTypeEditBean,
        offsetType = offsetType,
        urlType = urlType,
        marks = marks,
        hasLoadAnchorData = hasLoadAnchorData,
        underwater3EditBean = underwater3EditBean,
        dashBoardEditBean = dashBoardEditData,
        styleFilterGroup = styleFilterGroup,
        aeFilterEditBean = aeFilterEditBean,
        timeWatermarkParam = timeWatermarkParam,
    )
    // A clip without records and saved states keeps its trim, otherwise its record sections
    if (filmProject.basicEditBean.basicClipEditBeanList.getOrNull(index)?.recordList?.isEmpty() == true &&
        filmProject.basicEditBean.basicClipEditBeanList.getOrNull(index)?.savedStateList?.isEmpty() == true
    ) {
        // This branch is taken only when the clip at index exists and both of its lists are
        // non-null and empty. If index is out of range or either list is null, `null == true` is
        // false and the clip falls through to the record branch. For example, index 5 in a
        // three-clip project goes there.
        quickSectionEditBean.trimSectionEditBean = trimSectionEditBean
        return quickSectionEditBean
    }
    // Assigns the bean's own record section list without copying it, so the section and this
    // FilmClipEditBean share the same list.
    quickSectionEditBean.recordSectionEditBeanList = recordSectionEditBeanList
    return quickSectionEditBean
}

/**
 * Reads the clip bean and records from the clip module and the clip list from the film module. It
 * selects the clip at index and replaces its records with the module's current ones.
 */
fun filmStreamToSectionEditBean(
    editMetaData: KMPQuickEditFilmModule,
    index: Int,
    quickEditFilmClipEditModule: KMPQuickEditFilmClipModule
): QuickSectionEditBean {
    val basicClipEditBeanList = editMetaData.getEditBean().basicEditBean.basicClipEditBeanList
    val editBean = quickEditFilmClipEditModule.getEditBean()
    // The records are sorted by start time, so recordList and savedStateList both follow time
    // order. Each list holds only the records of its own type.
    val recordList = quickEditFilmClipEditModule.getIRecordListSortedByStartTime()
    LogUtil.i(
        "KMPQuickSectionMappers",
        "clipEditBean.id: ${editBean.id}, recordSectionType: ${editBean.recordSectionEditBeanList}"
    )
    // If index is outside the film's clip list, clipList is empty and the section's
    // basicNodeEditBeanList ends up with no nodes.
    val clipList = if (index in basicClipEditBeanList.indices) {
        listOf(
            basicClipEditBeanList[index].copy(
                recordList = recordList.filterIsInstance<Record>(),
                savedStateList = recordList
                    .filterIsInstance<RecordCallback>()
                    .map { it.getSavedState() },
            )
        )
    } else {
        emptyList()
    }
    // Ratio comes from the film module. meisheEffectParams is not passed here, unlike
    // createSection. originalTrim is set only on this path.
    val quickSectionEditBean = QuickSectionEditBean(
        id = editBean.id,
        materialId = editBean.materialId,
        workId = editBean.workId,
        highlightSectionId = editBean.highlightSectionId,
        basicEditBean = BasicEditBean(
            basicNodeEditBeanList = clipList.map { BasicNodeEditBean(tracks = listOf(it)) },
            ratio = editMetaData.ratioValue,
        ),
        stabTypeEditBean = editBean.stabTypeEditBean,
        offsetType = editBean.offsetType,
        urlType = editBean.urlType,
        marks = editBean.marks,
        hasLoadAnchorData = editBean.hasLoadAnchorData,
        underwater3EditBean = editBean.underwater3EditBean,
        dashBoardEditBean = editBean.dashBoardEditData,
        styleFilterGroup = editBean.styleFilterGroup,
        originalTrim = editBean.originalTrim,
        aeFilterEditBean = editBean.aeFilterEditBean,
        timeWatermarkParam = editBean.timeWatermarkParam,
    )
    // Each record section is copied, so later edits to the section do not change the module's
    // beans. If the source list is null, the constructor's value stays in place.
    editBean.recordSectionEditBeanList?.let { recordSectionEditBeanList ->
        quickSectionEditBean.recordSectionEditBeanList = recordSectionEditBeanList.map { it.copy() }
    }
    // Only flat videos and non-panorama photos carry a trim section
    if (quickEditFilmClipEditModule.isFlatVideo || quickEditFilmClipEditModule.isNotPanoramaPhoto) {
        // The trim section is copied when present. For other clip types, trimSectionEditBean keeps
        // the constructor's value.
        quickSectionEditBean.trimSectionEditBean = editBean.trimSectionEditBean?.copy()
    }
    return quickSectionEditBean
}
