/*
 * Supplies POV state points for playback from a list read out of the raw data, converting and
 * interpolating them per frame. The caller must call prepare first: it smooths the points, or
 * takes them as they are, into statePointsProceed, and keeps smoothed results in a memory-only
 * hybrid cache. getStatePoint then finds the two points around the requested progress time,
 * converts them through convert with the stored offset, and blends them. prepareResultCode reports
 * whether prepare produced any points, and copy carries the prepared list over to new instances.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.provider

import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.statepoint.PovKey
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.utils.MD5Util
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.utils.isGreaterOrEqual
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.convert.TransformUtils
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.interpolator.Insta360InterpolatorEnum
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.hybridcache.KMPHybridCache

/**
 * Pov状态点回调提供者
 */
open class SimplePovStatePointProvider(
    val workName: String,
    open val originalRatio: IntArray?,
    open val originalDewarp: Boolean,
    open val originalRawData: RawData? = null,
    open val convert: IStatePointConvert? = null,
) : IStatePointProvider {

    /**
     * When true, prepare smooths and caches the points; when false, it uses the raw list
     * unchanged.
     */
    var isNeedSmooth = true
    /**
     * Passed to smoothHandle when blending two neighbouring points.
     */
    var smoothBySlerp = true

    /**
     * Keeps only the StatePoint elements of the raw data list; any non-list data gives null.
     */
    open var statePoints: List<StatePoint>? =
        (originalRawData?.data as? List<*>)?.filterIsInstance<StatePoint>()
    /**
     * Output of prepare and the only list getStatePoint reads; null or empty means prepare has not
     * succeeded.
     */
    protected var statePointsProceed: List<StatePoint>? = null
    /**
     * Applied by every convert call in getStatePoint.
     */
    protected var mOffset: StatePointOffset? = null

    override fun prepare(
        videoParams: ITransformDelegateParams?,
        callback: IStatePointProvider.IRecordCallbackPrepareCallback?
    ) {
        // Once a non-empty result exists, later prepare calls do nothing. An empty smoothing
        // result leaves this open, so the next call retries.
        if (!statePointsProceed.isNullOrEmpty()) {
            return
        }
        val statePoints = statePoints ?: return
        if (statePoints.isEmpty()) {
            return
        }
        if (isNeedSmooth) {
            val originFovInterpCurve =
                convert?.getFovInterpCurve(originalRatio, originalDewarp)
            // Width over height of originalRatio wins, then the player's fov config ratio, else
            // -1; for example, [16, 9] gives 1.777….
            val finalAspectRatio = originalRatio?.let { aspect ->
                1F * aspect[0] / aspect[1]
            } ?: videoParams?.fovInterpConfig?.let { fovInterpConfig ->
                1f * fovInterpConfig.widthRatio / fovInterpConfig.heightRatio
            } ?: -1f
            // The key covers every input that changes the smoothing result, plus the trim range,
            // so a different clip or trim never reuses a stale list.
            val cacheKey = buildSmoothCacheKey(
                workName,
                statePoints,
                originFovInterpCurve,
                finalAspectRatio,
                isNeedSmooth,
                videoParams
            )
            // A cache hit skips smoothing entirely.
            @Suppress("UNCHECKED_CAST")
            val cache = KMPHybridCache.get(CacheNameSpaces.POV_MEMORY_ONLY, cacheKey) as List<StatePoint>?
            if (cache != null) {
                statePointsProceed = cache
                return
            }
            // The -1 length argument must stay equal to the "-1_" segment in buildSmoothCacheKey,
            // or cached keys would not match the computation.
            statePointsProceed = TransformUtils.smoothStatePoints(
                statePoints,
                -1,
                originFovInterpCurve,
                finalAspectRatio,
            )
            // An empty result is never cached and leaves prepareResultCode at -9999.
            if (statePointsProceed == null || statePointsProceed?.isEmpty() == true) {
                return
            }
            KMPHybridCache.set(CacheNameSpaces.POV_MEMORY_ONLY, cacheKey, statePointsProceed!!)
        } else {
            statePointsProceed = statePoints
        }
    }

    /**
     * -9999 while prepare has produced no points, 0 once it has.
     */
    override val prepareResultCode: Int

        get() {
        return when {
            statePointsProceed.isNullOrEmpty() -> -9999
            else -> 0
        }
    }

    override fun setStatePointOffset(offset: StatePointOffset?) {
        this.mOffset = offset
    }

    override fun getStatePoint(
        srcProgressTime: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        interpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint {
        // Called before a successful prepare, this returns a default StatePoint.
        val statePoints = statePointsProceed ?: return StatePoint()

        val statePointsLast = statePoints.lastOrNull()
        var statePointsSecondMatch: StatePoint? = null
        // Times at or past the last point clamp to it, with no interpolation.
        val statePointsFirstMatch = if (srcProgressTime == statePointsLast?.time
            || statePointsLast != null && srcProgressTime >= statePointsLast.time
        ) {
            statePointsLast
        } else {
            var firstMatch: StatePoint? = null
            // 查找时间落在[当前点, 下一个点)区间内的相邻状态点
            for (index in 0 until statePoints.size - 1) {
                val current = statePoints[index]
                val next = statePoints[index + 1]
                if ((srcProgressTime >= current.time || isGreaterOrEqual(srcProgressTime, current.time))
                    && srcProgressTime < next.time
                ) {
                    firstMatch = current
                    statePointsSecondMatch = next
                    break
                }
            }
            firstMatch
        }

        return when {
            // Only the clamp-to-last case reaches here, because the loop sets both matches or
            // neither. A null originalRatio returns the unconverted point.
            statePointsFirstMatch != null && statePointsSecondMatch == null -> {
                val isDeDistort = interpCurve?.fovInterpCurveConfig?.deDistort ?: false
                convert?.convert(
                    statePointsFirstMatch,
                    originalRatio ?: return statePointsFirstMatch,
                    originalDewarp, constraintRatio, isDeDistort, mOffset
                ) ?: statePointsFirstMatch
            }

            // Both neighbours are converted before blending, so interpolation happens in the
            // converted space. modelAlpha is taken from the earlier raw point, not interpolated.
            statePointsFirstMatch != null && statePointsSecondMatch != null -> {
                val isDeDistort = interpCurve?.fovInterpCurveConfig?.deDistort ?: false
                val convert = convert
                val originalRatio = originalRatio
                if (convert != null && originalRatio != null) {
                    val first = convert.convert(
                        statePointsFirstMatch,
                        originalRatio, originalDewarp, constraintRatio, isDeDistort, mOffset
                    )
                    val second = convert.convert(
                        statePointsSecondMatch,
                        originalRatio, originalDewarp, constraintRatio, isDeDistort, mOffset
                    )

                    TransformUtils.smoothHandle(
                        srcProgressTime,
                        first,
                        second,
                        Insta360InterpolatorEnum.LINEAR,
                        smoothBySlerp,
                        constraintRatio,
                        interpCurve
                    ).apply {
                        modelAlpha = statePointsFirstMatch.modelAlpha
                    }
                } else {
                    // Without a converter or ratio, the earlier raw point is returned as is, with
                    // no blending.
                    statePointsFirstMatch
                }
            }

            else -> {
                // A time before the first point, or a single-point list with an earlier time,
                // returns the first raw point unconverted.
                statePoints.firstOrNull() ?: StatePoint()
            }
        }
    }

    /**
     * The copy receives the same prepared list, so its prepare returns at once without smoothing
     * again.
     */
    override fun copy(): IStatePointProvider {
        return SimplePovStatePointProvider(
            workName,
            originalRatio,
            originalDewarp,
            originalRawData,
            convert,
        ).also {
            it.setStatePointOffset(mOffset)
            it.isNeedSmooth = isNeedSmooth
            it.statePoints = statePoints
            it.statePointsProceed = statePointsProceed
            it.smoothBySlerp = smoothBySlerp
        }
    }

    /**
     * Without original raw data, each read wraps the current points in a new RawData with a
     * freshly generated id.
     */
    override val rawData: RawData?

        get() {
        return originalRawData ?: RawData(generateUUID(), statePoints)
    }

    /**
     * 构建平滑结果的缓存key
     *
     * @param workName               作品标识
     * @param statePoints            状态点
     * @param originFovInterpCurve   状态点对应的fov曲线
     * @param finalAspectRatio       当前去畸变效果下的aspect
     * @param isNeedSmooth           是否需要开启平滑
     * @param videoParams            当前播放器参数
     * @return 缓存key
     */
    private fun buildSmoothCacheKey(
        workName: String,
        statePoints: List<StatePoint>,
        originFovInterpCurve: IFovInterpCurve?,
        finalAspectRatio: Float,
        isNeedSmooth: Boolean,
        videoParams: ITransformDelegateParams? = null
    ): PovKey {
        // The hash is taken over the list's toString, so the key only tells lists apart as far as
        // StatePoint's text form does.
        val statePointsMd5 = MD5Util.getMD5String(statePoints.toString())
        // Missing trim values count as 0.0.
        return PovKey(
            workName,
            "simple_pov_smooth_" +
                    "${statePointsMd5}_" +
                    "-1_" + // 与smoothStatePoints传入的长度参数一致
                    "${originFovInterpCurve?.fovInterpCurveConfig?.toString() ?: "null"}_" +
                    "${finalAspectRatio}_" +
                    "$isNeedSmooth",
            videoParams?.trimStart ?: 0.0,
            videoParams?.trimEnd ?: 0.0
        )
    }

    /**
     * workName is not compared, so providers for different works with the same data are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class.java != other::class.java) return false

        other as SimplePovStatePointProvider

        if (originalDewarp != other.originalDewarp) return false
        if (isNeedSmooth != other.isNeedSmooth) return false
        if (smoothBySlerp != other.smoothBySlerp) return false
        // Arrays are compared by content, not identity.
        if (!originalRatio.contentEquals(other.originalRatio)) return false
        if (originalRawData != other.originalRawData) return false
        if (convert != other.convert) return false
        if (mOffset != other.mOffset) return false
        if (statePoints != other.statePoints) return false
        if (statePointsProceed != other.statePointsProceed) return false

        return true
    }

    /**
     * Uses the same fields as equals, with the array hashed by content, so equal providers hash
     * alike.
     */
    override fun hashCode(): Int {
        var result = originalDewarp.hashCode()
        result = 31 * result + isNeedSmooth.hashCode()
        result = 31 * result + smoothBySlerp.hashCode()
        result = 31 * result + (originalRatio?.contentHashCode() ?: 0)
        result = 31 * result + (originalRawData?.hashCode() ?: 0)
        result = 31 * result + (convert?.hashCode() ?: 0)
        result = 31 * result + (mOffset?.hashCode() ?: 0)
        result = 31 * result + (statePoints?.hashCode() ?: 0)
        result = 31 * result + (statePointsProceed?.hashCode() ?: 0)
        return result
    }


}
