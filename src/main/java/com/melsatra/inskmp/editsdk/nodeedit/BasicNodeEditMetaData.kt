/*
 * Keeps a node's ordered list of clip edit metadata and its multi-view sections, and passes clip
 * events on to node observers along with that clip's position. setClipEditMetaDataListValue
 * unregisters the observers on the old clips, registers new ones that find each clip's index when
 * an event arrives, and swaps the list while holding the notifier's lock. observeNode holds each
 * node observer weakly and registers a wrapper on this notifier, so node-wide events arrive with
 * index -1. nodeId and both lists stay empty until init runs, and notifier calls go to the given
 * SimpleEditNotifier.
 */
package com.melsatra.inskmp.editsdk.nodeedit

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.field.EditFieldType
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewSection
import com.melsatra.inskmp.editsdk.notifiy.EditNotifyField
import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.notifiy.SimpleEditNotifier
import com.melsatra.inskmp.editsdk.thread.ReentrantLock
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.isMainThread
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableList
import com.melsatra.inskmp.foundation.concurrent.ConcurrentMutableMap
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.concurrent.withLock

class BasicNodeEditMetaData(
    private val simpleEditNotifier: SimpleEditNotifier = SimpleEditNotifier(),
    private val recordCallbackCreator: IRecordCallbackCreator
) : INodeEditMetaData, IEditNotifier by simpleEditNotifier {

    companion object {
        val EDIT_FIELD_CLIP_LIST = EditFieldType.createInstance<List<IClipEditMetaData>>("ClipList")
        val EDIT_FIELD_MULTI_VIEW_SECTION_LIST = EditFieldType.createInstance<List<MultiViewSection>>("MultiViewSectionList")
        /**
         * Trigger source that override uses to batch its changes.
         */
        val EDIT_TRIGGER_SOURCE_OVERRIDE = EditTriggerSource.createInstance("base_override")
    }

    /**
     * Both fields are created with this object as their notifier and start as empty lists.
     */
    private val editMetaDataList = EditNotifyField.createInstance(EDIT_FIELD_CLIP_LIST, this, listOf<IClipEditMetaData>())
    private val multiViewSectionList = EditNotifyField.createInstance(EDIT_FIELD_MULTI_VIEW_SECTION_LIST, this, listOf<MultiViewSection>())

    /**
     * Records the observer this class registered on each current clip, so the next list
     * replacement can unregister exactly that observer; lookups rely on the clips' equals and
     * hashCode.
     */
    private val workControllerObserverMap = ConcurrentMutableMap<IClipEditMetaData, IEditObserver>()
    /**
     * Pairs each weakly held node observer with the wrapper registered on this notifier, so both
     * can be removed together.
     */
    private val nodeEditObserverList = ConcurrentMutableList<WeakNodeEditObserver>()

    /**
     * Stays empty until init and is copied into every bean built by nodeEditBean.
     */
    private var nodeId = ""

    /**
     * Builds a new BasicClipEditMetaData for each track, sets the sections, then installs the
     * clips through setClipEditMetaDataListValue so their observers get bound.
     */
    fun init(nodeEditBean: BasicNodeEditBean, work: IPairWorkV2) {
        nodeId = nodeEditBean.id
        val clipList = nodeEditBean.tracks.map { createBaseEditMetaData(it, work, recordCallbackCreator) }
        multiViewSectionList.value = nodeEditBean.multiViewInfoList
        setClipEditMetaDataListValue(clipList)
    }

    /**
     * Rebuilt from current state on every read, so each access returns a new snapshot bean.
     */
    private val nodeEditBean
        get() = BasicNodeEditBean(nodeId, clipEditBeanList, multiViewSectionList.value)

    private val clipEditBeanList
        get() = clipEditMetaDataListValue.map { it.basicClipEditBean }

    override val clipEditMetaDataListValue: List<IClipEditMetaData>
        get() = editMetaDataList.value

    /**
     * Holds the notifier lock's inner mLock for the whole rebind and swap, so the observer map and
     * the list change together.
     */
    override fun setClipEditMetaDataListValue(list: List<IClipEditMetaData>) {
            simpleEditNotifier.lock.mLock.withLock {
                // 先把上下文值全部解绑
                editMetaDataList.value.forEach {
                    // Only observers recorded in the map are unregistered, and clips without an
                    // entry are skipped.
                    workControllerObserverMap[it]?.let { observer ->
                        it.unregisterEditObserver(observer)
                    }
                }
                workControllerObserverMap.clear()

                // 重新执行绑定
                list.forEach {
                    // The observer keeps its clip, not an index, and looks the index up when an
                    // event arrives, so a clip moved from position 0 to 2 reports 2; indexOf uses
                    // equals, so among equal clips the first match wins, and a result of -1 drops
                    // the event.
                    val observer = object : IEditObserver {
                        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
                            val index = editMetaDataList.value.indexOf(it)
                            if (index != -1) notifyClipChanged(index, triggerSource)
                        }

                        override fun onBeforeChanged(triggerSource: Array<EditTriggerSource>) {
                            val index = editMetaDataList.value.indexOf(it)
                            if (index != -1) notifyClipBeforeChanged(index, triggerSource)
                        }

                        override fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {
                            val index = editMetaDataList.value.indexOf(it)
                            if (index != -1) notifyClipAfterChanged(index, triggerSource)
                        }
                    }
                    // Until the list is assigned below, events from the new clips are looked up in
                    // the old list and are dropped if the clip is not there.
                    it.registerEditObserver(observer)
                    workControllerObserverMap[it] = observer
                }
                editMetaDataList.value = list
            }
        }

    override fun observeNode(observer: INodeEditObserver) {
        // 移除引用已被回收的观察者
        var found = false
        // A single pass drops entries whose observer was collected, unregisters their wrappers,
        // and checks with equals whether this observer is already present.
        nodeEditObserverList.withList { list ->
            list.removeAll {
                val delete = it.weakRef.get() == null
                if (!found) {
                    found = it.weakRef.get() == observer
                }
                if (delete) unregisterEditObserver(it.editObserver)
                delete
            }
        }
        if (found) return // 避免重复添加

        // A weak reference lets registration leave the observer free to be collected; once it is
        // gone, the wrapper does nothing.
        val weakRef = EditWeakRef(observer)
        val wrapper = object : IEditObserver {
            override fun onChanged(triggerSource: Array<EditTriggerSource>) {
                weakRef.get()?.onNodeChanged(-1, triggerSource)
            }

            override fun onBeforeChanged(triggerSource: Array<EditTriggerSource>) {
                weakRef.get()?.onNodeBeforeChanged(-1, triggerSource)
            }

            override fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {
                weakRef.get()?.onNodeAfterChanged(-1, triggerSource)
            }
        }
        // The wrapper is registered on this node's own notifier, so it fires for node-level
        // changes with trackIndex -1.
        registerEditObserver(wrapper)
        nodeEditObserverList.add(WeakNodeEditObserver(weakRef, wrapper))
    }

    override fun removeNodeObserver(observer: INodeEditObserver) {
        // Removes the matching entry and prunes any collected entries, unregistering each wrapper;
        // an observer that is not in the list only triggers the prune.
        nodeEditObserverList.withList { list ->
            list.removeAll {
                val delete = (it.weakRef.get() == null) || (it.weakRef.get() == observer)
                if (delete) unregisterEditObserver(it.editObserver)
                delete
            }
        }
    }

    override val basicNodeEditBean: BasicNodeEditBean
        get() = nodeEditBean

    override val identicalKey: String
        get() {
            // Concatenates the clips' keys in list order before hashing, so reordering changes the
            // key; sections and nodeId are not part of it.
            val builder = StringBuilder()
            clipEditMetaDataListValue.forEach {
                builder.append(it.identicalKey)
            }
            return MD5Util.getMD5String(builder.toString())
        }

    override fun override(nodeEditMetaData: INodeEditMetaData) {
        collectChangeNotify(EDIT_TRIGGER_SOURCE_OVERRIDE) {
            // With equal lengths, for example 3 and 3, each existing clip overrides itself from
            // the clip at the same index and keeps its instance and observers; with 3 and 2, the
            // list becomes the other node's 2 instances.
            if (editMetaDataList.value.size == nodeEditMetaData.clipEditMetaDataListValue.size) { // 同长度则尝试 override
                editMetaDataList.value.forEachIndexed { index, iClipEditMetaData ->
                    iClipEditMetaData.override(nodeEditMetaData.clipEditMetaDataListValue[index])
                }
            } else { // 不同长度则直接对齐
                // The other node's clip instances themselves are adopted and rebound here, not
                // copies; sections and nodeId are left unchanged in both branches.
                setClipEditMetaDataListValue(nodeEditMetaData.clipEditMetaDataListValue)
            }
        }
    }

    /**
     * Makes a deep copy with a new UUID: clips are copied and rebuilt from their beans, and
     * sections via copyDeep, all bound to the first clip's work. With no clips there is no work,
     * so init is skipped and the copy has no sections even if this node has some.
     */
    override fun copy(): BasicNodeEditMetaData {
        // The copy gets its own default SimpleEditNotifier; only the record callback creator is
        // shared, and the notify lock is not carried over.
        val newSdkNodeEditMetaData = BasicNodeEditMetaData(recordCallbackCreator = recordCallbackCreator)
        val work = clipEditMetaDataListValue.firstOrNull()?.work
        if (work != null) {
            newSdkNodeEditMetaData.init(BasicNodeEditBean(
                generateUUID(),
                editMetaDataList.value.map { it.copy().basicClipEditBean },
                multiViewSectionList.value.map { it.copyDeep() }), work)
        }
        return newSdkNodeEditMetaData
    }

    private fun createBaseEditMetaData(
        bean: BasicClipEditBean,
        work: IPairWorkV2,
        recordCallbackCreator: IRecordCallbackCreator
    ): BasicClipEditMetaData {
        return BasicClipEditMetaData(recordCallbackCreator = recordCallbackCreator).also { it.init(bean, work) }
    }

    /**
     * Called by the per-clip observers; walks a snapshot of the observer list and skips observers
     * that were collected.
     */
    private fun notifyClipChanged(index: Int, triggerSource: Array<EditTriggerSource>) {
        nodeEditObserverList.snapshot().forEach {
            it.weakRef.get()?.onNodeChanged(index, triggerSource)
        }
    }

    private fun notifyClipBeforeChanged(index: Int, triggerSource: Array<EditTriggerSource>) {
        nodeEditObserverList.snapshot().forEach {
            it.weakRef.get()?.onNodeBeforeChanged(index, triggerSource)
        }
    }

    private fun notifyClipAfterChanged(index: Int, triggerSource: Array<EditTriggerSource>) {
        nodeEditObserverList.snapshot().forEach {
            it.weakRef.get()?.onNodeAfterChanged(index, triggerSource)
        }
    }

    /**
     * In debug mode, calls from off the main thread are only logged, not rejected.
     */
    override fun <T> collectChangeNotify(triggerSource: EditTriggerSource, runnable: () -> T): T {
        if (INSKMPEditSDKMgr.isEnableDebug) {
            if (!isMainThread()){
                LogUtil.d("BasicNodeEditMetaData", "collectChangeNotify: multi thread call this method")
            }
        }
        // The lock is held for the whole batch and released in finally even if runnable throws.
        simpleEditNotifier.lock.lock()
        try {
            return simpleEditNotifier.collectChangeNotify(triggerSource, runnable)
        } finally {
            simpleEditNotifier.lock.unlock()
        }
    }

    /**
     * The lock is applied only to the notifier and to clips present at call time.
     */
    override fun setNotifyLock(lock: ReentrantLock) {
        simpleEditNotifier.setNotifyLock(lock)
        clipEditMetaDataListValue.forEach {
            it.setNotifyLock(lock)
        }
    }

    override var multiViewSectionListValue: List<MultiViewSection>
        get() = multiViewSectionList.value
        set(sections) {
            multiViewSectionList.value = sections
        }

    /**
     * Pairs a weak node observer with its wrapper, so removal can find which wrapper to
     * unregister.
     */
    private data class WeakNodeEditObserver(
        val weakRef: EditWeakRef<INodeEditObserver>,
        val editObserver: IEditObserver
    )

}
