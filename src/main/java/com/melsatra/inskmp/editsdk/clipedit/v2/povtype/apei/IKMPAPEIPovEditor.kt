/*
 * Declares an editor contract for APEI analysis. It holds a track id, a nullable result and a
 * nullable whole-clip state point offset, and it creates an analysis task typed on
 * KMPAPEIPovResult. It also declares methods to apply the result to one record or to the whole
 * clip, and to keep offsets per record id.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei

import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2

interface IKMPAPEIPovEditor {
    
    fun getAPEITrackId(): Int

    fun setAPEITrackId(trackId: Int)

    var APEIResult: KMPAPEIPovResult?

    var APEIStatePointOffsetForWholeClip: StatePointOffset?

    fun supportAPEI(): Boolean

    fun supportMultiTrack(): Boolean

    fun getRecommendTrackRecordList(): List<IRecord>

    fun getBackupTrackRecordList(): List<IRecord>

    fun isSupportCameraAPEIAiAssistants(): Boolean

    /**
     * Both parameters default to null, so callers may leave out the range and the push-frame
     * callback. The returned task is nullable and must be checked.
     */
    fun createAPEIPovTask(
        range: Section? = null,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback? = null
    ): IAnalyzeTask<KMPAPEIPovResult>?

    fun createAPEIRecordCallback(trackId: Int): RecordCallback?

    fun applyAPEIResultToRecord(recordId: String)

    /**
     * The return type is a nullable String, so callers must handle null.
     */
    fun applyAPEIResultForWholeClip(): String?

    fun getAPEIStatePointOffsetBy(recordId: String): StatePointOffset?

    fun setAPEIStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String)

    fun clearAPEIEditor()
    
}
