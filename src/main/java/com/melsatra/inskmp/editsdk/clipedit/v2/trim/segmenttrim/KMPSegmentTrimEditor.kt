/*
 * Keeps one working segment record that is built from the first clip, edited in place, and then
 * copied back into that clip. updateEditingSegmentTrim must run first, because every other mutator
 * returns early while the working record is null. In segment cut mode the record is a new free
 * capture covering the whole clip. Otherwise it clones the clip's first record and narrows it to
 * the clip's trim, falling back to free capture when the clip has no record.
 * setSegmentTrimSection, setSegmentTrimOffset and clearSegmentTrim change that record, and
 * saveEditingSegmentTrimToBean writes its trim, pov type and offset to the first clip.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmenttrim

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.StatePointOffsetUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.IKMPConstraintEditDependencyV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.IKMPAPEIPovEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentRecord
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentRecordParams
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.SegmentEditHelper
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.ext.getTrimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.getTrimStartTime
import com.melsatra.inskmp.editsdk.vision.ext.getWholeRecordOffset
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset

class KMPSegmentTrimEditor : BaseDefaultConfigProjectEditor<IKMPSegmentTrimDependency>(), IKMPSegmentTrimEditor {
    /**
     * This working copy is shared by every method. It stays null until updateEditingSegmentTrim
     * succeeds, and each later successful call replaces it whole rather than merging into it.
     */
    private var editingSegmentTrim: KMPSegmentRecord? = null

    override fun supportSegmentTrim(): Boolean {
        return true
    }

    /**
     * Returns and keeps the current working record when there is no dependency, no clip, or the
     * first clip is not a trim editor. Only the first clip is ever read.
     */
    override fun updateEditingSegmentTrim() {
        val editMetaData = dependency ?: return
        val clipEditMetaDataList = editMetaData.editMetaDataListValue
        val clipEditMetaData = clipEditMetaDataList.firstOrNull() ?: return
        val curEditor = clipEditMetaData as? IKMPTrimEditorV2 ?: return
        val editModeEditor = editMetaData as? IKMPSegmentEditModeEditor
        val trim = editModeEditor?.getSegmentEditMode()
        val newSegmentEditRecord: KMPSegmentRecord
        // Cut mode ignores the clip's trim and pov type: the record spans 0 to the full duration,
        // so a 12000 ms clip gives 0.0 to 12000.0.
        if (trim == KMPSegmentEditModeEditor.Companion.SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_CUT.value) {
            val segmentEditRecord = KMPSegmentRecordParams(PovType.FREE_CAPTURE)
            val duration = clipEditMetaData.work.getDurationInMs().toDouble()
            val uuid: String = generateUUID()
            val newRecord = SegmentEditHelper.createDefaultFreeCaptureRecord(clipEditMetaData, 0.0, duration, uuid)
            newSegmentEditRecord = KMPSegmentRecord(newRecord, segmentEditRecord, false)
        } else {
            val editor = clipEditMetaData as? IKMPPovTypeEditorV2 ?: return
            var povTypeParams =
                editor.rawPovTypeValue ?: return
            val recordEditor = clipEditMetaData as? IRecordEditor ?: return
            val oldRecord = recordEditor.getIRecordList().firstOrNull()
            // A fresh id is set on the clone so that it does not share its primary id with the
            // clip's stored record.
            val uuid: String = generateUUID()
            // Without a record to clone, fall back to a default free capture record
            val newRecord = if (null != oldRecord) {
                val newRecord = recordEditor.deepCloneIRecord(oldRecord)
                newRecord.setPrimaryId(uuid)
                // The clone is narrowed to the clip's current trim, so a clip trimmed to
                // 2000..8000 ms yields a record over that same span.
                newRecord.trim(curEditor.getTrimStart(), curEditor.getTrimEnd())
                newRecord ?: run {
                    povTypeParams = PovType.FREE_CAPTURE
                    SegmentEditHelper.createDefaultFreeCaptureRecord(
                        clipEditMetaData, curEditor.getTrimStart(), curEditor.getTrimEnd(), uuid
                    )
                }
            } else {
                // The pov type is switched to FREE_CAPTURE so that the params describe the
                // fallback record.
                povTypeParams = PovType.FREE_CAPTURE
                SegmentEditHelper.createDefaultFreeCaptureRecord(
                    clipEditMetaData, curEditor.getTrimStart(), curEditor.getTrimEnd(), uuid
                )
            } ?: return
            val segmentEditRecord = KMPSegmentRecordParams(povTypeParams)
            // Only APEI gets a track id. It becomes 0 when the clip is not an APEI pov editor or
            // returns no id.
            if (povTypeParams == PovType.APEI) {
                segmentEditRecord.apeiTrackId = (clipEditMetaData as? IKMPAPEIPovEditor)?.getAPEITrackId() ?: 0
            }
            newSegmentEditRecord = KMPSegmentRecord(newRecord, segmentEditRecord, false)
        }
        editingSegmentTrim = newSegmentEditRecord
    }

    /**
     * Sets both the trim and the origin times to the same bounds, e.g. 1000.0 and 5000.0 ms, so
     * the origin range follows the new section. Does nothing before a working record exists.
     */
    override fun setSegmentTrimSection(trimStart: Double, trimEnd: Double) {
        val record = editingSegmentTrim?.record ?: return
        record.trim(trimStart, trimEnd)
        record.setOriginStartTime(trimStart)
        record.setOriginEndTime(trimEnd)
    }

    override fun setSegmentTrimOffset(updateTransform: Transform, curViewAngleTransform: Transform) {
        // Acts only when the first clip can supply the work, dewarp and constraint ratio values
        // that the offset computation takes.
        val clipEditMetaData = dependency?.editMetaDataListValue?.getOrNull(0) as? IKMPConstraintEditDependencyV2
            ?: return
        val record = editingSegmentTrim?.record ?: return
        // The new offset is derived from the record's current whole-record offset together with
        // both transforms, and then replaces that offset.
        val newOffset = StatePointOffsetUtils.getStatePointOffset(
            clipEditMetaData.work,
            record,
            updateTransform,
            curViewAngleTransform,
            clipEditMetaData.dewarpValue,
            clipEditMetaData.constraintRatioValue?.toArray(),
            true,
            record.getWholeRecordOffset()
        )
        record.setWholeRecordOffset(newOffset)
    }

    override val segmentTrim: KMPSegmentRecord?
        get() = editingSegmentTrim

    override fun clearSegmentTrim() {
        // Resets only the time section to the full clip, e.g. 0.0 to 12000.0 for a 12000 ms clip.
        // The pov type and offset stay as they are.
        val duration = dependency?.editMetaDataListValue?.getOrNull(0)?.work?.getDurationInMs()?.toDouble() ?: return
        setSegmentTrimSection(0.0, duration)
    }

    override fun saveEditingSegmentTrimToBean() {
        val editMetaData = dependency ?: return
        // Keep only the first clip before writing the trim back
        while (editMetaData.editMetaDataListValue.size > 1) {
            // Removing the last index each time keeps the remaining indices valid. This runs
            // before the working record is checked, so extra clips are dropped even when nothing
            // is saved afterwards.
            editMetaData.removeNode(editMetaData.editMetaDataListValue.size - 1)
        }
        val clipEditMetaList = editMetaData.editMetaDataListValue
        val clipEditMetaData =
            clipEditMetaList.getOrNull(0)?.takeIf { it is IKMPTrimEditorV2 && it is IRecordEditor } ?: return
        val segmentRecord = editingSegmentTrim ?: return
        (clipEditMetaData as? IKMPTrimEditorV2)?.run {
            // The clip's trim comes from the record's trim times, so a section set to 1000..5000
            // ms becomes the clip's trim.
            setTrimStart(segmentRecord.record.getTrimStartTime())
            setTrimEnd(segmentRecord.record.getTrimEndTime())
        }
        val curEditor = clipEditMetaData as? IKMPPovTypeEditorV2
        curEditor?.setPovType(segmentRecord.recordParams.povType)
        // A record without an offset writes a default StatePointOffset, which replaces any
        // previous offset on the clip.
        curEditor?.setPovStatePointOffset(segmentRecord.record.getWholeRecordOffset() ?: StatePointOffset())
    }
}
