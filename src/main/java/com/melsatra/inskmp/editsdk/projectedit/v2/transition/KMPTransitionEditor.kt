/*
 * Keeps one transition per junction between neighbouring clips. A map from clip id to the
 * requested transition holds what was asked for, and setTransitionList turns it into the per-index
 * list published on the dependency after checkTransitionByNode has checked type, VR360 support and
 * duration. The edit methods (setTransition, deleteTransition, resetToDefaultData,
 * applyAllTransition) update the map and then republish. The observers hooked up in initObserver
 * republish when the clip list changes or when a trim or speed change alters clip lengths. init
 * must run first, because the map is lateinit.
 */
package com.melsatra.inskmp.editsdk.projectedit.v2.transition

import com.melsatra.inskmp.editsdk.base.editor.BaseProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.notifiy.IProjectEditObserver
import com.melsatra.inskmp.editsdk.notifiy.ProjectTriggerSource
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.fileType
import com.melsatra.inskmp.editsdk.work.v2.isBulletTime
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.min

/**
 * 转场编辑器
 */
class KMPTransitionEditor :
    BaseProjectEditor<ITransitionEditorV2Dependency, TransitionEditorV2Config>(),
    IKMPTransitionEditor {

    /**
     * Requested transitions keyed by clip id; a clip's entry is the junction between that clip and
     * the next one. Keying by id rather than index lets an entry follow its clip when clips are
     * reordered. setTransitionList never writes back here, so a later lengthening of a clip can
     * restore a requested duration that was clamped when published.
     */
    private lateinit var transitionDataMap: HashMap<String, ITransitionMetaData>

    override fun init(
        dependency: ITransitionEditorV2Dependency,
        editorConfig: TransitionEditorV2Config
    ) {
        super.init(dependency, editorConfig)
        val transitionDataList = editorConfig.transitionDataList
        val transitionDataMap = HashMap<String, ITransitionMetaData>()
        val dataList = dependency.editMetaDataListValue
        // Pairs config entries with clips by position: with three clips and two configured
        // transitions the third clip gets INVALID, and config entries beyond the clip count are
        // dropped.
        dataList.forEachIndexed { index, data ->
            transitionDataMap[data.id] =
                transitionDataList.getOrNull(index) ?: ITransitionMetaData.INVALID
        }
        // The map is only stored here; the published list is built later, by verifyData or by an
        // edit.
        this.transitionDataMap = transitionDataMap
    }

    override fun verifyData() {
        super.verifyData()
        dependency?.cutSceneListValue = emptyList()
        val dependency = dependency ?: return
        // Republishes only when the applied list and the clip list differ in length, for example
        // right after init when nothing has been published for the current clips yet.
        if (dependency.transitionMetaDataListValue.size != dependency.editMetaDataListValue.size) {
            setTransitionList(transitionDataMap)
        }
    }

    override fun resetToDefaultData() {
        val transitionDataMap = HashMap<String, ITransitionMetaData>()
        dependency?.editMetaDataListValue?.let {
            it.forEach { data ->
                transitionDataMap[data.id] = ITransitionMetaData.INVALID
            }
        }
        this.transitionDataMap = transitionDataMap
        setTransitionList(transitionDataMap)
    }

    override fun initObserver() {
        val dependency = dependency ?: return
        // Without these registrations the published list would not be refreshed after trims, speed
        // changes or changes to the clip list.
        dependency.observeNode(projectEditObserver)
        dependency.registerEditObserver(editObserver)
    }

    override fun setTransition(index: Int, transitionData: ITransitionMetaData) {
        // 连接处转场更改逻辑
        val dependency = dependency ?: return
        val dataList = dependency.editMetaDataListValue
        if (index >= 0 && index < dataList.size) {
            // Running the map update and republish inside collectChangeNotify tags the change with
            // this editor's trigger source. An index outside the clip list is ignored without any
            // notification.
            dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_TRANSITION) {
                val id = dataList[index].id
                transitionDataMap[id] = transitionData
                LogUtil.d(TAG, "set transition at $index($id): ${transitionData.uuid}-${transitionData.type}-${transitionData.duration}")
                setTransitionList(transitionDataMap)
            }
        }
    }

    override fun deleteTransition(index: Int): ITransitionMetaData? {
        val dependency = dependency ?: return null
        val dataList = dependency.editMetaDataListValue
        if (index >= 0 && index < dataList.size) {
            var transitionData: ITransitionMetaData? = null
            dependency.collectChangeNotify(EDIT_TRIGGER_SOURCE_DELETE_TRANSITION) {
                // remove gives null when the clip had no entry. After that, the lookup in
                // setTransitionList finds nothing and this junction is published as INVALID.
                transitionData = transitionDataMap.remove(dataList[index].id)
                setTransitionList(transitionDataMap)
            }
            return transitionData
        }
        return null
    }

    override fun getCurrentAppliedTransitionList(): List<ITransitionMetaData> {
        val dependency = dependency ?: return emptyList()
        // This is the validated list, so types and durations can differ from getAllTransitionList.
        return dependency.transitionMetaDataListValue
    }

    override fun getAllTransitionList(): List<ITransitionMetaData> {
        val dependency = dependency ?: return emptyList()
        val dataList = dependency.editMetaDataListValue
        val list = mutableListOf<ITransitionMetaData>()
        // Reads the unvalidated requests in current clip order, filling INVALID for clips that
        // have no entry.
        dataList.forEach { data ->
            list.add(transitionDataMap[data.id] ?: ITransitionMetaData.INVALID)
        }
        return list
    }

    override fun setTransitionMetaDataList(transitionMetaDataList: List<ITransitionMetaData>) {
        // Resetting first makes junctions beyond the given list end up INVALID. Each setTransition
        // then republishes on its own, and indexes past the last clip are ignored.
        resetToDefaultData() // 先重置
        transitionMetaDataList.forEachIndexed { index, data ->
            setTransition(index, data)
        }
    }

    override fun applyAllTransition(transition: ITransitionMetaData) {
        val dependency = dependency ?: return
        val dataList = dependency.editMetaDataListValue
        dataList.forEachIndexed { index, data ->
            val transitionData = transition.copyData() ?: ITransitionMetaData.INVALID
            val isVR360Effect = isVR360Transition(transitionData)
            LogUtil.i(TAG, "[applyAllTransition] current transition isVR360TransitionMetaData = ${isVR360Effect}  ")
            // The last clip has no following clip, so it is skipped and its entry keeps its
            // previous value.
            val nextData = dataList.getOrNull(index + 1) ?: return@forEachIndexed
            // Example: clips with media durations 1500 and 800 give 798, and a requested duration
            // of 1000 is stored as 798.
            val maxTransitionDuration = min(
                data.mediaDuration(true),
                nextData.mediaDuration(true)
            ) - 2
            LogUtil.i(TAG, "[applyAllTransition] index range=[$index -- ${index + 1}] , current range transition max duration = $maxTransitionDuration")

                // Same as requiring the shorter clip to be at least 100; shorter junctions are
                // left unchanged. When publishing, checkTransitionByNode separately requires at
                // least 200, measured on the minimum before the 2 is subtracted.
                if (maxTransitionDuration >= MIN_TRANSITION_DURATION - 2) { // 最小转场时长
                    if (transitionData.duration > maxTransitionDuration) {
                        LogUtil.i(TAG, "[applyAllTransition] current transitionDuration is greater than maxSceneDuration,need reset duration to max")
                        transitionData.duration = maxTransitionDuration
                    }
                    // A VR360 transition skips junctions where either clip cannot take it, and the
                    // earlier transition stays there.
                    if(isVR360Effect){// 当前是VR360 Transition 检查当前位置是否可以添加
                        if(supportVR360Transition(index)){
                            setTransition(index, transitionData)
                            LogUtil.i(TAG, "[applyAllTransition] current index = $index support vr360 transition")

                        }else{
                            LogUtil.i(TAG, "[applyAllTransition] current index = $index not support vr360 transition")
                        }
                    }else{ // 当前是普通 transition 直接转场
                        LogUtil.i(TAG, "[applyAllTransition] set normal transition")
                        setTransition(index, transitionData)
                    }
                }
        }
    }

    override fun supportVR360Transition(clipIndex: Int): Boolean {
        val dependency = dependency ?: return false
        val clips = dependency.editMetaDataListValue
        // A following clip is required. For clipIndex -1 the size test can pass, but getOrNull
        // returns null, so the result is false.
        if(clips.size > clipIndex+1){ // 前后两个scene 都要满足 VR360 且非子弹时间
            val curClip = clips.getOrNull(clipIndex)
            val isCurVR360 = curClip?.work?.let {support360Transition(it) } ?: false
            if(isCurVR360){
                val nextClip = clips.getOrNull(clipIndex+1)
                val isNextVR360 = nextClip?.work?.let { support360Transition(it) } ?: false
                if(isNextVR360){
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * 是否VR360 Transition
     */
    private fun isVR360Transition(transition: ITransitionMetaData):Boolean{
        // NewPanoTransition always counts as VR360, LottieTransition only by its own flag, and
        // every other type never does.
        return when(transition){
            is NewPanoTransition ->{
                true
            }
            is LottieTransition ->{
                transition.isVr360Transition
            }
            else ->{
                false
            }
        }
    }

    /**
     * work 是否支持360度转场
     */
    private fun support360Transition(work: IPairWorkV2): Boolean {
        // Both conditions are required: the work must be of the VR360 file type and must not be
        // bullet time.
        return work.fileType == FileType.VR360 && !work.isBulletTime
    }

    private fun setTransitionList(transitionDataMap: HashMap<String, ITransitionMetaData>) {
        val dependency = dependency ?: return
        val list = mutableListOf<ITransitionMetaData>()
        // Builds exactly one entry per clip, in clip order. The last clip's entry is always
        // INVALID: a missing entry or a rejected type gives INVALID, and otherwise
        // getTransitionDurationRange finds no next clip.
        dependency.editMetaDataListValue.forEachIndexed { index, data ->
            val target = checkTransitionByNode(transitionDataMap[data.id], index)?: ITransitionMetaData.INVALID
            LogUtil.d(TAG, "reflush transition at $index(${data.id}): ${target.uuid}-${target.type}-${target.duration}")
            list.add(target)
        }

        // The whole list is replaced, never patched per index.
        dependency.transitionMetaDataListValue = list
    }

    private fun checkTransitionByNode(data: ITransitionMetaData?, index: Int): ITransitionMetaData? {
        if (data == null)
            return null

        var ret: ITransitionMetaData = data
        // Type gate: Lottie passes unless it is VR360 at a junction that cannot take it, MeiShe
        // always passes, NewPano passes only where VR360 is supported, and any other type becomes
        // INVALID.
        when (data.type) {
            // 检查非特定素材类型使用此动效
            TransitionEffectType.LottieTransition -> {
                (data as? LottieTransition)?.let { lottieTransition ->
                    if (lottieTransition.isVr360Transition && !supportVR360Transition(index)) {
                        ret = ITransitionMetaData.INVALID
                    }
                }
            }
            TransitionEffectType.MeiSheTransition -> {
                // Do Nothing
            }
            // 检查非特定素材类型使用此动效
            TransitionEffectType.NewPanoTransition -> {
                if (!supportVR360Transition(index)) {
                    ret = ITransitionMetaData.INVALID
                }
            }
            else -> {
                ret = ITransitionMetaData.INVALID
            }
        }
        // 检查数据合法性
        if (ret != ITransitionMetaData.INVALID) {
            // The range is the shorter of the two clips' media durations. Example: 150 gives
            // INVALID, and 800 with a duration of 1000 gives a copy clamped to 800. The map entry
            // stays untouched because only the copy is changed.
            getTransitionDurationRange(index, index + 1)?.let { droidMaxDuration ->
                // duration 小于 200，视为非法
                if (droidMaxDuration < 200) {
                    ret = ITransitionMetaData.INVALID
                }
                // 转场时长超出素材时长
                else if (ret.duration > droidMaxDuration) {
                    ret = ret.copyData().apply {
                        duration = droidMaxDuration
                    }
                }
            } ?: run {
                // A null range means there is no next clip or no dependency.
                ret = ITransitionMetaData.INVALID
            }
        }
        return ret
    }

    private fun getTransitionDurationRange(pre: Int, next: Int): Double? {
        val dependency = dependency ?: return null
        val dataList = dependency.editMetaDataListValue
        // Both indexes must lie inside the clip list; otherwise there is no range.
        return if (pre >= 0 && next >= 0 && pre < dataList.size && next < dataList.size) {
            min(
                dataList[pre].mediaDuration(true),
                dataList[next].mediaDuration(true)
            )
        } else {
            null
        }
    }

    override fun getMaxAvailableTransitionDurationInMsAt(clipIndex: Int): Double? {
        // Unlike applyAllTransition, this does not subtract 2. It is null at the last clip or for
        // an out-of-range index.
        return getTransitionDurationRange(clipIndex, clipIndex + 1)
    }

    private val editObserver = object: IEditObserver  {

        override fun onBeforeChanged(sources: Array<EditTriggerSource>) {
            super.onBeforeChanged(sources)
        }

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
            // Only the first trigger source is compared.
            if (triggerSource[0] == BasicEditMetaData.EDIT_FIELD_NODES.triggerSource) {
                LogUtil.i(TAG, "nodes changed")
                // Inside apply, transitionDataMap still names the old map, because the property is
                // reassigned only after apply returns. Entries therefore follow their clips,
                // entries of removed clips are dropped, and new clips get INVALID.
                transitionDataMap = HashMap<String, ITransitionMetaData>().apply {
                    dependency?.editMetaDataListValue?.forEach {
                        val id = it.id
                        val transitionData =
                            transitionDataMap[id] ?: ITransitionMetaData.INVALID
                        LogUtil.i(
                            TAG,
                            "id: $id, transitionData duration: ${transitionData.duration}"
                        )
                        this[id] = transitionData
                    }
                }
                setTransitionList(transitionDataMap)
            }
        }

        override fun onAfterChanged(sources: Array<EditTriggerSource>) {
            super.onAfterChanged(sources)
        }
    }

    private val projectEditObserver = object : IProjectEditObserver {
        override fun onTriggerSourceLinkStart(source: ProjectTriggerSource) {
            super.onTriggerSourceLinkStart(source)
        }

        override fun onTriggerSourceLinkEnd(
            firstTriggerSource: ProjectTriggerSource,
            allTriggerSource: Array<ProjectTriggerSource>
        ) {
            // Trim and speed-section changes alter the media durations that the range check uses,
            // so the unchanged map is republished. Example: stored 1000 with both clips shrunk to
            // 600 publishes 600; with both grown back to 1500 it publishes 1000 again.
            val path = allTriggerSource.firstOrNull {
                it.triggerSource == BasicClipEditMetaData.EDIT_FIELD_TRIM.triggerSource || it.triggerSource == BasicClipEditMetaData.EDIT_FIELD_SPEED_SECTION_LIST.triggerSource
            }
            if (path != null) {
                LogUtil.d(TAG, "update transition because of ${path.triggerSource.name} changed.")
                updateTransitionMap()
            }
        }

        override fun onChanged(sources: Array<ProjectTriggerSource>) {
            super.onChanged(sources)
        }
    }



    private fun updateTransitionMap(){
        // An empty map has nothing to publish, so the republish is skipped.
        if(!transitionDataMap.isNullOrEmpty()){
            this.setTransitionList(transitionDataMap)
        }
    }

    companion object {

        private const val TAG = "TransitionEditorV2"

        /**
         * Passed to collectChangeNotify so that observers can tell which changes came from this
         * editor's set and delete calls.
         */
        val EDIT_TRIGGER_SOURCE_SET_TRANSITION = EditTriggerSource.createInstance("$TAG.setTransition")
        val EDIT_TRIGGER_SOURCE_DELETE_TRANSITION = EditTriggerSource.createInstance("$TAG.deleteTransition")

        /**
         * 片段之间最小显示的转场时长要求
         */
        private const val MIN_TRANSITION_DURATION = 100.0
    }
}
