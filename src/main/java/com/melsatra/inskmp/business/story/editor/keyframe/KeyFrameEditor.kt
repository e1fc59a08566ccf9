/*
 * Creates, replaces, removes and lists key-frame records on the clip held by the dependency, and
 * reports which kinds of work allow key frames. addKeyFrame builds a record from the transform and
 * the clip's ratio, FOV config, converter and first bottom callback, then registers it as a
 * KEY_FRAME record section. adjustKeyFrame removes the old record and calls addKeyFrame with the
 * same id. Every operation needs a non-null dependency; without one, each logs and returns null,
 * false or an empty list.
 */
package com.melsatra.inskmp.business.story.editor.keyframe

import com.melsatra.inskmp.business.story.util.RecordCallbackFactory
import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.originStartTime
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.type
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isInsv
import com.melsatra.inskmp.editsdk.work.v2.isMp4
import com.melsatra.inskmp.foundation.log.LogUtil

class KeyFrameEditor : BaseDefaultConfigClipEditor<IKeyFrameEditorDependency>(), IKeyFrameEditor {

    companion object {
        const val TAG = "KeyFrameEditor"
    }

    override fun addKeyFrame(
        transform: Transform,
        currentSrcTimeMs: Double,
        ratio: IntArray?,
        centerPositionValues: DoubleArray?,
        recordId: String?,
        newSplitRecordId: String?
    ): IRecord? {
        val dependency = dependency
        if (dependency == null) {
            LogUtil.i(TAG, "dependency is null, can't addKeyFrame keyFrame")
            return null
        }
        // A null ratio falls back to the clip's constraint ratio. The dewarp flag is true only
        // when the FOV config exists and says so, so a missing config counts as not dewarped.
        val record = RecordCallbackFactory.createKeyFrameRecord(
            transform,
            currentSrcTimeMs,
            ratio ?: dependency.constraintRatioValue?.toArray(),
            dependency.fovInterpConfigValue?.isDewarp == true,
            StatePointConvertsPool.getStatePointConvert(dependency.work),
            dependency.bottomRecordCallbackListValue.first(),
            FovDistanceUtils.getFovInterpCurve(dependency.fovInterpConfigValue),
            centerPositionValues
        )
        // The primary id is overridden before the section is added, so the section bean below
        // reads the caller's id. adjustKeyFrame relies on this to keep the replaced key frame's
        // id.
        if (recordId != null) {
            record?.setPrimaryId(recordId)
        }
        if (record != null) {
            // 将关键帧添加到clip中
            dependency.addRecordSection(
                recordSection = RecordSectionEditBean(
                    recordId = record.primaryId,
                    recordSectionType = RecordSectionType.KEY_FRAME
                ),
                record = record,
                newSplitRecordId = newSplitRecordId
            )
            return record
        }
        return null
    }

    override fun deleteKeyFrame(recordId: String): Boolean {
        val dependency = dependency
        if (dependency == null) {
            LogUtil.i(TAG, "dependency is null, can't delete keyFrame, recordId is $recordId")
            return false
        }
        // 从clip中删除这个关键帧
        dependency.deleteRecordSection(recordId)
        // Returns true whenever the dependency exists; the result does not report whether a record
        // with this id was found.
        return true
    }

    override fun adjustKeyFrame(
        recordId: String,
        transform: Transform,
        ratio: IntArray?,
        centerPositionValues: DoubleArray?,
        newSplitRecordId: String?
    ): Boolean {
        val dependency = dependency
        if (dependency == null) {
            LogUtil.i(TAG, "dependency is null, can't adjustPitch keyFrame, recordId is $recordId")
            return false
        }
        // Checked before removal so that a record of another type is rejected while it is still in
        // the list. A missing id passes here and is caught when removeIRecord returns null.
        val existing = dependency.getIRecordList().firstOrNull { it.primaryId == recordId }
        if (existing != null && existing.type != IRecord.Type.PIVOTPOINT) { // 如果不是关键帧类型，直接返回
            LogUtil.e(TAG, "current iRecord is not keyFrame, record type is ${existing.type}")
            return false
        }
        // 先移除需要更新的记录
        val iRecord = dependency.removeIRecord(recordId)
        if (iRecord == null) {
            LogUtil.e(TAG, "current iRecord is null, recordID is $recordId, can't adjustPitch")
            return false
        }
        if (iRecord.type != IRecord.Type.PIVOTPOINT) { // 如果不是关键帧类型，直接返回
            LogUtil.e(TAG, "current iRecord is not keyFrame, record type is ${iRecord.type}")
            return false
        }

        // 用新的替换掉旧的，注意id是要保持一致的
        val record = addKeyFrame(
            transform,
            iRecord.originStartTime,
            ratio,
            centerPositionValues,
            recordId, // 注意id是要保持一致的
            newSplitRecordId
        )
        // The new record reuses the removed record's origin start time, so the key frame stays at
        // the same source time while its transform, ratio and center position change. The result
        // is true only when a new record was created.
        return record != null
    }

    override fun getKeyFrames(): List<IRecord> {
        val dependency = dependency
        if (dependency == null) {
            LogUtil.i(TAG, "dependency is null, can't getAllKeyFrame")
            return emptyList()
        }
        // Key frames are the records of type PIVOTPOINT; other record types in the clip are left
        // out.
        return dependency.getIRecordList().filter { it.type == IRecord.Type.PIVOTPOINT }
    }

    override fun supportAdjustPitch(): Boolean {
        // Pitch can be adjusted only for FISH_EYE and SPECIAL_SELFIE works, and never when there
        // is no work.
        val work = work ?: return false
        return work.fileType == FileType.FISH_EYE || work.fileType == FileType.SPECIAL_SELFIE
    }

    override fun supportAdjustRoll(): Boolean {
        return supportKeyFrame() // 可以调整roll
    }

    override fun supportKeyFrame(): Boolean {
        // Photos qualify only as VR360; insv and mp4 videos qualify only as VR360 that is not
        // bullet time; any other work, or no work, gets false. For example, an insv VR360
        // bullet-time clip returns false.
        val work = work ?: return false
        if (work.isPhoto()) {
            // 照片
            return (work.isPhoto() && work.fileType == FileType.VR360) // 照片VR360
        } else {
            return with(work) {
                if (isInsv) {
                    // insv
                    arrayOf(
                        FileType.VR360,
                    ).contains(fileType) && !isBulletTime()
                } else if (isMp4) {
                    // 视频
                    fileType == FileType.VR360 && !isBulletTime()
                } else {
                    false
                }
            }
        }
    }
}
