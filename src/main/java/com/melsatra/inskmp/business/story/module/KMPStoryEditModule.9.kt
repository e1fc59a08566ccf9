package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.editor.isSupported
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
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

/**
 * Story 业务模块
 */
class KMPStoryEditModule :
    BaseEditModule<
        StoryEditModuleConfig,
        StoryNodeEditModuleConfig,
        StoryClipEditModuleConfig,
        KMPStoryEditBean,
        KMPStoryNodeEditBean,
        KMPStoryClipEditBean>(),
    IKMPMSCaptionEditor,
    IKMPMSCaptionEditorDependency,
    IKMPMSStickerEditor,
    IKMPMSStickerEditorDependency,
    IKMPMSFilterEditor,
    IKMPMSFilterEditorDependency,
    IKMPMeisheVideoParamsProvider,
    IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor,
    ITransitionEditorV2Dependency,
    IKMPScreenRatioEditor,
    IScreenRatioEditDependency,
    IKMPDolbyFilterEditor,
    IDolbyFilterEditDependency,
    IEditDataCopy,
    IAIBgmBeatEditorDependency,
    IBgmBeatEditorDependency,
    IKMPSingleClipEditingModeStream,
    IKMPTransitionEditor,
    IRedoUndoEditorV2,
    IRedoUndoEditorV2Dependency,
    IKMPBgmEditor,
    IProjectThumbnailStream,
    IBgmBeatEditor,
    IAIBgmBeatEditor,
    KMPIProjectMultiViewConfigEditor,
    IKMPCameraMovementEffectEditor,
    KMPCameraMovementEditViewModelDependency,
    KMPCameraMovementRedoUndoDependency,
    IKMPCameraMovementEffectEditorDependency,
    KMPPresetCameraMovementEditDependency {

    companion object {
        private val EDIT_AUTO_DEEP_TRACK = EditFieldType<Boolean>()
    }

    /**
     * Backing value for isAutoDeepTrackOn. Set it only through that property so the change is
     * notified.
     */
    private var isAutoDeepTrack = false

    var isAutoDeepTrackOn: Boolean
        get() = isAutoDeepTrack
        set(autoDeepTrackOn) {
            // Writes go through collectChangeNotify with this field's trigger source so listeners
            // hear of the change; assigning isAutoDeepTrack directly would skip that notification.
            collectChangeNotify(EDIT_AUTO_DEEP_TRACK.triggerSource) {
                isAutoDeepTrack = autoDeepTrackOn
            }
        }

    val storyNodeModuleList: List<KMPStoryNodeEditModule>
        get() = nodeEditMetaDataListValue

    /**
     * Same lookup as getNodeEditModule. It returns null for an out-of-range index.
     */
    fun getStoryNodeEditModule(clipIndex: Int): KMPStoryNodeEditModule? {
        return getNodeEditModule(clipIndex)
    }

    override fun createEditModule(
        baseClipEditMetadata: BasicClipEditMetaData,
        config: StoryClipEditModuleConfig
    ): KMPStoryClipEditModule {
        return KMPStoryClipEditModule(baseClipEditMetadata).apply {
            initAndVerifyClipEditModule(config)
        }
    }

    /**
     * A story node holds exactly one work bean, the main clip.
     */
    override fun createBasicNodeEditBeanByMainClip(basicClipEditBean: BasicClipEditBean) =
        BasicNodeEditBean(workBeanList = arrayListOf(basicClipEditBean))

    private fun createNodeEditModule(
        storyClipEditModule: KMPStoryClipEditModule,
        oldNodeEditModule: KMPStoryNodeEditModule?
    ): KMPStoryNodeEditModule {
        val basicNodeEditBean = createBasicNodeEditBeanByMainClip(storyClipEditModule.basicClipEditBean)
        // The node metadata is built from the one work bean of the main clip, bound to that clip's
        // work.
        val basicNodeEditMetaData = BasicNodeEditMetaData(dependency = INSKMPEditSDKMgr.getDependency().recordCallbackCreator).apply {
            init(basicNodeEditBean, storyClipEditModule.work)
        }
        // The story node bean wraps only this clip's edit data, matching the single-clip node bean
        // above.
        return createNodeEditModule(
            baseNodeEditMetadata = basicNodeEditMetaData,
            storyNodeEditBean = KMPStoryNodeEditBean(editDataList = arrayListOf(storyClipEditModule.editData)),
            oldNodeEditModule = oldNodeEditModule
        ).apply {
            // Carries the analysis results already held by the source clip over to the first clip
            // of the new node. A null result is skipped, so it does not overwrite what the new
            // clip already holds.
            clipEditMetaDataListValue.getOrNull(0)?.apply {
                storyClipEditModule.getAIProtagonistResult()?.let { setAIProtagonistResult(it) }
                storyClipEditModule.getAIForwardResult()?.let { setAIForwardResult(it) }
                storyClipEditModule.getAPEIResult()?.let { setAPEIResult(it) }
                storyClipEditModule.getVirtualGimbalResult()?.let { setVirtualGimbalResult(it) }
            }
        }
    }

    override fun createNodeEditModule(
        baseNodeEditMetadata: BasicNodeEditMetaData,
        storyNodeEditBean: KMPStoryNodeEditBean,
        oldNodeEditModule: KMPStoryNodeEditModule?
    ): KMPStoryNodeEditModule {
        return KMPStoryNodeEditModule(baseNodeEditMetadata).apply {
            // The node config is derived from this node's bean and the module's origin config.
            initAndVerifyNodeEditModule(createNodeEditModuleConfig(storyNodeEditBean, originEditModuleConfig))
            // 保持 multiViewGroupId 不变
            if (oldNodeEditModule != null) {
                // Group ids are copied by position. If the new node has more groups, the extra
                // ones keep their fresh ids. If it has fewer, the old ids past its size are
                // dropped.
                oldNodeEditModule.multiViewGroups.forEachIndexed { index, protoMultiViewGroup ->
                    this.multiViewGroups.getOrNull(index)?.groupId = protoMultiViewGroup.groupId
                }
            }
        }
    }

    // region 快捷获取 ClipEditModule
    fun getClipEditModule(clipIndex: Int): KMPStoryClipEditModule? {
        // Returns null both when clipIndex is out of range and when the entry is not a
        // KMPStoryClipEditModule.
        return getBasicEditMetaData().editMetaDataListValue.getOrNull(clipIndex) as? KMPStoryClipEditModule
    }

    fun getNodeEditModule(clipIndex: Int): KMPStoryNodeEditModule? {
        return nodeEditMetaDataListValue.getOrNull(clipIndex)
    }

    fun supportTiltShiftFilter(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportTiltShiftFilter() ?: false
    }

    fun getStabTypeOptionsFromSupportList(clipIndex: Int, listIndex: Int): StabTypeOptions {
        // An out-of-range listIndex falls back to FlowStateStandard. With the default list, index
        // 0 gives FlowStateOff, while 1 or 5 give FlowStateStandard.
        return getSupportStabTypeOptionsList(clipIndex).getOrNull(listIndex) ?: StabTypeOptions.FlowStateStandard
    }

    private fun getSupportStabTypeOptionsList(clipIndex: Int): Array<StabTypeOptions> {
        // Used when the clip is missing: only off and standard are offered.
        return getClipEditModule(clipIndex)?.supportStabTypeOptionsList ?: arrayOf(
            StabTypeOptions.FlowStateOff,
            StabTypeOptions.FlowStateStandard,
        )
    }

    fun supportStabTypeDirectionalLock(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportStabTypeDirectionalLock() ?: false
    }

    fun supportVolume(clipIndex: Int): SupportCodeV2 {
        // A missing clip yields UN_SUPPORT_COMMON_DEFAULT rather than a file-specific code.
        return getClipEditModule(clipIndex)?.supportVolume()?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportFit(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportFit() ?: false
    }

    /**
     * Canvas editing counts as supported if any one of fit, plane or sphere roll correction, or
     * horizontal or vertical mirror is supported. A present clip with none of them yields
     * UN_SUPPORT_COMMON_FILE. A missing clip yields UN_SUPPORT_COMMON_DEFAULT.
     */
    fun supportCanvasEdit(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.run {
            if (supportFit() ||
                supportPlaneRollCorrect().isSupported() ||
                supportSphereRollCorrect().isSupported() ||
                supportHorizontalMirror().isSupported() ||
                supportVerticalMirror().isSupported()
            ) {
                SupportCodeV2.SUPPORT
            } else {
                SupportCodeV2.UN_SUPPORT_COMMON_FILE
            }
        } ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun isPovForProject(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isPovForProject() ?: false
    }

    fun isWorkValid(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.isWorkValid() ?: false
    }

    fun supportFreeCapture(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportFreeCapture() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportAdjustPitch(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportAdjustPitch() ?: false
    }

    fun supportViewFinder(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportViewFinderByCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportSmartTrack(clipIndex: Int): SupportCodeV2 {
        // Unlike most checks here, a missing clip reports SUPPORT.
        return getClipEditModule(clipIndex)?.supportDeepTrackWithCode() ?: SupportCodeV2.SUPPORT
    }

    fun supportCameraMovement(clipIndex: Int): SupportCodeV2 {
        // A missing clip reports SUPPORT here as well.
        return getClipEditModule(clipIndex)?.supportCameraMovementWithCode() ?: SupportCodeV2.SUPPORT
    }

    fun supportStyleFilter(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportStyleFilter()?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportBeautyFilter(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportBeautyFilter()?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportAdjustColor(clipIndex: Int): SupportCodeV2 {
        return getClipEditModule(clipIndex)?.supportAdjustColor()?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
    }

    fun supportMultiView(clipIndex: Int): SupportCodeV2 {
        // The node-level result is checked first. Any non-SUPPORT code from it, or the default for
        // a missing node, is returned as is.
        val basic = getNodeEditModule(clipIndex)?.supportMultiView()?.toCode() ?: SupportCodeV2.UN_SUPPORT_COMMON_DEFAULT
        if (basic != SupportCodeV2.SUPPORT) {
            return basic
        }
        // The AR dashboard rule applies only once the node itself supports multi-view. A missing
        // clip does not block it.
        if (getClipEditModule(clipIndex)?.isArDashBoardTemplate == true) {
            return SupportCodeV2.UN_SUPPORT_MULTIVIEW_AR_DASHBOARD
        }
        return SupportCodeV2.SUPPORT
    }

    fun supportChangeConstraint(clipIndex: Int): Boolean {
        return getClipEditModule(clipIndex)?.supportChangeConstraint() ?: false
    }

    /**
     * @return 是否支持轨迹
     */
    fun supportPivotPoint(clipIndex: Int): Boolean {
        // Trajectory support is the clip's keyframe support.
        return getClipEditModule(clipIndex)?.supportKeyFrame() ?: false
    }

    /**
     * @return 是否支持视角转换
     */
    fun supportChangePerspective(clipIndex: Int, constraint: Constraint? = null): Boolean {
        // A null constraint is passed through unchanged to the clip's check.
        return getClipEditModule(clipIndex)?.supportChangePerspective(constraint)?.isSupported() ?: false
    }
    // endregion
}
