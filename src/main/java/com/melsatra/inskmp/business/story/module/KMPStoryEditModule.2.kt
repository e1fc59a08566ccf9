package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementEditViewModelDependency
import com.melsatra.inskmp.business.common.cameramovement.KMPCameraMovementRedoUndoDependency
import com.melsatra.inskmp.business.common.cameramovement.preset.KMPPresetCameraMovementEditDependency
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3BusinessData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPIProjectMultiViewConfigEditor
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBizData
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.KMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.IKMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.KMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IAIBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.interpolator.KMPProjectPlayStateInterpolatorEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSCaptionEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSFilterEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMSStickerEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSCaptionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMSStickerEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.IKMPCameraMovementEffectEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IEditDataCopy
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.IRedoUndoEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.editor.redoundo.RedoUndoEditorV2
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.KMPTransitionEditor
import com.melsatra.inskmp.editsdk.stream.singleclipediting.IKMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.singleclipediting.KMPSingleClipEditingModeStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.IProjectThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleProjectThumbnailStream
import com.melsatra.inskmp.editsdk.utils.KMPFrameworksSystemUtils
import com.melsatra.inskmp.editsdk.utils.findNearestRatio
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.fileType

class KMPStoryEditModule :
    BaseEditModule<StoryEditModuleConfig, StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryEditBean, KMPStoryNodeEditBean, KMPStoryClipEditBean>(),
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

    private var isAutoDeepTrack: Boolean = false
    private var isUseSubStream: Boolean = false
    private val msCaptionEditor = KMPMSCaptionEditor()
    private val msStickerEditor = KMPMSStickerEditor()
    private val msFilterEditor = KMPMSFilterEditor()
    private val projectRatioEditor = KMPScreenRatioEditor()
    private val singleClipModeStream = KMPSingleClipEditingModeStream()
    private val thumbnailStream = SimpleProjectThumbnailStream()
    private val projectTransitionEditor = KMPTransitionEditor()
    private val redoUndoEditor = RedoUndoEditorV2()
    private val projectBgmEditor = KMPBgmEditor()
    private val exclusionEditor = ExclusionEditor()
    private val meisheVideoParamsProvider = KMPMeisheVideoParamsProvider()
    private val playStateInterpolatorEditor = KMPProjectPlayStateInterpolatorEditor()
    private val dolbyFilterEditor = KMPDolbyFilterEditor()

    /**
     * Only these editors are part of the project editor set; the two streams are not in it and are
     * set up separately in initProjectEditorStream.
     */
    override fun getProjectEditorSet(): Set<BaseProjectEditor<*, *>> {
        return setOf(
            msCaptionEditor,
            msStickerEditor,
            msFilterEditor,
            meisheVideoParamsProvider,
            projectTransitionEditor,
            projectRatioEditor,
            projectBgmEditor,
            redoUndoEditor,
            exclusionEditor,
            playStateInterpolatorEditor,
            dolbyFilterEditor
        )
    }

    override fun initProjectEditorStream(moduleConfig: StoryEditModuleConfig) {
        // Both streams take this module as their dependency, so they must be initialised after the
        // module can answer their calls.
        singleClipModeStream.init(this)
        thumbnailStream.init(this)
    }

    override fun getEditBean(): KMPStoryEditBean {
        val basicEditMetaBean = basicEditMetaData.editBean
        return originEditModuleConfig.editBean.run {
            val editMetaDataList = nodeEditMetaDataListValue.map { it.getEditData(false) }
            val transitionList = allTransitionList
            val multiviewWindowConfig = this@KMPStoryEditModule.multiviewWindowConfig.copy()
            // groupBy keeps beats in list order within each bgmUuid, so every uuid gets one
            // BgmBizData; no beats gives an empty map.
            val bizMap = mutableMapOf<String, BgmBizData>()
            val beatList = allBgmBeatList
            // 按 bgmUuid 分组节拍数据
            beatList.groupBy { it.bgmUuid }.forEach { (uuid, list) ->
                bizMap[uuid] = BgmBizData(list)
            }
            KMPStoryEditBean(
                createdBy = createdBy,
                createdAt = createdAt,
                updateTime = updateTime,
                name = name,
                basicEditMetaBean = basicEditMetaBean,
                editMetaDataList = editMetaDataList,
                transitionList = transitionList,
                bgmBeatList = bizMap,
                isUseSubStream = this@KMPStoryEditModule.isUseSubStream,
                isAutoDeepTrack = this@KMPStoryEditModule.isAutoDeepTrack,
                multiviewWindowConfig = multiviewWindowConfig,
                captionStyleInfo = this@KMPStoryEditModule.captionStyleInfo,
                hasCompletedSuccessfulExport = hasCompletedSuccessfulExport
            )
        }
    }

    override fun verifyData(moduleConfig: StoryEditModuleConfig) {
        // The editors are reset before correctData so the ratio correction works on default data;
        // correctData runs only on this reset path, while the verify steps below always run.
        if (moduleConfig.needResetDefaultData) {
            editMetaDataListValue.forEachIndexed { index, editMetaData ->
                editMetaData.resetToDefaultData()
            }
            projectBgmEditor.resetToDefaultData()
            projectTransitionEditor.resetToDefaultData()
            dolbyFilterEditor.resetToDefaultData()
            correctData()
        }
        verifySpeed()//修正速度参数
        verifyBgm()//修正bgm
        verifyCutscene()//修正过场
        verifyRotate()//修正旋转数据
        verifyBackgroundBlur()//修正背景模糊参数
        verifyAndCorrectRecordData(moduleConfig.verifyAndCorrectRecordData)//修正录制数据
        verifyUnderwater3Data()
    }

    /**
     * underwater3 兜底：
     * businessData 的 uuid 为空时以 underwater3Filter.uuid 补齐，并清除不合法的 styleName。
     */
    private fun verifyUnderwater3Data() {
        for (editMetaData in editMetaDataListValue) {
            // Reconcile first, so a clip whose business data is filled from its filter here is
            // still checked below.
            editMetaData.reconcileBusinessDataFromFilterIfNeeded()
            val businessData = editMetaData.underwater3BusinessDataValue
            if (businessData == Underwater3BusinessData.EMPTY) {
                continue
            }

            val filterUuid = editMetaData.underwater3FilterDataValue.uuid
            val businessUuid = businessData.uuid
            val shouldRebindUuid = businessUuid.isEmpty() && filterUuid.isNotEmpty()
            // An empty styleName is left alone; only a non-empty name that fails isValidStyleName
            // is cleared.
            val needFixStyleName = businessData.styleName.isNotEmpty() && !isValidStyleName(businessData.styleName)

            // Write back only when something changes, so already consistent clips keep the same
            // object.
            if (!shouldRebindUuid && !needFixStyleName) {
                continue
            }

            editMetaData.underwater3BusinessDataValue = businessData.copy(
                styleName = if (needFixStyleName) "" else businessData.styleName
            ).also {
                // The uuid is set after the copy, as a mutable property; it keeps the old value
                // unless it was empty and the filter has one.
                it.uuid = if (shouldRebindUuid) filterUuid else businessData.uuid
            }
        }
    }

    /**
     * A valid name is one or more uppercase letters followed by exactly one digit. For example,
     * "AB1" passes, while "1", "ab1" and "AB12" fail, because the prefix "AB1" contains a digit.
     */
    private fun isValidStyleName(name: String): Boolean {
        if (name.isEmpty()) return false
        if (!name.last().isDigit()) return false

        // 前缀部分必须全是大写字母
        val prefix = name.dropLast(1)
        // isLetter is also required, so only uppercase letters count; this includes non-ASCII ones
        // such as 'Ä'.
        return prefix.isNotEmpty() && prefix.all { it.isUpperCase() && it.isLetter() }
    }

    /**
     * Fit mode for every clip is checked against one ratio, read once before the loop.
     */
    fun verifyFitMode(playerWidth: Int, playerHeight: Int) {
        val ratio = ratioValue
        editMetaDataListValue.forEachIndexed { index, editMetaData ->
            editMetaData.verifyFitMode(playerWidth, playerHeight, ratio)
        }
    }

    fun correctData() {
        // Without a first clip nothing is corrected, so the screen ratio and the interp configs
        // stay untouched.
        val clipEditMetaData = getClipEditModule(0) ?: return
        val inputList = supportScreenRatioList
        //需要矫正数据目前在19/34/0上
        val isNeedFixScreenRatio = intArrayOf(19, 34, 0).contains(createBy)
        var correctRatio =
            if (isNeedFixScreenRatio) findNearestRatio(clipEditMetaData, inputList.map { intArrayOf(it.w, it.h) }) ?: ratioValue
            else ratioValue
        // Fast path: a valid ratio that is already in the supported list is applied as is, and the
        // fallback chain below is skipped.
        if (correctRatio != Ratio.INVALID && inputList.contains(correctRatio)) {
            setScreenRatio(correctRatio)
            editMetaDataListValue.forEach {
                it.setInterpConfig(correctRatio.toArray(), it.dewarpValue)
            }
            verifyFitMode(0, 0)
            return
        }
        // Fallback order: an invalid ratio becomes screenRatioDefault first; only if that is still
        // unsupported do the VR360 rule, the nearest supported ratio, and the orientation default
        // apply in turn.
        correctRatio = if (correctRatio == Ratio.INVALID) {
            screenRatioDefault
        } else correctRatio
        if (!inputList.contains(correctRatio)) {
            //VR360默认9:16，其余取支持列表中的最近值
            val isVRFile = getClipEditModule(0)?.work?.fileType == FileType.VR360
            correctRatio = if (isVRFile) {
                Ratio(9,16)
            } else {
                correctRatio.let {
                    val target = it.toArray()
                    val ratioNearest = KMPFrameworksSystemUtils.getRatioNearest(target, inputList.map { it.toArray() })
                    // Ratio.from may return null, so correctRatio is overwritten only when the
                    // nearest array converts to a Ratio; otherwise the orientation default below
                    // is used.
                    if (ratioNearest != null && Ratio.from(ratioNearest)?.also {
                            correctRatio = it
                        } != null) {
                        correctRatio
                    } else {
                        //都找不到就按方向给个默认修正值
                        if (correctRatio.w > correctRatio.h) Ratio(16,9) else Ratio(9,16)
                    }
                }
            }
        }
        // The ratio must be set before the interp configs and fit mode are rebuilt, because
        // verifyFitMode reads ratioValue.
        setScreenRatio(correctRatio)
        editMetaDataListValue.forEach {
            it.setInterpConfig(correctRatio.toArray(), it.dewarpValue)
        }
        verifyFitMode(0, 0)
        return
    }

}
