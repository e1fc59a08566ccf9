/*
 * Describes a per-clip hybrid editor: its clip id, access to hybrid clip info and the input clip,
 * and APEIV2 handling through an analysis task, a result cache and an apply step.
 */
package com.melsatra.inskmp.business.editor.hybridedit

import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridInputClip
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPAIPovResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

interface IHybridEditClipEditor {
    fun getClipDataId(): String
    fun isApplyAPEIV2(): Boolean
    fun getAPEIV2ResultCache(): IKMPAIPovResult?

    fun setAPEIV2ResultCache(result: IKMPAIPovResult?)

    /**
     * applyCameraMovement defaults to true, so callers pass false to opt out.
     */
    fun setHybridEditClipInfo(
        hybridEditClipInfo: HybridEditClipInfo,
        applyCameraMovement: Boolean = true
    )

    fun getHybridEditClipInfo(): HybridEditClipInfo?

    fun getHybridInputClip(): HybridInputClip?

    fun syncRecordSectionsToCurrentTrimForSwitchMusic(): Boolean {
        // The default reports that no sync happened; only implementers that override this can
        // return true.
        return false
    }

    /**
     * The task is nullable, so callers must handle the case where no task is created; force
     * defaults to false.
     */
    fun createPrepareAPEIV2DataTask(force: Boolean = false): IAnalyzeTask<IKMPAIPovResult>?

    fun applyAPEIV2Data(data: IKMPAIPovResult?)
}
