package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardSetting
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.data.multiview.KMPMultiViewRecordData
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordTemplateType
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
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPStoryEditModule : BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
    IKMPMSCaptionEditor, IKMPMSCaptionEditorDependency,
    IKMPMSStickerEditor, IKMPMSStickerEditorDependency,
    IKMPMSFilterEditor, IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider, IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor, ITransitionEditorV2Dependency,
    IKMPScreenRatioEditor, IScreenRatioEditDependency,
    IKMPDolbyFilterEditor, IDolbyFilterEditDependency,
    IEditDataCopy, IAIBgmBeatEditorDependency, IBgmBeatEditorDependency,
    IKMPSingleClipEditingModeStream, IKMPTransitionEditor,
    IRedoUndoEditorV2, IRedoUndoEditorV2Dependency, IKMPBgmEditor, IProjectThumbnailStream,
    IBgmBeatEditor, IAIBgmBeatEditor, KMPIProjectMultiViewConfigEditor,
    IKMPCameraMovementEffectEditor, KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency, IKMPCameraMovementEffectEditorDependency, KMPPresetCameraMovementEditDependency {

    companion object {
        private val TAG = KMPStoryEditModule::class.java.simpleName
    }

    /**
     * Kotlin's elvis binds tighter than ||, so this reads as (sphere ?: false) || (plane ?:
     * false). It is true if either roll correction is supported, and false when there is no clip
     * module at that index.
     */
    fun supportRollCorrect(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportSphereRollCorrect()?.isSupported()
            ?: false || getClipEditModule(clipIndex)?.supportPlaneRollCorrect()?.isSupported()
            ?: false
    }

    /**
     * 设置水平矫正系数值
     */
    fun setRollCorrectValue(clipIndex: Int, rollCorrect: Double) {
        getClipEditModule(clipIndex)?.setRollCorrectValue(rollCorrect)
    }

    /**
     * 设置旋转度数的标准值
     */
    fun setRotateDegreeStandardValue(clipIndex: Int, standardDegree: Int) {
        getClipEditModule(clipIndex)?.setRotateDegreeStandardValue(standardDegree)
    }

    /**
     * 设置初始度数值
     */
    fun setRotateStandard(index: Int, degree: Int) {
        getClipEditModule(index)?.rotateStandard = degree
    }

    /**
     * 获取初始度数值
     */
    fun getRotateStandard(index: Int): Int {
        // Returns 0 when there is no clip module at this index.
        return getClipEditModule(index)?.rotateStandard ?: 0
    }

    /**
     * 设置编辑后的旋转偏移度数值
     */
    fun setRotateOffset(index: Int, degree: Double) {
        getClipEditModule(index)?.setRotateOffsetEdited(degree)
    }

    /**
     * 获取编辑后的旋转偏移度数值
     */
    fun getRotateOffset(index: Int): Double {
        // Returns 0.0 when there is no clip module at this index.
        return getClipEditModule(index)?.rotateOffset ?: 0.0
    }

    fun getDashBoardSetting(clipIndex: Int): DashBoardSetting? {
        return getClipEditModule(clipIndex)?.getDashBoardSetting()
    }

    fun getDashBoardType(clipIndex: Int): DashBoardType? {
        return getClipEditModule(clipIndex)?.getDashBoardType()
    }

    /**
     * Null means there is no clip module at this index, which is different from false.
     */
    fun getIsDashBoardOn(clipIndex: Int): Boolean? {
        return getClipEditModule(clipIndex)?.isDashBoardOn()
    }

    /**
     * record冲突时的裁剪或删除，更新子窗口或主窗口的record
     */
    fun conflictRecordTrimOrDelete(
        clipIndex: Int,
        record: IRecord,
        currentFrameTime: Double,
        multiViewGroup: MultiViewGroup? = null,
        subRectInfo: RectInfo? = null,
        newSplitRecordId: String?
    ) {
        // With a group given, the edit goes to a sub window. It silently does nothing if the group
        // or window cannot be found, and it does not fall back to the main window in that case.
        if (multiViewGroup != null) {
            //多机位子窗口的record修改
            LogUtil.d(TAG, "[conflictRecordTrimOrDelete] update sub window record! " +
                    "rectInfo = ${subRectInfo?.toString()}")
            // The group is looked up again by its start time, and that group is the one edited and
            // written back, not the caller's instance.
            val newMultiViewGroup =
                findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
            // The caller's groupId is kept so the written-back group keeps the caller's identity.
            newMultiViewGroup.groupId = multiViewGroup.groupId
            // The window is matched by RectInfo equality. The first match wins, and windows that
            // are not KMPStoryClipEditModule count as not found.
            val windowModule =
                newMultiViewGroup.windows.find { it.rectInfoValue == subRectInfo } as? KMPStoryClipEditModule
                    ?: return
            windowModule.conflictRecordSectionEdit(
                record, currentFrameTime, newSplitRecordId
            )
            val nodeEditModule = getNodeEditModule(clipIndex)
            if (nodeEditModule != null) {
                // The type and time range come from the caller's group, not from the looked-up
                // one.
                nodeEditModule.replaceMultiViewGroup(
                    multiViewGroup.type, newMultiViewGroup, multiViewGroup.startTime,
                    multiViewGroup.endTime
                )
                // The main-window update below runs only when no group is given or no node module
                // exists. In the second case the window edit above has already been applied.
                return
            }
        }
        // 没有多机位组或没有节点模块时更新主窗口
        LogUtil.d(TAG, "[conflictRecordTrimOrDelete] update main window record! " +
                "rectInfo = ${subRectInfo?.toString()}")
        getClipEditModule(clipIndex)?.conflictRecordSectionEdit(
            record, currentFrameTime, newSplitRecordId
        )
    }

    /**
     * 替换多机位组的视频信息
     */
    fun replaceProjectMultiViewGroup(
        clipIndex: Int, multiViewGroup: MultiViewGroup, multiViewRecords: List<KMPMultiViewRecordData>
    ) {
        // The public entry runs the replacement through processInnerTasks instead of calling
        // replaceMultiViewGroup on this module directly.
        processInnerTasks {
            it.replaceMultiViewGroup(clipIndex, multiViewGroup, multiViewRecords)
        }
    }

    fun replaceMultiViewGroup(
        clipIndex: Int, multiViewGroup: MultiViewGroup, multiViewRecords: List<KMPMultiViewRecordData>
    ) {
        // The groupId is copied before the empty-list check, so the looked-up group is renamed
        // even when nothing else changes.
        val newMultiViewGroup =
            findCurrentMultiViewGroup(clipIndex, multiViewGroup.startTime) ?: return
        newMultiViewGroup.groupId = multiViewGroup.groupId
        if (multiViewRecords.isEmpty()) return
        // 任意一个record有内容时更新
        if (multiViewRecords.any { it.record?.second != null }) {
            val windowModules = newMultiViewGroup.windows.mapNotNull {
                it as? KMPStoryClipEditModule
            }
            windowModules.forEach { windowModule ->
                val updateRecords = multiViewRecords.find { it.clipId == windowModule.getClipId() }
                if (updateRecords != null) {
                    updateClipModuleRecord(updateRecords, windowModule)
                }
            }
            // Unlike the conflict path, this uses the looked-up group's own type and time range.
            getNodeEditModule(clipIndex)?.replaceMultiViewGroup(
                newMultiViewGroup.type, newMultiViewGroup, newMultiViewGroup.startTime,
                newMultiViewGroup.endTime
            )
        }
    }

    fun updateClipModuleRecord(
        updateRecord: KMPMultiViewRecordData,
        storyClipEditModule: KMPStoryClipEditModule,
    ) {
        // A null record, or a null second, changes nothing. Section types not listed are ignored.
        when (updateRecord.recordSectionEditBean.recordSectionType) {
            RecordSectionType.SMART_TRACK -> {
                updateRecord.record?.second?.let {
                    storyClipEditModule.replaceRecordBySection(it)
                }
            }
            RecordSectionType.CAMERA_MOVEMENT -> {
                updateRecord.record?.second?.let {
                    storyClipEditModule.replaceRecordBySection(it)
                }
            }
            RecordSectionType.KEY_FRAME -> {
                updateRecord.record?.second?.let {
                    storyClipEditModule.replaceRecordBySection(it)
                }
            }
            RecordSectionType.NORMAL_ANGLE -> {
                // NONE is treated as SINGLE_TRANSFORM, so a normal-angle record always has a
                // concrete template.
                val normalAngleRecordTemplateType = updateRecord.recordSectionEditBean.recordTemplateType
                    .takeIf {
                        it != RecordTemplateType.NONE
                    } ?: RecordTemplateType.SINGLE_TRANSFORM
                // The pair's first flag chooses the action: true adds a new normal-angle record,
                // and false or null replaces the existing one.
                val boolean = updateRecord.record?.first ?: false
                updateRecord.record?.second?.let {
                    if (boolean) {
                        storyClipEditModule.addRecordBySectionType(RecordSectionType.NORMAL_ANGLE, normalAngleRecordTemplateType, it)
                    } else {
                        storyClipEditModule.replaceRecordBySection(it,
                            normalAngleRecordTemplateType, RecordSectionType.NORMAL_ANGLE
                        )
                    }
                }
            }
            RecordSectionType.HIGHLIGHT -> {
                updateRecord.record?.second?.let {
                    storyClipEditModule.replaceRecordBySection(it)
                }
            }
            else -> {}
        }
    }

}
