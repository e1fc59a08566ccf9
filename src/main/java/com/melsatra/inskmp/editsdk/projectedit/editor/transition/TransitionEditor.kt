/*
 * Keeps the transitions between adjacent clips in two views: transitionMap, keyed by clip id, and
 * the dependency's transitionMapValue, keyed by clip index. Each add or replace passes through
 * checkTransition, which clamps the duration to the shorter neighbouring clip and to the maximum,
 * and rejects results below the minimum. init must run first, because the lateinit reference and
 * map throw if read before they are set. After init, node-list, trim and speed changes re-derive
 * indexes and durations from the clip ids. Edits run inside collectChangeNotify, tagged with the
 * operation's trigger source.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.transition

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.notifiy.ProjectTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.transition.Transition
import com.melsatra.inskmp.editsdk.projectedit.base.transition.TransitionType
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isBulletTime
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.min

/**
 * 转场编辑器
 */
class TransitionEditor : ITransitionEditor {
    /**
     * The setters do not validate these bounds; if the minimum exceeds the maximum,
     * checkTransition rejects every transition.
     */
    private var minTransitionDurationInMs: Double = 200.0
    private var maxTransitionDurationInMs: Double = 3000.0

    /**
     * Weak reference: once the dependency is gone, most methods return early and change nothing.
     */
    private lateinit var transitionDependencyRef: EditWeakRef<ITransitionEditDependency>

    /**
     * Keyed by clip id, so a transition stays with its clip when clips are reordered.
     */
    private lateinit var transitionMap: HashMap<String, Transition>

