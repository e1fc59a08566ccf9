/*
 * Assembles the player-side project edit module: one object that delegates each editor and stream
 * interface to its own component instance and also implements those components' dependency
 * interfaces, so each component is initialized with this module as its host.
 * createPlayerEditModule either takes a saved PlayerEditBean or builds a default one with one node
 * and clip bean per work, then calls init with a config recording which case applied. The
 * overridden hooks set up the editors, then the streams, and verifyData may reset defaults and
 * settle the segment edit mode from the clip count and trim state. Per-clip state lives in
 * PlayerV2ClipEditModule instances held by basicEditMetaData, and getEditBean folds them back into
 * a PlayerEditBean for saving or copying.
 */
package com.melsatra.inskmp.business.player.editmodule

import com.melsatra.inskmp.business.player.bean.PlayerClipEditBean
import com.melsatra.inskmp.business.player.bean.PlayerEditBean
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonClipEditModule
import com.melsatra.inskmp.business.player.editmodule.common.IPlayerCommonEditModule
import com.melsatra.inskmp.business.player.editmodule.config.PlayerClipEditModuleConfig
import com.melsatra.inskmp.business.player.editmodule.config.PlayerEditModuleConfig
import com.melsatra.inskmp.business.player.editor.segmentcut.download.dependecy.ITrimDownloadProjectEditDependency
import com.melsatra.inskmp.business.player.editor.segmentcut.download.edit.ITrimDownloadEditor
import com.melsatra.inskmp.business.player.editor.segmentcut.download.edit.KMPTrimDownloadEditor
import com.melsatra.inskmp.business.player.stream.IKMPPlayerPreviewStream
import com.melsatra.inskmp.business.player.stream.IPlayerThumbnailStream
import com.melsatra.inskmp.business.player.stream.KMPPlayerPreviewStream
import com.melsatra.inskmp.business.player.stream.PlayerThumbnailStream
import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseCompatEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.IKMPHighLightStream
import com.melsatra.inskmp.editsdk.clipedit.v2.highlight.stream.KMPHighlightStream
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.IKMPPovTypeEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPSegmentEditDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentEditConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.KMPSegmentEditModeEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmentcut.IKMPSegmentCutDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmentcut.IKMPSegmentCutEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmentcut.KMPSegmentCutEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmenttrim.IKMPSegmentTrimDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmenttrim.IKMPSegmentTrimEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.segmenttrim.KMPSegmentTrimEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.stream.ISegmentEditProjectPreviewStream
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.stream.SegmentEditProjectPreviewStream
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IKMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.KMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionMap
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.editor.jumpcut.IJumpCutEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.jumpcut.IJumpCutEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.jumpcut.JumpCutEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.node.IKMPNodeEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.node.INodeEditDependencyV2
import com.melsatra.inskmp.editsdk.projectedit.editor.node.KMPNodeEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IKMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioConfigStrategy
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.IKMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.KMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.TransitionEditorV2Config
import com.melsatra.inskmp.editsdk.stream.export.IProjectExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleProjectExportStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.jvm.JvmStatic
import com.melsatra.inskmp.editsdk.work.v2.name

/**
 * 播放器端新版编辑模块
 *
 * Class of player edit module v2
 *
 */
