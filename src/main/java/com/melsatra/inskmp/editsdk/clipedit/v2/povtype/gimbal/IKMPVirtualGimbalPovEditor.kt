/*
 * Declares the contract for a virtual gimbal point-of-view editor, set out in parallel with the
 * forward one. It covers a support check, per-record and whole-clip state point offsets, getting
 * and setting the result, applying it to the whole clip or to one record, and creating an analysis
 * task.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal

import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset

interface IKMPVirtualGimbalPovEditor {

    /**
     * 是否虚拟陀螺视频
     */
    fun supportVirtualGimbal(): Boolean

    fun setVirtualGimbalStatePointOffsetForRecord(statePointOffset: StatePointOffset?, recordId: String)

    fun setVirtualGimbalStatePointOffsetForWholeClip(statePointOffset: StatePointOffset?)

    fun getVirtualGimbalStatePointOffsetBy(recordId: String): StatePointOffset?

    fun getVirtualGimbalStatePointOffsetForWholeClip(): StatePointOffset?

    fun clearVirtualGimbalEditor()

    fun getVirtualGimbalResult(): KMPVirtualGimbalPovResult?

    fun setVirtualGimbalResult(result: KMPVirtualGimbalPovResult?)

    /**
     * 应用于整段视频
     */
    fun applyVirtualGimbalResultForWholeClip(): String?

    /**
     * 应用于指定record
     */
    fun applyVirtualGimbalResultToRecord(recordId: String)

    /**
     * Takes no range. The implementation's createTask drops any range it receives and calls this
     * method instead.
     */
    fun createVirtualGimbalPovTask(): IAnalyzeTask<KMPVirtualGimbalPovResult>?

}
