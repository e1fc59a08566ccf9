/*
 * Keeps a story node's clips and multi-view groups together and exposes preview, export,
 * multi-view business editing and group editing by delegating those interfaces to four helper
 * objects, which are passed in or created by default. During setup each helper is handed this
 * module as its dependency. Clip data comes from basicNodeEditMetaData, and the first clip acts as
 * the main clip. New window clips copy their settings from that main clip, and the AI forward
 * records, camera facing data and car records are also read from it. copyModule rebuilds a full
 * module from the current edit data, remaps clip and group ids, then carries over record
 * callbacks, AI pov editors and camera movement animation files.
 */
package com.melsatra.inskmp.business.story.module

import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.editsdk.base.editor.BaseNodeEditor
import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.base.module.BaseNodeEditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.camerafacing.CameraFacingPointSet
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionEditBean
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.multiview.IMultiViewEditorDependency
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorDependency
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.IKMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPMultiViewGroupEditorV2
import com.melsatra.inskmp.editsdk.nodeedit.v2.multiview.KMPNodeMultiViewBusinessEditorV2
import com.melsatra.inskmp.editsdk.stream.export.INodeExportStream
import com.melsatra.inskmp.editsdk.stream.export.SimpleNodeExportStream
import com.melsatra.inskmp.editsdk.stream.preview.INodePreviewStream
import com.melsatra.inskmp.editsdk.stream.preview.SimpleNodePreviewStream
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.objectEquals
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

/**
 * Story 节点编辑模块，管理素材与分窗分组数据
 * 分窗分组使用源时间 srcTime
 */
