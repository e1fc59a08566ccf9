/*
 * Builds a point-of-view SavedState from a tracker sequence that is loaded lazily from a JSON file
 * at path and cached until clear is called. Subclasses supply the POV type, target id and extra
 * info. The POV type also decides the callback constant, and unsupported types produce no state.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base

import com.melsatra.inskmp.editsdk.bmg.apei.TrackerSequence
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority

/**
 * 从json文件生成IRecord。
 */
abstract class KMPJSONBasedPovResult(
    override val path: String,
    override val workName: String,
    val isTrim: Boolean,
) : KMPBasePovResult(workName) {
    /**
     * Only the protagonist and forward POV types map to a constant; any other type returns null,
     * which makes getSavedState return null.
     */
    private fun getCallbackConstant(): Int? {
        return when (getPovType()) {
            PovType.PROTAGONIST -> 35
            PovType.FORWARD -> 32
            else -> {
                return null
            }
        }
    }

    protected open fun isNeedSmooth(): Boolean {
        return true
    }

    abstract fun getExtraInfo(filePath: String?, recordCallbackConstant: Int, constraint: Constraint): RecordCallbackExtraInfo.FilePathExtraInfo

    abstract fun getTargetId(): Long

    abstract fun getPovType(): PovType

    /**
     * Cache of the parsed file, filled by the first successful load and reset by clear.
     */
    internal var mTrackerSequence: TrackerSequence? = null

    override fun getSavedState(clipEditMetaData: IClipEditMetaData, extraInfo: Any?): SavedState? {
        // Each early return yields null: an unsupported POV type, no constraint on the clip, or a
        // file that could not be parsed.
        val recordCallbackConstant = getCallbackConstant() ?: return null
        val constraint = clipEditMetaData.constraintValue ?: return null
        val trackerSequenceSafely = getTrackerSequenceSafely() ?: return null
        // The converted state points are only checked for null here; a failed conversion stops the
        // method, but the points themselves are not put into the SavedState.
        PovUtils.convertTrackerSequenceToStatePoints(
            getPovType(),
            workName,
            trackerSequenceSafely,
            constraint,
            isTrim
        ).let { statePoints -> statePoints ?: return null }
        val fovInterpConfig = clipEditMetaData.fovInterpConfigValue
        // The state spans the whole work twice, for example 0.0 to 12000.0 for a 12-second work.
        // FOV and distance come from the constraint defaults, and the ratio falls back to 16:9
        // when the clip has none.
        return SavedState(
            IRecord.CombinationType.NO_MULTIPLE,
            generateUUID(),
            null,
            Priority.NORMAL.value,
            recordCallbackConstant,
            0.0,
            clipEditMetaData.work.getDurationInMs().toDouble(),
            0.0,
            clipEditMetaData.work.getDurationInMs().toDouble(),
            constraint.defaultFov,
            constraint.defaultDistance,
            true,
            true,
            getExtraInfo(path, recordCallbackConstant, constraint).toString(),
            null,
            clipEditMetaData.constraintRatioValue?.toArray() ?: Ratio(16, 9).toArray(),
            fovInterpConfig?.isDewarp ?: false
        )
    }

    fun getTrackerSequenceSafely(): TrackerSequence? {
        // A null parse result is not cached, so a later call tries the file again.
        return mTrackerSequence ?: PovUtils.convertJsonFileToTrackerSequence(path, getTargetId()).also { mTrackerSequence = it }
    }

    override fun isAvailable(): Boolean {
        // Reports only whether a load has already succeeded and does not trigger one; prepare does
        // that.
        return mTrackerSequence != null
    }

    override fun prepare(extraInfo: Any?) {
        getTrackerSequenceSafely()
    }

    override fun clear() {
        // 清除TrackerSequence对象
        mTrackerSequence = null
    }
}
