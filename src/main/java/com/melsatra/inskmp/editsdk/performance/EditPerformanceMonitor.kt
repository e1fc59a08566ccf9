/*
 * Runs one edit-performance session across five parts created once with the instance and reused:
 * an edit-context provider and the startup, jank, operation and crash collectors. beginSession
 * first ends any earlier session as interrupted. It then stops without starting anything if the
 * scene fails its allow check or no reporter exists. Otherwise it fills the edit context before
 * starting the collectors. endSession reads the context once, hands it to each collector's
 * wind-down, and ends the context last so the collectors can still read it.
 */
package com.melsatra.inskmp.editsdk.performance

import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.performance.collector.ErrorCodes
import com.melsatra.inskmp.editsdk.performance.collector.JankPerformanceCollector
import com.melsatra.inskmp.editsdk.performance.collector.OperationPerformanceCollector
import com.melsatra.inskmp.editsdk.performance.collector.StartupPerformanceCollector
import com.melsatra.inskmp.editsdk.performance.context.CrashContextCollector
import com.melsatra.inskmp.editsdk.performance.context.EditContextProvider
import com.melsatra.inskmp.editsdk.performance.model.EditScene
import com.melsatra.inskmp.editsdk.performance.provider.IPerformanceDataProvider
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * Edit SDK 性能监控门面。
 *
 * 统一管理所有子采集器的生命周期，调用方只需持有本类实例并在生命周期节点调用对应方法。
 */
class EditPerformanceMonitor {

    companion object {
        private const val TAG = "EditPerformanceMonitor"
    }

    /** 编辑上下文 provider。 */
    val editContext = EditContextProvider()

    /** 启动性能采集器。 */
    val startup = StartupPerformanceCollector()

    /** Jank 渲染性能采集器。 */
    val jank = JankPerformanceCollector()

    /** 操作性能采集器。 */
    val operation = OperationPerformanceCollector()

    /** Crash 上下文采集器。 */
    val crash = CrashContextCollector()

    /**
     * 开始一次编辑会话，拉起各子采集器的监控。
     *
     * @param scene 编辑场景，由调用方组装
     * @param dataProvider 实时数据源（FPS、流畅度等），由调用方实现
     */
    fun beginSession(scene: EditScene, dataProvider: IPerformanceDataProvider) {
        // 安全网：先收尾可能残留的旧会话，防止正常生命周期外的泄漏。
        endSession(startupSuccess = false, startupErrorCode = ErrorCodes.SESSION_INTERRUPTED)

        // 新场景白名单校验：未授权场景直接不启动本次监控。
        if (!scene.isAllowedForMonitoring()) {
            LogUtil.e(TAG, "beginSession: scene not allowed for performance monitoring: $scene")
            return
        }

        // By this point the safety-net endSession has already run, so a null reporter leaves every
        // collector stopped rather than half-started.
        val perfReporter = INSKMPEditSDKMgr.dependency.getPerfReporter()
        if (perfReporter == null) {
            LogUtil.e(TAG, "reporter is null, performance monitoring disabled")
            return
        }
        // 先填充编辑上下文，再启动各子采集器。
        editContext.beginSession(scene)

        // The lambdas read editContext.getContext() at each call, so the collectors see the context
        // filled in by editContext.beginSession above, not a value captured now.
        startup.beginStartup(scene, perfReporter) { editContext.getContext() }
        // Only the jank collector gets the data provider, because it samples FPS and fluency every
        // second; the operation and crash collectors get no context lambda.
        jank.beginSession(scene, perfReporter, dataProvider) { editContext.getContext() }
        operation.beginSession(scene, perfReporter)
        crash.beginSession(scene)
    }

    /**
     * 结束一次编辑会话。
     *
     * @param startupSuccess 首屏启动是否成功
     * @param startupErrorCode 失败码（启动失败时使用）
     */
    fun endSession(
        startupSuccess: Boolean = true,
        startupErrorCode: Int = 0
    ) {
        // If getContext throws, ctx is null and every wind-down still runs. The jank collector
        // then falls back to its stored lambda, which calls getContext again.
        val ctx = try {
            editContext.getContext()
        } catch (t: Throwable) {
            LogUtil.e(TAG, t, "endSession: getContext threw")
            null
        }

        // 各子采集器收尾；用 runCatching 隔离，避免某个采集器收尾异常导致其余资源泄漏。
        runCatching { startup.endStartup(startupSuccess, startupErrorCode, ctx) }
            .onFailure { LogUtil.e(TAG, it, "endSession: startup.endStartup threw") }
        // Each call sits in its own runCatching, so a throw in one collector does not skip the
        // ones after it.
        runCatching { jank.endSession(ctx) }
            .onFailure { LogUtil.e(TAG, it, "endSession: jank.endSession threw") }
        runCatching { operation.endSession(ctx) }
            .onFailure { LogUtil.e(TAG, it, "endSession: operation.endSession threw") }
        // The crash collector takes no context, unlike the three calls above.
        runCatching { crash.endSession() }
            .onFailure { LogUtil.e(TAG, it, "endSession: crash.endSession threw") }

        // 收尾完成后再结束上下文。
        runCatching { editContext.endSession() }
            .onFailure { LogUtil.e(TAG, it, "endSession: editContext.endSession threw") }
    }
}
