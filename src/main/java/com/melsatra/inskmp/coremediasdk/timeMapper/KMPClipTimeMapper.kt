/*
 * Maps one clip's times between media time and source time. Each call builds a fresh
 * ProjectTrackList from a PreviewerSource that holds only this clip, asks it for the mapping and
 * frees it. When the mapper gives no result, the call returns the input time unchanged.
 * editMetaData is read on every call, so reassigning it affects the next mapping.
 */
package com.melsatra.inskmp.coremediasdk.timeMapper

import com.melsatra.graphicpath.insmedia.previewer2.PreviewerSource
import com.melsatra.graphicpath.insmedia.previewer2.ProjectTrackList
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData

class KMPClipTimeMapper(var editMetaData: IClipEditMetaData) {

    fun mapMediaTimeToSrcTime(mediaTimeMs: Double): Double? {
        val mapper = ProjectTrackList()
        mapper.setSource(createPreviewerSource())
        val mapResultVideo = mapper.mapMediaTimeToSrcTime(mediaTimeMs)
        val progressTime: Double =
            (mapResultVideo?.clipSrcProgressTimeMs) ?: mediaTimeMs
        mapper.free()
        return progressTime
    }

    fun mapSrcTimeToMediaTime(srcTimeMs: Double): Double {
        val mapper = ProjectTrackList()
        mapper.setSource(createPreviewerSource())
        // The clip index is 0 because the source built here holds at most this one clip.
        val mapResult = mapper.mapSrcTimeToMediaTime(
            0, srcTimeMs
        )
        val result: Double = (mapResult?.mediaTimeMs) ?: srcTimeMs
        mapper.free()
        return result
    }

    private fun createPreviewerSource(): PreviewerSource {
        val source = PreviewerSource()
        source.addTimeMapperOnlyClipBy(editMetaData)
        return source
    }


}
