/*
 * Describes the project-level hybrid editor. It exposes the session's HybridEditData, the original
 * node list, and settings such as scene, clip counts and durations. It also creates the analysis
 * task whose success result can be stored and then used to apply background music.
 */
package com.melsatra.inskmp.business.editor.hybridedit

import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.business.task.hybridedit.PreAnalyzeTaskParams
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct
import com.melsatra.inskmp.editsdk.task.AnalyzeTaskResult
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask

interface IHybridEditEditor {

    var originNodeEditModuleList: List<INodeEditMetaData>

    fun getOldClipIndex(): Int

    fun getHybridEditData(): HybridEditData

    fun getHybridEditResult(): HybridEditSuccessResult?

    fun setHybridEditResult(result: HybridEditSuccessResult): Boolean

    var videoScene: String

    var clipCount: Int

    var preExpandClipCount: Int

    var maxValidDurationS: Double

    var hybridVideoDuration: Double

    var hasExpandSegment: Boolean

    /**
     * bgm may be null and offsetMs defaults to 0f; the Boolean return reports the outcome.
     */
    fun applyBgmByHybridEditResult(bgm: BgmStruct?, offsetMs: Float = 0f) : Boolean

    fun createHybridEditTask(inputParams: PreAnalyzeTaskParams): IAnalyzeTask<AnalyzeTaskResult<HybridEditSuccessResult>>
}
