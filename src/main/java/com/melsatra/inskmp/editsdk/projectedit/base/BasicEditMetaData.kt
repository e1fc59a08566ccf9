/*
 * Holds a project's edit state (node list, ratio, two sets of effect parameters, background music,
 * cut scenes, transitions, Dolby flag and effect model) as change-reporting fields that all share
 * one notifier. init loads the fields from a BasicEditBean and pairs each node bean with a work,
 * and editBean turns the current state back into a bean. Each node gets an observer and the
 * notifier's lock, so node before/after callbacks push and pop entries on a stack of trigger
 * sources. Project observers are told when that stack first fills and when it empties again.
 * collectChangeNotify runs a batch of edits under the lock, and override copies another project's
 * values into this one inside such a batch.
 */
package com.melsatra.inskmp.editsdk.projectedit.base

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditObserver
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.notifiy.ProjectTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.SimpleEditNotifier
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios.MSEffectModel
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.transition.Transition
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheVideoParamsProvider
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.KMPMeisheVideoParams
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.thread.ReentrantLock
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.isMainThread
import com.melsatra.inskmp.editsdk.utils.objectEquals
import com.melsatra.inskmp.editsdk.utils.toEntryList
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableList
import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableMap
import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableSet
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.concurrent.withLock

/**
 * Acts as a field editor, a video-params provider and a notifier, handing notifier work to
 * simpleEditNotifier, whose lock is also given to every node.
 */