    /**
     * Only the first trigger source is inspected; other entries in the array are ignored.
     */
    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            if (triggerSource[0] == BasicEditMetaData.EDIT_FIELD_NODES.triggerSource) {
                LogUtil.i(tag, "nodes changed")
                updateTransitionMap()
            }
        }
    }
    /**
     * Trim and speed changes alter a clip's media duration, so the stored durations must be
     * clamped again.
     */
    private val projectEditObserver = object : IProjectEditObserver {
        override fun onChanged(triggerSource: Array<ProjectTriggerSource>) {
            val source = triggerSource[0].triggerSource
            if (source == BasicClipEditMetaData.EDIT_FIELD_TRIM.triggerSource || source == BasicClipEditMetaData.EDIT_FIELD_SPEED_SECTION_LIST.triggerSource) {
                LogUtil.i(tag, "clipIndex:${triggerSource[0].index}, source:$source")
                updateTransitionMap()
            }
        }
    }


    /**
     * The reference is stored first because setupTransitionsMap reads it, and observers are
     * registered after the map exists.
     */
    fun init(transitionDependency: ITransitionEditDependency) {
        transitionDependencyRef = EditWeakRef(transitionDependency)
        setupTransitionsMap()
        transitionDependency.registerEditObserver(editObserver)
        transitionDependency.observeNode(projectEditObserver)
    }

    /**
     * 重置到默认数据
     */
    fun resetToDefaultData() {
        // The local map is cleared even when the dependency has already been released.
        transitionMap = HashMap()
        transitionDependencyRef.get()?.transitionMapValue = mapOf()
    }

    /**
     * Example: clips of 5000 ms and 1500 ms, 2000 requested, max 3000 gives min(3000, 1500) =
     * 1500, then min(2000, 1500) = 1500, kept. If the next clip is 150 ms, the result is rejected
     * because 150 < 200. For the last clip, or when there is no dependency, it returns null.
     */
    private fun checkTransition(index: Int, transition: Transition): Transition? {
        val transitionDependency = transitionDependencyRef.get() ?: return null

        val curClipMetaData = transitionDependency.editMetaDataListValue.getOrNull(index) ?: return null
        val curClipDuration = curClipMetaData.mediaDuration()
        val nextClipMetaData = transitionDependency.editMetaDataListValue.getOrNull(index + 1) ?: return null
        val nextClipDuration = nextClipMetaData.mediaDuration()

        val result = transition.copy()
        val availableClipDuration = min(maxTransitionDurationInMs, min(curClipDuration, nextClipDuration))
        val transitionDuration = min(transition.durationInMs, availableClipDuration)
        if (transitionDuration < minTransitionDurationInMs) {
            return null
        }
        result.durationInMs = transitionDuration
        // UNKNOWN types must first pass the minimum check; only then is their duration forced to
        // 0.
        if (transition.type == TransitionType.UNKNOWN) {
            result.durationInMs = 0.0
        }
        return result
    }

    /**
     * An out-of-range index throws, but a transition rejected by checkTransition is dropped
     * silently. The map `+` overwrites any entry already at that index.
     */
    override fun addTransition(index: Int, transition: Transition) {
        val projectViewModel = transitionDependencyRef.get() ?: return
        val clipMetaData = projectViewModel.editMetaDataListValue.getOrNull(index) ?: throw RuntimeException("transition index is valid")
        projectViewModel.collectChangeNotify(EDIT_TRIGGER_SOURCE_ADD_TRANSITION) {
            val result = checkTransition(index, transition)
            if (null != result) {
                transitionMap[clipMetaData.id] = result
                projectViewModel.transitionMapValue = (projectViewModel.transitionMapValue + mapOf(index to result))
            }
        }
    }

    /**
     * Stores the transition like addTransition, then re-checks every index entry and rebuilds both
     * maps from the index map.
     */
    override fun replaceTransition(index: Int, transition: Transition) {
        val projectViewModel = transitionDependencyRef.get() ?: return
        val clipMetaData = projectViewModel.editMetaDataListValue.getOrNull(index) ?: throw RuntimeException("transition index is valid")
        projectViewModel.collectChangeNotify(EDIT_TRIGGER_SOURCE_REPLACE_TRANSITION) {
            val result = checkTransition(index, transition)
            if (null != result) {
                transitionMap[clipMetaData.id] = result
                projectViewModel.transitionMapValue = (projectViewModel.transitionMapValue + mapOf(index to result))
                updateTransitionMapWithClipReplace()
            }
        }
    }

    /**
     * No duration check is made; deleting at an index that has no transition leaves both maps
     * unchanged.
     */
    override fun deleteTransition(index: Int) {
        val projectViewModel = transitionDependencyRef.get() ?: return
        val clipMetaData = projectViewModel.editMetaDataListValue.getOrNull(index) ?: throw RuntimeException("transition index is valid")
        projectViewModel.collectChangeNotify(EDIT_TRIGGER_SOURCE_DELETE_TRANSITION) {
            transitionMap.remove(clipMetaData.id)
            projectViewModel.transitionMapValue = (projectViewModel.transitionMapValue - index)
        }
    }

    /**
     * Both this clip and the following one must be 360 and not bullet time, so the last clip
     * always returns false.
     */
    override fun isSupportPanoTransition(clipIndex: Int): Boolean {
        val transitionDependency = transitionDependencyRef.get() ?: return false
        val curClipMetaData = transitionDependency.editMetaDataListValue.getOrNull(clipIndex) ?: return false
        if (!support360Transition(curClipMetaData.work)) {
            return false
        }
        val nextClipMetaData = transitionDependency.editMetaDataListValue.getOrNull(clipIndex + 1) ?: return false
        if (!support360Transition(nextClipMetaData.work)) {
            return false
        }
        return true
    }

    private fun support360Transition(work: IPairWorkV2): Boolean {
        return work.fileType == FileType.VR360 && !work.isBulletTime
    }

    override fun setMinTransitionDurationInMs(minDurationInMs: Double) {
        this.minTransitionDurationInMs = minDurationInMs
    }

    override fun setMaxTransitionDurationInMs(maxDurationInMs: Double) {
        this.maxTransitionDurationInMs = maxDurationInMs
    }

    /**
     * The map is reset before the dependency check, so a released dependency leaves it empty.
     * Indexes with no clip are skipped.
     */
    override fun setupTransitionsMap() {
        transitionMap = HashMap()
        val projectViewModel = transitionDependencyRef.get() ?: return
        projectViewModel.transitionMapValue.forEach {
            val clipMetaData = projectViewModel.editMetaDataListValue.getOrNull(it.key)
            val key = clipMetaData?.id
            if (null != key) {
                transitionMap[key] = it.value
            }
        }
    }

    private val tag = "TransitionEditor"

    /**
     * Driven by clip ids: each id is relocated to its current index and re-checked. Rejected
     * entries are logged and left out of the index map, but they stay in transitionMap. Ids no
     * longer present are removed.
     */
    private fun updateTransitionMap() {
        val map = LinkedHashMap<Int, Transition>()
        // Working copy, so removals do not disturb the iteration over transitionMap.
        val clipList = HashMap(transitionMap)
        val projectViewModel = transitionDependencyRef.get() ?: return
        transitionMap.forEach {
            val key = it.key
            val index = projectViewModel.editMetaDataListValue.indexOfFirst { clipMetaData ->
                clipMetaData.id == key
            }
            if (index >= 0) {
                val result = checkTransition(index, it.value)
                if (null != result) {
                    map[index] = result
                } else {
                    LogUtil.e(tag, "error index:$index")
                }
            } else {
                clipList.remove(key)
                val errorIndexMap = LinkedHashMap<Int, Transition>()
                // Removes, by Transition equality, only index entries already collected in this
                // pass. Entries visited later are kept.
                map.forEach { t ->
                    if (t.value == it.value) {
                        errorIndexMap[t.key] = t.value
                    }
                }
                errorIndexMap.forEach { e ->
                    map.remove(e.key)
                }
            }
        }
        // Both views are committed together, so they reflect the same pass.
        transitionMap = clipList
        projectViewModel.transitionMapValue = map
    }

    /**
     * Driven by the index map rather than clip ids. Entries with no clip at their index, or
     * failing checkTransition, are dropped from both views.
     */
    private fun updateTransitionMapWithClipReplace() {
        val clipList = HashMap<String, Transition>()
        val map = LinkedHashMap<Int, Transition>()
        val projectViewModel = transitionDependencyRef.get() ?: return
        projectViewModel.transitionMapValue.forEach {
            val index = it.key
            val clipMetaData = projectViewModel.editMetaDataListValue.getOrNull(index)
            val key = clipMetaData?.id
            if (null != key) {
                val result = checkTransition(index, it.value)
                if (null != result) {
                    clipList[key] = result
                    map[index] = result
                }
            }
        }
        transitionMap = clipList
        projectViewModel.transitionMapValue = map
    }


    /**
     * Passed to collectChangeNotify so that observers can tell which operation caused a change.
     */
    companion object {
        val EDIT_TRIGGER_SOURCE_ADD_TRANSITION = EditTriggerSource.createInstance("TransitionEditor.addTransition")
        val EDIT_TRIGGER_SOURCE_REPLACE_TRANSITION = EditTriggerSource.createInstance("TransitionEditor.replaceTransition")
        val EDIT_TRIGGER_SOURCE_DELETE_TRANSITION = EditTriggerSource.createInstance("TransitionEditor.deleteTransition")
    }
}
