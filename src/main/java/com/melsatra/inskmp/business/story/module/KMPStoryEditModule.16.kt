package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingData
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei.KMPAPEIPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.forward.KMPAIForwardPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.gimbal.KMPVirtualGimbalPovResult
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.protagonist.KMPAIProtagonistPovResult
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPStoryEditModule :
    BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(), IKMPMSCaptionEditor,
    IKMPMSCaptionEditorDependency, IKMPMSStickerEditor, IKMPMSStickerEditorDependency, IKMPMSFilterEditor,
    IKMPMSFilterEditorDependency, IKMPMeisheVideoParamsProvider, IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor, ITransitionEditorV2Dependency, IKMPScreenRatioEditor, IScreenRatioEditDependency,
    IKMPDolbyFilterEditor, IDolbyFilterEditDependency, IEditDataCopy, IAIBgmBeatEditorDependency,
    IBgmBeatEditorDependency, IKMPSingleClipEditingModeStream, IKMPTransitionEditor, IRedoUndoEditorV2,
    IRedoUndoEditorV2Dependency, IKMPBgmEditor, IProjectThumbnailStream, IBgmBeatEditor, IAIBgmBeatEditor,
    KMPIProjectMultiViewConfigEditor, IKMPCameraMovementEffectEditor, KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency, IKMPCameraMovementEffectEditorDependency, KMPPresetCameraMovementEditDependency {

    companion object {
        /**
         * Used as the log tag for every message in this module.
         */
        private val TAG = KMPStoryEditModule::class.java.simpleName
    }

    /**
     * 为当前片段的当前录像添加智能跟踪录像部分
     * @param clipIndex
     * @param record
     * @param currentSrcTime
     * @param multiViewGroup，主窗口片段传 null，如是子窗口，需获取当前区域的 multiViewGroup，如无，则该子窗口不支持录像分割
     * @param subRectInfo 子窗口的 rectInfo，主窗口传 null
     * @param newSplitRecordId
     */
    fun addDeepTrackRecord(
        clipIndex: Int,
        record: IRecord,
        currentSrcTime: Double,
        multiViewGroup: MultiViewGroup?,
        subRectInfo: RectInfo?,
        newSplitRecordId: String?,
    ) {
        // The new section is keyed by the record's primary id, uses no template, and is marked as
        // smart-track.
        val recordSectionEditBean = RecordSectionEditBean(
            record.primaryId,
            RecordTemplateType.NONE,
            RecordSectionType.SMART_TRACK,
        )
        /// 改变触发 clip editor 记录部分的内容改变
        if (multiViewGroup != null) { // 子窗口区域
            LogUtil.d(TAG, "[addDeepTrackRecord] add sub window record! rectInfo = ${subRectInfo?.toString()}")
            // 获取修改后的 MultiViewGroup
            val modifiedMultiViewGroup =
                findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            // 沿用原 MultiViewGroup 的 groupId
            modifiedMultiViewGroup.groupId = multiViewGroup.groupId
            (modifiedMultiViewGroup.windows.firstOrNull {
                // The window is picked by equal rect info. A null subRectInfo can only match a
                // window whose rect info is also null. If no window matches, or it is not a story
                // clip module, the whole call ends here.
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
                    ).apply {
                        // 触发 clip editor 记录部分的内容改变
                        addRecordSection(recordSectionEditBean, record, currentSrcTime, newSplitRecordId)
                    }
            // 触发 node editor 多窗口部分的内容改变
            getNodeEditModule(clipIndex)?.apply {
                // Replaces the range given by the original group's type, start and end with the
                // edited group. This step is what makes the node editor take up the clip change.
                replaceMultiViewGroup(
                    multiViewGroup.type,
                    modifiedMultiViewGroup,
                    multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
                // This return fires only when the node module exists. Without a node module,
                // control falls through and the main-window path below runs as well.
                return
            }
        }
        // 主窗口区域（子窗口找不到 node editor 时也会走到这里）
        LogUtil.d(TAG, "[addDeepTrackRecord] add main window record! rectInfo = ${subRectInfo?.toString()}")
        val editMetaDataList = editMetaDataListValue
        // An out-of-range clip index makes the main-window path do nothing.
        val clipEditBean = editMetaDataList.getOrNull(clipIndex) ?: return
        val recordSectionList =
            clipEditBean.recordSections.filter { record.trimEndTime > it.second.trimStartTime && record.trimEndTime <= it.second.trimEndTime }
        val cameraMovementList =
            clipEditBean.cameraMovementList.filter { cameraMovement -> recordSectionList.any { it.second.primaryId == cameraMovement.recordId } }
        // Removals are made on this copy and written back in one assignment, so the whole edit is
        // stored as a single change.
        val meisheEffectParams = meisheEffectParamsV2Value.copy()
        for (cameraMovement in cameraMovementList) {
            // 删除与这些运镜关联的美摄贴纸、字幕和滤镜特效
            val msEffectIds = cameraMovement.resource.msEffectIds.map {
                it.msEffectId
            }
            meisheEffectParams.msStickerEffectList.removeAll {
                it.uuid in msEffectIds
            }
            meisheEffectParams.msCaptionEffectList.removeAll {
                it.uuid in msEffectIds
            }
            meisheEffectParams.msFilterEffectList.removeAll {
                it.uuid in msEffectIds
            }
        }
        // The effects are written back before the section is added, so the clip never holds the
        // new section alongside effects from the movements it replaces.
        meisheEffectParamsV2Value = meisheEffectParams
        clipEditBean.addRecordSection(recordSectionEditBean, record, currentSrcTime, newSplitRecordId)
    }

    /**
     * 设置 AI 前进视角的结果，作用于该节点下的所有片段
     * @param clipIndex
     * @param result
     */
    fun setAIForwardResult(clipIndex: Int, result: KMPAIForwardPovResult) {
        // The clip index only picks the node. The result then goes to every clip of that node. A
        // missing node or a null clip list leaves everything unchanged.
        getNodeEditModule(clipIndex)?.apply {
            clipEditMetaDataListValue?.forEach { clipEditMetaData ->
                clipEditMetaData.setAIForwardResult(result)
            }
        }
    }

    /**
     * 设置镜头朝向数据，作用于该节点下的所有片段
     *
     * @param clipIndex
     * @param data
     */
    fun setCameraFaceDataCache(clipIndex: Int, data: CameraFacingData) {
        // The clip index picks the node, and the facing data goes to all of its clips. A missing
        // node or a null list is a no-op.
        getNodeEditModule(clipIndex)?.apply {
            clipEditMetaDataListValue?.forEach { clipEditMetaData ->
                clipEditMetaData.setCameraFacingData(data)
            }
        }
    }

    /**
     * 设置虚拟云台视角的结果，作用于该节点下的所有片段
     *
     * @param clipIndex
     * @param result
     */
    fun setVirtualGimbalResult(clipIndex: Int, result: KMPVirtualGimbalPovResult) {
        getNodeEditModule(clipIndex)?.apply {
            clipEditMetaDataListValue?.forEach { clipEditMetaData ->
                clipEditMetaData.setVirtualGimbalResult(result)
            }
        }
    }

    /**
     * 设置 AI 主角视角的结果，作用于该节点下的所有片段
     *
     * @param clipIndex
     * @param result
     */
    fun setAIProtagonistResult(clipIndex: Int, result: KMPAIProtagonistPovResult) {
        getNodeEditModule(clipIndex)?.apply {
            clipEditMetaDataListValue?.forEach { clipEditMetaData ->
                clipEditMetaData.setAIProtagonistResult(result)
            }
        }
    }

    /**
     * 设置 APEI 视角的结果，作用于该节点下的所有片段
     */
    fun setAPEIResult(clipIndex: Int, result: KMPAPEIPovResult) {
        getNodeEditModule(clipIndex)?.apply {
            clipEditMetaDataListValue?.forEach { clipEditMetaData ->
                clipEditMetaData.setAPEIResult(result)
            }
        }
    }

    /**
     * 删除 录像部分
     * @param clipIndex 要删除哪个Clip中的
     * @param multiViewGroup，主窗口片段传 null，如是子窗口，需获取当前区域的 multiViewGroup，如无，则该子窗口不支持录像分割
     * @param subRectInfo 子窗口的 rectInfo，主窗口传 null
     */
    fun deleteRecordSection(
        clipIndex: Int,
        recordId: String,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
    ) {
        // The sub-window path follows the same steps as in addDeepTrackRecord. If the group or
        // window is not found, the call ends with no change.
        if (multiViewGroup != null) { // 子窗口区域
            LogUtil.d(TAG, "[deleteRecordSection] sub window record! rectInfo = ${subRectInfo?.toString()}")
            // 获取修改后的 MultiViewGroup
            val modifiedMultiViewGroup =
                findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            // 沿用原 MultiViewGroup 的 groupId
            modifiedMultiViewGroup.groupId = multiViewGroup.groupId
            (modifiedMultiViewGroup.windows.firstOrNull {
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
                    ).apply {
                        // 触发 clip editor 记录部分的内容改变
                        deleteRecordSection(recordId)
                    }
            // 触发 node editor 多窗口部分的内容改变
            getNodeEditModule(clipIndex)?.apply {
                replaceMultiViewGroup(
                    multiViewGroup.type,
                    modifiedMultiViewGroup,
                    multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
                // Reached only when the node module exists. Otherwise the delete is also run on
                // the main clip below.
                return
            }
        }
        // 主窗口区域（子窗口找不到 node editor 时也会走到这里）
        LogUtil.d(TAG, "[deleteRecordSection] main window record! rectInfo = ${subRectInfo?.toString()}")
        // A clip index with no clip is ignored.
        editMetaDataListValue.getOrNull(clipIndex)?.apply {
            deleteRecordSection(recordId)
        } ?: return
    }

    /**
     * 录像裁剪
     * @param clipIndex
     * @param recordId
     * @param trimStart
     * @param trimEnd
     * @param multiViewGroup，主窗口片段传 null，如是子窗口，需获取当前区域的 multiViewGroup，如无，则该子窗口不支持录像分割
     * @param subRectInfo 子窗口的 rectInfo，主窗口传 null
     */
    fun trimRecordSection(
        clipIndex: Int,
        recordId: String,
        trimStart: Double,
        trimEnd: Double,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
    ) {
        // The sub-window trim follows the same lookup, group id carry-over and group replacement
        // as the delete above.
        if (multiViewGroup != null) { // 子窗口区域
            LogUtil.d(TAG, "[trimRecordSection] sub window record! rectInfo = ${subRectInfo?.toString()}")
            // 获取修改后的 MultiViewGroup
            val modifiedMultiViewGroup =
                findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            // 沿用原 MultiViewGroup 的 groupId
            modifiedMultiViewGroup.groupId = multiViewGroup.groupId
            (modifiedMultiViewGroup.windows.firstOrNull {
                it.rectInfoValue == subRectInfo
            } as? KMPStoryClipEditModule ?: return
                    ).apply {
                        // 触发 clip editor 记录部分的内容改变
                        trimRecordSection(recordId, trimStart, trimEnd)
                    }
            // 触发 node editor 多窗口部分的内容改变
            getNodeEditModule(clipIndex)?.apply {
                replaceMultiViewGroup(
                    multiViewGroup.type,
                    modifiedMultiViewGroup,
                    multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
                // Reached only when the node module exists. Otherwise the trim is also applied to
                // the main clip below.
                return
            }
        }
        // 主窗口区域（子窗口找不到 node editor 时也会走到这里）
        LogUtil.d(TAG, "[trimRecordSection] main window record! rectInfo = ${subRectInfo?.toString()}")
        // The trim bounds are handed on unchanged. A clip index with no clip is ignored.
        editMetaDataListValue.getOrNull(clipIndex)?.apply {
            trimRecordSection(recordId, trimStart, trimEnd)
        } ?: return
    }

    /**
     * 获取自定义数据面板支持情况
     * @param clipIndex
     * @return
     */
    fun supportDashBoard(clipIndex: Int): SupportCodeV2 {
        // A clip index with no clip module, or a null support result, reports
        // UN_SUPPORT_COMMON_DEFAULT.
        return getClipEditModule(clipIndex)?.supportDashBoard()?.let {
            it.toCode()
        } ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    /**
     * 修改自定义数据面板数据
     * @param clipIndex
     * @param dashBoardEditData
     */
    fun setDashBoardData(clipIndex: Int, dashBoardEditData: DashBoardEditData) {
        // A clip index with no clip module drops the data without any signal.
        getClipEditModule(clipIndex)?.setDashboardEditData(dashBoardEditData)
    }

}
