/*
 * Builds and applies APEI point-of-view records for one clip, using either the recommend track (id
 * 0) or the backup track (any other id, normally -1). Record callbacks come from cached state
 * points in ApeiCacheManager when a cache entry exists, and otherwise from the analyze result.
 * Applying them either replaces the clip's whole record list or swaps one existing record, and
 * each change runs inside dependency.collectChangeNotify with a trigger source. State point
 * offsets are kept per record id and current track id. init must run first so the track id and the
 * record callback creator are set up.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.povtype.apei

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei.ApeiCacheManager
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.BasePovTypeFilter
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.provider.APEIStatePointProvider
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.IKMPBaseAIPovDependency
import com.melsatra.inskmp.editsdk.clipedit.v2.povtype.base.KMPBaseAIPovEditor
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.task.IAnalyzeTask
import com.melsatra.inskmp.editsdk.task.apei.ViewAspect
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setCanTrim
import com.melsatra.inskmp.editsdk.vision.ext.setDeletable
import com.melsatra.inskmp.editsdk.vision.ext.setDewarp
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.ext.setPrimaryId
import com.melsatra.inskmp.editsdk.vision.ext.setRatios
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.insta360.editor2.player.manager.pov.PovMediatorV2

/**
 * The record callback creator defaults to the one held by the SDK manager's dependency, and init
 * passes it the edit metadata.
 */