class PlayerV2EditModule internal constructor(
    private val exportStream: SimpleProjectExportStream = SimpleProjectExportStream(),
    private val previewStream: KMPPlayerPreviewStream = KMPPlayerPreviewStream(),
    private val projectRatioEditor: KMPScreenRatioEditor = KMPScreenRatioEditor(),
    private val thumbnailStream: PlayerThumbnailStream = PlayerThumbnailStream(),
    private val highlightStream: KMPHighlightStream = KMPHighlightStream(),
    private val segmentEditModeEditor: KMPSegmentEditModeEditor = KMPSegmentEditModeEditor(),
    private val segmentCutEditor: KMPSegmentCutEditor = KMPSegmentCutEditor(),
    private val segmentTrimEditor: KMPSegmentTrimEditor = KMPSegmentTrimEditor(),
    private val segmentEditProjectPreviewStream: SegmentEditProjectPreviewStream = SegmentEditProjectPreviewStream(),
    val exclusionEditor: ExclusionEditor = ExclusionEditor(),
    private val watermarkProvider: KMPMeisheVideoParamsProvider = KMPMeisheVideoParamsProvider(),
    private val trimDownloadEditor: KMPTrimDownloadEditor = KMPTrimDownloadEditor(),
    private val transitionEditor: KMPTransitionEditor = KMPTransitionEditor(),
    private val nodeEditor: KMPNodeEditor = KMPNodeEditor(),
    private val dolbyFilterEditor: KMPDolbyFilterEditor = KMPDolbyFilterEditor(),
    private val jumpCutEditor: JumpCutEditor = JumpCutEditor(),
    override val basicEditMetaData: BasicEditMetaData = BasicEditMetaData(),
    ) : BaseCompatEditModule<
    PlayerEditModuleConfig,
    PlayerClipEditModuleConfig,
    PlayerEditBean,
    PlayerClipEditBean
    >(basicEditMetaData),
    IProjectExportStream by exportStream,
    IKMPPlayerPreviewStream by previewStream,
    IKMPScreenRatioEditor by projectRatioEditor,
    IPlayerThumbnailStream by thumbnailStream,
    IKMPSegmentEditModeEditor by segmentEditModeEditor,
    IKMPSegmentCutEditor by segmentCutEditor,
    IKMPSegmentTrimEditor by segmentTrimEditor,
    ISegmentEditProjectPreviewStream by segmentEditProjectPreviewStream,
    ITransitionEditorV2Dependency,
    IKMPTransitionEditor by transitionEditor,
    IKMPHighLightStream by highlightStream,
    ITrimDownloadEditor by trimDownloadEditor,
    ITrimDownloadProjectEditDependency,
    IKMPMeisheVideoParamsProvider by watermarkProvider,
    IKMPMeisheParamsEditorDependency,
    IKMPMeisheParamsEditor by basicEditMetaData,
    IKMPNodeEditor by nodeEditor,
    INodeEditDependencyV2,
    IScreenRatioEditDependency,
    IKMPDolbyFilterEditor by dolbyFilterEditor,
    IDolbyFilterEditDependency,
    IKMPSegmentEditDependency,
    IKMPSegmentCutDependency,
    IKMPSegmentTrimDependency,
    IJumpCutEditor by jumpCutEditor,
    IJumpCutEditDependency,
    IPlayerCommonEditModule {

    companion object {
        const val LOG_TAG = "PlayerV2EditModule"

        /**
         * Builds and initializes a module. With a null queryResult a default bean is made: the
         * name of the first work (or an empty string if it has none), a new UUID, one
         * BasicNodeEditBean holding one empty clip track per work, and one PlayerClipEditBean per
         * work. With a null queryResult and an empty workList, workList[0] throws
         * IndexOutOfBoundsException.
         */
        @JvmStatic
        fun createPlayerEditModule(
            queryResult: PlayerEditBean?,
            workList: List<IPairWorkV2>,
            needDetailLog: Boolean = false,
            readPovCache: Boolean = false,
            readApeiCache: Boolean = false,
        ): PlayerV2EditModule = PlayerV2EditModule().apply {
            // The full work count and bean are logged only on request, since the bean can be
            // large.
            if (needDetailLog) {
                LogUtil.i(LOG_TAG, "init:workListSize = ${workList.size}, queryResult = $queryResult")
            } else {
                LogUtil.i(LOG_TAG, "init")
            }
            // 没有已保存的编辑信息时，按作品列表新建默认编辑信息
            val playerEditBean = queryResult ?: PlayerEditBean(
                workName = workList[0].name ?: "",
                basicEditBean = BasicEditBean(
                    generateUUID(),
                    workList.map { BasicNodeEditBean(tracks = listOf(BasicClipEditBean())) }
                ),
                playerClipEditBeanList = workList.map { PlayerClipEditBean() }.toMutableList()
            )
            LogUtil.i(LOG_TAG, "init: init basic edit meta data")
            // needResetDefaultData is true exactly when the default bean was built, which later
            // makes verifyData reset clips and project editors to their defaults.
            init(
                PlayerEditModuleConfig(
                    playerEditBean,
                    workList,
                    needResetDefaultData = queryResult == null,
                    readPovCache,
                    needDetailLog,
                    readApeiCache
                )
            )
        }

        /**
         * Shared trigger source that tags the batched change notifications of both applyToAllClip
         * and verifyData.
         */
        val EDIT_TRIGGER_SOURCE_APPLY_TO_ALL_CLIP =
            EditTriggerSource.createInstance("PlayerEditModule.applyToAllClip")
    }

    /**
     * 保留旧版作品的 [PlayerEditBean]
     *
     * 接入新编辑内容时，需要维护这个字段，在 [init] 和 [getEditBean] 中
     * */
    var legacyPlayerEditBean: PlayerEditBean? = null

    // super.init runs first and legacyPlayerEditBean is set only afterwards from the config's
    // bean, so it is null until init returns and updateProjectId and updateQuickEditId do nothing
    // before then.
    override fun init(moduleConfig: PlayerEditModuleConfig) {
        super.init(moduleConfig)
        legacyPlayerEditBean = moduleConfig.editBean
        LogUtil.i(LOG_TAG, "init: init player edit module editors and streams")
    }

    override fun initProjectEditor(moduleConfig: PlayerEditModuleConfig) {
        LogUtil.i(LOG_TAG, "init: init player edit module editors")

        // Each editor here except exclusionEditor gets this module as its dependency;
        // exclusionEditor instead gets basicEditMetaData and the shared ExclusionMap. The segment
        // edit mode starts from the mode saved in the edit bean, and transitions start with an
        // empty config list.
        projectRatioEditor.init(this, RatioEditorConfig(RatioConfigStrategy.TABLE))
        dolbyFilterEditor.init(this)
        segmentEditModeEditor.init(this, KMPSegmentEditConfig(moduleConfig.editBean.segmentEditMode))
        watermarkProvider.init(this)
        segmentTrimEditor.init(this)
        segmentCutEditor.init(this)
        exclusionEditor.init(basicEditMetaData, ExclusionMap.get())
        trimDownloadEditor.init(this)
        nodeEditor.init(this)
        jumpCutEditor.init(this)
        transitionEditor.init(this, TransitionEditorV2Config(emptyList()))
    }

    override fun initProjectEditorStream(moduleConfig: PlayerEditModuleConfig) {
        LogUtil.i(LOG_TAG, "init: init player edit module streams")
        // Streams take this module as their host as well, so they read the same editors and clip
        // list that initProjectEditor prepared.
        previewStream.init(this)
        exportStream.init(this)
        thumbnailStream.init(this)
        highlightStream.init(this)
        segmentEditProjectPreviewStream.init(this)
    }

    // Ten project editors; jumpCutEditor and the streams are initialized above but are not in this
    // set.
    override fun getProjectEditorSet(): Set<BaseProjectEditor<*,*>> {
        return setOf(
            projectRatioEditor,
            watermarkProvider,
            segmentEditModeEditor,
            segmentTrimEditor,
            segmentCutEditor,
            exclusionEditor,
            trimDownloadEditor,
            nodeEditor,
            transitionEditor,
            dolbyFilterEditor,
        )
    }

    override fun verifyData(moduleConfig: PlayerEditModuleConfig) {
        // Reads the flag from originEditModuleConfig, not from the moduleConfig argument. For a
        // freshly built bean every clip and the ratio, transition and Dolby editors are reset to
        // their defaults.
        if (originEditModuleConfig.needResetDefaultData) {
            LogUtil.i(LOG_TAG, "init: run reset to default")
            editMetaDataListValue.forEach { it.resetToDefaultData() }
            projectRatioEditor.resetToDefaultData()
            transitionEditor.resetToDefaultData()
            dolbyFilterEditor.resetToDefaultData()
        }
        val excludeClip = mutableListOf<Int>()
        // Runs inside collectChangeNotify with the apply-to-all trigger source, so any resets made
        // here are reported under that one source. A clip left with no records after init gets its
        // single default transform record.
        collectChangeNotify(EDIT_TRIGGER_SOURCE_APPLY_TO_ALL_CLIP){
            editMetaDataListValue.forEachIndexed { index, module ->
                if (index in excludeClip) {
                    LogUtil.i(LOG_TAG, "applyToAllClip: skipping index = $index")
                    return@forEachIndexed
                }
                if (module.getIRecordList().isEmpty()) {
                    LogUtil.w(LOG_TAG, "verifyData: empty pov records after init, reset to default bottom record")
                    module.resetSingleTransformDefaultData()
                }
            }
        }
        // Runs after the resets so the mode is decided from the final clip list and trim state.
        verifySegmentEditMode()
    }

    // Rebuilt from live state: uuid and basic bean from basicEditMetaData, one clip bean per clip
    // module, and the mode from its editor. workName, projectId and quickEditId come from
    // legacyPlayerEditBean; when it or the field is null the name becomes an empty string and each
    // id a new UUID, so repeated calls then give different ids.
    override fun getEditBean(): PlayerEditBean {
        return PlayerEditBean(
            basicEditMetaData.editBean.uuid,
            legacyPlayerEditBean?.workName ?: "",
            basicEditMetaData.editBean,
            editMetaDataListValue.map { it.getEditBean() }.toMutableList(),
            legacyPlayerEditBean?.projectId ?: generateUUID(),
            legacyPlayerEditBean?.quickEditId ?: generateUUID(),
            segmentEditModeEditor.getSegmentEditMode()
        )
    }

    override val editMetaDataListValue: List<PlayerV2ClipEditModule>
        get() {
            // Casts every entry, so an entry of another type throws ClassCastException;
            // getClipEditModule instead returns null for such an entry.
            return basicEditMetaData.editMetaDataListValue.map { it as PlayerV2ClipEditModule }
        }

    override fun createCopyClipEditModule(index: Int): BaseClipEditModule<*, *>? {
        // Returns null for an index out of range. Otherwise the new clip module gets a copy of the
        // source's basic metadata and is initialized from a copy of its bean whose ids pass
        // through copyAndVerifyId, the same work, and originEditModuleConfig.
        return editMetaDataListValue.getOrNull(index)?.let { clipEditModule ->
            createClipEditModule(
                basicClipEditMetaData = clipEditModule.basicClipEditMetadata.copy()
            ).also { playerClipEditModule ->
                playerClipEditModule.initAndVerifyClipEditModule(
                    createClipEditModuleConfig(
                        clipEditBean = clipEditModule.getEditBean().copyAndVerifyId(),
                        work = clipEditModule.basicClipEditMetadata.work,
                        editModuleConfig = originEditModuleConfig
                    )
                )
            }
        }
    }

    // The jump cut editor's copy is never null: a missing node fails here rather than later.
    override fun copyNode(index: Int): IClipEditMetaData = nodeEditor.copyNode(index)!!

    /**
     * 将指定操作应用到所有片段，跳过 [excludeClip] 中的片段序号
     */
    fun applyToAllClip(excludeClip: MutableList<Int> = arrayListOf(), action: (PlayerV2ClipEditModule) -> Unit) {
        // Indices are positions in editMetaDataListValue: with three clips and excludeClip = [1],
        // action runs on clips 0 and 2. All actions run in one collectChangeNotify block tagged
        // with the apply-to-all source.
        collectChangeNotify(EDIT_TRIGGER_SOURCE_APPLY_TO_ALL_CLIP){
            editMetaDataListValue.forEachIndexed { index, module ->
                if (index in excludeClip) {
                    LogUtil.i(LOG_TAG, "applyToAllClip: skipping index = $index")
                    return@forEachIndexed
                }
                action(module)
            }
        }
    }

    // Null when the index is out of range or the entry is not a PlayerV2ClipEditModule.
    fun getClipEditModule(clipIndex: Int = 0): PlayerV2ClipEditModule? =
        basicEditMetaData.editMetaDataListValue.getOrNull(clipIndex) as? PlayerV2ClipEditModule

    override fun getCommonClipEditModule(clipIndex: Int): IPlayerCommonClipEditModule? {
        return getClipEditModule(clipIndex)
    }

    // Built from getEditBean, so the copy starts from the current state and needResetDefaultData
    // is false; needDetailLog, readPovCache and readApeiCache fall back to false rather than the
    // values this module was created with.
    fun copy(): PlayerV2EditModule {
        return createPlayerEditModule(
            getEditBean(),
            editMetaDataListValue.map { it.work },
        )
    }

    /**
     * 释放模块
     */
    override fun release() {
        // Only clip modules of this type are visited, each releasing its angle editor reference;
        // the module's own editors and streams are not touched here.
        basicEditMetaData.editMetaDataListValue.filterIsInstance<PlayerV2ClipEditModule>().forEach {
            it.releaseAngleEditorReference()
        }
    }

    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<
            PlayerClipEditModuleConfig,
            PlayerClipEditBean
            > = PlayerV2ClipEditModule(basicClipEditMetaData)

    override fun createClipEditModuleConfig(
        clipEditBean: PlayerClipEditBean,
        work: IPairWorkV2,
        editModuleConfig: PlayerEditModuleConfig
    ): PlayerClipEditModuleConfig {
        // The cache flags are read from originEditModuleConfig; the editModuleConfig argument is
        // not used.
        return PlayerClipEditModuleConfig(
            clipEditBean,
            work,
            originEditModuleConfig.readPovCache,
            originEditModuleConfig.readApeiCache
        )
    }

    // region 新版多片段编辑相关的作品接口

    fun updateProjectId(projectId: String) {
        // Does nothing while legacyPlayerEditBean is null; once set, the new id reaches the saved
        // bean through getEditBean.
        legacyPlayerEditBean?.projectId = projectId
    }

    fun updateQuickEditId(quickEditId: String) {
        legacyPlayerEditBean?.quickEditId = quickEditId
    }

    fun getSegmentCutSectionList(): List<Section> {
        // Only in segment-cut mode: one Section per clip from its trim range start and end, in
        // clip order; any other mode yields an empty list.
        if (getSegmentEditMode() == KMPSegmentEditModeEditor.Companion.SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_CUT.value) {
            return editMetaDataListValue.map {
                Section(it.trimRangeValue.start, it.trimRangeValue.end)
            }
        }
        return emptyList()
    }

    fun isMultiClipJumpcut(): Boolean {
        // True only in segment-cut mode with at least two clips; one clip in that mode still gives
        // false.
        if (getSegmentEditMode() == KMPSegmentEditModeEditor.Companion.SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_CUT.value &&
            editMetaDataListValue.size > 1
        ) {
            return true
        }
        return false
    }

    /**
     * 清除片段间编辑信息
     */
    fun clearMultiClipInfo() {
        // 首先移除所有多片段关联的信息
        for (index in editMetaDataListValue.lastIndex downTo 1) {
            // Removing from the last index down keeps the remaining indices stable while nodes are
            // removed: with three clips it removes index 2, then 1, and clip 0 is never removed.
            removeNode(index)
        }
        // 重置首个片段的编辑信息
        editMetaDataListValue.firstOrNull()?.apply {
            // 重置裁剪
            (this as? IKMPTrimEditorV2)?.apply {
                // Applies only when the first clip implements IKMPTrimEditorV2; its trim returns
                // to the default range.
                this.setTrimRange(getTrimRangeDefault())
            }
            // 清空机位记录
            recordCallbackListValue = emptyList()
            // Both the record callbacks and the records are cleared, so the first clip keeps no
            // camera-position data.
            recordListValue = emptyList()
            // 重置POV类型
            (this as? IKMPPovTypeEditorV2)?.apply {
                // Applies only when the first clip implements IKMPPovTypeEditorV2.
                setPovType(PovType.FREE_CAPTURE)
            }
            // 重置起始POINT
            recordCallbackListValue.filterIsInstance<StatePointRecordCallback>().forEach {
                it.setStartTime(getTrimStart())
                it.setEndTime(getTrimEnd())
            }
        }
    }

    private fun verifySegmentEditMode() {
        // Only a mode still at its default is changed, so a saved segment-cut or algorithm mode is
        // kept.
        if (getSegmentEditMode() != KMPSegmentEditModeEditor.Companion.SegmentEditMode.SEGMENT_EDIT_MODE_DEFAULT.value) {
            return
        }
        // With two or more clips the mode becomes segment cut; a single clip that hasTrimmed gives
        // algorithm mode; a single untrimmed clip or an empty list keeps the default.
        if (editMetaDataListValue.size > 1) {
            setSegmentEditMode(KMPSegmentEditModeEditor.Companion.SegmentEditMode.SEGMENT_EDIT_MODE_SEGMENT_CUT.value)
        } else {
            val editMetaData = editMetaDataListValue.getOrNull(0)
            if (editMetaData?.hasTrimmed() == true) {
                setSegmentEditMode(KMPSegmentEditModeEditor.Companion.SegmentEditMode.SEGMENT_EDIT_MODE_ALGORITHM.value)
            }
        }
    }

    // endregion
}
