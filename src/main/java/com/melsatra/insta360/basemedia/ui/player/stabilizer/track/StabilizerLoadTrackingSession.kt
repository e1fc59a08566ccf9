/*
 * Tracks one stabilizer load and forwards its start and end events to StabilizerStreamingTracker
 * under one shared load id. create returns a shared no-op session when tracking is off; otherwise
 * it generates an id, passes it to the tracker's APM setter and builds the start parameters. The
 * start event and the end event are each sent at most once per session, and the end event's
 * outcome comes from whichever of reportAlreadyLoaded, reportSuccess or reportFailure runs first.
 * end clears the id, so it belongs after the final report, and the mark flags only change the
 * success and failure events.
 */
package com.melsatra.insta360.basemedia.ui.player.stabilizer.track

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2

/**
 * 单次防抖加载链路的追踪生命周期。
 *
 * 加载开始与结束事件共用同一个 loadId。
 */
open class StabilizerLoadTrackingSession internal constructor(
    private var currentLoadId: String?,
    private val loadStartParams: StabilizerStreamingTracker.LoadStartParams?,
    private val enabled: Boolean
) {
    /**
     * Once-only guards: later start calls and later end-style reports are ignored, and an end
     * report does not require reportLoadStart to have run.
     */
    private var hasStarted = false
    private var hasReported = false
    /**
     * Set by the mark methods and copied into success and failure events; reportAlreadyLoaded
     * ignores them and always sends false with a cost of 0.
     */
    private var precomputeCacheHit = false
    private var runtimeStabilizationFromCache = false

    open val loadId: String?
        get() = currentLoadId

    open fun reportLoadStart() {
        if (hasStarted) {
            return
        }
        hasStarted = true
        if (enabled) {
            loadStartParams?.let(StabilizerStreamingTracker::reportLoadStart)
        }
    }

    open fun markPrecomputeCacheHit() {
        precomputeCacheHit = true
    }

    open fun markRuntimeStabilizationFromCache() {
        runtimeStabilizationFromCache = true
    }

    open fun reportAlreadyLoaded() {
        reportLoadEnd(
            success = true,
            failReason = null,
            loadCostMs = 0,
            runtimeLoadedFromMemory = true,
            precomputeCacheHit = false,
            runtimeStabilizationFromCache = false
        )
    }

    open fun reportSuccess(loadCostMs: Long) {
        reportLoadEnd(
            success = true,
            failReason = null,
            loadCostMs = loadCostMs,
            runtimeLoadedFromMemory = false,
            precomputeCacheHit = precomputeCacheHit,
            runtimeStabilizationFromCache = runtimeStabilizationFromCache
        )
    }

    open fun reportFailure(failReason: String, loadCostMs: Long) {
        reportLoadEnd(
            success = false,
            failReason = failReason,
            loadCostMs = loadCostMs,
            runtimeLoadedFromMemory = false,
            precomputeCacheHit = precomputeCacheHit,
            runtimeStabilizationFromCache = runtimeStabilizationFromCache
        )
    }

    private fun reportLoadEnd(
        success: Boolean,
        failReason: String?,
        loadCostMs: Long,
        runtimeLoadedFromMemory: Boolean,
        precomputeCacheHit: Boolean,
        runtimeStabilizationFromCache: Boolean
    ) {
        // hasReported is set before the enabled check, so even a session that sends nothing still
        // ignores every later report.
        if (hasReported) {
            return
        }
        hasReported = true
        if (!enabled || loadStartParams == null) {
            return
        }
        // If end ran before this report, currentLoadId is null and is sent as an empty string.
        StabilizerStreamingTracker.LoadEndParams(
            loadId = currentLoadId.orEmpty(),
            useStreaming = loadStartParams.useStreaming,
            success = success,
            failReason = failReason,
            loadCostMs = loadCostMs,
            runtimeLoadedFromMemory = runtimeLoadedFromMemory,
            precomputeCacheHit = precomputeCacheHit,
            runtimeStabilizationFromCache = runtimeStabilizationFromCache
        ).also(StabilizerStreamingTracker::reportLoadEnd)
    }

    open fun end() {
        // Only sessions built with start parameters clear their id and the tracker's APM load id.
        if (loadStartParams != null) {
            currentLoadId = null
            StabilizerStreamingTracker.setCurrentLoadIdToAPM(null)
        }
    }

    companion object {
        // 追踪关闭时使用的空实现，所有上报均不做任何事
        private val NOOP = object : StabilizerLoadTrackingSession(null, null, false) {
            override fun end() {}

            override val loadId: String?
                get() = null

            override fun markPrecomputeCacheHit() {}

            override fun markRuntimeStabilizationFromCache() {}

            override fun reportAlreadyLoaded() {}

            override fun reportFailure(failReason: String, loadCostMs: Long) {}

            override fun reportLoadStart() {}

            override fun reportSuccess(loadCostMs: Long) {}
        }

        @JvmStatic
        fun create(work: IWorkV2, useStreaming: Boolean): StabilizerLoadTrackingSession {
            // With tracking off every caller gets the same no-op instance, so no id is generated
            // or published.
            val enabled = StabilizerStreamingTracker.trackingEnabled
            if (!enabled) {
                return NOOP
            }
            val loadId = StabilizerStreamingTracker.generateLoadId()
            StabilizerStreamingTracker.setCurrentLoadIdToAPM(loadId)
            val startParams = StabilizerStreamingTracker.buildLoadStartParams(loadId, work, useStreaming)
            return StabilizerLoadTrackingSession(loadId, startParams, enabled)
        }
    }
}