class KMPAPEIPovEditor @JvmOverloads constructor(
    private val recordCallbackCreator: IRecordCallbackCreator = INSKMPEditSDKMgr.dependency.recordCallbackCreator,
) : KMPBaseAIPovEditor<KMPAPEIPovResult, KMPAPEIPovEditConfig>(), IKMPAPEIPovEditor {

    private val TAG = "KMPAPEIPovEditor"

    /**
     * Only X5 cameras pass isSupportCameraAPEIAiAssistants.
     */
    private val supportAPEIAiAssistantsCameraList by lazy { listOf(CameraType.X5) }

    /**
     * Picks which track getCurrentTrackRecordList reads and which offset keys combinedCacheKeyBy
     * builds.
     */
    private var mTrackId = 0

    companion object {
        const val APEI_TRACK_ID_RECOMMEND = 0
        const val APEI_TRACK_ID_BACKUP = -1

        /**
         * The set-result source is reported as the "applied" trigger and the cache source as the
         * "changed" trigger by the overrides at the end of the class.
         */
        val TRIGGER_SOURCE_SET_APEI_RESULT = EditTriggerSource.createInstance("setAPEIResult")
        val TRIGGER_SOURCE_SET_APEI_RESULT_CACHE = EditTriggerSource.createInstance("setAPEIResultCache")
        val TRIGGER_SOURCE_SET_APEI_TRACK_ID = EditTriggerSource.createInstance("setTrackId")
    }

    /**
     * super.init runs first so that dependency is available. The cast throws if the dependency
     * does not also implement IClipEditMetaData.
     */
    override fun init(dependency: IKMPBaseAIPovDependency, editorConfig: KMPAPEIPovEditConfig) {
        super.init(dependency, editorConfig)
        mTrackId = editorConfig.trackId
        recordCallbackCreator.init(dependency as IClipEditMetaData)
    }
    /**
     * The early return skips a change notification when the id is unchanged. If dependency is
     * null, the safe call skips the block and the track id stays as it was.
     */
    override fun setAPEITrackId(trackId: Int) {
        if (mTrackId == trackId) {
            return
        }
        dependency?.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_TRACK_ID) {
            mTrackId = trackId
        }
    }

    override fun getAPEITrackId(): Int {
        return mTrackId
    }

    /**
     * Each call builds fresh callbacks for both tracks, so this costs two full record creations.
     */
    override fun supportMultiTrack(): Boolean {
        return getRecommendTrackRecordList().isNotEmpty() && getBackupTrackRecordList().isNotEmpty()
    }

    override fun createAPEIPovTask(
        range: Section?,
        updateApeiPushFrameCallback: PovMediatorV2.IUpdateApeiPushFrameCallback?,
    ): IAnalyzeTask<KMPAPEIPovResult>? {
        // Returns null when there is no dependency or no AI stream. The supported aspects come
        // from the dependency's constraint ratio list.
        val dependency = this.dependency ?: return null
        val aiStream = dependency.toAIStream() ?: return null
        return taskCreator.createAPEIAnalyzeTaskBy(
            dependency as IClipEditMetaData, aiStream, getSupportViewAspectList(),
            updateApeiPushFrameCallback = updateApeiPushFrameCallback
        )
    }

    /**
     * listOfNotNull turns a missing callback into an empty list, never a list holding null.
     */
    override fun getRecommendTrackRecordList(): List<IRecord> {
        return listOfNotNull(createAPEIRecordCallback(APEI_TRACK_ID_RECOMMEND))
    }

    override fun getBackupTrackRecordList(): List<IRecord> {
        return listOfNotNull(createAPEIRecordCallback(APEI_TRACK_ID_BACKUP))
    }

    override fun clearAPEIEditor() {
        analyzeResult?.clear()
    }

    /**
     * Only id 0 selects the recommend track. Every other value, not just -1, selects the backup
     * track.
     */
    private fun getCurrentTrackRecordList(trackId: Int = mTrackId) =
        if (trackId == APEI_TRACK_ID_RECOMMEND) getRecommendTrackRecordList() else getBackupTrackRecordList()

    /**
     * Joins the id and the track number as strings, so "wholeClip" on track -1 becomes
     * "wholeClip-1". An offset saved on one track is not seen after switching track.
     */
    private fun combinedCacheKeyBy(recordId: String) = recordId + mTrackId

    /**
     * 设置 StatePointOffset
     * 这里将设置到缓存 map（按当前 trackId 区分）
     */
    override fun setAPEIStatePointOffsetForRecordId(offset: StatePointOffset?, recordId: String) {
        // A null offset removes the entry instead of storing null.
        if (offset == null) statePointOffsets.remove(combinedCacheKeyBy(recordId))
        else statePointOffsets[combinedCacheKeyBy(recordId)] = offset
    }

    override fun getAPEIStatePointOffsetBy(recordId: String) = statePointOffsets[combinedCacheKeyBy(recordId)]

    /**
     * Uses the reserved record id "wholeClip", so whole-clip offsets follow the same per-track
     * keying.
     */
    override var APEIStatePointOffsetForWholeClip: StatePointOffset?
        get() = getAPEIStatePointOffsetBy("wholeClip")
        set(offset) = setAPEIStatePointOffsetForRecordId(offset, "wholeClip")

    /**
     * Returns the primary id of the first applied record, or null when there is no dependency or
     * the track yields no record. The value is read after collectChangeNotify returns.
     */
    override fun applyAPEIResultForWholeClip(): String? {
        var primaryId: String? = null
        val dependency = this.dependency ?: return null
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_RESULT) {
            val recordList = getCurrentTrackRecordList()
            val offset = getAPEIStatePointOffsetBy("wholeClip")
            // Each record first gets the whole-clip offset, if any, then is trimmed to the clip's
            // current trim range.
            recordList.forEach { record: IRecord ->
                offset?.let { record.setWholeRecordOffset(it) }
                val trimRange = dependency.trimRangeValue
                record.trim(trimRange.start, trimRange.end)
            }
            // Resets the stabilization type to 0 before the new record list replaces the old one.
            dependency.stabTypeValue = 0
            dependency.setIRecordList(recordList)
            primaryId = recordList.firstOrNull()?.getPrimaryId()
        }
        return primaryId
    }

    /**
     * Returns without change if there is no dependency, no record on the current track, or no
     * existing record whose primary id matches.
     */
    override fun applyAPEIResultToRecord(recordId: String) {
        val dependency = this.dependency ?: return
        val record = getCurrentTrackRecordList().firstOrNull() ?: return
        val recordToModify =
            dependency.recordListValue.firstOrNull { (it as Record).getPrimaryId() == recordId }?.let { it as Record } ?: return
        // The new APEI record takes over the old record's time span, offset and primary id, so
        // replaceIRecord can locate the record it replaces.
        val start = recordToModify.getStartTime()
        val end = recordToModify.getEndTime()
        val offset = getAPEIStatePointOffsetBy(recordId)
        dependency.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_RESULT) {
            record.trim(start, end)
            offset?.let { record.setWholeRecordOffset(it) }
            record.setPrimaryId(recordId)
            dependency.replaceIRecord(record)
        }
    }

    override var APEIResult: KMPAPEIPovResult?
        get() = analyzeResult
        set(result) = setResult(result)

    /**
     * Returns null when the work or the constraint ratio is missing. A null work name is looked up
     * as "".
     */
    private fun prepareCacheIfNeeded(trackId: Int): List<StatePoint>? {
        val dependency = this.dependency ?: return null
        val work = dependency.work ?: return null
        val constraint = dependency.constraintRatioValue ?: return null
        return ApeiCacheManager.getApeiStatePoints(work.name ?: "", trackId, constraint)
    }

    /**
     * Cached state points take priority over the analyze result. When the result has no fps, 30.0
     * is used.
     */
    override fun createAPEIRecordCallback(trackId: Int): RecordCallback? {
        val pb = analyzeResult ?: return null
        if (prepareCacheIfNeeded(trackId) != null) {
            val path = pb.path
            val fps = pb.fps
            return createAPEIRecordCallbackByStatePointMap(path, fps ?: 30.0, trackId)
        }
        // Only the first record built from the result is used, and only if it is a RecordCallback.
        if (pb.isAvailable()) {
            val dependency = this.dependency ?: return null
            return pb.createIRecordListFor(dependency, KMPAPEIPovResultCreateRecordExtra(trackId))
                ?.firstOrNull() as? RecordCallback
        }
        return null
    }

    /**
     * Every condition must hold. For example, a 3-second normal video fails the duration check of
     * more than 4000 ms, and any slow-motion clip fails the last check.
     */
    override fun supportAPEI(): Boolean {
        val dependency = this.dependency ?: return false
        val work = dependency.work
        return BasePovTypeFilter.filter(work, PovType.APEI)
                && work.getDurationInMs() > 4000
                && listOf(
            work.isNormalVideo(), work.isHDRVideo(), work.isLooperVideo(), work.isDrivingRecordVideo(), work.isVirtualGimbalVideo(), work.isPureVideo(), work.isOneTake()
        ).any { it }
                && work.getSlowMotionType() == AssetConstants.SlowMotionType.NONE
    }

    /**
     * Returns false when the dependency, the work or the camera type is missing.
     */
    override fun isSupportCameraAPEIAiAssistants(): Boolean = dependency?.work?.getCameraType()?.let { cameraType ->
        supportAPEIAiAssistantsCameraList.contains(CameraType.getForType(cameraType))
    } ?: false

    /**
     * The non-null assertions throw if the dependency is gone. The only caller reaches here after
     * prepareCacheIfNeeded has returned non-null, which needs a dependency.
     */
    private fun createAPEIRecordCallbackByStatePointMap(
        pbPath: String, fps: Double, trackId: Int
    ): RecordCallback {
        val apeiExtraInfo = RecordCallbackExtraInfo.APEIExtraInfo(pbPath, fps, trackId)
        val statePointProvider = APEIStatePointProvider(dependency!!.work, pbPath, fps, trackId)
        // Spans the clip's trim range. Default fov and distance fall back to 0f when there is no
        // constraint. The APEI extra info is passed as its string form.
        return StatePointRecordCallback.createRecordCallbackForPlayer(
            statePointProvider,
            18,
            dependency!!.trimRangeValue.start,
            dependency!!.trimRangeValue.end,
            dependency!!.constraintValue?.defaultFov ?: 0f,
            dependency!!.constraintValue?.defaultDistance ?: 0f,
            apeiExtraInfo.toString()
        ).apply {
            setId(EventIdUtils.eventId)
            setDeletable(true)
            setCanTrim(true)
            setPriority(Priority.SPECIAL.value)
            // A new UUID primary id is generated on every call, so repeated calls produce records
            // with different ids.
            setPrimaryId(generateUUID())
            setRatios(dependency!!.constraintRatioValue?.toArray())
            setDewarp(dependency!!.dewarpValue)
        }
    }

    /**
     * Maps each [width, height] pair to a known aspect. For example, [16, 9] gives ASPECT_16_9 and
     * [235, 100] gives ASPECT_235_100, while an unlisted pair such as [3, 2] is dropped.
     */
    private fun getSupportViewAspectList(): List<ViewAspect> {
        val apeiAspectList = mutableListOf<ViewAspect>()
        val constraintList = this.dependency?.getConstraintRatioList()
        constraintList?.forEach {
            val apeiAspectType = when {
                it[0] == 9 && it[1] == 16 -> ViewAspect.ASPECT_9_16
                it[0] == 16 && it[1] == 9 -> ViewAspect.ASPECT_16_9
                it[0] == 1 && it[1] == 1 -> ViewAspect.ASPECT_1_1
                it[0] == 4 && it[1] == 3 -> ViewAspect.ASPECT_4_3
                it[0] == 235 && it[1] == 100 -> ViewAspect.ASPECT_235_100
                else -> null
            }
            apeiAspectType?.let { apeiAspectList.add(it) }
        }
        // An empty list is only logged as a warning and is still returned to the task creator.
        if (apeiAspectList.isEmpty()) {
            LogUtil.w(TAG, "[getSupportViewAspectList] , view aspect list is null")
        }
        return apeiAspectList
    }

    override fun getResultAppliedTriggerSource(): EditTriggerSource = TRIGGER_SOURCE_SET_APEI_RESULT

    override fun getResultChangedTriggerSource(): EditTriggerSource = TRIGGER_SOURCE_SET_APEI_RESULT_CACHE

    /**
     * Delegates to createAPEIPovTask, so the same dependency and AI stream null checks apply.
     */
    override fun createTask(range: Section?): IAnalyzeTask<KMPAPEIPovResult>? {
        return createAPEIPovTask()
    }

}
