/*
 * Maps times between the project's media timeline and a clip's source time across all clips of an
 * edit. Each call builds, queries and frees its own ProjectTrackList. mappedClipIndexes converts
 * between the mapper's clip numbering and positions in editMetaDataListValue.
 */
package com.melsatra.inskmp.coremediasdk.timeMapper

import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

class KMPProjectTimeMapper(var editMetaData: IEditMetaData) {

    fun mapMediaTimeToSrcTime(mediaTimeMs: Double): Pair<Int, Double> {
        val mapper = ProjectTrackList()
        mapper.setSource(createPreviewerSource())
        val mapResultVideo = mapper.mapMediaTimeToSrcTime(mediaTimeMs)
        val result = if (mapResultVideo == null) {
            0 to mediaTimeMs
        } else {
            // The mapper counts only clips that were added. For clips [A with URLs, B without, C
            // with], mappedClipIndexes is [0, 2], so mapper clip 1 is reported as project clip 2.
            // An index outside that list is returned as is.
            mappedClipIndexes().getOrElse(mapResultVideo.clipIndex) { mapResultVideo.clipIndex } to
                mapResultVideo.clipSrcProgressTimeMs
        }
        mapper.free()
        return result
    }

    fun mapSrcTimeToMediaTime(clipIndex: Int, srcTimeMs: Double): Double {
        val mapper = ProjectTrackList()
        mapper.setSource(createPreviewerSource())
        // Image clips are shifted by their trim start through realSrcTimeFor. A clipIndex outside
        // the list keeps srcTimeMs.
        val mapTime = editMetaData.editMetaDataListValue.getOrNull(clipIndex)?.let {
            KMPTimeMapperUtils.realSrcTimeFor(it, srcTimeMs)
        } ?: srcTimeMs
        val mapResult = mapper.mapSrcTimeToMediaTime(
            mappedClipIndexes().indexOf(clipIndex), mapTime
        )
        val result: Double = (mapResult?.mediaTimeMs) ?: srcTimeMs
        mapper.free()
        return result
    }

    private fun createPreviewerSource(): PreviewerSource {
        val source = PreviewerSource()
        // Clips are added in list order; a clip whose work has no play URLs adds nothing, so mapper
        // clip i is editMetaDataListValue clip mappedClipIndexes()[i].
        editMetaData.editMetaDataListValue.forEach {
            source.addTimeMapperOnlyClipBy(it)
        }
        return source
    }

    private fun mappedClipIndexes(): List<Int> = editMetaData.editMetaDataListValue.indices.filter {
        !editMetaData.editMetaDataListValue[it].work.urlsForPlay.isNullOrEmpty()
    }


}
