/*
 * Builds smart-track Records for a clip from a tracker JSON file, with a memory-only cache of the
 * resulting points. The JSON is parsed into a TrackerSequence at most once per lifetime: eagerly
 * in init, or lazily in getTrackerSequenceSafely, both guarded by mJsonConverted. getIRecordList
 * reads the constraint, ratio, duration, FOV config and trim range through a weak reference to
 * clip metadata, so setIClipEditMetaData must be called first or it returns an empty list. Records
 * are converted by PovUtils, smoothed once here, trimmed to the duration, and then the first
 * record's points are cached. release drops the sequence and metadata so the next read parses the
 * file again.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype.base

import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.statepoint.PovKey
import com.melsatra.inskmp.editsdk.bmg.apei.TrackerSequence
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.IPovResult
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.task.IAnalyzeResult
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.vision.convert.TransformUtils
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.interpolator.Insta360InterpolatorEnum
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.hybridcache.KMPHybridCache

// 基类：保存 jsonPath，统一转换 TrackerSequence 与输出 RecordList。
abstract class BaseJsonPovResult(val jsonPath: String? = null, val isTrim: Boolean) : IPovResult<Record>, IAnalyzeResult {

    override var mPovResultStatus: IPovResult.PovResultStatus? = null

    abstract fun getPovType(): PovType

    abstract fun getTargetId(): Long

    /**
     * Set once a non-null jsonPath has been converted, even if the result was null, so a failed
     * parse is not retried until release resets it.
     */
    private var mJsonConverted = false

    override fun getPovResultStatus(): IPovResult.PovResultStatus = super.getPovResultStatus()

    override fun setPovResultStatus(status: IPovResult.PovResultStatus) {super.setPovResultStatus(status)}

    override fun isAvailable(): Boolean {
        return super.isAvailable()
    }

    protected open var mTrackerSequence: TrackerSequence? = null

    val trackerSequence: TrackerSequence?
        get() = mTrackerSequence

    protected var mIClipEditMetaDataRef: EditWeakRef<IClipEditMetaData>? = null

    /**
     * A null argument keeps the previous reference rather than clearing it.
     */
    fun setIClipEditMetaData(iMetaData: IClipEditMetaData?) {
        if (iMetaData != null) {
            mIClipEditMetaDataRef = EditWeakRef<IClipEditMetaData>(iMetaData)
        }
    }

    /**
     * Also part of the cache signature, so a subclass that turns smoothing off never reads
     * smoothed points cached for one that keeps it on.
     */
    protected open fun isNeedSmooth(): Boolean = true

    fun getConstraint(): Constraint? {
        return mIClipEditMetaDataRef?.get()?.constraintValue
    }

    fun getConstraintRatio(): Ratio {
        // Falls back to 16:9 when no metadata is set or the reference has been collected.
        return mIClipEditMetaDataRef?.get()?.constraintRatioValue ?: Ratio(16, 9)
    }

    fun getDuration(): Double? {
        return mIClipEditMetaDataRef?.get()?.durationValue
    }

    override fun getIRecordList(): List<Record> {
        val constraint = getConstraint() ?: return emptyList()
        val constraintRatio = getConstraintRatio()
        val currentTrackerSequence = getTrackerSequenceSafely() ?: return emptyList()
        val workName = mIClipEditMetaDataRef?.get()?.work?.name
        // Without a work name there is no key, so nothing is read from or written to the cache and
        // records are rebuilt on every call.
        val cacheKey = workName?.let { buildSmoothCacheKey(it, constraint, constraintRatio) }
        // A hit returns a single linear record, because only the first record's points were
        // stored, and they were stored already smoothed and trimmed.
        cacheKey?.let { key ->
            KMPHybridCache.get(CacheNameSpaces.POV_MEMORY_ONLY, key)?.let { cachedPointList ->
                val record = Record.create(
                    IRecord.Type.SMARTTRACK,
                    intArrayOf(constraintRatio.w, constraintRatio.h),
                    constraint.name,
                    cachedPointList,
                    Insta360InterpolatorEnum.LINEAR
                )
                // 缓存中的点已平滑，避免再次 smooth。
                record.isNeedSmooth = false
                return listOf(record)
            }
        }
        val recordList = com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovUtils.convertTrackerSequenceToRecordList(
            getPovType(),
            workName,
            currentTrackerSequence,
            constraint,
            constraintRatio,
            IRecord.Type.SMARTTRACK,
            isNeedSmooth(),
            isTrim,
        )
        // 需要平滑时，统一在这里平滑拿到结果。
        if (isNeedSmooth()) {
            // The curve and ratio are computed once and shared by every record in the loop below.
            val fovInterpConfig = getFovInterConfig()
            val fovInterpCurve = FovDistanceUtils.getFovInterpCurve(fovInterpConfig)
            // Multiplying by 1f gives a fractional result, so 16 and 9 yield about 1.78; -1f is
            // passed when there is no FOV config.
            val ratio = fovInterpConfig?.let { it.widthRatio * 1f / it.heightRatio } ?: -1f
            recordList.forEach {
                it.setPointList(TransformUtils.smoothStatePoints(it.mPointList, it.smoothQuaternionWindow, fovInterpCurve, ratio))
                // 已平滑，强制 needSmooth=false，避免后续再次 smooth。
                it.isNeedSmooth = false
            }
        }
        // 这里做基于 duration 的 trim
        getDuration()?.let { duration ->
            if (duration > 0) {
                // Each record keeps only 0 to duration; a null or non-positive duration leaves the
                // records untrimmed.
                recordList.forEach {
                    it.trim(0.0, duration)
                }
            }
        }
        cacheKey?.let { key ->
            if (recordList.isNotEmpty()) {
                // Stored after smoothing and trimming, which is why the hit path above skips both
                // steps.
                KMPHybridCache.set(CacheNameSpaces.POV_MEMORY_ONLY, key, recordList.first().mPointList)
            }
        }
        return recordList
    }

    /**
     * The signature includes type, target, jsonPath, constraint, ratio, smooth flag and isTrim, so
     * different settings never share an entry. A missing trim range becomes 0.0 to 0.0.
     */
    private fun buildSmoothCacheKey(
        workName: String,
        constraint: Constraint,
        constraintRatio: Ratio,
    ): PovKey {
        val section = mIClipEditMetaDataRef?.get()?.trimRangeValue
        val signature = "smooth_${getPovType()}_${getTargetId()}_${jsonPath}_${constraint}_${constraintRatio}_${isNeedSmooth()}_${isTrim}"
        return PovKey(workName, signature, section?.start ?: 0.0, section?.end ?: 0.0)
    }

    /**
     * Resetting the flag makes getTrackerSequenceSafely parse jsonPath again after release.
     */
    override fun release() {
        mJsonConverted = false
        mTrackerSequence = null
        mIClipEditMetaDataRef?.clear()
        mIClipEditMetaDataRef = null
    }

    fun getFovInterConfig(): FovInterpConfig? {
        return mIClipEditMetaDataRef?.get()?.fovInterpConfigValue
    }

    /**
     * With a null jsonPath this returns null without setting the flag; otherwise it returns the
     * sequence parsed earlier.
     */
    fun getTrackerSequenceSafely(): TrackerSequence? {
        if (!mJsonConverted) {
            if (jsonPath == null) {
                return null
            }
            mTrackerSequence = com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovUtils.convertJsonFileToTrackerSequence(jsonPath, getTargetId())
            mJsonConverted = true
        }
        return mTrackerSequence
    }

    /**
     * Parses eagerly at construction and calls getTargetId, so the subclass must be able to answer
     * it at that point.
     */
    init {
        if (jsonPath != null) {
            mJsonConverted = true
            mTrackerSequence =
                com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovUtils.convertJsonFileToTrackerSequence(
                    jsonPath,
                    getTargetId()
                )
        }
    }
}
