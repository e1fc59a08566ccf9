/*
 * Builds and sends telemetry for one stabilizer load as a pair of events, start and end, tied
 * together by a shared load id. A caller gets an id from generateLoadId, can pass it to the
 * listener through setCurrentLoadIdToAPM, and builds start params from the work plus the threshold
 * snapshot stored last. It then passes them to reportLoadStart, and later sends LoadEndParams
 * through reportLoadEnd. Each report turns its params into a key/value map and hands it to the
 * injected tracker. The tracker, listener, id counter and snapshot live in this singleton, so
 * setLastThresholdSnapshot must run before buildLoadStartParams for threshold fields to appear.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.track

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getAssetInfo
import com.melsatra.inskmp.editsdk.work.v2.isCloudWork
import com.melsatra.insta360.basemedia.ui.player.stabilizer.helper.StabilizerStreamingStrategy
import com.melsatra.insta360.basemedia.util.BaseMediaSystemUtils
import java.util.concurrent.atomic.AtomicLong

/**
 * 防抖流式分段处理的加载埋点上报。
 *
 * 业务层通过 [setTracker] 注入上报代理，通过 [setLoadIdListener] 监听 LoadId 变化。
 */
internal object StabilizerStreamingTracker {

    // ================ 事件名常量 ================
    const val EVENT_LOAD_START = "stabilizer_load_start"
    const val EVENT_LOAD_END   = "stabilizer_load_end"

    // ================ tracking param key 常量 ================
    const val KEY_LOAD_ID                        = "load_id"
    const val KEY_WORK_TYPE                      = "work_type"
    const val KEY_WORK_NAME                      = "work_name"
    const val KEY_IS_VIDEO                       = "is_video"
    const val KEY_DURATION_MS                    = "duration_ms"
    const val KEY_GYRO_DATA_SIZE_MB              = "gyro_data_size_mb"
    /**
     * Load id and streaming flag are the keys written by both the start and the end event, so the
     * two can be matched.
     */
    const val KEY_USE_STREAMING                  = "use_streaming"
    const val KEY_STREAMING_STRATEGY_ENABLED     = "streaming_strategy_enabled"
    const val KEY_AVAIL_MEM_MB                   = "avail_mem_mb"

    /**
     * The keys in this group and the device memory key are added to the start event only when its
     * params carry a threshold snapshot.
     */
    const val KEY_STATIC_THRESHOLD_MB            = "static_threshold_mb"
    const val KEY_DYNAMIC_THRESHOLD_MB           = "dynamic_threshold_mb"
    const val KEY_FINAL_THRESHOLD_MB             = "final_threshold_mb"
    const val KEY_THRESHOLD_EFFECTIVE_TYPE       = "threshold_effective_type"
    const val KEY_LMK_THRESHOLD_MB               = "lmk_threshold_mb"
    const val KEY_MARGIN_MB                      = "margin_mb"

    const val KEY_DEVICE_TOTAL_MEM_GB            = "device_total_mem_gb"

    const val KEY_SUCCESS                        = "success"
    const val KEY_FAIL_REASON                    = "fail_reason"
    const val KEY_LOAD_COST_MS                   = "load_cost_ms"
    const val KEY_AVAIL_MEM_AFTER_MB            = "avail_mem_after_mb"

    // 运行时链路指标
    const val KEY_RUNTIME_LOADED_FROM_MEMORY      = "runtime_loaded_from_memory"
    /**
     * These runtime keys appear only in the end event and are copied straight from LoadEndParams.
     */
    const val KEY_PRECOMPUTE_CACHE_HIT            = "precompute_cache_hit"
    const val KEY_RUNTIME_STABILIZATION_FROM_CACHE = "runtime_stabilization_from_cache"

    // 阈值生效类型常量
    const val THRESHOLD_TYPE_STATIC  = "static"
    /**
     * These are the values expected in ThresholdSnapshot.thresholdEffectiveType, but nothing here
     * checks that the field holds one of them.
     */
    const val THRESHOLD_TYPE_DYNAMIC = "dynamic"
    const val THRESHOLD_TYPE_MIN     = "min"

    // ================ 注入点 ================
    @JvmStatic
    @get:JvmName("isTrackingEnabled")
    var trackingEnabled: Boolean = false

    /**
     * Read on every report: while it is null, the report still builds its map but nothing is sent.
     */
    private var tracker: IStabilizerStreamingTracker? = null

    /**
     * While null, setCurrentLoadIdToAPM does nothing.
     */
    private var loadIdListener: IStabilizerLoadIdListener? = null

    /**
     * Starts at 0, so the first id built in the process uses sequence 1.
     */
    private val loadIdCounter = AtomicLong(0)

    /**
     * 设置上报代理。
     */
    @JvmStatic
    fun setTracker(t: IStabilizerStreamingTracker?) {
        tracker = t
    }

