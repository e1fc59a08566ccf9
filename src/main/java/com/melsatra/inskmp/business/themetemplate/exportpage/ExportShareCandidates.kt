/*
 * Turns the clips found in export-share parameters into material candidates for a template's
 * slots. Supported clip stream parameters are first gathered from every share entry, then the
 * first entry's export scene decides the shape: player scenes split the first clip across all
 * slots, and album and quick-edit scenes do the same only when the clips come from one work. Other
 * scenes yield nothing. Each candidate spans its work's full duration and carries the clip's speed
 * and colour settings.
 */
package com.melsatra.inskmp.business.themetemplate.exportpage

import com.melsatra.inskmp.business.themetemplate.autofill.MaterialCandidate
import com.melsatra.inskmp.business.themetemplate.autofill.splitIntoSlots
import com.melsatra.inskmp.business.themetemplate.data.MediaItemTemplateInfo
import com.melsatra.inskmp.business.themetemplate.utils.isThemeTemplateUnsupportedMaterial
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.share.data.KMPExportShareParams
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.common.KMPExportScene

/**
 * 从分享参数中，按模板槽位收集素材候选
 */
internal fun buildExportShareCandidatesForSlots(
    totalParams: KMPTotalExportShareParams,
    slots: List<MediaItemTemplateInfo>
): List<MaterialCandidate> {
    val clips = totalParams.collectSupportedClipStreamParams()
    // Without a supported clip there are no candidates, whatever the scene.
    if (clips.isEmpty()) return emptyList()

    // Only the first share entry's scene is checked; if that entry or its scene is missing, the
    // elvis return gives an empty list.
    return when (totalParams.shareParamsList.firstOrNull()?.exportScene ?: return emptyList()) {
        KMPExportScene.VideoPlayer,
        KMPExportScene.ImagePlayer,
        KMPExportScene.JumpCutCombined,
        KMPExportScene.PLAYER_SEGMENT -> {
            val master = clips.first()
            master.toCandidate().splitIntoSlots(slots)
        }
        KMPExportScene.AlbumVideo,
        KMPExportScene.AlbumImage,
        KMPExportScene.QUICK_EDIT_FILM,
        KMPExportScene.QUICK_EDIT_SEGMENT -> {
            // Clips sharing one work serialized key count as one source, so only the first is
            // split; for example, three clips from two works become three separate unsplit
            // candidates.
            if (clips.size == 1 || clips.isFromSameWork()) {
                val master = clips.first()
                master.toCandidate().splitIntoSlots(slots)
            } else {
                clips.map { it.toCandidate() }
            }
        }
        else -> emptyList()
    }
}

internal fun KMPTotalExportShareParams.collectSupportedClipStreamParams(): List<KMPClipStreamParams> =
    shareParamsList.flatMap { share: KMPExportShareParams ->
        share.streamParams?.nodeStreamParamsList.orEmpty()
            .mapNotNull { it.clipStreamParams }
            .filterNot { it.work.isThemeTemplateUnsupportedMaterial() }
    }

private fun List<KMPClipStreamParams>.isFromSameWork(): Boolean {
    // An empty or single-element list counts as coming from one work.
    if (size <= 1) return true
    val firstKey = first().work.serializedKey
    return all { it.work.serializedKey == firstKey }
}

/**
 * The available section always runs from 0 to the work's full duration in milliseconds, converted
 * to Double.
 */
private fun KMPClipStreamParams.toCandidate() = MaterialCandidate(
    work = work,
    speedFactor = speedFactor,
    availableSection = Section(0.0, work.getDurationInMs().toDouble()),
    colorPlusEnabled = colorPlusEnabled,
    colorPlusIntensity = colorPlusIntensity,
    underwater3FilterData = underwater3FilterData
)
