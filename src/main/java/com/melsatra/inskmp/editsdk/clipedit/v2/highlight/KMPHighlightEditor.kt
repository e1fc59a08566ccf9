/*
 * Implements highlight editing on top of a task-configured clip editor that supplies the current
 * work, dependency, task creator and task slot. Incoming highlight sections are reordered and
 * renumbered when assigned: anchor-sourced lists are ordered by start time only, and every other
 * list is grouped by category before ordering. Support checks gate the analysis mode, choosing
 * between in-camera and in-task analysis. Each section that has a proposal target becomes a
 * smart-track record, which is shifted, saved with optional extra raw data, and converted into
 * record callbacks by the SDK-wide callback creator after that creator is initialised with this
 * editor's dependency.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.highlight

import com.melsatra.inskmp.business.player.editor.support.PlatformFeatureSupport
import com.melsatra.inskmp.editsdk.base.editor.task.BaseTaskDefaultConfigClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.HighLightType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.HighlightSource
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.clip.KMPHighlightClipStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.task.KMPHighlightDetectAnalyzeResult
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.supportVideoExplode
import com.melsatra.inskmp.foundation.log.LogUtil

internal class KMPHighlightEditor : BaseTaskDefaultConfigClipEditor<IKMPHighlightEditDependency, KMPHighlightDetectAnalyzeResult>(), IKMPHighlightEditor {

    override fun createHighlightDetectTask(): IAnalyzeTask<KMPHighlightDetectAnalyzeResult>? {
        // Stores the new task in the inherited slot as well as returning it. The method returns
        // null without touching the slot when either the work or the dependency is missing.
        task = taskCreator.createHighlightDetectTask(work ?: return null, dependency?.toAIStream(false) ?: return null, getSupportHighlightType())
        return task
    }

    override var highlightSectionList: List<KMPHighlightSection> = listOf()
        set(highlightSectionList) {
            // The first element's source picks the ordering for the whole list. An empty list has
            // no source, so it takes the task path and stays empty.
            val highlightSource = highlightSectionList.firstOrNull()?.highlightSource
            field = if (HighlightSource.ACE_HIGHLIGHT == highlightSource){
                sortHighlightListForAnchorData(highlightSectionList)
            }else{
                sortHighlightListForTaskData(highlightSectionList)
            }
        }

    /**
     * 按分类聚合高光数据，每组内按开始时间排序
     */
    private fun sortHighlightListForTaskData(highlightSectionList: List<KMPHighlightSection>): List<KMPHighlightSection> {
        // groupBy keeps categories in the order they first appear. For example, A@5, B@2, A@1
        // groups as A:[5,1] and B:[2], which flattens to A@1, A@5, B@2 with indexes 0, 1 and 2.
        val aggregatedMap = highlightSectionList.groupBy { it.category }
        val aggregatedList = ArrayList<KMPHighlightSection>()
        aggregatedMap.values.forEach {
            aggregatedList.addAll(it.sortedBy { it.trimSection.start }) // 按照开始时间排列
        }
        val result =  aggregatedList.reIndex() // 数据重新编排一下序号
        LogUtil.d(TAG,"highlightSection list Result[task]:${highlightSectionList.toString()}")
        return result
    }

    /**
     * 依照锚定高光数据的时间，构造新的数据
     */
    private fun sortHighlightListForAnchorData(highlightSectionList: List<KMPHighlightSection>): List<KMPHighlightSection>{
        val result = highlightSectionList.sortedBy { it.trimSection.start }.reIndex()
        LogUtil.d(TAG,"highlightSection list Result[anchor data]:${highlightSectionList.toString()}")
        return result
    }

    /**
     * Writes each item's position into its own index field, so the same section objects are
     * mutated and returned rather than copies.
     */
    private fun List<KMPHighlightSection>.reIndex(): List<KMPHighlightSection>{
        return this.mapIndexed { index,item ->
            item.index = index
            item
        }
    }

    override fun getSupportHighlightType(): HighLightType {
        // With no work or no highlight support the result is UN_SUPPORTED. Otherwise the four
        // listed camera types analyse in camera, and every other type analyses in a task.
        val work = work ?: return HighLightType.UN_SUPPORTED
        if (!supportHighlight()) {
            return HighLightType.UN_SUPPORTED
        }
        return if (listOf(CameraType.IAC1, CameraType.IAC2, CameraType.IAC3, CameraType.TC4).contains(CameraType.getForType(work.getCameraType()))) {
            HighLightType.ANALYZE_IN_CAMERA
        } else {
            HighLightType.ANALYSE_IN_TASK
        }
    }

    override fun createHighLightRecordCallbackList(highlightSection: KMPHighlightSection, recordId: String?, trimStart: Double?, trimEnd: Double?, offsetStatePoint: StatePointOffset): List<RecordCallback>? {
        val work = work ?: return null
        val dependency = dependency ?: return null
        val proposalTargetId = highlightSection.proposalTargetId
        // A proposal target id of -1 means the section has no target to track, so no record is
        // built.
        if (proposalTargetId == -1L) return null
        val record = KMPHighlightClipStream.createSmartTrackFromAutoPanoTargetRecordCallbackForApplyer(
            work.name ?: "", proposalTargetId, trimStart ?: highlightSection.trimSection.start, trimEnd ?: highlightSection.trimSection.end,
            dependency.constraintValue?.defaultFov ?: 0.0f,
            dependency.constraintValue?.defaultDistance ?: 0.0f,
            dependency.fpsValue,
            dependency.constraintRatioValue
        )
        // An empty or null id keeps the primary id that the stream factory produced.
        if (!recordId.isNullOrEmpty()){
            record.setPrimaryId(recordId)
        }

        // The offset is applied before the state is saved, so the saved state already contains the
        // shifted timing.
        record.setWholeRecordOffset(offsetStatePoint)
        return record.getSavedState().let {
            // Extra info is attached only when present, keyed by the target id as a string.
            highlightSection.highLightExtraInfo?.extraInfo?.let { extraInfo -> it.rawData = RawData(proposalTargetId.toString(), extraInfo) }
            // The shared creator is initialised with this dependency before every use. The
            // converter list is empty when the pool has none for this work.
            INSKMPEditSDKMgr.dependency.recordCallbackCreator.also { it.init(dependency) }.createRecordCallbackList(listOf(it), listOfNotNull(StatePointConvertsPool.getStatePointConvert(work)))
        }
    }

    private fun supportHighlight(): Boolean {
        val work = work ?: return false
        // 云端宽限限制模式下不支持高光
        if (PlatformFeatureSupport.isCloudGraceLimitMode(work)) {
            return false
        }
        // The first branch needs video-explode support and a duration under 1,800,000 ms. The
        // second branch accepts a listed camera type of any duration unless the work is a live
        // photo.
        return (work.supportVideoExplode() && work.getDurationInMs() < MINUTE_30_IN_MILLISECOND) || (listOf(CameraType.IAC1, CameraType.IAC2, CameraType.IAC3, CameraType.TC4).contains(CameraType.getForType(work.getCameraType())) && !work.isLivePhoto)
    }

    companion object {
        private const val TAG = "KMPHighlightEditor"
        const val MINUTE_30_IN_MILLISECOND = 30 * 60 * 1000
    }
}
