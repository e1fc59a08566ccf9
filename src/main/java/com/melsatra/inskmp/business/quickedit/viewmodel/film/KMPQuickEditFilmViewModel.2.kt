package com.melsatra.inskmp.business.quickedit.viewmodel.film

import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord

/**
 * 将 [FilmClipEditBean.highlightSectionId] 解析为亮点条目（优先按 filterId 匹配，否则按 id 匹配）
 */
internal fun resolveHighlightSectionsForFilmClip(
    allSections: List<KMPHighlightSection>,
    highlightSectionId: String,
): List<KMPHighlightSection> {
    // Blank ids match nothing.
    if (highlightSectionId.isBlank()) return emptyList()
    // Numeric ids match filterId first and fall back to a text match on id only when none match.
    highlightSectionId.toLongOrNull()?.let { fid ->
        val byFid = allSections.filter { it.filterId == fid }
        if (byFid.isNotEmpty()) return byFid
    }
    return allSections.filter { it.id == highlightSectionId }
}

/**
 * 将亮点元数据合并到故事时间线的 HIGHLIGHT 段：段内 category/scene/highlightId 缺失时，
 * 用 highlightId 对应的亮点，或在所有亮点元数据一致时用第一个亮点补全。
 */
internal fun List<Pair<RecordSectionEditBean, IRecord>>.mergeHighlightMetadataIntoStoryRecordSections(
    highlightSections: List<KMPHighlightSection>,
): List<Pair<RecordSectionEditBean, IRecord>> {
    if (highlightSections.isEmpty()) return this
    // Repeated filterIds keep the last section.
    val byFilterId = highlightSections.associateBy { it.filterId }
    // Set only when all sections share category, scene and filterId; the first section then stands
    // for all of them.
    val singleDistinctMeta = highlightSections.map { Triple(it.category, it.scene, it.filterId) }
        .distinct()
        .singleOrNull()
        ?.let { meta ->
            highlightSections.first()
        }
    return map { (bean, record) ->
        if (bean.recordSectionType != RecordSectionType.HIGHLIGHT) return@map bean to record
        val fromId = bean.highlightId.toLongOrNull()?.let { byFilterId[it] }
        // With no filterId match and no shared metadata, the pair is returned untouched.
        val chosen = fromId ?: singleDistinctMeta ?: return@map bean to record
        val missingBrief =
            bean.highlightCategory.isEmpty() && chosen.category.isNotEmpty()
        val missingScene = bean.highlightScene.isEmpty() && chosen.scene.isNotEmpty()
        val missingId = bean.highlightId.isEmpty() && chosen.filterId >= 0L
        // Beans that need nothing keep their instance; copy only fills empty fields.
        if (!missingBrief && !missingScene && !missingId) {
            return@map bean to record
        }
        bean.copy(
            highlightCategory = bean.highlightCategory.ifEmpty { chosen.category },
            highlightScene = bean.highlightScene.ifEmpty { chosen.scene },
            highlightId = bean.highlightId.ifEmpty {
                // Negative filterIds are never written into highlightId.
                if (chosen.filterId >= 0L) chosen.filterId.toString() else bean.highlightId
            },
        ) to record
    }
}
