/*
 * Keeps the APEI state of the clip being edited: the current APEIResult, the chosen track
 * (recommended 0 or backup -1) and one state-point offset per track. It also turns that result
 * into the records the edit dependency plays. init must run first, because the dependency
 * reference and the cached result are lateinit. Each read of a track list builds a new record.
 * When the result's pbPath names an existing file, the record is a StatePointRecordCallback fed by
 * APEIStatePointProvider. Otherwise a SavedState is converted by the record callback creator. The
 * setAPEIResult overloads store the new result, build the record, adjust it and write it into the
 * dependency's record list inside collectChangeNotify, so each write is reported under a trigger
 * source.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.BasePovTypeFilter
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.utils.EventIdUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.record.IRecordUtilsEditDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.RecordCallbackExtraInfo
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.provider.APEIStatePointProvider
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.FileUtils
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Priority
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.entity.record.StatePointRecordCallback
import com.melsatra.inskmp.editsdk.vision.ext.dewarp
import com.melsatra.inskmp.editsdk.vision.ext.primaryId
import com.melsatra.inskmp.editsdk.vision.ext.ratios
import com.melsatra.inskmp.editsdk.vision.ext.setCanTrim
import com.melsatra.inskmp.editsdk.vision.ext.setDeletable
import com.melsatra.inskmp.editsdk.vision.ext.setId
import com.melsatra.inskmp.editsdk.vision.ext.setPriority
import com.melsatra.inskmp.editsdk.vision.ext.setWholeRecordOffset
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * recordCallbackCreator is only used on the SavedState path. init prepares it with the clip
 * metadata.
 */
class APEIEditor(private val recordCallbackCreator: IRecordCallbackCreator) : IAPEIEditor {
    private val TAG = "APEIEditor"

    /**
     * The two track ids decide which stored offset and which extraInfo trackId a record gets. The
     * trigger sources label the change notifications sent through collectChangeNotify.
     */
    companion object {
        const val APEI_TRACK_ID_RECOMMEND = 0
        const val APEI_TRACK_ID_BACKUP = -1

        val TRIGGER_SOURCE_SET_APEI_RESULT =
            EditTriggerSource.createInstance("setAPEIResult")

        val TRIGGER_SOURCE_SET_APEI_RESULT_CACHE =
            EditTriggerSource.createInstance("setAPEIResultCache")

        val TRIGGER_SOURCE_SET_APEI_TRACK_ID =
            EditTriggerSource.createInstance("setTrackId")
    }


    /**
     * Held weakly, so every caller re-reads it with get() and has to cope with null. Touching it
     * before init throws UninitializedPropertyAccessException.
     */
    private lateinit var mRecordUtilsEditDependencyRef: EditWeakRef<IRecordUtilsEditDependency>

    //APEIResult缓存
    private lateinit var mAiResult: APEIResult
    /**
     * Offset for the recommended track (id 0), read by the setAPEIResult overloads that use the
     * current track.
     */
    private var mStatePointOffset: StatePointOffset? = null
    /**
     * Offset for the backup track (id -1).
     */
    private var mBackupStatePointOffset: StatePointOffset? = null
    /**
     * Selects which track getCurrentTrackRecordList builds when no id is passed.
     */
    private var mTrackId: Int = APEI_TRACK_ID_RECOMMEND

    /**
     * Both offsets and the track id may be given to restore an earlier state. Defaults leave the
     * offsets null and select the recommended track.
     */
    fun init(
        recordUtilsEditDependency: IRecordUtilsEditDependency,
        aPEIResult: APEIResult,
        statePointOffset: StatePointOffset? = null,
        backUpStatePointOffset: StatePointOffset? = null,
        trackId: Int = APEI_TRACK_ID_RECOMMEND,
    ) {
        this.mRecordUtilsEditDependencyRef = EditWeakRef(recordUtilsEditDependency)
        // The dependency must also implement IClipEditMetaData. The as cast throws
        // ClassCastException otherwise.
        val iClipEditMetaData = recordUtilsEditDependency as IClipEditMetaData
        // The result gets the metadata before it is cached, the same step setAiResultInner repeats
        // for later results.
        aPEIResult.setIClipEditMetaData(iClipEditMetaData)
        this.mAiResult = aPEIResult
        this.mStatePointOffset = statePointOffset
        this.mBackupStatePointOffset = backUpStatePointOffset
        this.mTrackId = trackId
        recordCallbackCreator.init(iClipEditMetaData)
    }