class KMPStoryNodeEditModule(
    override val basicNodeEditMetaData: BasicNodeEditMetaData,
    private val multiViewGroupEditor: KMPMultiViewGroupEditorV2 = KMPMultiViewGroupEditorV2(),
    val storyNodeMultiViewEditor: KMPNodeMultiViewBusinessEditorV2 = KMPNodeMultiViewBusinessEditorV2(),
    private val storyNodePreviewStream: SimpleNodePreviewStream = SimpleNodePreviewStream(),
    private val storyNodeExportStream: SimpleNodeExportStream = SimpleNodeExportStream()
) : BaseNodeEditModule<StoryNodeEditModuleConfig, StoryClipEditModuleConfig, KMPStoryNodeEditBean, KMPStoryClipEditBean>(basicNodeEditMetaData),
    INodePreviewStream by storyNodePreviewStream,
    INodeExportStream by storyNodeExportStream,
    IKMPNodeMultiViewBusinessEditorV2 by storyNodeMultiViewEditor,
    IKMPNodeMultiViewBusinessEditorDependency,
    IMultiViewEditorDependency,
    IKMPMultiViewGroupEditorV2 by multiViewGroupEditor {

    /**
     * The overridden property basicNodeEditMetaData already has a JVM getter named
     * getBasicNodeEditMetaData, so this function needs a different JVM name to avoid a signature
     * clash.
     */
    @JvmName("getStoryBasicNodeEditMetaData")
    fun getBasicNodeEditMetaData(): BasicNodeEditMetaData {
        return basicNodeEditMetaData
    }

    /**
     * The id written into edit beans when getEditData is called with newNode false. It starts as a
     * fresh UUID, is replaced with the config bean's uuid in init, and copyModule sets it on new
     * copies.
     */
    private var nodeClipId: String = generateUUID()

    /**
     * Holds -1 until a caller sets it. In this class it is only read and written through its
     * getter and setter.
     */
    private var redoUndoNodeId: Int = -1

    override fun init(nodeEditModuleConfig: StoryNodeEditModuleConfig) {
        // This is assigned before super.init, so the id already matches the config bean while the
        // base initialisation runs.
        nodeClipId = nodeEditModuleConfig.nodeEditBean.uuid
        super.init(nodeEditModuleConfig)
    }

    override fun initNodeEditor(nodeEditModuleConfig: StoryNodeEditModuleConfig) {
        // Both multi-view editors take this module as their dependency, which is why the class
        // implements IMultiViewEditorDependency and IKMPNodeMultiViewBusinessEditorDependency.
        multiViewGroupEditor.init(this)
        storyNodeMultiViewEditor.init(this)
    }

    override fun initNodeEditorStream(nodeEditModuleConfig: StoryNodeEditModuleConfig) {
        storyNodePreviewStream.init(this)
        storyNodeExportStream.init(this)
    }

    /**
     * No checks are done for story nodes; any config is accepted.
     */
    override fun verifyData(nodeEditModuleConfig: StoryNodeEditModuleConfig) {
    }

    fun getNodeClipId(): String {
        return nodeClipId
    }

    fun setNodeClipId(nodeClipId: String) {
        this.nodeClipId = nodeClipId
    }

    fun getRedoUndoNodeId(): Int {
        return redoUndoNodeId
    }

    fun setRedoUndoNodeId(redoUndoNodeId: Int) {
        this.redoUndoNodeId = redoUndoNodeId
    }

    /**
     * Only the two multi-view editors are reported. The preview and export streams are not part of
     * this set.
     */
    override fun getNodeEditorSet(): Set<BaseNodeEditor<*, *>> {
        return setOf(multiViewGroupEditor, storyNodeMultiViewEditor)
    }

    override fun getEditBean(): KMPStoryNodeEditBean {
        // Passes false, so the returned bean keeps this node's nodeClipId.
        return getEditData(false)
    }

    /**
     * createMultiViewClipEditModule and clipEditMetaDataListValue cast clip modules to
     * KMPStoryClipEditModule, so this factory must keep returning that type.
     */
    override fun createClipEditModule(basicClipEditMetaData: BasicClipEditMetaData): BaseClipEditModule<StoryClipEditModuleConfig, KMPStoryClipEditBean> {
        return KMPStoryClipEditModule(basicClipEditMetaData)
    }

    override fun createClipEditModuleConfig(
        clipEditBean: KMPStoryClipEditBean,
        work: IPairWorkV2,
        nodeEditModuleConfig: StoryNodeEditModuleConfig
    ): StoryClipEditModuleConfig {
        // invalidWork, useExtendData and readAIPovCacheOnInit are passed through unchanged from
        // the node config to each clip config.
        return StoryClipEditModuleConfig(
            clipEditBean,
            work,
            nodeEditModuleConfig.invalidWork,
            nodeEditModuleConfig.useExtendData,
            nodeEditModuleConfig.readAIPovCacheOnInit
        )
    }

    /**
     * With newNode true, each call stamps a fresh UUID, so two calls give beans with different
     * ids. With false, the bean carries nodeClipId. Clip edit data follows clip list order,
     * followed by the multi-view editor's data.
     */
    fun getEditData(newNode: Boolean = true): KMPStoryNodeEditBean {
        return KMPStoryNodeEditBean(
            if (newNode) generateUUID() else nodeClipId,
            clipEditMetaDataListValue.map { it.editData },
            storyNodeMultiViewEditor.getEditData()
        )
    }

    /**
     * 复制完整的模块结构，包含分窗
     */
    fun copyModule(newNode: Boolean = true, nodeId: String, clipIdMap: Map<String, String>, groupIdMap: Map<String, String>): KMPStoryNodeEditModule {
        // Working copies are used so the caller's maps are never changed. getOrPut only adds
        // entries to these copies. Example: clipIdMap {a→x} and tracks a, b give track ids x and a
        // new UUID for b.
        val clipIds = clipIdMap.toMutableMap()
        val groupIds = groupIdMap.toMutableMap()
        val basicNodeEditBean = getBasicNodeEditMetaData().basicNodeEditBean
        // 新节点 素材id要生成新的
        if (newNode) {
            basicNodeEditBean.tracks.forEach {
                // 沿用旧的 新生成
                it.id = clipIds.getOrPut(it.id) { generateUUID() }
            }
        }

        // first() throws NoSuchElementException when the node has no clips, so copying needs at
        // least one clip.
        val newBasicNodeEditMetaData = BasicNodeEditMetaData(recordCallbackCreator = INSKMPEditSDKMgr.getDependency().recordCallbackCreator).also {
            it.init(basicNodeEditBean, clipEditMetaDataListValue.first().work)
        }
        // With newNode true this bean has a throwaway UUID, which is replaced by nodeId further
        // down.
        val newEditData = getEditData(newNode)
        // Group ids are ordered by start time so they can be matched by position with the copy's
        // groups, which are sorted the same way.
        val originalMultiViewGroups = multiViewGroups.sortedBy { it.startTime }.map { multiViewGroup ->
            if (newNode) {
                // 沿用旧的 新生成
                groupIds.getOrPut(multiViewGroup.groupId) { generateUUID() }
            } else {
                multiViewGroup.groupId
            }
        }
        val newNodeEditModule = KMPStoryNodeEditModule(newBasicNodeEditMetaData)
        newNodeEditModule.initAndVerifyNodeEditModule(
            StoryNodeEditModuleConfig(
                newEditData,
                getOriginNodeEditModuleConfig().invalidWork
            )
        )
        // Ids are assigned index by index. If the copy has more groups than the original, the
        // extra groups get fresh UUIDs.
        val newMultiViewGroups = newNodeEditModule.multiViewGroups.sortedBy { it.startTime }
        newMultiViewGroups.forEachIndexed { index, record ->
            record.groupId = originalMultiViewGroups.getOrElse(index) { generateUUID() }
        }
        if (newNode) {
            // Without newNode, init has already set nodeClipId from getEditData(false), so the
            // copy keeps this module's id.
            newNodeEditModule.nodeClipId = nodeId
        }

        // The renamed groups are written back through setMultiViewGroups, together with their type
        // values.
        newNodeEditModule.setMultiViewGroups(newMultiViewGroups.map { it.type.value }, newMultiViewGroups)
        // 分窗窗口需要赋值
        val oldMultiViewGroups = multiViewGroups.sortedBy { it.startTime }
        // Each new window is matched to a window in the original group at the same sorted index
        // with an equal rectInfoValue, taking the first match. Windows without a match keep their
        // own callbacks and AI pov editors.
        newNodeEditModule.multiViewGroups.forEachIndexed { index, record ->
            record.windows.forEach { newWindow ->
                val oldClipEditMetaData = oldMultiViewGroups.getOrNull(index)?.windows?.find { it.rectInfoValue == newWindow.rectInfoValue }
                // Callbacks are cloned, and each clone gets its source's primary id. Clones that
                // are not RecordCallback are dropped.
                oldClipEditMetaData?.recordCallbackListValue?.mapNotNull {
                    it.clone().apply {
                        setPrimaryId(it.getPrimaryId())
                    } as? RecordCallback
                }?.let {
                    newWindow.recordCallbackListValue = it
                }
                (oldClipEditMetaData as? KMPStoryClipEditModule)?.let { oldClipModule ->
                    (newWindow as? KMPStoryClipEditModule)?.updateAIPovEditorsWith(oldClipModule)
                }
            }
        }
        // mainClipEditMetaData需要赋值
        getMainClipModule()?.let { oldMainClipModule ->
            val recordCallbackList = oldMainClipModule.recordCallbackListValue.mapNotNull {
                // The main clip's callbacks are cloned the same way as the window callbacks,
                // keeping each primary id.
                it.clone().apply {
                    setPrimaryId(it.getPrimaryId())
                } as? RecordCallback
            }
            newNodeEditModule.getMainClipModule()?.recordCallbackListValue = recordCallbackList
            newNodeEditModule.getMainClipModule()?.updateAIPovEditorsWith(oldMainClipModule)
        }
        // This runs only after all ids and callbacks are in place, and it walks the new module's
        // clips and windows, not the originals.
        newNodeEditModule.duplicateAllCameraMovementAnimationFilesOnCopy(newNodeEditModule)
        return newNodeEditModule
    }

    /**
     * 为所有素材及分窗复制运镜动画文件
     */
    private fun duplicateAllCameraMovementAnimationFilesOnCopy(nodeModule: KMPStoryNodeEditModule) {
        // Every clip is processed, and then every window in every group that is a
        // KMPStoryClipEditModule.
        nodeModule.clipEditMetaDataListValue.forEach {
            it.duplicateCameraMovementAnimationFilesOnCopy()
        }
        nodeModule.multiViewGroups.forEach { group ->
            group.windows.forEach { window ->
                (window as? KMPStoryClipEditModule)?.duplicateCameraMovementAnimationFilesOnCopy()
            }
        }
    }

    /**
     * 构造分窗素材数据
     */
    override fun createMultiViewClipEditModule(
        trimStart: Double,
        trimEnd: Double,
        constraintRatio: Ratio
    ): KMPNodeMultiViewBusinessEditorV2.IKMPMultiViewClipModule {
        // The metadata is initialised only when a main clip exists. Without one it is left
        // uninitialised and has no work.
        val basicClipEditMetaData = BasicClipEditMetaData(recordCallbackCreator = INSKMPEditSDKMgr.getDependency().recordCallbackCreator).also {
            getMainClipModule()?.let { mainClipModule ->
                it.init(BasicClipEditBean(), mainClipModule.work)
            }
        }
        val multiViewClipEditModule = createClipEditModule(basicClipEditMetaData) as KMPStoryClipEditModule
        // useExtendData is set to false on the object returned by getOriginNodeEditModuleConfig
        // before it becomes the window's config. The bean is always a new, empty
        // KMPStoryClipEditBean.
        multiViewClipEditModule.initAndVerifyClipEditModule(createClipEditModuleConfig(
            KMPStoryClipEditBean(),
            multiViewClipEditModule.work,
            getOriginNodeEditModuleConfig().apply {
                useExtendData = false
            }
        ))
        // Defaults are applied first. The trim range, constraint ratio and fov config assigned
        // next are set on top of them.
        multiViewClipEditModule.resetToDefaultData()
        multiViewClipEditModule.trimRangeValue = Section(trimStart, trimEnd)
        multiViewClipEditModule.setConstraintRatio(constraintRatio)
        // The fov interpolation config is computed from the ratio's array form and the window's
        // current dewarp value.
        multiViewClipEditModule.fovInterpConfigValue = multiViewClipEditModule.getInterpConfig(constraintRatio.toArray(), multiViewClipEditModule.dewarpValue)
        // The window takes fit mode, stabilisation, offset, rotation, AI results, camera facing
        // data and bottom callbacks from the main clip. With no main clip it keeps its defaults.
        getMainClipModule()?.let { mainClipModule ->
            multiViewClipEditModule.fitModeValue = mainClipModule.fitModeValue
            // 沿用素材原有稳像参数
            multiViewClipEditModule.stabTypeValue = mainClipModule.stabTypeValue
            multiViewClipEditModule.offsetType = mainClipModule.offsetType
            multiViewClipEditModule.contentRealRotate = mainClipModule.contentRealRotate
            multiViewClipEditModule.setAIForwardResult(mainClipModule.getAIForwardResult())
            multiViewClipEditModule.setAIProtagonistResult(mainClipModule.getAIProtagonistResult())
            multiViewClipEditModule.setVirtualGimbalResult(mainClipModule.getVirtualGimbalResult())
            multiViewClipEditModule.APEIResult = mainClipModule.APEIResult
            multiViewClipEditModule.cameraFacingData = mainClipModule.cameraFacingData
            multiViewClipEditModule.bottomRecordCallbackListValue = mainClipModule.bottomRecordCallbackListValue
        }
        return multiViewClipEditModule
    }

    /**
     * 主素材 AI 前向结果对应的 IRecord 列表
     */
    override fun getAiForwardRecordList(): List<IRecord> {
        // The list is empty when there is no main clip or it has no AI forward result.
        return getMainClipModule()?.let { mainClipModule ->
            mainClipModule.getAIForwardResult()?.createIRecordListFor(mainClipModule)
        } ?: emptyList()
    }

    /**
     * cameraFacingData is keyed by stabilisation type. An empty point set is returned when the
     * main clip, the data or the entry for that type is missing.
     */
    override fun getCameraFacingData(): CameraFacingPointSet {
        // 按主素材当前的稳像类型取数据
        return getMainClipModule()?.let { mainClipModule ->
            mainClipModule.cameraFacingData?.get(mainClipModule.stabTypeValue)
        } ?: CameraFacingPointSet(emptyList(), emptyList())
    }

    override fun getCarRecord(isFront: Boolean): Pair<RecordSectionEditBean, IRecord>? {
        // A pair is returned only when both the bean and the record are non-null. Otherwise, or
        // when there is no main clip, the result is null.
        return getMainClipModule()?.let { mainClipModule ->
            INSKMPEditSDKMgr.getDependency().getCarRecord(mainClipModule.work, isFront)
                ?.let { (bean, record) -> if (bean != null && record != null) bean to record else null }
        }
    }

    fun getClipModuleByIndex(index: Int): KMPStoryClipEditModule? {
        // Returns null both for an index out of range and for an entry that is not a
        // KMPStoryClipEditModule.
        return getBasicNodeEditMetaData().clipEditMetaDataListValue.getOrNull(index) as? KMPStoryClipEditModule
    }

    override fun override(nodeEditMetaData: INodeEditMetaData) {
        // 拷贝数据群组变更也需要同步刷新
        val oldMultiViewGroups = multiViewGroups
        // Groups are only replaced when the source is also a story module and its groups differ.
        // The basic metadata override below runs in every case.
        if (nodeEditMetaData is KMPStoryNodeEditModule) {
            val nodeEditMetaDataNewMultiViewGroups = nodeEditMetaData.multiViewGroups
            if (!equalsMultiViewGroup(oldMultiViewGroups, nodeEditMetaDataNewMultiViewGroups)) {
                multiViewGroupEditor.setMultiViewGroups(nodeEditMetaDataNewMultiViewGroups.map { it.type.value }, nodeEditMetaDataNewMultiViewGroups)
            }
        }
        // 数据同步
        getBasicNodeEditMetaData().override(nodeEditMetaData)
    }

    private fun equalsMultiViewGroup(old: List<MultiViewGroup>, list: List<MultiViewGroup>): Boolean {
        // A size mismatch returns false without calling objectEquals.
        if (old.size != list.size) {
            return false
        }
        return objectEquals(old, list)
    }

    /**
     * 寻找播放时间对应的分窗数据
     */
    fun findCurrentMultiViewClip(currentSrcTime: Double) = multiViewGroups.firstOrNull {
        // The range is half open, [startTime, endTime). With groups [0,5) and [5,10), a time of
        // 5.0 matches the second group and 10.0 matches neither. When ranges overlap, the first
        // group in list order wins.
        currentSrcTime >= it.startTime && currentSrcTime < it.endTime
    }

    /**
     * Every entry is cast, so a clip that is not a KMPStoryClipEditModule throws
     * ClassCastException on access.
     */
    override val clipEditMetaDataListValue: List<KMPStoryClipEditModule>
        get() {
        return (getBasicNodeEditMetaData().clipEditMetaDataListValue).map { it as KMPStoryClipEditModule }
    }

    /**
     * The main clip is the first clip, or null when the node has none.
     */
    fun getMainClipModule() = clipEditMetaDataListValue.firstOrNull()

    fun setMainClipTrimRange(trimRange: Section) {
        // Does nothing when the node has no clips.
        getMainClipModule()?.trimRangeValue = trimRange
    }

    /**
     * Builds an old-to-new id map with a fresh UUID for each clip id, suitable for copyModule's
     * clipIdMap. Duplicate ids share one entry.
     */
    fun generateClipIdMap() = mutableMapOf<String, String>().apply {
        clipEditMetaDataListValue.forEach {
            getOrPut(it.id) { generateUUID() }
        }
    }

    /**
     * Builds the same kind of map for group ids, for copyModule's groupIdMap. Groups with equal
     * ids map to one new id.
     */
    fun generateGroupIdMap() = mutableMapOf<String, String>().apply {
        multiViewGroups.forEach {
            getOrPut(it.groupId) { generateUUID() }
        }
    }

}