    /**
     * 设置 LoadId 变化监听器。SDK 在 LoadId 变化时通知业务层（如用于绑定 APM 公参）。
     */
    @JvmStatic
    fun setLoadIdListener(listener: IStabilizerLoadIdListener?) {
        loadIdListener = listener
    }

    // ================ APM 遥测 ================

    /**
     * 生成一个新的 LoadId。用于标识一次完整工程的加载生命周期。
     */
    internal fun generateLoadId(): String {
        // The id joins the wall-clock millis and the sequence, both in hex: millis 255 with
        // sequence 1 gives "ff-1". The counter keeps ids made in the same millisecond distinct
        // within this process.
        val seq = loadIdCounter.incrementAndGet()
        return "${System.currentTimeMillis().toString(16)}-${seq.toString(16)}"
    }

    /**
     * 最近一次写入的阈值快照。
     * buildLoadStartParams() 读取以填充 stabilizer_load_start 事件的阈值字段。
     */
    private var lastThresholdSnapshot: ThresholdSnapshot? = null

    /**
     * Each call replaces the stored snapshot, and null clears it. It is read when start params are
     * built, not when they are reported.
     */
    @JvmStatic
    fun setLastThresholdSnapshot(snapshot: ThresholdSnapshot?) {
        lastThresholdSnapshot = snapshot
    }

    /**
     * 通过 IStabilizerLoadIdListener 通知业务层一次新的 LoadId 绑定。
     */
    @JvmStatic
    internal fun setCurrentLoadIdToAPM(loadId: String?) {
        // Passes the id, null included, straight to the listener.
        loadIdListener?.onLoadIdChanged(loadId)
    }

    // ================ provider ================

    /**
     * 防抖流式分段处理工程加载开始埋点构造上下文。
     */
    data class LoadStartParams(
        val loadId: String,
        val workType: String,
        val workName: String,
        val isVideo: Boolean,
        val durationMs: Long,
        val gyroDataSizeMB: Long,
        val useStreaming: Boolean,
        val thresholdSnapshot: ThresholdSnapshot?
    )

    /**
     * BASE 防抖内存阈值动态计算快照。
     */
    data class ThresholdSnapshot(
        val staticThresholdMB: Int,
        val dynamicThresholdMB: Int,
        val finalThresholdMB: Int,
        /** 最终生效的阈值是 "static"、"dynamic" 还是 "min" */
        val thresholdEffectiveType: String,
        val availMemMB: Long,
        val memoryThresholdMB: Long,
        val deviceTotalMemGB: Int
    )

    /**
     * 构建工程加载开始的打点参数。
     *
     * @param loadId  本次加载的 LoadId
     * @param work  目标工程（为空时返回默认参数）
     * @param useStreaming  本次是否用流式模式
     * @return 不可变参数 data class，可直接传给 [reportLoadStart] 打点
     */
    @JvmStatic
    internal fun buildLoadStartParams(
        loadId: String,
        work: IWorkV2?,
        useStreaming: Boolean
    ): LoadStartParams {
        /**
         * A null work counts as "origin".
         */
        val workType = if (work != null && work.isCloudWork()) "cloud" else "origin"
        /**
         * A null work falls back to an empty name, isVideo false and duration -1.
         */
        val workName = work?.name ?: ""
        val isVideo = work?.isVideo() == true
        val durationMs = work?.getDurationInMs() ?: -1L
        // 仅在 isVideo=true 且 gyroDataSize != null 时记录陀螺仪数据大小与阈值快照。
        val gyroDataSize = work?.getAssetInfo()?.gyroDataSize
        /**
         * -1 and a null snapshot stay in place unless the branch below runs.
         */
        var gyroDataSizeMB = -1L
        var thresholdSnapshot: ThresholdSnapshot? = null
        /**
         * Both conditions are required: a non-video work, or one without a gyro size, gets no
         * snapshot even if one is stored.
         */
        if (gyroDataSize != null && isVideo) {
            // Integer division truncates in each step: 5,000,000 bytes gives 4882 and then 4 MB.
            gyroDataSizeMB = gyroDataSize.toLong() / 1024 / 1024
            // Reads the field once, so the params keep this snapshot even if
            // setLastThresholdSnapshot runs afterwards.
            val resolvedSnapshot = lastThresholdSnapshot
            if (resolvedSnapshot != null) {
                thresholdSnapshot = resolvedSnapshot
            }
        }

        /**
         * The result is an immutable value, so the same params can be reported without change.
         */
        return LoadStartParams(
            loadId = loadId,
            workType = workType,
            workName = workName,
            isVideo = isVideo,
            durationMs = durationMs,
            gyroDataSizeMB = gyroDataSizeMB,
            useStreaming = useStreaming,
            thresholdSnapshot = thresholdSnapshot
        )
    }