    /**
     * Equal ids return at once, so no change notification is sent. Changing the id does not
     * rebuild or replace any record; the next setAPEIResult picks up the new track.
     */
    override fun setAPEITrackId(trackId: Int) {
        if (mTrackId == trackId) {
            return
        }
        // If the dependency has been released, the track id stays as it was.
        val iRecordUtilsEditDependency = this.mRecordUtilsEditDependencyRef.get() ?: return
        iRecordUtilsEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_TRACK_ID) {
            this.mTrackId = trackId
        }
    }

    override fun getAPEITrackId(): Int {
        return this.mTrackId
    }

    /**
     * Both getters build a fresh record on every call, so this check creates two throwaway records
     * each time it runs.
     */
    override fun supportMultiTrack(): Boolean {
        return this.recommendTrackRecordList.isNotEmpty()
                && this.backupTrackRecordList.isNotEmpty()
    }

    /**
     * Each read makes a new record with a new primaryId, so two reads never return the same
     * object. A null pbPath is passed on as an empty string, and a null fps becomes 30.0.
     */
    override val recommendTrackRecordList: List<IRecord> get() {
        val aiCachePath = this.mAiResult.pbPath ?: ""
        val aiCacheFps = this.mAiResult.fps ?: 30.0

        // An existing cache file selects the state-point record; any other path falls back to a
        // SavedState record.
        val result = if (FileUtils.isExist(aiCachePath)) {
            LogUtil.i(TAG, "getRecommendTrackRecordList() using statePointList for path=${aiCachePath}")
            listOf(
                this.createAPEIRecordCallbackByStatePointList(
                    aiCachePath,
                    aiCacheFps,
                    APEI_TRACK_ID_RECOMMEND
                )
            )
        } else {
            listOf(
                this.createAPEIRecordCallbackBySavedState(
                    aiCachePath,
                    aiCacheFps,
                    APEI_TRACK_ID_RECOMMEND
                )
            )
        }
        return result
    }

    /**
     * Same build as the recommended list, but tagged with APEI_TRACK_ID_BACKUP. That tag reaches
     * both the extraInfo and, on the state-point path, the provider's apeiTrackId.
     */
    override val backupTrackRecordList: List<IRecord> get() {
        val aiCachePath = this.mAiResult.pbPath ?: ""
        val aiCacheFps = this.mAiResult.fps ?: 30.0

        val result = if (FileUtils.isExist(aiCachePath)) {
            LogUtil.i(TAG, "getBackupTrackRecordList() using statePointList for path=${aiCachePath}")
            listOf(
                this.createAPEIRecordCallbackByStatePointList(
                    aiCachePath,
                    aiCacheFps,
                    APEI_TRACK_ID_BACKUP
                )
            )
        } else {
            listOf(
                this.createAPEIRecordCallbackBySavedState(
                    aiCachePath,
                    aiCacheFps,
                    APEI_TRACK_ID_BACKUP
                )
            )
        }
        return result
    }

    /**
     * Hands the release to the cached result. The field still points at that same object
     * afterwards.
     */
    override fun clearAPEICacheRecordList() {
        this.mAiResult.release()
    }

    /**
     * The default is read at call time, so it follows the current mTrackId. Any id other than 0
     * builds the backup list; for example 5 or -1 both give backup.
     */
    private fun getCurrentTrackRecordList(trackId: Int = this.mTrackId): List<IRecord> {
        return if (trackId == APEI_TRACK_ID_RECOMMEND) {
            this.recommendTrackRecordList
        } else {
            this.backupTrackRecordList
        }
    }

    override fun setAPEIStatePointOffset(statePointOffset: StatePointOffset?) {
        this.setAEPIStatePointOffsetByTrackId(statePointOffset, this.mTrackId)
    }

    override fun getAPEIStatePointOffset(): StatePointOffset? {
        return this.getAPEIStatePointOffsetByTrackId(this.mTrackId)
    }

    /**
     * Ids other than 0 and -1 fall through the when without storing anything.
     */
    override fun setAEPIStatePointOffsetByTrackId(
        statePointOffset: StatePointOffset?,
        trackId: Int
    ) {
        when (trackId) {
            APEI_TRACK_ID_RECOMMEND -> {
                this.mStatePointOffset = statePointOffset
            }

            APEI_TRACK_ID_BACKUP -> {
                this.mBackupStatePointOffset = statePointOffset
            }
        }
    }

    /**
     * Unknown ids return null, the same as a track whose offset was never set.
     */
    override fun getAPEIStatePointOffsetByTrackId(trackId: Int): StatePointOffset? {
        return when (trackId) {
            APEI_TRACK_ID_RECOMMEND -> {
                this.mStatePointOffset
            }

            APEI_TRACK_ID_BACKUP -> {
                this.mBackupStatePointOffset
            }

            else -> {
                null
            }
        }
    }

    /**
     * Replaces the whole record list with the current track's record and returns that record's
     * primaryId. The id is read from a variable filled in by the block, so null comes back when
     * the dependency is gone.
     */
    override fun setAPEIResult(result: APEIResult): String? {
        val iRecordUtilsEditDependency = this.mRecordUtilsEditDependencyRef.get() ?: return null
        var targetRecordId: String? = null
        iRecordUtilsEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_RESULT) {
            this.setAiResultInner(result)
            val recordList = this.getCurrentTrackRecordList()
            val wholeRecordOffset = this.getAPEIStatePointOffset()
            // Without a stored offset for the current track, the record keeps the offsets it was
            // built with.
            if (wholeRecordOffset != null) {
                recordList.forEach {
                    it.setWholeRecordOffset(wholeRecordOffset)
                }
            }
            // stabTypeValue is reset to 0 before the new list is installed, within the same
            // notification.
            iRecordUtilsEditDependency.stabTypeValue = 0
            iRecordUtilsEditDependency.setIRecordList(recordList)
            val apeiRecordCallback = recordList.firstOrNull()
            targetRecordId = apeiRecordCallback?.primaryId
        }
        return targetRecordId
    }

    /**
     * Unlike the single-argument overload, this appends a record for an explicit trackId, trimmed
     * to trimStart..trimEnd and given the supplied priority and offset. mTrackId and the stored
     * offsets are left untouched.
     */
    override fun setAPEIResult(
        trimStart: Double,
        trimEnd: Double,
        result: APEIResult,
        priority: Int,
        trackId: Int,
        targetRecordId: String?,
        wholeRecordOffset: StatePointOffset
    ): String? {
        val iRecordUtilsEditDependency = this.mRecordUtilsEditDependencyRef.get() ?: return null
        var createRecordId: String? = null
        iRecordUtilsEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_RESULT) {
            this.setAiResultInner(result)
            val trackRecordList = this.getCurrentTrackRecordList(trackId)
            // 实际上只有一个
            val record = trackRecordList.first()
            // Trimming happens before the offset and id are applied, so the record enters the list
            // already narrowed to the requested range.
            record.trim(trimStart, trimEnd)
            if (wholeRecordOffset != null) {
                record.setWholeRecordOffset(wholeRecordOffset)
            }
            // Passing targetRecordId keeps the identity of an earlier record. Otherwise the fresh
            // primaryId from the build is returned.
            if (targetRecordId != null) {
                record.primaryId = targetRecordId
            }
            record.setPriority(priority)
            // Copies the dependency's current list and adds one entry. No existing entry is
            // removed here.
            val updatedList = iRecordUtilsEditDependency.getIRecordList().toMutableList()
            updatedList.add(record)
            iRecordUtilsEditDependency.setIRecordList(updatedList)
            createRecordId = record.primaryId
        }
        return createRecordId
    }

    /**
     * Places the current track's record at timeStamp through addOrReplaceRecordByTimeStamp instead
     * of replacing or appending to the whole list. Returns null when no record was built or the
     * dependency is gone.
     */
    override fun setAPEIResult(
        timeStamp: Double,
        result: APEIResult,
        targetRecordId: String?
    ): String? {
        val iRecordUtilsEditDependency = this.mRecordUtilsEditDependencyRef.get() ?: return null
        var createRecordId: String? = null
        iRecordUtilsEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_RESULT) {
            this.setAiResultInner(result)
            val recordList = this.getCurrentTrackRecordList()
            val record = recordList.firstOrNull()
            val wholeRecordOffset = this.getAPEIStatePointOffset()
            if (wholeRecordOffset != null && record != null) {
                record.setWholeRecordOffset(wholeRecordOffset)
            }
            if (targetRecordId != null && record != null) {
                record.primaryId = targetRecordId
            }
            iRecordUtilsEditDependency.stabTypeValue = 0
            if (record != null) {
                iRecordUtilsEditDependency.addOrReplaceRecordByTimeStamp(timeStamp, record)
            }
            createRecordId = record?.primaryId
        }
        return createRecordId
    }

    /**
     * Only swaps the cached result. No record is built, but listeners still get a notification
     * under the cache trigger source.
     */
    override fun setAPEIResultCache(result: APEIResult) {
        val iRecordUtilsEditDependency = this.mRecordUtilsEditDependencyRef.get() ?: return
        iRecordUtilsEditDependency.collectChangeNotify(TRIGGER_SOURCE_SET_APEI_RESULT_CACHE) {
            this.setAiResultInner(result)
        }
    }

    /**
     * If the dependency has been released, the new result is dropped and the old one stays cached.
     */
    private fun setAiResultInner(aiResult: APEIResult) {
        val iRecordUtilsEditDependency = this.mRecordUtilsEditDependencyRef.get() ?: return
        aiResult.setIClipEditMetaData(iRecordUtilsEditDependency as IClipEditMetaData)
        this.mAiResult = aiResult
    }

    override fun getAPEIResultCache(): APEIResult {
        return this.mAiResult
    }

    /**
     * Chooses the state-point path from result.isAvailable() rather than from the file check the
     * list getters use. The given result is not cached.
     */
    override fun createAPEIRecordCallback(result: APEIResult, trackId: Int): RecordCallback {
        val aiCachePath = result.pbPath ?: ""
        val aiCacheFps = result.fps ?: 30.0

        return if (result.isAvailable()) {
            this.createAPEIRecordCallbackByStatePointList(aiCachePath, aiCacheFps, trackId)
        } else {
            this.createAPEIRecordCallbackBySavedState(aiCachePath, aiCacheFps, trackId)
        }
    }

    /**
     * All four conditions must hold: the PovType.APEI filter passes, the duration is strictly over
     * 4000 ms (4000 gives false, 4001 passes), the work is one of the listed video kinds, and
     * there is no slow motion.
     */
    override fun supportAPEI(): Boolean {
        val iRecordUtilsEditDependency = this.mRecordUtilsEditDependencyRef.get() ?: return false
        val work = iRecordUtilsEditDependency.work
        val filterResult = BasePovTypeFilter.filter(work, PovType.APEI)
        // 视频时长需大于4s
        return filterResult
                && work.getDurationInMs() > 4 * 1000L
                && (work.isNormalVideo()
                || work.isHDRVideo()
                || work.isLooperVideo()
                || work.isDrivingRecordVideo()
                || work.isVirtualGimbalVideo()
                || work.isPureVideo()
                || work.isOneTake())
                //APEI目前不支持慢动作
                && work.getSlowMotionType() == AssetConstants.SlowMotionType.NONE
    }

    /**
     * Describes the record as a SavedState spanning the dependency's trim range. start and
     * originStart begin equal, as do end and originEnd. When the dependency is gone, the range,
     * FOV and distance fall back to zero and dewarp to false.
     */
    private fun createAPEIRecordCallbackBySavedState(
        aiCachePath: String,
        aiCacheFps: Double,
        trackId: Int
    ): RecordCallback {
        // The path, fps and track id travel in the record as the string form of this extra info.
        val extraInfo = RecordCallbackExtraInfo.APEIExtraInfo(
            pbPath = aiCachePath,
            fps = aiCacheFps,
            trackId = trackId
        )
        val iRecordUtilsDependency = this@APEIEditor.mRecordUtilsEditDependencyRef.get()
        val callback = SavedState(
            combinationType = IRecord.CombinationType.NO_MULTIPLE,
            permanentId = generateUUID(),
            belongToId = null,
            priority = Priority.SPECIAL.value,
            type = 18,
            start = iRecordUtilsDependency?.trimRangeValue?.start ?: 0.0,
            end = iRecordUtilsDependency?.trimRangeValue?.end ?: 0.0,
            originStart = iRecordUtilsDependency?.trimRangeValue?.start ?: 0.0,
            originEnd = iRecordUtilsDependency?.trimRangeValue?.end ?: 0.0,
            defaultFov = iRecordUtilsDependency?.constraintValue?.defaultFov ?: 0f,
            defaultDistance = iRecordUtilsDependency?.constraintValue?.defaultDistance ?: 0f,
            isDeletable = true,
            canTrim = true,
            extraInfo = extraInfo.toString(),
            pathList = null,
            originRatio = iRecordUtilsDependency?.constraintRatioValue?.toArray(),
            isDewarp = iRecordUtilsDependency?.dewarpValue ?: false
        )
        // The creator gets a one-item list, and its first result is taken as the record.
        val apeiRecordCallback =
            this.recordCallbackCreator.createRecordCallbackList(listOf(callback)).first()
        return apeiRecordCallback
    }

    /**
     * Builds a player record whose state points come from APEIStatePointProvider reading pbPath at
     * the given fps. After creation it is given an event id, a fresh primaryId, special priority,
     * delete and trim flags, the constraint ratio and dewarp.
     */
    private fun createAPEIRecordCallbackByStatePointList(
        aiCachePath: String,
        aiCacheFps: Double,
        trackId: Int
    ): RecordCallback {
        val extraInfo = RecordCallbackExtraInfo.APEIExtraInfo(
            pbPath = aiCachePath,
            fps = aiCacheFps,
            trackId = trackId
        )
        // This path needs a live dependency. The non-null assertion throws NullPointerException
        // once the weak reference is cleared.
        val iRecordUtilsDependency = this@APEIEditor.mRecordUtilsEditDependencyRef.get()!!
        val apeiStateProvider = APEIStatePointProvider(
            work = iRecordUtilsDependency.work,
            pbPath = aiCachePath,
            fps = aiCacheFps,
            apeiTrackId = trackId
        )
        val apeiRecordCallback = StatePointRecordCallback.createRecordCallbackForPlayer(
            statePointProvider = apeiStateProvider,
            type = 18,
            timeStart = iRecordUtilsDependency.trimRangeValue.start,
            timeEnd = iRecordUtilsDependency.trimRangeValue.end,
            defaultFov = iRecordUtilsDependency.constraintValue?.defaultFov ?: 0f,
            defaultDistance = iRecordUtilsDependency.constraintValue?.defaultDistance ?: 0f,
            extraInfo = extraInfo.toString()
        )
        // The event id comes from EventIdUtils, while primaryId gets a new UUID. The two
        // identifiers are set separately.
        apeiRecordCallback.setId(EventIdUtils.eventId)
        apeiRecordCallback.setDeletable(true)
        apeiRecordCallback.setCanTrim(true)
        apeiRecordCallback.setPriority(Priority.SPECIAL.value)
        apeiRecordCallback.primaryId = generateUUID()
        apeiRecordCallback.ratios =
            iRecordUtilsDependency.constraintRatioValue?.toArray()
        apeiRecordCallback.dewarp = iRecordUtilsDependency.dewarpValue
        return apeiRecordCallback
    }

    /**
     * Camera types whose works may use the APEI AI assistant. X5 is the only entry.
     */
    private val supportAPEIAiAssistantsCameraList by lazy {
        listOf(CameraType.X5)
    }

    /**
     * Maps the work's camera type through CameraType.getForType and checks it against the list.
     * Returns false when the dependency, the work or its camera type is missing.
     */
    override val isSupportCameraAPEIAiAssistants: Boolean get() {
        val iRecordUtilsDependency = this.mRecordUtilsEditDependencyRef.get() ?: return false
        val cameraType = iRecordUtilsDependency.work?.getCameraType() ?: return false
        return supportAPEIAiAssistantsCameraList.contains(CameraType.getForType(cameraType))
    }
}
