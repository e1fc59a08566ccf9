/*
 * Builds one default free-capture record covering a segment of a clip. It collects the work's
 * state point converter and the constraint's default fov and distance, then fills a SavedState
 * with them. The SDK's record callback creator turns that state into a record. The creator is
 * initialized with the clip module before it builds anything. Only the first built record is
 * returned.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.trim

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.IKMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority

object SegmentEditHelper {

    /**
     * 创建默认的自由取景记录
     * 返回一个 IRecord
     */
    fun createDefaultFreeCaptureRecord(clipEditModule: IClipEditMetaData, trimStart: Double, trimEnd: Double, recordId: String = generateUUID()): IRecord {
        // The converter may be null; listOfNotNull then passes an empty list to the creator.
        val statePointConvert = StatePointConvertsPool.getStatePointConvert(clipEditModule.work)
        // Without a constraint, fov and distance both fall back to 0.
        val fov = clipEditModule.constraintValue?.defaultFov ?: 0.toFloat()
        val distance = clipEditModule.constraintValue?.defaultDistance ?: 0.toFloat()
        // init must run before createRecordCallbackList so the creator builds against this clip.
        val creator = INSKMPEditSDKMgr.getDependency().recordCallbackCreator
                .also {
                    it.init(clipEditModule)
                }
        // The trim bounds are passed twice, and dewarp is false unless the module is an
        // IKMPFovInterpConfigEditorV2.
        val savedState = SavedState(
                IRecord.CombinationType.NO_MULTIPLE,
                recordId,
                null,
                Priority.SPECIAL.value,
                19,
                trimStart,
                trimEnd,
                trimStart,
                trimEnd,
                fov,
                distance,
                true,
                true,
                "",
                null,
                clipEditModule.constraintRatioValue?.toArray(),
                (clipEditModule as? IKMPFovInterpConfigEditorV2)?.dewarpValue ?: false
        )
        // Only one SavedState is passed, so index 0 is the single record built, cast to IRecord.
        return creator.createRecordCallbackList(listOf(savedState), listOfNotNull(statePointConvert)).get(0) as IRecord
    }
}
