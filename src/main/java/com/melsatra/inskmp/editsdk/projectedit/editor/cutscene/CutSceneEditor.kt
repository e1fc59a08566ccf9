/*
 * Keeps one transition per timeline node, keyed by node id, and publishes a checked list in node
 * order to the dependency's cutSceneListValue. Callers set, delete or apply transitions by node
 * index; each write updates the id map, and then setCutSceneList rebuilds the published list,
 * putting a NONE LocalLottieCutScene wherever a transition does not fit its pair of nodes. A
 * transition fits when VR360 kinds sit only between two VR360, non-bullet-time works and its
 * duration is no longer than the shorter of the two adjacent media durations. init must run first
 * because it sets both lateinit fields; the two observers it registers re-check the list when trim
 * or speed sections change and re-key the map when the node list changes.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.cutscene

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.notifiy.ProjectTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.CustomLottieCutScene
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.ICutScene
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.INewPanoCutScene
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LocalLottieCutScene
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.NewPanoCutScene
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.MeisheCutScene
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isBulletTime
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.min

/**
 * Index i always means the transition between node i and node i + 1; the last node has no next
 * node, so duration checks are skipped for it and any VR360 transition there becomes NONE.
 */
@Deprecated("This interface is deprecated, use IKMPTransitionEditor instead", level = DeprecationLevel.WARNING)
class CutSceneEditor : ICutSceneEditor {

    private val tag = "CutSceneEditor"

    /**
     * Entries are kept by node id, so a transition follows its node when nodes are reordered. The
     * map may hold values that fail the neighbour checks, because setCutSceneList checks only the
     * list it publishes.
     */
    private lateinit var cutSceneMap: HashMap<String, ICutScene>

    /**
     * Held weakly; once get() yields null, most methods return early and do nothing.
     */
    private lateinit var cutsceneDependencyRef: EditWeakRef<ICutsceneEditDependency>

    /**
     * Requires init to have run. If the dependency is gone, the map is left empty and nothing is
     * published.
     */
    fun resetToDefaultData() {
        cutSceneMap = hashMapOf<String, ICutScene>().apply {
            cutsceneDependencyRef.get()?.editMetaDataListValue?.forEach {
                put(it.id, LocalLottieCutScene(type = LottieCutScene.Type.NONE))
            }
        }
        setCutSceneList(cutSceneMap)
    }

