/*
 * Builds preview stream parameters for segment editing by reducing the project to one node that
 * holds one clip. The clip plays untrimmed over its whole duration. The segment records decide
 * what is shown: every segment cut in cut mode, otherwise the single working segment trim. Time
 * watermark captions are stretched to match that full clip span.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim.stream

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmentcut.IKMPSegmentCutEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmenttrim.IKMPSegmentTrimEditor
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.stream.base.BaseProjectStream
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams
import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams
import com.melsatra.inskmp.editsdk.stream.preview.IClipPreviewStream
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback

class SegmentEditProjectPreviewStream : BaseProjectStream(), ISegmentEditProjectPreviewStream {
    override fun toSegmentEditEditPreviewParams(): KMPProjectStreamParams {
        // The base project stream is built first and its node list is then replaced, so any other
        // nodes are dropped from the preview.
        val project = basicProjectStream.toProjectStream()
        val clip = convertToSingleClip()
        // With no convertible clip, the preview gets an empty node list instead of failing.
        val nodeParamsList = if (clip == null) {
            emptyList()
        } else {
            listOf(KMPNodeStreamParams(clip))
        }
        project.nodeStreamParamsList = nodeParamsList
        // Because convertToSingleClip sets trim to 0..duration, a 12000 ms clip makes every time
        // watermark run from 0.0 to 12000.0 ms. Other caption types are left unchanged.
        clip?.trim?.run {
            project.meisheEffectParamsV2.msCaptionEffectList.forEach { msCaptionEffect ->
                if (msCaptionEffect.type == KMPMeisheEffectType.TIME_WATER_MARK) {
                    msCaptionEffect.startTimeInMs = start
                    msCaptionEffect.endTimeInMs = end
                }
            }
        }
        return project
    }

    private fun convertToSingleClip(): KMPClipStreamParams? {
        // The duration comes from the first edit metadata entry, while the stream params come from
        // the first clip of the first node. If either is missing, null is returned.
        val clipEditMetaData = this.editMetaData?.editMetaDataListValue?.firstOrNull() ?: return null
        val clipStreamParams = ((this.editMetaData?.nodeEditMetaDataListValue?.getOrNull(0)?.clipEditMetaDataListValue?.getOrNull(0)) as? IClipPreviewStream)?.toClipPreviewStream() ?: return null
        val clipDurationInMs = clipEditMetaData.work.getDurationInMs()
        // The clip trim is widened to the full duration because the segment records, not the clip
        // trim, carry the selected sections.
        clipStreamParams.trim = Section(0.0, clipDurationInMs.toDouble())
        val recordList = mutableListOf<Record>()
        val recordCallbackList = mutableListOf<RecordCallback>()
        // If the edit metadata does not implement the editor for the current mode, the whole
        // conversion returns null.
        if ((editMetaData as? IKMPSegmentEditModeEditor)?.getSegmentEditMode() == KMPSegmentEditModeEditor.Companion.SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_CUT.value) {
            (editMetaData as? IKMPSegmentCutEditor)?.run {
                getSegmentCutList().forEach {
                    it.record?.run {
                        // Each record goes to recordList if it is a Record, otherwise to
                        // recordCallbackList if it is a RecordCallback. Other IRecord types and
                        // null records are skipped.
                        when (this) {
                            is Record -> recordList.add(this)
                            is RecordCallback -> recordCallbackList.add(this)
                        }
                    }
                }
            } ?: return null
        } else {
            (editMetaData as? IKMPSegmentTrimEditor)?.apply {
                // A missing working trim leaves both lists empty, but clip params are still
                // returned.
                this.segmentTrim?.run {
                    record?.run {
                        when (this) {
                            is Record -> recordList.add(this)
                            is RecordCallback -> recordCallbackList.add(this)
                        }
                    }
                }
            } ?: return null
        }
        clipStreamParams.recordList = recordList
        clipStreamParams.recordCallbackList = recordCallbackList
        clipStreamParams.playStateType = IPlayState.PlayStateType.NO_TRANSITION
        return clipStreamParams
    }
}
