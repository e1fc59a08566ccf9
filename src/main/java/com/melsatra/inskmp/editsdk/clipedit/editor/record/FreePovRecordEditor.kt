/*
 * Keeps a separate record list and record callback list for each stabilization type, and swaps
 * them into the clip's dependency when that type changes. init must run first: it takes the record
 * map from the bean, rebuilds callbacks from saved states and registers an observer. On a stab
 * type change the observer pushes the stored lists; on list edits it pulls them back into the
 * maps. Setters write the map entry for the current type and forward to the dependency only while
 * enabled. getEditBean turns callbacks back into saved states.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.record

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.RecordEditBean
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

@Deprecated("This class is deprecated, use KMPFreePovRecordEditor instead")
class FreePovRecordEditor(private val recordCallbackCreator: IRecordCallbackCreator): IFreePovRecordEditor {

    companion object {
        /**
         * Trigger sources that tag this editor's own change batches passed to collectChangeNotify.
         */
        val TRIGGER_SOURCE_SET_RECORD_LIST = EditTriggerSource.createInstance("PovRecordEditor.setRecordList")
        val TRIGGER_SOURCE_SET_RECORD_CALLBACK_LIST = EditTriggerSource.createInstance("PovRecordEditor.setRecordCallbackList")

        private val tag = "PovRecordEditor"
    }

    private lateinit var work: IPairWorkV2

    private var enabled: Boolean = true

    /**
     * Held weakly, so every use goes through get() and quietly does nothing once the dependency is
     * gone.
     */
    private lateinit var recordEditDependencyRef: EditWeakRef<IRecordEditDependency>

    /**
     * Both maps are keyed by getPovRecordKey of a stab type and hold the list last stored for that
     * type.
     */
    private lateinit var povRecordMap: HashMap<Int, List<Record>>
    private lateinit var povRecordCallbackMap: HashMap<Int, List<RecordCallback>>

    fun init(recordEditDependency: IRecordEditDependency, recordEditBean: RecordEditBean) {
        enabled = recordEditBean.enablePovRecord
        work = recordEditDependency.work
        recordEditDependencyRef = EditWeakRef(recordEditDependency)
        povRecordMap = recordEditBean.povRecordMap
        recordCallbackCreator.init(recordEditDependency)
        // Callbacks are rebuilt per key from saved states; the state point convert list is empty
        // when the pool returns null for this work.
        povRecordCallbackMap = HashMap<Int, List<RecordCallback>>().apply {
            recordEditBean.povSavedStateMap.forEach {
                put(it.key, recordCallbackCreator.createRecordCallbackList(it.value, listOfNotNull(StatePointConvertsPool.getStatePointConvert(work))))
            }
        }
        // Registered only after both maps are set, since onChanged reads them and the lateinit
        // fields throw until assigned.
        recordEditDependency.registerEditObserver(editObserver)
    }

    /**开关
     */
    override fun setFreePovRecordEnabled(enabled: Boolean) {
        // While disabled, setters still fill the maps, but the observer ignores every change,
        // including stab type switches.
        this.enabled = enabled
        // 仅保存，不同步
    }

    fun getEditBean(): RecordEditBean {
        // Shallow copy, so later edits to this editor's map do not alter the returned bean.
        val povRecordMap = HashMap<Int, List<Record>>(this.povRecordMap)
        val povSavedStateMap = HashMap<Int, List<SavedState>>().apply {
            povRecordCallbackMap.forEach {
                put(it.key, it.value.map{ value ->
                    value.getSavedState()
                })
            }
        }
        return RecordEditBean(povRecordMap, povSavedStateMap, enabled)
    }

    private fun getPovRecordKey(stabType: Int, allowInvalidStabType: Boolean = false): Int {
        // Offsets the stab type by 1000, e.g. stab type 2 gives key 1002; callers pass -1 when the
        // dependency is gone, giving 999.
        return stabType + 1000
    }

    private fun setRecordList(recordList: List<Record>) {
        val recordEditDependency = recordEditDependencyRef.get() ?: return
        recordEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_LIST) {
            // Stored under the current stab type whether or not enabled, then pushed to the
            // dependency only when enabled, all inside one collected notification.
            povRecordMap[getPovRecordKey(recordEditDependency.stabTypeValue)] = recordList
            if (enabled) {
                recordEditDependency.recordListValue = recordList
            }
        }
    }

    private fun setRecordCallbackList(recordCallbackList: List<RecordCallback>) {
        val recordEditDependency = recordEditDependencyRef.get() ?: return
        recordEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_RECORD_CALLBACK_LIST) {
            povRecordCallbackMap[getPovRecordKey(recordEditDependency.stabTypeValue)] = recordCallbackList
            if (enabled) {
                recordEditDependency.recordCallbackListValue = recordCallbackList
            }
        }
    }

    /**
     * Each call replaces both lists for the current stab type, so input without callbacks clears
     * the stored callbacks. Items of neither type are dropped, and one matching both goes to the
     * callbacks because that branch is tested first.
     */
    override fun setFreeIRecords(iRecordList: List<IRecord>) {
        // 拆分列表
        val recordList = ArrayList<Record>()
        val recordCallbackList = ArrayList<RecordCallback>()
        iRecordList.forEach {
            when (it) {
                is RecordCallback -> {
                    recordCallbackList.add(it)
                }
                is Record -> {
                    recordList.add(it)
                }
            }
        }

        // 设置属性
        setRecordList(recordList)
        setRecordCallbackList(recordCallbackList)
    }

    override fun getIFreeRecords(): List<IRecord> {
        // Records come before callbacks; absent entries yield empty lists.
        return ArrayList<IRecord>().apply {
            addAll(povRecordList)
            addAll(povRecordCallbackList)
        }
    }

    /**当前的pov record列表，随stab type变化
     */
    private val povRecordList: List<Record>
        get() {
            // The empty fallback is returned but never stored in the map.
            return povRecordMap[getPovRecordKey(recordEditDependencyRef.get()?.stabTypeValue ?: -1)] ?: ArrayList()
        }

    /**当前的pov record callback列表，随stab type变化
     */
    private val povRecordCallbackList: List<RecordCallback>
        get() {
            return povRecordCallbackMap[getPovRecordKey(recordEditDependencyRef.get()?.stabTypeValue ?: -1)] ?: ArrayList()
        }

    private val editObserver = object : IEditObserver {

        override fun onBeforeChanged(triggerSource: Array<EditTriggerSource>) {
            super.onBeforeChanged(triggerSource)
        }

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            if (!enabled) {
                return
            }

            val dependency = recordEditDependencyRef.get() ?: return

            // Only the first trigger source of the batch is inspected.
            val source = triggerSource[0]
            // A stab type switch pushes this editor's lists for the new type into the dependency.
            // A record or callback list change copies the dependency's list back under the current
            // key.
            if (source == BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE.triggerSource) {
                // 切换防抖操作，重新应用pov的record和回调
                LogUtil.i(tag, "stab type changed, trigger source: ${triggerSource.contentToString()}")

                // 只有防抖切换时才做同步
                dependency.recordListValue = povRecordList
                dependency.recordCallbackListValue = povRecordCallbackList


            } else if (source == BasicClipEditMetaData.EDIT_FIELD_RECORD_LIST.triggerSource) {
                // pov record变化，更新
                povRecordMap[getPovRecordKey(dependency.stabTypeValue)] = dependency.recordListValue
            } else if (source == BasicClipEditMetaData.EDIT_FIELD_RECORD_CALLBACK_LIST.triggerSource) {
                // pov记录回调变化，更新
                povRecordCallbackMap[getPovRecordKey(dependency.stabTypeValue)] = dependency.recordCallbackListValue
            }
        }

        override fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {
            super.onAfterChanged(triggerSource)
        }

    }

}
