/*
 * Supplies one fixed camera Transform for a still image: the state point of a chosen primary
 * record at trimStart is turned into a Transform, whatever time is asked for. getTransform builds
 * a string key from the inputs that shape the result and returns a copy of the cached Transform
 * when the key matches; otherwise it computes outside the lock and stores the result. prepared
 * runs any unprepared record callbacks and stops at the first nonzero code; on success it clears
 * the cache, and a generation counter keeps a computation that started before that clear from
 * being stored afterwards.
 */
package com.melsatra.inskmp.editsdk.vision.provider

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.StatePointConvertsPool
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.playstate.IPlayState
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.vision.ext.savedState
import com.melsatra.inskmp.editsdk.work.v2.identicalKey

class ImageTransformProvider(
    val transformParams: ITransformDelegateParams,
    private val work: IPairWorkV2,
) : ITransformProvider {
    private val tag = "ImageTransformProvider"

    /**
     * Set to an empty list on each successful prepared, so it stays empty for images.
     */
    override var bottomPlayState: List<IPlayState> = emptyList()
        private set

    override fun prepared(prepareCallback: IStatePointProvider.IRecordCallbackPrepareCallback?): Int {
        // Only callbacks with a nonzero code are prepared again, and a callback that still reports
        // nonzero makes prepared return that code at once, which skips the remaining callbacks and
        // the cache clear.
        transformParams.recordCallbackList?.forEach { recordCallback ->
            if (recordCallback.getPrepareResultCode() != 0) {
                recordCallback.prepare(transformParams, prepareCallback, false)
                if (recordCallback.getPrepareResultCode() != 0) {
                    return recordCallback.getPrepareResultCode()
                }
            }
        }
        bottomPlayState = emptyList()
        invalidateCache()
        return 0
    }

    /**
     * cacheLock guards the three fields below; cacheGeneration only grows, by one per
     * invalidateCache call.
     */
    private val cacheLock = Any()
    private var cachedKey: String? = null
    private var cachedTransform: Transform? = null
    private var cacheGeneration = 0L

    /**
     * 选择主记录：优先类型为 40 的回调，否则取第一个回调；没有回调时取合并记录列表的第一个。
     */
    private fun selectPrimaryRecordForImage(): IRecord? {
        val recordCallbacks = transformParams.recordCallbackList

        if (!recordCallbacks.isNullOrEmpty()) {
            // Type 40 wins even when it comes later in the list, so for types [10, 40] the second
            // callback is picked.
            val videoCallback =
                recordCallbacks.firstOrNull { it.savedState.type == 40 }

            return videoCallback ?: recordCallbacks.first()

        } else {
            // Reached only when there are no callbacks; an empty merged list falls through to
            // null.
            val records = GeneralParamsUtils.getMergedRecordList(transformParams.recordList, null)
            if (records.isNotEmpty()) {
                return records.first()
            }

        }

        return null
    }


    /**
     * 底层占位状态点：fov 与 distance 取约束的默认值。
     */
    private fun defaultPlaceholderBottomStatePoint(): StatePoint {
        val sp = StatePoint()
        // A missing constraint gives 0 for both values.
        sp.fov = transformParams.constraint?.defaultFov ?: 0f
        sp.distance = transformParams.constraint?.defaultDistance ?: 0f
        return sp
    }

    /**
     * 用于缓存 key：对影响 [getTransform] 的输入做拼接。
     */
    private fun buildCacheKey(
        primaryRecord: IRecord?,
        constraintRatio: IntArray?,
        deDistort: Boolean,
        interpCurve: IFovInterpCurve?,
    ): String {
        val sb = StringBuilder()
        // Time arguments are left out because the result does not depend on them. For ratio [16,
        // 9], deDistort false and no curve, the key is "<record
        // key>|16,9,|false|null|<trimStart>", and every ratio element is followed by a comma.
        sb.append(primaryRecord?.getIdenticalKey() ?: "null").append('|')
        if (constraintRatio == null) sb.append("null")
        else constraintRatio.forEach { sb.append(it).append(',') }
        sb.append('|').append(deDistort).append('|')
        sb.append(interpCurve?.fovInterpCurveConfig?.toString() ?: "null").append('|')
        sb.append(transformParams.trimStart)
        return sb.toString()
    }

    /** 取 trimStart 时刻的状态点并转换为 Transform。 */
    private fun computeTransform(
        primaryRecord: IRecord?,
        interpCurve: IFovInterpCurve?,
        deDistort: Boolean,
    ): Transform {
        // The time used is always trimStart, and the placeholder is passed as the bottom state
        // point. A null primary record yields a null state point, which goes to the fallback.
        val statePoint = primaryRecord?.getStatePoint(
            transformParams.trimStart,
            transformParams.constraintRatio,
            deDistort,
            StatePointConvertsPool.getStatePointConvert(work),
            interpCurve,
            defaultPlaceholderBottomStatePoint()
        )

        return statePointToTransform(statePoint)
    }

    private fun statePointToTransform(statePoint: StatePoint?): Transform {
        val transform: Transform

        if (statePoint == null) {
            // With no state point and no constraint, the result is a default Transform; with a
            // constraint, the default fov and distance are filled in and modelAlpha is set to -1.
            if (transformParams.constraint == null)
                return Transform()

            transform = Transform()
            transform.fov = transformParams.constraint?.defaultFov ?: 0f
            transform.distance = transformParams.constraint?.defaultDistance ?: 0f
            transform.modelAlpha = -1f
            return transform
        }

        transform = Transform()
        // Only these six fields are carried over, with roll taken from preRoll.
        transform.pitch = statePoint.pitch
        transform.yaw = statePoint.yaw
        transform.roll = statePoint.preRoll
        transform.fov = statePoint.fov
        transform.distance = statePoint.distance
        transform.modelAlpha = statePoint.modelAlpha

        return transform
    }

    override fun getTransform(
        srcProgressTime: Double,
        srcFrameTime: Double,
        srcRepeatTime: Double,
    ): Transform {
        val primaryRecord = selectPrimaryRecordForImage()
        val interpCurve =
            FovDistanceUtils.getFovInterpCurve(transformParams.fovInterpConfig)
        // This is true only when a curve exists and its config sets deDistort; a null anywhere
        // gives false.
        val deDistort = interpCurve?.fovInterpCurveConfig?.deDistort == true
        val cacheKey =
            buildCacheKey(primaryRecord, transformParams.constraintRatio, deDistort, interpCurve)

        // The generation is read under the same lock as the lookup, so an invalidateCache that
        // runs during the computation below is caught when the result is stored.
        val generation = synchronized(cacheLock) {
            if (cacheKey == cachedKey) {
                // This return leaves getTransform from inside synchronized and hands out a copy
                // rather than the cached instance.
                cachedTransform?.let { return it.copy() }
            }
            cacheGeneration
        }

        // The computation runs outside the lock, so two threads with the same key may both
        // compute. Any Throwable falls back to the constraint defaults, and that fallback is
        // cached too.
        val computed = try {
            computeTransform(primaryRecord, interpCurve, deDistort)
        } catch (t: Throwable) {
            LogUtil.e(tag, t, "computeTransform failed, fallback to default")
            statePointToTransform(null)
        }

        synchronized(cacheLock) {
            // A mismatch means prepared cleared the cache in the meantime, so the result is
            // returned but not stored.
            if (generation == cacheGeneration) {
                cachedKey = cacheKey
                cachedTransform = computed
            }
        }
        return computed.copy()
    }


    /**
     * Raising the generation also keeps getTransform calls that are still computing from storing
     * their results.
     */
    private fun invalidateCache() {
        synchronized(cacheLock) {
            cachedKey = null
            cachedTransform = null
            cacheGeneration++
        }
    }

    override fun isForceControl(srcTime: Double): Boolean {
        return false
    }


    /**
     * The constraint ratio [16, 9] with contentRealRotate 90 gives 9/16 = 0.5625. A null array or
     * one with fewer than two elements gives 1.
     */
    override val ratio: Float
        get() {
            // 按照 contentRealRotate 调整比例：90/270 时为 1/ratio
            val baseRatio = transformParams.constraintRatio?.let {
                if (it.size >= 2) it[0].toFloat() / it[1] else 1f
            } ?: 1f
            return if (transformParams.contentRealRotate % 180 != 0) 1f / baseRatio else baseRatio
        }

}
