/*
 * Supplies camera orientation state points for an APEI track from a cache keyed by ratio. prepare
 * reads the constraint ratio from the video params and looks up points by work name, track id and
 * that ratio. On a miss it generates cache data from the pb file and reads the cache again.
 * getStatePoint can switch to another ratio's cached list when the runtime ratio differs, picks
 * the point for the progress time, and adds any stored yaw, pitch and roll offsets. prepare must
 * run first, otherwise lookups fall back to a default point.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.recordcallback.provider

import com.melsatra.inskmp.editsdk.bmg.IFovInterpCurve
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovUtils
import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.apei.ApeiCacheManager
import com.melsatra.inskmp.editsdk.vision.delegate.ITransformDelegateParams
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.StatePointOffset
import com.melsatra.inskmp.editsdk.vision.provider.IStatePointProvider
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.foundation.log.LogUtil

class APEIStatePointProvider(
    private val work: IPairWorkV2,
    private val pbPath: String,
    private val fps: Double,
    private val apeiTrackId: Int
) : IStatePointProvider {

    companion object {
        const val TAG = "APEIStatePointProvider"
    }

    /**
     * Optional offset added to every returned point; copy carries it over to the new provider.
     */
    private var mOffset: StatePointOffset? = null
    private var mStatePoints: List<StatePoint>? = null
    /**
     * Ratio of the list held in mStatePoints; it stays null until prepare gets past its checks, so
     * the first getStatePoint call always looks up the target ratio.
     */
    private var originRatio: Ratio? = null

    override fun prepare(
        videoParams: ITransformDelegateParams?,
        callback: IStatePointProvider.IRecordCallbackPrepareCallback?
    ) {
        // Both early returns leave mStatePoints untouched, so on a first call prepareResultCode
        // stays nonzero.
        if (videoParams == null) {
            LogUtil.e(TAG, "videoParams is null")
            return
        }
        val constraintRatio = videoParams.constraintRatio
        if (constraintRatio == null || constraintRatio.size < 2) {
            LogUtil.e(TAG, "invalid constraintRatio from videoParams: $constraintRatio")
            return
        }
        // Only the first two elements are used, so a constraintRatio of [9, 16, 1] gives Ratio(9,
        // 16).
        val outputRatio = Ratio(constraintRatio[0], constraintRatio[1])
        // 记录 prepare 时的 originRatio，作为后续变比例判断基准
        originRatio = outputRatio
        // 先尝试从 ApeiCacheManager 获取 ApeiStatePoints
        val cachedPoints = ApeiCacheManager.getApeiStatePoints(work.name ?: "", apeiTrackId, outputRatio)
        mStatePoints = cachedPoints
        if (cachedPoints.isNullOrEmpty()) {
            // 缓存未命中，从 pbPath 重新生成
            LogUtil.i(TAG, "prepare() CACHE MISS, generating from pbPath workName=${work.name ?: ""}, trackId=$apeiTrackId, ratio=$outputRatio")
            // The return value is not used; the points are read back from ApeiCacheManager after
            // generation, and if that still finds nothing, prepareResultCode reports the failure.
            PovUtils.generateCacheData(
                pbPath = pbPath,
                workName = work.name ?: "",
                fps = fps,
                ratio = outputRatio,
                gyroDelayTime = work.getGyroDelayTime(),
            )
            // 重新读取
            mStatePoints = ApeiCacheManager.getApeiStatePoints(work.name ?: "", apeiTrackId, outputRatio)
        }
    }

    /**
     * Zero only when prepare left a non-empty list; otherwise the fixed error code.
     */
    override val prepareResultCode: Int
        get() = if (mStatePoints.isNullOrEmpty()) -9999 else 0

    override fun getStatePoint(
        srcProgressTime: Double,
        srcTimeMs: Double,
        mediaTimeMs: Double,
        clipRepeatPtsMs: Double,
        constraintRatio: IntArray?,
        interpCurve: IFovInterpCurve?,
        bottomStatePoint: StatePoint?
    ): StatePoint {
        var statePoint = StatePoint()
        // 根据运行时传入的 constraintRatio 切换 mStatePoints 缓存
        val targetRatio = if (constraintRatio != null && constraintRatio.size >= 2) {
            Ratio(constraintRatio[0], constraintRatio[1])
        } else {
            Ratio(16, 9)
        }
        if (targetRatio != originRatio) {
            // 比例发生了变化，从 ApeiCacheManager 重新获取对应比例的缓存
            val cachedPoints = ApeiCacheManager.getApeiStatePoints(
                work.name,
                apeiTrackId,
                targetRatio
            )
            // On a miss for the new ratio, the old list and originRatio are kept, so points still
            // come from the previous ratio and the lookup repeats on each later call with that
            // ratio.
            if (!cachedPoints.isNullOrEmpty()) {
                mStatePoints = cachedPoints
                originRatio = targetRatio
            }
        }
        mStatePoints?.let {
            // If no point matches the time, the empty default StatePoint is used.
            statePoint = PovUtils.findStatePoint(it, srcProgressTime) ?: statePoint
        }
        // 调用 Offset 参数
        val yawOffset = mOffset?.yawOffset ?: 0f
        val pitchOffset = mOffset?.pitchOffset ?: 0f
        val rollOffset = mOffset?.rollOffset ?: 0f
        // The result's time is the requested progress time, not the cached point's own time; with
        // no offset set, each angle gets zero added.
        return statePoint.clone().apply {
            time = srcProgressTime
            yaw += yawOffset
            pitch += pitchOffset
            preRoll += rollOffset
        }
    }

    override fun setStatePointOffset(offset: StatePointOffset?) {
        mOffset = offset
    }

    /**
     * The copy has no cached list and no originRatio, so it needs its own prepare; only the offset
     * is carried over, through its copy().
     */
    override fun copy(): IStatePointProvider {
        return APEIStatePointProvider(
            work = work,
            pbPath = pbPath,
            fps = fps,
            apeiTrackId = apeiTrackId
        ).also { it.mOffset = mOffset?.copy() }
    }
}