    /**
     * Builds the map by position: entry i goes to node i, extra list entries are dropped and
     * missing ones become NONE. Nothing is published here until an observer fires or a setter
     * runs.
     */
    fun init(
        cutsceneDependency: ICutsceneEditDependency,
        cutSceneList: List<ICutScene>
    ) {
        cutsceneDependencyRef = EditWeakRef(cutsceneDependency)
        cutSceneMap = hashMapOf<String, ICutScene>().apply {
            cutsceneDependency.editMetaDataListValue.forEachIndexed { index, data ->
                put(
                    data.id,
                    cutSceneList.getOrNull(index) ?: LocalLottieCutScene(type = LottieCutScene.Type.NONE)
                )
            }
        }
        // Only the first trigger source is examined. Trim and speed-section changes alter media
        // durations, so the published list is checked again against the new lengths.
        cutsceneDependency.observeNode(object : IProjectEditObserver {
            override fun onChanged(triggerSource: Array<ProjectTriggerSource>) {
                when (triggerSource[0].triggerSource) {
                    BasicClipEditMetaData.EDIT_FIELD_TRIM.triggerSource,
                    BasicClipEditMetaData.EDIT_FIELD_SPEED_SECTION_LIST.triggerSource -> {
                        updateCutScene()
                    }
                }
            }
        })
        // editObserver is a property set up at construction, so it already exists here even though
        // it is declared below init.
        cutsceneDependency.registerEditObserver(editObserver)
    }

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            when (triggerSource[0]) {
                BasicEditMetaData.EDIT_FIELD_NODES.triggerSource -> {
                    LogUtil.i(tag, "nodes changed")
                    // Rebuilds the map for the new node list: ids still present keep their
                    // transition, ids that disappeared are dropped, and new ids start as NONE.
                    val tempCutSceneMap = hashMapOf<String, ICutScene>().apply {
                        cutsceneDependencyRef.get()?.editMetaDataListValue?.forEachIndexed { index, node ->
                            val id = node.id
                            val cutScene = cutSceneMap[id] ?: LocalLottieCutScene(LottieCutScene.Type.NONE)
                            LogUtil.i(tag, "id: $id, cutScene duration: ${cutScene.duration}")
                            // Unlike setCutSceneList, this stores the checked value back, so a
                            // transition that no longer fits its new neighbour is removed from the
                            // map, not just hidden in the published list.
                            put(id, checkCutSceneByNode(cutScene, index) ?: LocalLottieCutScene(LottieCutScene.Type.NONE))
                        }
                    }
                    cutSceneMap = tempCutSceneMap
                    setCutSceneList(cutSceneMap)
                }
                else -> {}
            }
        }
    }
    /**
     * A custom normal transition needs json, and a custom VR360 one needs both json and
     * transitionJson. A NewPanoCutScene needs a non-empty baseTransitionJson and an existing file
     * at vr360JsonPath. Any failure yields NONE, and other types pass unchanged.
     */
    private fun checkCutScene(cutScene: ICutScene): ICutScene {
        return if (cutScene is CustomLottieCutScene) {
            when {
                cutScene.type == LottieCutScene.Type.CUSTOM_NORMAL_TRANSITION ->
                    if (cutScene.json.isEmpty()) {
                        LocalLottieCutScene(type = LottieCutScene.Type.NONE)
                    } else cutScene

                cutScene.type == LottieCutScene.Type.CUSTOM_VR360_TRANSITION ->
                    if (cutScene.json.isEmpty() || cutScene.transitionJson.isEmpty()) {
                        LocalLottieCutScene(type = LottieCutScene.Type.NONE)
                    } else cutScene

                else -> cutScene
            }
        } else if (cutScene is NewPanoCutScene) {
            if (cutScene.baseTransitionJson.isEmpty() || !FileUtils.isExist(cutScene.vr360JsonPath)) {
                LocalLottieCutScene(type = LottieCutScene.Type.NONE)
            } else {
                cutScene
            }
        } else {
            cutScene
        }
    }


    /**
     * An out-of-range index or a lost dependency is ignored without notice. The store and the
     * republish both run inside collectChangeNotify, tagged with
     * EDIT_TRIGGER_SOURCE_SET_CUT_SCENE.
     */
    override fun setCutScene(
        index: Int,
        cutScene: ICutScene
    ) {
        val cutsceneDependency = cutsceneDependencyRef.get() ?: return
        if (index < cutsceneDependency.editMetaDataListValue.size) {
            cutsceneDependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_CUT_SCENE) {
                // Only asset checks run when the value is stored; the fit against neighbouring
                // nodes is applied later, when the list is published.
                checkCutScene(cutScene).let { checkedCutScene ->
                    cutSceneMap.put(
                        cutsceneDependency.editMetaDataListValue[index].id,
                        checkedCutScene
                    )
                    setCutSceneList(cutSceneMap)
                }
            }
        }
    }

    /**
     * Returns the removed transition, or null when the index is out of range, the dependency is
     * gone or nothing was stored; the published list then shows NONE for that node.
     */
    override fun deleteCutScene(index: Int): ICutScene? {
        val cutsceneDependency = cutsceneDependencyRef.get() ?: return null
        if (index < cutsceneDependency.editMetaDataListValue.size) {
            var resultCutScene: ICutScene? = null
            cutsceneDependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_DELETE_CUT_SCENE) {
                resultCutScene = cutSceneMap.remove(cutsceneDependency.editMetaDataListValue[index].id)
                setCutSceneList(cutSceneMap)
            }
            return resultCutScene
        }
        return null
    }

    /**
     * Always yields one entry per node, in node order. A node gets NONE when nothing is stored for
     * it or its stored transition fails checkCutSceneByNode; the map itself is not changed.
     */
    private fun setCutSceneList(cutSceneMap: HashMap<String, ICutScene>) {
        val cutsceneDependency = cutsceneDependencyRef.get() ?: return
        val cutSceneList = cutsceneDependency.editMetaDataListValue.mapIndexed { index, node ->
            checkCutSceneByNode(cutSceneMap[node.id], index) ?: return@mapIndexed LocalLottieCutScene(
                LottieCutScene.Type.NONE
            )
        }
        cutsceneDependency.cutSceneListValue = cutSceneList
    }

    /**
     * Returns the transition unchanged, NONE, or null for a null element. A pano Lottie transition
     * is dropped where VR360 is unsupported; any non-NONE Lottie transition longer than the
     * shorter adjacent media duration is also dropped. Example: nodes of 3000 and 1500 give a
     * limit of 1500, so a 2000 transition becomes NONE and a 1500 one stays. Meishe transitions
     * get only the duration check, and new pano ones get both checks.
     */
    private fun checkCutSceneByNode(element: ICutScene?, index: Int): ICutScene? {
        var cutScene = element
        if (cutScene is LottieCutScene) {
            if (cutScene.isPano && !supportVR360Transition(index)) {
                cutScene = LocalLottieCutScene(LottieCutScene.Type.NONE)
            }
            // For the last node the limit is null, so no duration limit applies there.
            val rangeDuration = getTransitionDurationRange(index, index + 1)
            if ((cutScene as LottieCutScene).type != LottieCutScene.Type.NONE &&
                rangeDuration != null &&
                cutScene.duration.toLong() > rangeDuration
            ) {
                cutScene = LocalLottieCutScene(LottieCutScene.Type.NONE)
            }
        } else if (cutScene is MeisheCutScene) {
            val rangeDuration = getTransitionDurationRange(index, index + 1)
            if (rangeDuration != null && cutScene.duration.toLong() > rangeDuration) {
                cutScene = LocalLottieCutScene(LottieCutScene.Type.NONE)
            }
        } else if (cutScene is INewPanoCutScene) {
            if (!supportVR360Transition(index)) {
                cutScene = LocalLottieCutScene(LottieCutScene.Type.NONE)
            }
            val rangeDuration = getTransitionDurationRange(index, index + 1)
            if (rangeDuration != null && cutScene.duration.toLong() > rangeDuration) {
                cutScene = LocalLottieCutScene(LottieCutScene.Type.NONE)
            }
        }
        return cutScene
    }

    /**
     * 判断当前两个素材是否支持vr360
     */
    override fun supportVR360Transition(clipIndex: Int): Boolean {
        // True only when this node and the next both have a work that is VR360 and not bullet
        // time. Elvis binds tighter than &&, so each side falls back to false on its own before
        // the two are combined.
        val cutsceneDependency = cutsceneDependencyRef.get() ?: return false
        val nodeList = cutsceneDependency.editMetaDataListValue
        if (nodeList.size <= clipIndex + 1) return false
        //当前两个素材在正确、非子弹时间的情况下才支持全景过度
        return nodeList.getOrNull(clipIndex)?.work?.let { preNodeWork ->
            support360Transition(preNodeWork)
        } ?: false && nodeList.getOrNull(clipIndex + 1)?.work?.let { nextNodeWork ->
            support360Transition(nextNodeWork)
        } ?: false
    }

    /**
     * Returns the stored transitions in node order without the neighbour checks, so entries may
     * differ from the published list. This is the only method that tests for init before touching
     * the lateinit fields.
     */
    override fun getBusinessCutSceneList(): List<ICutScene> {
        if (!::cutsceneDependencyRef.isInitialized) {
            LogUtil.e(tag, "cutsceneDependencyRef not init")
            return emptyList()
        }
        val cutsceneDependency = cutsceneDependencyRef.get() ?: return emptyList()
        return cutsceneDependency.editMetaDataListValue.map {
            cutSceneMap[it.id] ?: LocalLottieCutScene(type = LottieCutScene.Type.NONE)
        }
    }

    /**
     * Uses the same positional mapping as init, then republishes through updateCutScene. With no
     * nodes, the map is empty and the published list keeps its earlier value.
     */
    override fun setBusinessCutSceneList(list: List<ICutScene>) {
        val cutsceneDependency = cutsceneDependencyRef.get() ?: return
        cutSceneMap = hashMapOf<String, ICutScene>().apply {
            cutsceneDependency.editMetaDataListValue.forEachIndexed { index, node ->
                put(
                    node.id,
                    list.getOrNull(index) ?: LocalLottieCutScene(type = LottieCutScene.Type.NONE)
                )
            }
        }
        updateCutScene()
    }

    /**
     * Applies a copy of one transition to every adjacent pair. Each pair's limit is the shorter
     * media duration minus OFFSET: nodes of 5000 and 1200 give 1198, so a 1500 transition is cut
     * to 1198 before it is set. A pair whose limit is below MIN_CUTSCENE_DURATION minus OFFSET
     * (98) is skipped, and a VR360 transition is set only where supportVR360Transition allows it.
     * Each set goes through setCutScene, so each pair is published separately.
     */
    override fun applyAllCutScene(cutScene: ICutScene) {
        val cutsceneDependency = cutsceneDependencyRef.get() ?: return
        cutsceneDependency.editMetaDataListValue.apply {
            forEachIndexed { index, currentNode ->
                val nextIndex = index + 1
                val currentCutScene = cutScene.copy()
                val adjacentCurrentIsVR360CutScene = isVR360CutScene(currentCutScene)
                LogUtil.i(tag, "[applyAllCutScene] current cutscene isVR360CutScene = $adjacentCurrentIsVR360CutScene  ")
                ///最后一个就无需处理
                val nextNode = this.getOrNull(nextIndex) ?: return@forEachIndexed
                // After clamping, the duration is at most the minimum minus 2, so it also passes
                // the plain-minimum limit in checkCutSceneByNode.
                val unionRangeDuration = min(currentNode.mediaDuration(true), nextNode.mediaDuration(true)) - OFFSET
                LogUtil.i(tag, "[applyAllCutScene] index range=[$index -- $nextIndex] , current range cutscene max duration = $unionRangeDuration")
                if (unionRangeDuration >= MIN_CUTSCENE_DURATION - OFFSET) {
                    if (currentCutScene.duration > unionRangeDuration) {
                        LogUtil.i(tag, "[applyAllCutScene] currentSceneDuration is greater than maxSceneDuration,need reset duration to max")
                        currentCutScene.duration = unionRangeDuration.toInt()
                    }
                    if (adjacentCurrentIsVR360CutScene) {
                        if (supportVR360Transition(clipIndex = index)) {
                            setCutScene(index, currentCutScene)
                            LogUtil.i(tag, "[applyAllCutScene] current index = $index support vr360 transition")
                        } else {
                            LogUtil.i(tag, "[applyAllCutScene] current index = $index not support vr360 transition")
                        }
                    } else {
                        LogUtil.i(tag, "[applyAllCutScene] set normal cutscene")
                        setCutScene(index, currentCutScene)
                    }
                }
            }
        }
    }

    /**
     * Any INewPanoCutScene counts as VR360, as does a LottieCutScene whose type is pano; all other
     * kinds are treated as normal.
     */
    private fun isVR360CutScene(currentCutScene: ICutScene): Boolean {
        return if (currentCutScene is INewPanoCutScene) {
            true
        } else if (currentCutScene is LottieCutScene) {
            currentCutScene.type.isPano
        } else {
            false
        }
    }

    /**
     * Publishes only when the map has entries, so an empty map leaves cutSceneListValue as it was.
     */
    private fun updateCutScene() {
        if (cutSceneMap.isNotEmpty()) setCutSceneList(cutSceneMap)
    }


    private fun support360Transition(work: IPairWorkV2) = work.fileType == FileType.VR360 && !work.isBulletTime

    /**
     * Returns the shorter media duration of nodes pre and next as a Long, or null when there is no
     * node at next or the dependency is gone; callers always pass next = pre + 1.
     */
    private fun getTransitionDurationRange(pre: Int, next: Int): Long? {
        val cutsceneDependency = cutsceneDependencyRef.get() ?: return null
        if (next >= cutsceneDependency.editMetaDataListValue.size) return null
        return min(
            cutsceneDependency.editMetaDataListValue[pre].mediaDuration(true),
            cutsceneDependency.editMetaDataListValue[next].mediaDuration(true)
        ).toLong()
    }

    companion object {
        /**
         * These tag the changes that setCutScene and deleteCutScene make through
         * collectChangeNotify.
         */
        val EDIT_TRIGGER_SOURCE_SET_CUT_SCENE = EditTriggerSource.createInstance("CutSceneEditor.setCutScene")
        val EDIT_TRIGGER_SOURCE_DELETE_CUT_SCENE = EditTriggerSource.createInstance("CutSceneEditor.deleteCutScene")
        /**
         * Used only in applyAllCutScene, where a pair is skipped when its limit is below this
         * value minus OFFSET.
         */
        private const val MIN_CUTSCENE_DURATION = 100.0

        private const val OFFSET = 2L
    }
}
