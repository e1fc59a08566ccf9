/*
 * Keeps an editor-owned list of HighlightClip objects and builds it from analysed highlight
 * sections. setHighlightSectionListByV1 picks a sort order from the first section's source,
 * renumbers each section's index, then turns each section into a clip whose own
 * BasicClipEditMetaData receives record callbacks and a trim range from the dependency. init seeds
 * the list from the config, setHighlightClipList replaces it, and addHighlightClipByRecord sends a
 * clip's first record to the dependency as a highlight record section.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.highlight

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.HighlightSource
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.data.KMPHighlightSection
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.work.v2.supportVideoExplode
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * 精彩瞬间（剧情片段）编辑器
 */
@Deprecated("This class is deprecated, use KMPHighlightEditor instead")
class HighlightEditor :
    BaseClipEditor<IHighlightEditDependency, HighlightEditorConfig>(),
    IHighlightEditor {

    companion object {
        private const val TAG = "HighlightEditor"

        /**
         * 30 * 60 * 1000 = 1,800,000 ms; isSupportHighlight needs a work that supports video
         * explode and is strictly shorter, so a work of exactly this length, or no work at all,
         * gives false.
         */
        const val MINUTE_30_IN_MILLISECOND: Int = 30 * 60 * 1000

        /**
         * Passed to collectChangeNotify around the metadata writes in
         * convertHighlightSectionToClip.
         */
        val TRIGGER_SOURCE_SET_HIGHLIGHT_RESULT = EditTriggerSource.createInstance("setHighlightResult")
    }

    /**
     * 高亮片段剪辑列表
     */
    private val highlightClipList = mutableListOf<HighlightClip>()

    /**
     * Wraps the clip list into a HighlightEditorConfig and forwards to the config-based init.
     */
    fun init(clipEditMetaData: IHighlightEditDependency, clipList: List<HighlightClip> = emptyList()) {
        init(clipEditMetaData, HighlightEditorConfig(clipList))
    }

    override fun init(dependency: IHighlightEditDependency, editorConfig: HighlightEditorConfig) {
        super.init(dependency, editorConfig)
        // Appends to whatever the list already holds; unlike setHighlightClipList, nothing is
        // cleared first.
        highlightClipList.addAll(editorConfig.clipList)
    }

    /**
     * 对高亮分析结果进行排序（高亮数据源为任务模式）
     * - 按类别分组，组内根据 起始时间 进行排序
     *
     * @return 排序后的 高亮信息列表
     */
    private fun sortHighlightListForTaskData(highlightSectionList: List<KMPHighlightSection>): List<KMPHighlightSection> {
        // groupBy keeps categories in order of first appearance, and each group is sorted by
        // trimSection.start, e.g. A@5, B@1, A@2 becomes A@2, A@5, B@1.
        val newHighlightList = mutableListOf<KMPHighlightSection>()
        highlightSectionList.groupBy { it.category }.forEach { (_, sectionList) ->
            newHighlightList.addAll(sectionList.sortedBy { it.trimSection.start })
        }

        // The index is written onto the section objects themselves, so the caller's sections are
        // renumbered 0, 1, 2 to match the new order.
        newHighlightList.forEachIndexed { index, section ->
            section.index = index
        }
        LogUtil.d(TAG, "highlightSection list Result[task]:$highlightSectionList")
        return newHighlightList
    }

    /**
     * 对高亮结果进行处理（高亮数据源为定锚）
     *
     * - 对高亮段落根据 时间戳 进行排序
     *
     * @return 排序后的 高亮信息列表
     */
    private fun sortHighlightListForAnchorData(highlightSectionList: List<KMPHighlightSection>): List<KMPHighlightSection> {
        // 对高亮结果排序
        var newHighlightList = highlightSectionList.sortedBy { it.trimSection.start }
        // 重置 index
        newHighlightList = newHighlightList.mapIndexed { index, section ->
            section.index = index
            // The same objects are returned with their index set in place; category is ignored
            // here, so A@5, B@1, A@2 becomes B@1, A@2, A@5.
            section
        }

        LogUtil.d(TAG, "highlightSection list Result[anchor data]:$highlightSectionList")
        return newHighlightList
    }

    /**
     * 为 剪辑器 设置精彩片段列表
     */
    override fun setHighlightSectionListByV1(sectionList: List<KMPHighlightSection>) {
        // Only the first section decides the mode; an empty list gives null, takes the task branch
        // and ends with an empty clip list.
        val highlightList = when (sectionList.firstOrNull()?.highlightSource) {
            HighlightSource.ACE_HIGHLIGHT -> {
                sortHighlightListForAnchorData(sectionList)
            }

            else -> {
                sortHighlightListForTaskData(sectionList)
            }
        }
        highlightClipList.clear()
        // Sections the converter returns null for (no dependency set) are dropped, so the clip
        // list can be shorter than the section list.
        highlightClipList.addAll(highlightList.mapNotNull { convertHighlightSectionToClip(it) })
    }

    /**
     * 判断是否支持使用高亮功能
     *
     * @return true - 支持使用高亮功能，false - 不支持使用高亮功能
     */
    override fun isSupportHighlight(): Boolean {
        // 高亮仅支持处理时长小于30分钟的视频
        return work?.takeIf { it.supportVideoExplode() && it.getDurationInMs() < MINUTE_30_IN_MILLISECOND } != null
    }

    override fun addHighlightClipByRecord(clip: HighlightClip) {
        // The clip must carry at least one record callback, since index 0 of an empty list throws
        // IndexOutOfBoundsException; any further records are ignored.
        val record: IRecord = clip.basicClipEditMetaData.recordCallbackListValue[0]
        // Ties the record's primary id to the highlight's id, scene and category, with HIGHLIGHT
        // section type and no template.
        val editBean = RecordSectionEditBean(
            recordId = record.getPrimaryId(),
            recordTemplateType = RecordTemplateType.NONE,
            recordSectionType = RecordSectionType.HIGHLIGHT
        ).also { editBean ->
            editBean.highlightId = clip.highlightSection.id
            editBean.highlightScene = clip.highlightSection.scene
            editBean.highlightCategory = clip.highlightSection.category
        }
        // Nothing is added when no dependency is set.
        dependency?.addRecordSection(editBean, record)
    }


    override fun getHighlightClipList(): List<HighlightClip> {
        // Returns the backing mutable list itself, so later set calls change what a caller already
        // holding it sees.
        return highlightClipList
    }
    
    override fun setHighlightClipList(highlightClips: List<HighlightClip>) {
        highlightClipList.clear()
        highlightClipList.addAll(highlightClips)
    }

    /**
     * 将高亮数据信息 [KMPHighlightSection] 转换为 剪辑信息 [HighlightClip]
     */
    private fun convertHighlightSectionToClip(section: KMPHighlightSection): HighlightClip? {
        // Without a dependency there is no basic clip bean or work to build metadata from, so the
        // section is skipped.
        val editor = dependency ?: return null

        // Each clip gets fresh metadata, initialised from the dependency's bean and work, with its
        // record list emptied.
        val clipEditMetaData = BasicClipEditMetaData(recordCallbackCreator = INSKMPEditSDKMgr.getDependency().recordCallbackCreator).also { metaData ->
            metaData.init(editor.basicClipEditBean, editor.work)
            metaData.recordListValue = emptyList()
        }
        clipEditMetaData.collectChangeNotify(TRIGGER_SOURCE_SET_HIGHLIGHT_RESULT) {
            val recordList = editor.createHighLightRecordCallbackList(
                section,
                null,
                section.trimSection.start,
                section.trimSection.end
            )
            // If the dependency returns null, the record callback list keeps what init left, while
            // the trim range is still set from the section.
            if (recordList != null) {
                clipEditMetaData.recordCallbackListValue = recordList
            }

            clipEditMetaData.trimRangeValue = Section(
                start = section.trimSection.start,
                end = section.trimSection.end
            )
        }

        val highlightClip = HighlightClip(
            basicClipEditMetaData = clipEditMetaData,
            highlightSection = section
        )
        return highlightClip
    }

    /**
     * 根据目标 id 设置智能跟踪轨迹
     */
    private fun setSmartTrackFromAutoPanoTarget(targetId: Long, highlightSection: KMPHighlightSection, clipEditMetaData: BasicClipEditMetaData) {
        val workName = clipEditMetaData.work.name.orEmpty()
        val fps = clipEditMetaData.fpsValue
        val autoPanoRecordCallback = createSmartTrackFromAutoPanoTargetRecordCallbackForPlayer(
            workName,
            targetId, highlightSection.trimSection.start, highlightSection.trimSection.end,
            clipEditMetaData.constraintValue?.defaultFov ?: 0f,
            clipEditMetaData.constraintValue?.defaultDistance ?: 0f,
            fps,
            clipEditMetaData.constraintRatioValue
        )
        clipEditMetaData.recordCallbackListValue = listOf(autoPanoRecordCallback)
    }

    private fun createSmartTrackFromAutoPanoTargetRecordCallbackForPlayer(
        workName: String,
        targetId: Long,
        trimStart: Double,
        trimEnd: Double,
        fov: Float,
        distance: Float,
        fps: Double,
        constraintRatio: Ratio?
    ): RecordCallback {
        val recordId = targetId.toInt()

        // 获取当前视频已分析的目标提议列表缓存的文件夹路径
        val trackPath = INSKMPEditSDKMgr.getDependency().getHighlightFilterProposalCachePath(workName, recordId)
        val cacheRootPath = INSKMPEditSDKMgr.getDependency().getProposalCacheFolderRootPath()

        val smartTrackFromCameraExtraInfo = RecordCallbackExtraInfo.SmartTrackFromCameraExtraInfo(recordId, fps, trackPath, cacheRootPath)

        val recordCallback = StatePointRecordCallback.createRecordCallbackForApplyer(
            13, trimStart, trimEnd,
            fov, distance,
            smartTrackFromCameraExtraInfo.toString()
        )
        recordCallback.setAccurate(true)
        recordCallback.setRatios(constraintRatio?.toArray() ?: intArrayOf(16, 9))
        recordCallback.setWholeRecordOffset(StatePointOffset())

        return recordCallback
    }

}
