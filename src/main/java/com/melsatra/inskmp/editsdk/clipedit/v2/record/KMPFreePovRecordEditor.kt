/*
 * Keeps a cache of record-callback lists keyed by view type plus stabilization type, and keeps the
 * dependency's current record-callback list in step with it. init builds the cache from the saved
 * states in the config's edit bean. Because the map is lateinit, init must run before initObserver
 * or any other member. After that, the edit observer copies the current list into the cache when
 * the list changes, and swaps the cached list back in when the stabilization type changes, but
 * only for free-capture or tiny-planet views. getEditBean turns the cache back into saved states.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.record

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.RecordEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IKMPRecordEditDependencyV2
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.setOriginEndTime
import com.melsatra.inskmp.editsdk.vision.ext.setOriginStartTime
import com.melsatra.inskmp.foundation.log.LogUtil
import java.util.Arrays

internal class KMPFreePovRecordEditor :
    BaseClipEditor<IKMPRecordEditDependencyV2, KMPFreePovRecordEditorConfig>(),
    IKMPFreePovRecordEditor {

    companion object {

        private const val TAG = "FreePovRecordEditorV2"
        /**
         * Base added to the stabilization type to form a cache key, so stab type 3 maps to 1003 in
         * free view and to 2003 in tiny planet.
         */
        private const val POV_KEY_OFFSET_FREE = 1000
        private const val POV_KEY_OFFSET_TINY_PLANET = 2000
    }

    /**
     * Filled only in init; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var povRecordCallbackMap: HashMap<Int, List<RecordCallback>>

    override fun init(dependency: IKMPRecordEditDependencyV2, editorConfig: KMPFreePovRecordEditorConfig) {
        super.init(dependency, editorConfig)

        val recordCallbackCreator = editorConfig.recordCallbackCreator
        recordCallbackCreator.init(dependency)

        val recordEditBean = editorConfig.recordEditBean

        val savedStateMap = recordEditBean.povSavedStateMap
        // Each saved-state list becomes a callback list under the same key, built with this work's
        // state-point converter when the pool has one; listOfNotNull passes an empty list
        // otherwise.
        povRecordCallbackMap = HashMap<Int, List<RecordCallback>>().apply {
            savedStateMap.forEach { entry ->
                put(
                    entry.key,
                    recordCallbackCreator.createRecordCallbackList(
                        entry.value,
                        listOfNotNull(StatePointConvertsPool.getStatePointConvert(work))
                    )
                )
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        dependency?.registerEditObserver(editObserver)

        // Caching first means a list the dependency already holds is stored before the restore
        // check, which then leaves that list in place.
        updateFreeRecordCallbackToCacheIfValid()

        syncRestoredRecordCallbackIfNeeded()
    }

    /**
     * Fills the dependency only when its list is empty and the cache holds a list for the current
     * key.
     */
    private fun syncRestoredRecordCallbackIfNeeded() {
        val dependency = dependency ?: return

        if (dependency.recordCallbackListValue.isNotEmpty()) {
            return
        }

        val cachedList = getPovRecordCallbackList()
        if (cachedList.isNotEmpty()) {
            dependency.recordCallbackListValue = cachedList
            LogUtil.d(TAG, "syncRestoredRecordCallbackIfNeeded: synced ${cachedList.size} RecordCallbacks from povRecordCallbackMap to BasicClipEditMetaData")
        }
    }

    private val editObserver = object : IEditObserver {
        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            val dependency = dependency ?: return
            // Only the first trigger source is inspected.
            if (!isSingleTransformPov(dependency.rawPovTypeValue)) return

            if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_STAB_TYPE.triggerSource) {
                val printTriggerSourceValue = Arrays.toString(triggerSource)
                LogUtil.i(TAG, "stab type changed, trigger source: $printTriggerSourceValue currentStab=${dependency.stabTypeValue}")

                val povCallbacks = getPovRecordCallbackList()
                // The key now uses the new stab type. If nothing is cached under it yet, the
                // current list is cached under the new key and kept, so the view carries over; if
                // both are empty, an empty list is set.
                if (povCallbacks.isEmpty() && dependency.recordCallbackListValue.isNotEmpty()) {
                    LogUtil.i(TAG, "stab type changed but cache is empty, current list is not empty, cache current list first")
                    updateFreeRecordCallbackToCacheIfValid()
                    dependency.recordCallbackListValue = getPovRecordCallbackList()
                } else {
                    dependency.recordCallbackListValue = povCallbacks
                }
            }
            else if (triggerSource[0] == BasicClipEditMetaData.EDIT_FIELD_RECORD_CALLBACK_LIST.triggerSource) {
                // An outside change to the list is cached under the current key, provided it
                // passes the type check.
                updateFreeRecordCallbackToCacheIfValid()
            }
        }
    }

    override fun getIFreeRecords(): List<IRecord> {
        // A new list is returned, so callers do not get the cached list itself.
        val result = mutableListOf<IRecord>()
        result.addAll(getPovRecordCallbackList())
        return result
    }

    fun getEditBean(): RecordEditBean {
        // The app-record map is always empty; only callback saved states are written out.
        val povAppSavedStateMap = HashMap<Int, List<Record>>(emptyMap())
        val povSavedStateMap = HashMap<Int, List<SavedState>>().apply {
            povRecordCallbackMap.forEach {
                put(
                    it.key,
                    it.value.map { callback -> callback.getSavedState() }
                )
            }
        }
        return RecordEditBean(povAppSavedStateMap, povSavedStateMap)
    }

    private fun updateFreeRecordCallbackToCacheIfValid() {
        val dependency = dependency ?: return

        val currentRecordCallbackList = dependency.recordCallbackListValue
        if (currentRecordCallbackList.isNotEmpty()) {
            currentRecordCallbackList.forEach {
                // One callback with an allowed saved-state type is enough to cache the whole list;
                // if none matches, the map stays unchanged and an error is logged.
                if (editorConfig.validFreeRecordTypes.contains(it.getSavedState().type)) {
                    povRecordCallbackMap[getPovRecordKey(dependency.stabTypeValue)] = currentRecordCallbackList
                    LogUtil.d(TAG, "updateFreeRecordCallbackToCacheIfValid-已将自由视角更新到内存缓存 MAP,当前 MAP 是 $povRecordCallbackMap")
                    return
                }
            }
            LogUtil.e(TAG, "updateFreeRecordCallbackToCacheIfValid-[提醒]检测到 具体视角类型不在 validFreeRecordTypes 中，但是此时getPovTypeValue=自由视角，已做拦截。}")
        }
        else {
            LogUtil.d(TAG, "updateFreeRecordCallbackToCacheIfValid-空视角，忽略。")
        }
    }

    override fun setFreeIRecords(iRecordList: List<IRecord>) {
        val freeRecordCallbackList: MutableList<RecordCallback> = mutableListOf()
        dependency?.let { dependency ->
            iRecordList.forEach {
                // Every record is trimmed to the dependency's trim range and gets its origin start
                // and end set to it; with no dependency this step is skipped.
                it.trim(dependency.trimRangeValue.start, dependency.trimRangeValue.end)
                it.setOriginStartTime(dependency.trimRangeValue.start)
                it.setOriginEndTime(dependency.trimRangeValue.end)
            }
        }
        for (iRecord in iRecordList) {
            // Records that are not RecordCallback instances are dropped.
            if (iRecord is RecordCallback) {
                freeRecordCallbackList.add(iRecord)
            }
        }
        setRecordCallbackList(freeRecordCallbackList)
    }

    private fun setRecordCallbackList(recordCallbackList: List<RecordCallback>) {
        val dependency = dependency ?: return
        // With no dependency nothing is stored, not even in the cache.
        povRecordCallbackMap[getPovRecordKey(dependency.stabTypeValue)] = recordCallbackList
        dependency.recordCallbackListValue = recordCallbackList
    }

    // Cache key: pov type offset plus the stabilization type.
    private fun getPovRecordKey(stabType: Int): Int {
        // Any view other than tiny planet, including a null one, uses the free offset.
        val pov = dependency?.rawPovTypeValue
        return (if (pov == PovType.TINY_PLANET) POV_KEY_OFFSET_TINY_PLANET else POV_KEY_OFFSET_FREE) + stabType
    }

    private fun getPovRecordCallbackList(): List<RecordCallback> {
        // With no dependency the key is 1000 + (-1) = 999.
        val stabType = dependency?.stabTypeValue ?: -1
        return povRecordCallbackMap[getPovRecordKey(stabType)] ?: mutableListOf()
    }

    private fun isSingleTransformPov(povType: PovType?): Boolean {
        return (povType == PovType.FREE_CAPTURE || povType == PovType.TINY_PLANET)
    }

    /**
     * Clears every cached list as well as the dependency's current list.
     */
    override fun resetToDefaultData() {
        super.resetToDefaultData()
        povRecordCallbackMap.clear()
        dependency?.let {
            it.recordCallbackListValue = emptyList()
        }
    }
}