class BasicEditMetaData(
    private val simpleEditNotifier: SimpleEditNotifier = SimpleEditNotifier(),
) : IEditMetaData, IKMPMeisheParamsEditor, IKMPMeisheVideoParamsProvider, IEditNotifier {

    companion object {
        /**
         * Keys for the change-reporting fields below; each field is created with one key and with
         * this object as its notifier.
         */
        val EDIT_FIELD_NODES =
            EditFieldType.createInstance<List<INodeEditMetaData>>("Nodes")
        val EDIT_FIELD_RATIO = EditFieldType.createInstance<Ratio>("Ratio")
        val EDIT_FIELD_MEISHE_EFFECT_PARAMS =
            EditFieldType.createInstance<MeisheEffectParams>("MeisheEffectParams")
        val EDIT_FIELD_MEISHE_EFFECT_PARAMS_V2 =
            EditFieldType.createInstance<KMPMeisheEffectParams>("KMPMeisheEffectParams")
        val EDIT_FIELD_BGM_LIST =
            EditFieldType.createInstance<List<BgmTrimSection>>("BgmList")
        val EDIT_FIELD_CUT_SCENE_LIST =
            EditFieldType.createInstance<List<ICutScene>>("CutSceneList")
        val EDIT_FIELD_CUT_TRANSITION_DATA_LIST =
            EditFieldType.createInstance<List<ITransitionMetaData>>("TransitionDataList")
        val EDIT_FIELD_BGM_CLIP_WEIGHT =
            EditFieldType.createInstance<Double>("BgmClipWeight")
        val EDIT_FIELD_DOLBY_ENABLED =
            EditFieldType.createInstance<Boolean>("DolbyEnabled")
        val EDIT_FIELD_MS_EFFECT_MODEL =
            EditFieldType.createInstance<MSEffectModel>("MSEffectModel")
        val EDIT_FIELD_TRANSITION_MAP =
            EditFieldType.createInstance<Map<Int, Transition>>("TransitionMap")
        /**
         * Trigger source under which override runs its batch, so observers can tell an override
         * apart from other edits.
         */
        val EDIT_TRIGGER_SOURCE_OVERRIDE =
            EditTriggerSource.createInstance("project_override")

        /**
         * Same result as calling the constructor with no arguments.
         */
        fun create() = BasicEditMetaData(SimpleEditNotifier())
    }

    /**
     * Null until init runs; editBean fills a null value with a freshly generated id but does not
     * store it, so each read before init yields a different uuid.
     */
    private var uuid: String? = null
    /**
     * Backing field for the node list; it starts as an empty list and is only replaced through the
     * nodeEditMetaDataListValue setter, which also wires up observers.
     */
    private val editMetaDataList =
        EditNotifyField.createInstance(EDIT_FIELD_NODES, this, ArrayList<INodeEditMetaData>())
    private val ratio = EditNotifyField.createInstance(EDIT_FIELD_RATIO, this, Ratio.INVALID)
    private val meisheEffectParams = EditNotifyField.createInstance(
        EDIT_FIELD_MEISHE_EFFECT_PARAMS,
        this,
        MeisheEffectParams()
    )
    private val meisheEffectParamsV2 = EditNotifyField.createInstance(
        EDIT_FIELD_MEISHE_EFFECT_PARAMS_V2,
        this,
        KMPMeisheEffectParams()
    )
    private val bgmList =
        EditNotifyField.createInstance(EDIT_FIELD_BGM_LIST, this, emptyList<BgmTrimSection>())
    private val cutSceneList =
        EditNotifyField.createInstance(EDIT_FIELD_CUT_SCENE_LIST, this, emptyList<ICutScene>())
    private val transitionMetaDataList =
        EditNotifyField.createInstance(
            EDIT_FIELD_CUT_TRANSITION_DATA_LIST,
            this,
            emptyList<ITransitionMetaData>()
        )
    /**
     * The background music clip weight starts at 0.5 until init or a setter changes it.
     */
    private val bgmClipWeight =
        EditNotifyField.createInstance(EDIT_FIELD_BGM_CLIP_WEIGHT, this, 0.5)
    private val isDolbyEnabled =
        EditNotifyField.createInstance(EDIT_FIELD_DOLBY_ENABLED, this, false)
    private val msEffectModel =
        EditNotifyField.createInstance(EDIT_FIELD_MS_EFFECT_MODEL, this, MSEffectModel())
    private val transitionMap =
        EditNotifyField.createInstance(EDIT_FIELD_TRANSITION_MAP, this, emptyMap<Int, Transition>())
    /**
     * Keeps the observer registered on each current node, so the node setter can detach exactly
     * those observers before swapping lists.
     */
    private val workControllerObserverMap =
        ConcurrentMutableMap<INodeEditMetaData, INodeEditObserver>()
    /**
     * Stack of trigger sources now in progress, newest at index 0; an empty stack means no change
     * link is open.
     */
    private val projectTriggerSourceLink = ConcurrentMutableList<ProjectTriggerSource>()
    /**
     * Every trigger source seen during the current outermost link; equal entries are kept once,
     * and the set is drained when the link ends.
     */
    private val allProjectTriggerSourceSet = ConcurrentMutableSet<ProjectTriggerSource>()
    /**
     * Observers are held through weak references, and cleared references are pruned whenever an
     * observer is added or removed.
     */
    private val projectEditObserverList = ConcurrentMutableList<EditWeakRef<IProjectEditObserver>>()

    override var meisheEffectParamsV2Value by meisheEffectParamsV2
    /**
     * Builds video params from whatever the V2 effect params hold at call time.
     */
    override fun createMeisheVideoParams() = KMPMeisheVideoParams(meisheEffectParamsV2Value)

    /**
     * The workList and recordCallbackCreatorList are matched to the bean's node list by position.
     * recordCallbackCreatorList is indexed directly, so it must cover every index that has a work.
     * Each field assignment here reports on its own and is not grouped into one
     * collectChangeNotify batch.
     */
    fun init(basicEditBean: BasicEditBean, workList: List<IPairWorkV2>, recordCallbackCreatorList: List<IRecordCallbackCreator>) {
        uuid = basicEditBean.uuid
        ratio.value = basicEditBean.ratio
        meisheEffectParams.value = basicEditBean.meisheEffectParams
        meisheEffectParamsV2.value = basicEditBean.meisheEffectParamsV2
        bgmList.value = basicEditBean.bgmList
        bgmClipWeight.value = basicEditBean.bgmClipWeight
        cutSceneList.value = basicEditBean.cutSceneList
        transitionMetaDataList.value = basicEditBean.transitionList
        isDolbyEnabled.value = basicEditBean.isDolbyEnabled
        msEffectModel.value = basicEditBean.msEffectModel
        transitionMap.value = basicEditBean.transitionMap
        // Example: with three node beans and two works, the third bean has no work and maps to
        // null, so it is dropped in release builds, while debug builds throw. The result goes
        // through the node setter so that observers and the shared lock are attached.
        nodeEditMetaDataListValue = basicEditBean.basicNodeEditBeanList.mapIndexedNotNull { index: Int, basicNodeEditBean: BasicNodeEditBean ->
            workList.getOrNull(index)?.let { workV2 ->
                createBaseEditMetaData(basicNodeEditBean, workV2, recordCallbackCreatorList[index])
            } ?: run {
                if (INSKMPEditSDKMgr.isEnableDebug) {
                    throw RuntimeException("init error, work list size not equals clipEditBean list size")
                }
                null
            }
        }
    }

    // Whether the project's edit data has been loaded (the story module reads and sets it).
    var isEditDataLoaded: Boolean = false

    /**
     * Snapshot for saving. Meishe params are copied, the V2 params and effect model are
     * deep-copied, and each music section is deep-copied with copyDeep(false). The node beans,
     * ratio, cut scenes, transition list and transition map are passed as the current values.
     */
    val editBean: BasicEditBean
        get() {
            val uuid = this.uuid ?: generateUUID()
            val nodesValue = nodesValue
            val ratioValue = ratioValue
            val meisheEffectParamsValue = meisheEffectParamsValue.copy()
            val meisheEffectParamsV2Value = meisheEffectParamsV2Value.deepCopy()
            val bgmListValue = bgmListValue.map { it.copyDeep(false) }.toMutableList()
            val bgmClipWeightValue = bgmClipWeightValue
            val cutSceneListValue = cutSceneListValue
            val transitionMetaDataListValue = transitionMetaDataListValue
            val isDolbyEnabledValue = dolbyEnabledValue
            val msEffectModelValue = mSEffectModelValue.deepCopy()
            val transitionMapValue = transitionMapValue
            return BasicEditBean(
                uuid,
                nodesValue,
                ratioValue,
                meisheEffectParamsValue,
                meisheEffectParamsV2Value,
                bgmListValue,
                bgmClipWeightValue,
                cutSceneListValue,
                transitionMetaDataListValue,
                isDolbyEnabledValue,
                msEffectModelValue,
                transitionMapValue
            )
        }

    override var ratioValue by ratio
    override var meisheEffectParamsValue by meisheEffectParams
    override var bgmListValue by bgmList
    override var bgmClipWeightValue by bgmClipWeight
    override var cutSceneListValue by cutSceneList
    override var dolbyEnabledValue by isDolbyEnabled
    override var mSEffectModelValue by msEffectModel
    override var transitionMapValue by transitionMap
    /**
     * Turns the transition map into a list of its entries, rebuilt on every read.
     */
    override val transitionEntryListValue get() = transitionMapValue.toEntryList()
    override var transitionMetaDataListValue by transitionMetaDataList

    /**
     * The bean of each node, in node order.
     */
    private val nodesValue: List<BasicNodeEditBean>
        get() = editMetaDataList.value.map { it.basicNodeEditBean }

    /**
     * Any earlier registration of the same observer is removed first, together with cleared
     * references, so one observer is never held twice and a repeat call moves it to the end.
     */
    override fun observeNode(nodeObserver: IProjectEditObserver) {
        projectEditObserverList.withList {
            it.removeAll { ref -> ref.get() == null || ref.get() == nodeObserver }
            it.add(EditWeakRef(nodeObserver))
        }
    }

    override fun removeNodeObserver(observer: IProjectEditObserver) {
        projectEditObserverList.withList {
            it.removeAll { ref -> ref.get() == null || ref.get() == observer }
        }
    }

    /**
     * The whole swap runs under the notifier lock. Old observers are detached, then each new node
     * gets an observer and the shared lock, and only then is the list assigned. Until that
     * assignment the new nodes' callbacks find index -1 and are ignored.
     */
    override var nodeEditMetaDataListValue: List<INodeEditMetaData>
        get() = editMetaDataList.value
        set(value) {
            simpleEditNotifier.lock.mLock.withLock {
                // detach the observers of the previous nodes
                for (nodeEditMetaData in editMetaDataList.value) {
                    workControllerObserverMap[nodeEditMetaData]?.let {
                        nodeEditMetaData.removeNodeObserver(it)
                    }
                }
                workControllerObserverMap.clear()
                for (workController in value) {
                    val observer = object : INodeEditObserver {
                        override fun onNodeChanged(trackIndex: Int, triggerSource: Array<EditTriggerSource>) {
                            // The position is looked up at callback time, so it follows the node's
                            // current place; a node no longer in the list gives -1 and the
                            // callback is dropped.
                            val index = editMetaDataList.value.indexOf(workController)
                            if (index == -1) {
                                return
                            }
                            onClipTriggerSourceChangeNotify(index, triggerSource)
                        }

                        override fun onNodeBeforeChanged(trackIndex: Int, triggerSource: Array<EditTriggerSource>) {
                            val index = editMetaDataList.value.indexOf(workController)
                            if (index == -1) {
                                return
                            }
                            onClipTriggerSourceBeforeChangeNotify(index, trackIndex, triggerSource)
                        }

                        override fun onNodeAfterChanged(trackIndex: Int, triggerSource: Array<EditTriggerSource>) {
                            val index = editMetaDataList.value.indexOf(workController)
                            if (index == -1) {
                                return
                            }
                            onClipTriggerSourceAfterChangeNotify(index, trackIndex, triggerSource)
                        }
                    }
                    workController.observeNode(observer)
                    // Node edits then lock the same object as project batches, so both are
                    // serialized on one lock.
                    workController.setNotifyLock(simpleEditNotifier.lock)
                    workControllerObserverMap[workController] = observer
                }
                editMetaDataList.value = value
            }
        }

    /**
     * Reads the first clip of each node and skips nodes without clips. Writing wraps each clip in
     * a new single-track node built from that clip's bean, work and callback creator.
     */
    override var editMetaDataListValue: List<IClipEditMetaData>
        get() = editMetaDataList.value.mapNotNull { it.clipEditMetaDataListValue.getOrNull(0) }
        set(value) {
            nodeEditMetaDataListValue =
                value.map {
                    BasicNodeEditMetaData(recordCallbackCreator = it.recordCallbackCreator).apply {
                        init(
                            BasicNodeEditBean(
                                tracks = listOf(it.basicClipEditBean),
                            ), it.work
                        )
                        setClipEditMetaDataListValue(listOf(it))
                    }
                }
        }

    /**
     * MD5 of each node's first-clip key, in order, followed by the ratio's string form. Other
     * fields such as music or effects do not change this key.
     */
    override val identicalKey: String
        get() = MD5Util.getMD5String(StringBuilder().apply {
            for (nodeEditMetaData in editMetaDataListValue) {
                append(nodeEditMetaData.identicalKey)
            }
            append(ratio.value)
        }.toString())

    /**
     * Builds one node's metadata from its bean and paired work; init calls it once per matched
     * index.
     */
    fun createBaseEditMetaData(
        basicClipEditBean: BasicNodeEditBean,
        work: IPairWorkV2,
        recordCallbackCreator: IRecordCallbackCreator
    ): BasicNodeEditMetaData {
        return BasicNodeEditMetaData(recordCallbackCreator = recordCallbackCreator).apply {
            init(basicClipEditBean, work)
        }
    }

    /**
     * All assignments run in one batch under the override trigger source. Each field it compares
     * is assigned only when it differs from the other project, so unchanged fields report nothing.
     */
    override fun override(projectEditController: IEditMetaData) {
        collectChangeNotify(EDIT_TRIGGER_SOURCE_OVERRIDE) {
            if (ratio.value != projectEditController.ratioValue) {
                ratio.value = projectEditController.ratioValue
            }
            if (!objectEquals(bgmList.value, projectEditController.bgmListValue)) {
                bgmList.value = projectEditController.bgmListValue
            }
            // Only the filter, sticker and text effect lists are compared; if any of them differs,
            // the whole params object is taken from the other project.
            if (!objectEquals(meisheEffectParams.value.meisheFilterEffectList, projectEditController.meisheEffectParamsValue.meisheFilterEffectList)
                || !objectEquals(meisheEffectParams.value.meisheStickerEffectList, projectEditController.meisheEffectParamsValue.meisheStickerEffectList)
                || !objectEquals(meisheEffectParams.value.meisheTextEffectList, projectEditController.meisheEffectParamsValue.meisheTextEffectList)
            ) {
                meisheEffectParams.value = projectEditController.meisheEffectParamsValue
            }
            (projectEditController as? IKMPMeisheParamsEditor)?.meisheEffectParamsV2Value?.let {
                if (!objectEquals(meisheEffectParamsV2.value.msFilterEffectList, it.msFilterEffectList)
                    || !objectEquals(meisheEffectParamsV2.value.msStickerEffectList, it.msStickerEffectList)
                    || !objectEquals(meisheEffectParamsV2.value.msCaptionEffectList, it.msCaptionEffectList)
                ) {
                    // need deep copy here
                    meisheEffectParamsV2.value = it.deepCopy()
                }
            }
            if (!objectEquals(cutSceneList.value, projectEditController.cutSceneListValue)) {
                cutSceneList.value = projectEditController.cutSceneListValue
            }
            if (!objectEquals(transitionMetaDataList.value, projectEditController.transitionMetaDataListValue)) {
                transitionMetaDataList.value = projectEditController.transitionMetaDataListValue
            }
            val otherClipList = projectEditController.nodeEditMetaDataListValue
            // Example: three nodes against three makes each node override itself from its partner
            // and keeps the current instances and observers. Three against four adopts the other
            // project's node instances through the setter, which rewires the observers.
            if (editMetaDataList.value.size == otherClipList.size) {
                editMetaDataList.value.zip(otherClipList) { clipEditMetaData, otherClipEditMetaData ->
                    clipEditMetaData.override(otherClipEditMetaData)
                }
            } else {
                nodeEditMetaDataListValue = otherClipList
            }
            if (isDolbyEnabled.value != projectEditController.dolbyEnabledValue) {
                isDolbyEnabled.value = projectEditController.dolbyEnabledValue
            }
            // As with the Meishe params, only the three effect lists decide whether the whole
            // model is replaced.
            if (!objectEquals(msEffectModel.value.filterEffectList, projectEditController.mSEffectModelValue.filterEffectList)
                || !objectEquals(msEffectModel.value.stickerEffectList, projectEditController.mSEffectModelValue.stickerEffectList)
                || !objectEquals(msEffectModel.value.captionEffectList, projectEditController.mSEffectModelValue.captionEffectList)
            ) {
                msEffectModel.value = projectEditController.mSEffectModelValue
            }
            if (!objectEquals(transitionMap.value, projectEditController.transitionMapValue)) {
                transitionMap.value = projectEditController.transitionMapValue
            }
        }
    }

    /***********************************collectChangeNotify*****************************************/

    override fun <T> collectChangeNotify(
        triggerSource: EditTriggerSource,
        runnable: () -> T
    ): T {
        // Only logs in debug builds; the call goes on regardless of the thread.
        if (INSKMPEditSDKMgr.isEnableDebug && !isMainThread()) {
            LogUtil.d(
                "BasicEditMetaData",
                "collectChangeNotify: multi thread call this method"
            )
        }
        // The lock is held across the edits and the observer callbacks, and it is released in
        // finally.
        simpleEditNotifier.lock.lock()
        try {
            // -1 marks a trigger on the project itself rather than on a node
            val projectTriggerSource = ProjectTriggerSource(-1, triggerSource)
            onProjectTriggerSourceBeforeChanged(projectTriggerSource)
            // The edits run here, and field changes are reported through the underlying notifier
            // under the same trigger source.
            val instance = simpleEditNotifier.collectChangeNotify(triggerSource, runnable)
            val projectTriggerSourceArray = projectTriggerSourceLink.withList {
                it.toTypedArray()
            }
            // onChanged gets the stack as it stands after the edits, with the project's -1 entry
            // still at the bottom.
            projectEditObserverList.snapshot().forEach {
                it.get()?.onChanged(projectTriggerSourceArray)
            }
            onProjectTriggerSourceAfterChanged(projectTriggerSource)
            return instance
        } finally {
            simpleEditNotifier.lock.unlock()
        }
    }

    /**
     * index and triggerSource are not used; each node change just forwards a snapshot of the
     * current stack to the project observers.
     */
    private fun onClipTriggerSourceChangeNotify(
        index: Int,
        triggerSource: Array<EditTriggerSource>
    ) {
        val projectTriggerSourceArray = projectTriggerSourceLink.withList {
            it.toTypedArray()
        }
        projectEditObserverList.snapshot().forEach {
            it.get()?.onChanged(projectTriggerSourceArray)
        }
    }

    private fun onClipTriggerSourceBeforeChangeNotify(
        index: Int,
        trackIndex: Int,
        triggerSource: Array<EditTriggerSource>
    ) {
        // Only the first trigger source in the array is kept, so the array must not be empty.
        onProjectTriggerSourceBeforeChanged(
            ProjectTriggerSource(index, triggerSource[0], trackIndex)
        )
    }

    private fun onClipTriggerSourceAfterChangeNotify(
        index: Int,
        trackIndex: Int,
        triggerSource: Array<EditTriggerSource>
    ) {
        onProjectTriggerSourceAfterChanged(
            ProjectTriggerSource(index, triggerSource[0], trackIndex)
        )
    }

    /**
     * Link start is announced only on the outermost push, when the stack was empty beforehand;
     * nested pushes stay silent.
     */
    private fun onProjectTriggerSourceBeforeChanged(projectTriggerSource: ProjectTriggerSource) {
        if (projectTriggerSourceLink.isEmpty()) {
            for (it in projectEditObserverList.snapshot()) {
                it.get()?.onTriggerSourceLinkStart(projectTriggerSource)
            }
        }
        // Newest entries go to the front, which is where onProjectTriggerSourceAfterChanged pops
        // from.
        projectTriggerSourceLink.add(0, projectTriggerSource)
        allProjectTriggerSourceSet.add(projectTriggerSource)
    }

    /**
     * Pops index 0, so after-calls must come in reverse order of before-calls. Example: the
     * project pushes -1, then node 2 pushes, giving [node2, project]. The node's after-call leaves
     * [project], and the project's after-call empties the stack, which ends the link with
     * {project, node2}.
     */
    private fun onProjectTriggerSourceAfterChanged(projectTriggerSource: ProjectTriggerSource) {
        projectTriggerSourceLink.removeAt(0)
        if (projectTriggerSourceLink.isEmpty()) {
            val allProjectTriggerSourceList = projectEditObserverList.snapshot()
            // The set is copied and cleared in one step, so the next link starts with an empty
            // set.
            val allProjectTriggerSourceList2 = allProjectTriggerSourceSet.withSet {
                val arr = it.toTypedArray()
                it.clear()
                arr
            }
            // Each live observer gets the outermost trigger source and every source gathered
            // during the link.
            for (it in allProjectTriggerSourceList) {
                it.get()?.onTriggerSourceLinkEnd(
                    projectTriggerSource, allProjectTriggerSourceList2
                )
            }
        }
    }

    /**
     * The observer registry, the notifying of field changes and the lock setting below are all
     * handed to simpleEditNotifier.
     */
    override fun getEditObserver(): ArrayList<IEditObserver> {
        return simpleEditNotifier.getEditObserver()
    }

    override fun <T> notifyFieldValueChange(editFieldType: EditFieldType<T>, value: T) {
        simpleEditNotifier.notifyFieldValueChange(editFieldType, value)
    }

    override fun registerEditObserver(editObserver: IEditObserver) {
        simpleEditNotifier.registerEditObserver(editObserver)
    }

    /**
     * This replaces the notifier's lock, which nodes attached later by the node setter will share.
     */
    override fun setNotifyLock(lock: ReentrantLock) {
        simpleEditNotifier.setNotifyLock(lock)
    }

    override fun unregisterEditObserver(editObserver: IEditObserver) {
        simpleEditNotifier.unregisterEditObserver(editObserver)
    }
}
