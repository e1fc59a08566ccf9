/*
 * Serves per-time view state points for a deep track. prepare smooths the raw points in two
 * passes, PlayStateUtils then TransformUtils, shaped by the fov curve and output aspect. When
 * workName is set, the result is read from and written to a memory-only hybrid cache.
 * getStatePoint finds the point at a progress time and then either runs it through convert against
 * a constraint ratio or only applies the stored offset. Call prepare before getStatePoint, or
 * lookups fall back to the unsmoothed points.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.deeptrack

import com.melsatra.inskmp.business.cache.type.CacheNameSpaces
import com.melsatra.inskmp.business.cache.type.statepoint.PovKey
import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.base.fovInterp.FovInterpConfig
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.RecordCallbackUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.rawData.RawData
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.convert.PlayStateUtils
import com.melsatra.inskmp.editsdk.vision.convert.TransformUtils
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.editsdk.vision.utils.FovDistanceUtils
import com.melsatra.inskmp.hybridcache.KMPHybridCache

/**
 * 轨迹 pov 数据提供者
 *
 * @param workName 用于缓存平滑后的数据，为 null 时不缓存
 */
class KMPDeepTrackStatePointProvider(
    private val statePointList: List<StatePoint>,
    private val fovConfig: FovInterpConfig?,
    private val originalRatio: IntArray?,
    private val originalDewarp: Boolean,
    private val convert: IStatePointConvert?,
    val workName: String? = null,
) : IStatePointProvider {

    /**
     * Filled by prepare, by a cache hit or by copy. It stays empty until prepare succeeds, and
     * also when smoothing yields nothing.
     */
    private var processedStatePointList: List<StatePoint> = emptyList()
    /**
     * Offset used by every getStatePoint call, in both the convert path and the offset-only path.
     * Only setStatePointOffset and copy change it.
     */
    private var mOffset: StatePointOffset? = null

    override val rawData: RawData?

        get() = super.rawData

    override fun prepare(
        videoParams: ITransformDelegateParams?,
        callback: IStatePointProvider.IRecordCallbackPrepareCallback?,
    ) {
        // Only a non-empty result stops the work here, so after an empty smoothing a later prepare
        // call tries again.
        if (processedStatePointList.isNotEmpty()) return

        // 视角插值曲线
        val fovInterpCurve = FovDistanceUtils.getFovInterpCurve(fovConfig)
        // 无 fovConfig 时宽高比为 -1
        val outputAspect =
            fovConfig?.let { 1f * it.widthRatio / it.heightRatio } ?: -1f

        // Without a workName the cache is neither read nor written. With one, a hit skips
        // smoothing entirely. For a 16:9 fovConfig the aspect in the key is 16/9 ≈ 1.7777778.
        if (workName != null) {
            val cacheKey = buildSmoothCacheKey(
                workName = workName,
                smoothWindow = -1,
                fovInterpCurve = fovInterpCurve,
                aspect = outputAspect,
                videoParams = videoParams
            )
            val cache = KMPHybridCache.get<List<StatePoint>>(
                CacheNameSpaces.POV_MEMORY_ONLY,
                cacheKey
            )
            if (cache != null) {
                processedStatePointList = cache
                return
            }
        }

        // Smoothing is always run with window -1, the same value that goes into the cache key, so
        // stored and looked-up keys match.
        val smooth = PlayStateUtils.getSmoothStatePointList(statePointList)
        processedStatePointList = TransformUtils.smoothStatePoints(
            smooth,
            -1,
            fovInterpCurve,
            outputAspect
        )

        // Empty results are never cached, so a failed smoothing is recomputed on the next prepare
        // rather than served from the cache.
        if (workName != null && processedStatePointList.isNotEmpty()) {
            val cacheKey = buildSmoothCacheKey(
                workName = workName,
                smoothWindow = -1,
                fovInterpCurve = fovInterpCurve,
                aspect = outputAspect,
                videoParams = videoParams
            )
            KMPHybridCache.set(
                CacheNameSpaces.POV_MEMORY_ONLY,
                cacheKey,
                processedStatePointList
            )
        }
    }

    /**
     * Gives -9999 both before prepare and after a prepare whose smoothing produced no points.
     */
    override val prepareResultCode: Int
        get() {
        // 负数代表失败
        return if (processedStatePointList.isEmpty()) -9999 else 0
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
        // The raw points are used while the processed list is empty, and a default StatePoint is
        // used when no point matches the time.
        val stateSource =
            PovUtils.findStatePoint(processedStatePointList.ifEmpty { statePointList }, srcProgressTime) ?: StatePoint()

        // Full conversion needs constraintRatio, originalRatio and convert all to be non-null.
        // Missing any one of them drops to the offset-only path.
        val resultStatePoint = if (constraintRatio != null && originalRatio != null && convert != null) {
            // deDistort is false when the curve or its config is absent.
            val deDistort = interpCurve?.fovInterpCurveConfig?.deDistort ?: false
            convert.convert(
                stateSource,
                originalRatio,
                originalDewarp,
                constraintRatio,
                deDistort,
                mOffset,
                true
            )
        } else {
            // 缺少转换所需参数时，仅应用偏移
            with(RecordCallbackUtils) { stateSource.applyOffset(mOffset) }
        }
        return resultStatePoint
    }

    fun getOriginalStatePointList(): List<StatePoint> = statePointList

    fun getSmoothStatePointList(): List<StatePoint> = processedStatePointList

    override fun setStatePointOffset(offset: StatePointOffset?) {
        mOffset = offset
    }

    /**
     * The copy reuses the same lists and offset and takes over the processed result, so it can
     * answer getStatePoint without calling prepare again.
     */
    override fun copy(): IStatePointProvider {
        return KMPDeepTrackStatePointProvider(
            statePointList = statePointList,
            fovConfig = fovConfig,
            originalRatio = originalRatio,
            originalDewarp = originalDewarp,
            convert = convert,
            workName = workName
        ).apply {
            processedStatePointList = this@KMPDeepTrackStatePointProvider.processedStatePointList
            mOffset = this@KMPDeepTrackStatePointProvider.mOffset
        }
    }

    private fun buildSmoothCacheKey(
        workName: String,
        smoothWindow: Int,
        fovInterpCurve: IFovInterpCurve?,
        aspect: Float,
        videoParams: ITransformDelegateParams? = null
    ): PovKey {
        // The signature is the count, first time and last time joined by underscores. An empty
        // list gives "0_null_null".
        val statePointSignature = buildString {
            append(statePointList.size)
            append("_")
            append(statePointList.firstOrNull()?.time)
            append("_")
            append(statePointList.lastOrNull()?.time)
        }
        // The key combines workName, the signature, the window, the curve config (or "null") and
        // the aspect. The trim range defaults to 0.0 at both ends when videoParams is null.
        return PovKey(
            workName,
            "deep_track_smooth_${statePointSignature}_${smoothWindow}_${fovInterpCurve?.fovInterpCurveConfig ?: "null"}_$aspect",
            videoParams?.trimStart ?: 0.0,
            videoParams?.trimEnd ?: 0.0
        )
    }

    /**
     * originalRatio is compared by content rather than by reference. workName is ignored here.
     * Because processedStatePointList and mOffset are included, two providers built from the same
     * inputs stop being equal once only one of them has been prepared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as KMPDeepTrackStatePointProvider

        if (statePointList != other.statePointList) return false
        if (fovConfig != other.fovConfig) return false
        if (originalRatio != null) {
            if (other.originalRatio == null) return false
            if (!originalRatio.contentEquals(other.originalRatio)) return false
        } else if (other.originalRatio != null) return false
        if (originalDewarp != other.originalDewarp) return false
        if (convert != other.convert) return false
        if (processedStatePointList != other.processedStatePointList) return false
        if (mOffset != other.mOffset) return false
        return true
    }

    /**
     * Uses the same fields as equals and a content hash for originalRatio, so equal providers
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = originalDewarp.hashCode()
        result = 31 * result + statePointList.hashCode()
        result = 31 * result + (fovConfig?.hashCode() ?: 0)
        result = 31 * result + (originalRatio?.contentHashCode() ?: 0)
        result = 31 * result + (convert?.hashCode() ?: 0)
        result = 31 * result + processedStatePointList.hashCode()
        result = 31 * result + (mOffset?.hashCode() ?: 0)
        return result
    }
}
