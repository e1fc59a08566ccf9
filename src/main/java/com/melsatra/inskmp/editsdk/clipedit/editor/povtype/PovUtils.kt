/*
 * Turns tracking output into sequences of camera state points and wraps them in interpolated
 * Records, caching the results along two paths. Tracker sequences read from a JSON file become
 * state points through quaternion-to-Euler conversion. Outside trim mode they are read from and
 * written to either the hybrid cache or the dependency's POV cache manager, depending on an
 * experiment flag. APEI protobuf results are parsed and turned into per-ratio, per-track state
 * point lists stored in ApeiCacheManager. That work is guarded by a cache check, a per-workName
 * lock and a second check. findStatePoint later reads a time-sorted list back at any time,
 * interpolating between neighbours.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.povtype

import com.melsatra.inskmp.business.cache.ab.PovCacheExperiment
import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.statepoint.PovKey
import com.melsatra.inskmp.editsdk.bmg.apei.ApeiOneShotRatio
import com.melsatra.inskmp.editsdk.bmg.apei.ApeiOneShotResult
import com.melsatra.inskmp.editsdk.bmg.apei.BMGJsonHelper
import com.melsatra.inskmp.editsdk.bmg.apei.TrackerSequence
import com.melsatra.inskmp.editsdk.clipedit.base.constraint.Constraint
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei.ApeiCacheManager
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.task.apei.convertToRationEx
import com.melsatra.inskmp.editsdk.task.apei.convertToViewAspect
import com.melsatra.inskmp.editsdk.vision.convert.TransformUtils
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.vision.interpolator.Insta360InterpolatorEnum
import com.melsatra.inskmp.editsdk.vision.utils.QuaternionUtil
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.hybridcache.KMPHybridCache
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

@Suppress("unused")
object PovUtils {

    const val TAG = "PovUtils"
    /**
     * One lock per workName, so cache generation for the same work runs one caller at a time.
     * Nothing in this object removes entries, so the map gains one entry for each distinct
     * workName.
     */
    private val workNameLocks = HashMap<String, ReentrantLock>()
    /**
     * HashMap is not thread-safe, so this separate lock guards the map itself. It is held only for
     * the lookup, not while caches are generated.
     */
    private val workNameLocksGuard = ReentrantLock()

    private fun getOrCreateLock(workName: String): ReentrantLock {
        // The map is read and filled only under the guard, so no reader sees it mid-insert and no
        // lock is created twice.
        workNameLocksGuard.withLock {
            return workNameLocks.getOrPut(workName) { ReentrantLock() }
        }
    }

    /**
     * 从追踪JSON文件转换成追踪序列
     */
    fun convertJsonFileToTrackerSequence(jsonPath: String, targetId: Long): TrackerSequence? {
        // Only the first sequence from the file is used; the result is null when the helper
        // returns null or an empty list.
        val trackerSequences = BMGJsonHelper.convertJsonPathToTrackerSequence(jsonPath)
        return trackerSequences?.firstOrNull()
    }

    /**
     * 从追踪序列转换到状态点序列
     */
    fun convertTrackerSequenceToStatePoints(
        povType: PovType?,
        workName: String?,
        trackerSequence: TrackerSequence,
        constraint: Constraint,
        isTrim: Boolean,
        startTime: Double = 0.0,
        endTime: Double = 0.0
    ): List<StatePoint>? {
        LogUtil.d(TAG, "workName=$workName, povType = $povType, isTrim = $isTrim")
        /* 从缓存中获取，或者计算生成 (非裁剪模式) */
        val statePoints: List<StatePoint>? = if (!isTrim && workName != null) {
            // On this path a null povType skips the cache. The key includes the time range, so
            // different startTime/endTime values cache separately.
            if (PovCacheExperiment.isExperimentHit()) {
                povType?.let { KMPHybridCache.get(CacheNameSpaces.POV_BOTH_TYPE, PovKey(workName, it.name, startTime, endTime)) }
            } else {
                // This manager is queried by workName and povType only, with no time range.
                INSKMPEditSDKMgr.dependency.getIPovCacheManager()?.getPovStatePointListFromCache(workName, povType)
            }
        } else {
            // Trim mode never reads the cache, so edited ranges are always recomputed.
            null
        }
        return statePoints ?: run {
            // A null positionOrientations makes the whole result null, so callers get null rather
            // than an empty list.
            trackerSequence.positionOrientations?.map { orientation ->
                StatePoint().apply {
                    // The timestamp is copied as is, with no unit conversion.
                    time = orientation.timestamp.toDouble()
                    // The Euler array is read as yaw, pitch, roll by index. fov and distance below
                    // resolve to the StatePoint receiver, because the array has no such members.
                    QuaternionUtil.quatToEuler(orientation.quat, true).apply {
                        yaw = this[0]
                        pitch = this[1]
                        roll = this[2]
                        fov = constraint.defaultFov
                        distance = constraint.defaultDistance
                    }
                }
            }.also { if (!isTrim && workName != null) {
                if (PovCacheExperiment.isExperimentHit()) {
                    if (povType != null && it != null) {
                        KMPHybridCache.set(CacheNameSpaces.POV_BOTH_TYPE, PovKey(workName, povType.name, startTime, endTime), it)
                    }
                } else {
                    INSKMPEditSDKMgr.dependency.getIPovCacheManager()?.putPovStatePointstoCache(workName, povType, it)
                }
            } }
        }
    }

    /**
     * startTime and endTime are not passed on, so on the hybrid-cache path the key always uses 0.0
     * for both.
     */
    fun convertTrackerSequenceToRecordList(
        povType: PovType?,
        workName: String?,
        trackerSequence: TrackerSequence,
        constraint: Constraint,
        ratio: Ratio,
        recordType: IRecord.Type = IRecord.Type.SMARTTRACK,
        isNeedSmooth: Boolean = true,
        isTrim: Boolean
    ): List<Record>{
        val statePoints = convertTrackerSequenceToStatePoints(povType, workName, trackerSequence, constraint, isTrim)

        // A null state point list gives an empty list, never a Record with no points.
        return if (statePoints != null) {
            // Each call yields at most one Record, sized by the ratio's width and height and using
            // linear interpolation.
            listOf(
                Record.create(
                    recordType,
                    intArrayOf(ratio.w, ratio.h),
                    constraint.name,
                    statePoints,
                    Insta360InterpolatorEnum.LINEAR
                ).apply {
                    this.isNeedSmooth = isNeedSmooth
                }
            )
        } else {
            emptyList()
        }
    }

    /**
     * 将APEI PB文件转换为ApeiOneShotResult
     */
    private fun convertApeiPbFileToApeiOneShotResult(
        pbPath: String,
        ratio: Ratio? = null
    ): ApeiOneShotResult? {
        LogUtil.i(TAG, "COST_TIME convertApeiPbFileToApeiOneShotResult() pbPath=$pbPath")

        var apeiOneShotResult: ApeiOneShotResult? = null
        // Any Throwable during parsing is swallowed and reported as a null result, which callers
        // treat as "nothing to cache".
        try {
            // 转换普通PB文件为ApeiOneShotResult

            val viewAspectType = ratio?.let { it.convertToViewAspect() }?.type

            // The view aspect type is passed only when a ratio was given and it converts to a
            // non-null type.
            apeiOneShotResult = if (viewAspectType != null) {
                ApeiOneShotResult(pbPath, viewAspectType)
            } else {
                ApeiOneShotResult(pbPath)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return apeiOneShotResult
    }

    /**
     * Unlike convertTrackerSequenceToRecordList, smoothing, slerp smoothing and conversion are all
     * switched off, so the state points are played back exactly as given.
     */
    fun generateRecordList(ratio: Ratio, constraint: Constraint, statePoints: List<StatePoint>): List<Record> {
        val result = listOf(
            Record.create(
                IRecord.Type.SMARTTRACK,
                intArrayOf(ratio.w, ratio.h),
                constraint.name,
                statePoints,
                Insta360InterpolatorEnum.LINEAR
            ).apply {
                isNeedSmooth = false
                mSmoothBySlerp = false
                needConvert = false
            }
        )
        return result
    }

    /**
     * 生成缓存用于预览和裁剪阶段提高性能
     * @param fps 当前卡料(clip)帧率（仅计算使用）
     * @param gyroDelayTime 陀螺仪时间校准
     */
    fun generateCacheData(pbPath: String, workName: String, fps: Double, gyroDelayTime: Double) {
        // This unlocked check is a fast path. The check repeated under the lock stops two callers
        // that both passed it from converting the same work twice.
        if (ApeiCacheManager.hasCacheForWorkName(workName)) {
            LogUtil.i(TAG, "generateCacheData: cache already exists for $workName, skip")
            return
        }
        val lock = getOrCreateLock(workName)
        lock.withLock {
            if (ApeiCacheManager.hasCacheForWorkName(workName)) {
                LogUtil.i(TAG, "generateCacheData: cache already exists for $workName after lock, skip")
                return
            }
            // When parsing fails, withLock still releases the lock on return and nothing is
            // cached.
            val apeiOneShotResult = convertApeiPbFileToApeiOneShotResult(pbPath) ?: return
            convertApeiPbFileToStatePointList(workName, apeiOneShotResult, fps, gyroDelayTime)
            // The parsed result is cleared only after every ratio's tracks have been handed to the
            // cache.
            apeiOneShotResult.clear()
        }
    }

    /**
     * 生成缓存用于预览和裁剪阶段提高性能
     * @param fps 当前卡料(clip)帧率（仅计算使用）
     * @param gyroDelayTime 陀螺仪时间校准
     */
    fun generateCacheData(pbPath: String, workName: String, fps: Double, ratio: Ratio, gyroDelayTime: Double) {
        // This uses the same per-workName lock as the other overload, so the two variants also
        // wait for each other on the same work.
        if (hasBothTracksCache(workName, ratio)) {
            LogUtil.i(TAG, "generateCacheData: cache already exists for $workName _$ratio, skip")
            return
        }
        val lock = getOrCreateLock(workName)
        lock.withLock {
            if (hasBothTracksCache(workName, ratio)) return
            val apeiOneShotResult = convertApeiPbFileToApeiOneShotResult(pbPath, ratio) ?: return
            convertApeiPbFileToStatePointList(workName, apeiOneShotResult, fps, ratio, gyroDelayTime)
            apeiOneShotResult.clear()
        }
    }

    /**
     * 判断指定 workName 和 ratio 的双类型缓存是否已完整存在
     */
    fun hasBothTracksCache(workName: String, ratio: Ratio): Boolean {
        // "Complete" means tracks with ids 0 and -1 are both cached for this ratio; other track
        // ids are not checked.
        val trackA = ApeiCacheManager.getApeiStatePoints(workName, 0, ratio)
        val trackB = ApeiCacheManager.getApeiStatePoints(workName, -1, ratio)
        return trackA != null && trackB != null
    }

    /**
     * 内部使用方法：转换APEI提供的ApeiOneShotResult结果为状态点数据，并且缓存
     * @param fps 当前卡料(clip)帧率（仅计算使用）
     */
    private fun convertApeiPbFileToStatePointList(
        workName: String, apeiResult: ApeiOneShotResult, fps: Double, gyroDelayTime: Double
    ) {
        // 根据不同的ratio缓存状态点
        for (ratio in apeiResult.getRatioList()) {
            val intRatio = ratio.toInt()
            // Ratio numbers that do not map to a known ratio are skipped.
            val ratioEx = convertToRationEx(intRatio) ?: continue
            val apeiOneShotRatio = apeiResult.getApeiOneShotRatio(intRatio)
            if (apeiOneShotRatio == null) continue
            // hybridCache: 已存在则跳过（支持外层 continue 到下一个 ratio）
            if (hasBothTracksCache(workName, ratioEx)) continue
            val trackList = apeiOneShotRatio.trackList
            for (apeiTrack in trackList) {
                val trackId = apeiTrack.trackId
                val trackViews = apeiTrack.viewsList
                val statePoints = trackViews.map { view ->
                    StatePoint().apply {
                        // Milliseconds: for example, frameId 60 at 30 fps gives 2000, and a
                        // gyroDelayTime of 33 gives 1967. fps is a Double, so fps of 0 yields
                        // infinity or NaN rather than an exception.
                        time = view.frameId * 1000 / fps - gyroDelayTime
                        // Fixed dataList layout: index 0 yaw, 1 pitch, 5 roll, 3 fov, 4 distance,
                        // with index 2 unread. The angles arrive in degrees and are stored in
                        // radians.
                        yaw = convertAngleToPi((view.dataList[0] as Number).toDouble())
                        pitch = convertAngleToPi((view.dataList[1] as Number).toDouble())
                        roll = convertAngleToPi((view.dataList[5] as Number).toDouble())
                        preRoll = roll
                        fov = convertAngleToPi((view.dataList[3] as Number).toDouble())
                        // Distance is not an angle, so it is stored without conversion.
                        distance = (view.dataList[4] as Number).toDouble().toFloat()
                        modelAlpha = 0f
                    }
                }
                // Empty tracks are not stored, so a ratio lacking a non-empty track 0 or -1 fails
                // hasBothTracksCache and is retried on the next call.
                if (statePoints.isNotEmpty()) {
                    ApeiCacheManager.setApeiStatePoints(workName, trackId, ratioEx, statePoints)
                }
            }
        }
    }

    /**
     * @param workName 作品id
     * @param apeiResult 追踪结果(包含所有比例下的内容）
     * @param fps 当前卡料(clip)帧率（仅计算使用）
     * @param ratio 期望的轨迹比例
     * @param gyroDelayTime 陀螺仪时间校准
     */
    private fun convertApeiPbFileToStatePointList(
        workName: String,
        apeiResult: ApeiOneShotResult,
        fps: Double,
        ratio: Ratio,
        gyroDelayTime: Double
    ) {
        // 已有缓存则跳过
        if (hasBothTracksCache(workName, ratio)) {
            LogUtil.i(TAG, "convertApeiPbFileToStatePointList() HIT CACHE workName=$workName, ratio=$ratio")
            return
        }
        // 寻找指定ratio的数据转换为statePoint并缓存
        for (ratioInt in apeiResult.getRatioList()) {
            val intRatio = ratioInt.toInt()
            val ratioEx = convertToRationEx(intRatio)
            // Only the first entry equal to the requested ratio is converted; the return below
            // ends the search.
            if (ratioEx != null && ratioEx == ratio) {
                val targetRatio: ApeiOneShotRatio? = apeiResult.getApeiOneShotRatio(intRatio)
                // A matching ratio with no data moves on to look for a later matching entry.
                if (targetRatio == null) continue
                val trackList = targetRatio.trackList
                for (apeiTrack in trackList) {
                    val trackId = apeiTrack.trackId
                    val trackViews = apeiTrack.viewsList
                    val statePoints = trackViews.map { view ->
                        StatePoint().apply {
                            time = view.frameId * 1000 / fps - gyroDelayTime
                            yaw = convertAngleToPi((view.dataList[0] as Number).toDouble())
                            pitch = convertAngleToPi((view.dataList[1] as Number).toDouble())
                            roll = convertAngleToPi((view.dataList[5] as Number).toDouble())
                            preRoll = roll
                            fov = convertAngleToPi((view.dataList[3] as Number).toDouble())
                            distance = (view.dataList[4] as Number).toDouble().toFloat()
                            modelAlpha = 0f
                        }
                    }
                    if (statePoints.isNotEmpty()) {
                        ApeiCacheManager.setApeiStatePoints(workName, trackId, ratioEx, statePoints)
                    }
                }
                return
            }
        }
        // Reached only when no entry in the result matched the requested ratio, so nothing was
        // cached.
        LogUtil.w(TAG, "convertApeiPbFileToStatePointList() no matching ratio found: $ratio")
    }

    /**
     * 在状态点序列中，根据时间戳查找对应的状态点数据
     */
    fun findStatePoint(statePoints: List<StatePoint>, targetTime: Double): StatePoint? {
        // The list must be sorted by ascending time for the boundary checks and the binary search
        // to hold.
        if (statePoints.isEmpty()) return null
        if (statePoints.size == 1) return statePoints[0]
        // 小于第一个或大于最后一个时，直接返回首尾
        if (targetTime <= statePoints.first().time) return statePoints.first()
        if (targetTime >= statePoints.last().time) return statePoints.last()

        // 二分查找最接近的插值搜索
        var left = 0
        var right = statePoints.size - 2  // 不用检查最后一个，因为已经处理过边界情况

        while (left <= right) {
            // Each step tests the interval between points mid and mid+1. For times 0, 100, 200 and
            // target 150: mid 0 gives (0,100), so left becomes 1; mid 1 gives (100,200), which
            // contains 150 and is interpolated.
            val mid = (left + right) / 2
            val currentTime = statePoints[mid].time
            val nextTime = statePoints[mid + 1].time

            when {
                // 时间完全相同时直接返回该点
                currentTime == targetTime -> return statePoints[mid]
                nextTime == targetTime -> return statePoints[mid + 1]
                // 找到最接近的区间
                currentTime < targetTime && targetTime < nextTime -> {
                    // The state at targetTime is built from the two points around it.
                    val handleState = TransformUtils.smoothHandle(
                        targetTime, statePoints[mid], statePoints[mid + 1], null, true, null, null
                    )
                    handleState.modelAlpha = statePoints[mid].modelAlpha // 透明度取当前点的透明度
                    return handleState
                }
                // 目标在左边
                targetTime < currentTime -> right = mid - 1
                // 目标在右边
                else -> left = mid + 1
            }
        }

        // Reached only when no interval matched, for example when times are out of order.
        return statePoints.first()
    }

    private fun convertAngleToPi(degrees: Double): Float {
        // 180.0f is widened to Double. For example, 90 degrees gives about 1.5708 before narrowing
        // to Float.
        val radians = degrees * Math.PI / 180.0f
        return radians.toFloat()
    }
}