    /**
     * 上报工程加载开始事件。
     *
     * @param params 由 [buildLoadStartParams] 构建的参数 data class
     */
    @JvmStatic
    internal fun reportLoadStart(params: LoadStartParams) {
        // Building the map also samples available memory, so that value reflects report time, not
        // build time.
        val trackParams = buildTrackParamsForLoadStart(params)
        tracker?.onTrack(EVENT_LOAD_START, trackParams)
    }

    /**
     * 上报工程加载结束事件。
     * failReason 为 null 时写入空字符串。
     */
    @JvmStatic
    internal fun reportLoadEnd(params: LoadEndParams) {
        val trackParams = buildTrackParamsForLoadEnd(params)
        tracker?.onTrack(EVENT_LOAD_END, trackParams)
    }

    // ================ 构建实现 ================

    private fun buildTrackParamsForLoadStart(ctx: LoadStartParams): Map<String, Any> {
        // Sampled here at report time. A negative result is sent as -1.
        val availMemMB = BaseMediaSystemUtils.getAvailMemMB()
        // The map is mutable so that threshold fields can be added after it is built.
        val params = mutableMapOf<String, Any>(
            KEY_LOAD_ID to (ctx.loadId),
            KEY_WORK_TYPE to (ctx.workType),
            KEY_WORK_NAME to (ctx.workName),
            KEY_IS_VIDEO to (ctx.isVideo),
            KEY_DURATION_MS to (ctx.durationMs),
            KEY_GYRO_DATA_SIZE_MB to (ctx.gyroDataSizeMB),
            KEY_USE_STREAMING to (ctx.useStreaming),
            KEY_AVAIL_MEM_MB to if (availMemMB < 0) -1L else availMemMB,
            KEY_STREAMING_STRATEGY_ENABLED to StabilizerStreamingStrategy.isEnabled()
        )
        // Adds threshold fields only when buildLoadStartParams kept a snapshot, which is the
        // video-with-gyro-size case.
        ctx.thresholdSnapshot?.let { snap ->
            val fileSizeMB = ctx.gyroDataSizeMB
            params[KEY_STATIC_THRESHOLD_MB] = snap.staticThresholdMB
            params[KEY_DYNAMIC_THRESHOLD_MB] = snap.dynamicThresholdMB
            params[KEY_FINAL_THRESHOLD_MB] = snap.finalThresholdMB
            params[KEY_THRESHOLD_EFFECTIVE_TYPE] = snap.thresholdEffectiveType
            // The LMK key takes its value from memoryThresholdMB.
            params[KEY_LMK_THRESHOLD_MB] = snap.memoryThresholdMB
            // Margin is the gyro size minus the final threshold: 300 MB against 256 gives 44, so a
            // positive value means the data is larger than the threshold.
            params[KEY_MARGIN_MB] = (fileSizeMB - snap.finalThresholdMB)
            params[KEY_DEVICE_TOTAL_MEM_GB] = snap.deviceTotalMemGB
        }
        return params
    }

    private fun buildTrackParamsForLoadEnd(ctx: LoadEndParams): Map<String, Any> {
        // Sampled at report time, with a negative result sent as -1, the same as for the start
        // event.
        val availMemMB = BaseMediaSystemUtils.getAvailMemMB()
        // Every end event carries this fixed set of keys, and a null failReason is sent as an
        // empty string.
        return mapOf<String, Any>(
            KEY_LOAD_ID to (ctx.loadId),
            KEY_USE_STREAMING to (ctx.useStreaming),
            KEY_SUCCESS to (ctx.success),
            KEY_FAIL_REASON to (ctx.failReason ?: ""),
            KEY_LOAD_COST_MS to (ctx.loadCostMs),
            KEY_AVAIL_MEM_AFTER_MB to if (availMemMB < 0) -1L else availMemMB,
            KEY_RUNTIME_LOADED_FROM_MEMORY to (ctx.runtimeLoadedFromMemory),
            KEY_PRECOMPUTE_CACHE_HIT to (ctx.precomputeCacheHit),
            KEY_RUNTIME_STABILIZATION_FROM_CACHE to (ctx.runtimeStabilizationFromCache)
        )
    }
    /**
     * 防抖流式分段处理工程加载结束埋点构造上下文。
     * 构造后传给 StabilizerStreamingTracker.reportLoadEnd() 完成上报。
     */
    data class LoadEndParams(
        val loadId: String,
        val useStreaming: Boolean,
        val success: Boolean,
        val failReason: String?,
        val loadCostMs: Long,
        val runtimeLoadedFromMemory: Boolean,
        val precomputeCacheHit: Boolean,
        val runtimeStabilizationFromCache: Boolean
    )
}
