/*
 * Drives media playback by owning a Previewer that decodes, a PreviewerRenderSession that forwards
 * its output and a Display that presents frames on a native surface, with a PlayerStateMachine
 * gating prepare, play, pause and stop. Callers set a surface, a media source and a render model
 * config before prepare(), which builds the three modules lazily and starts the previewer; the
 * PREPARED state arrives later through the previewer's PREPARE notification. Previewer
 * notifications reach the engine through a weakly held callback and drive state changes plus seek
 * and buffer events, while a coroutine timer reports the play position during PLAYING. Every
 * listener call is posted to the main thread, and release() or a playback failure tears the
 * modules down and leaves the state machine in RELEASED or ERROR, which allow no further
 * transitions.
 */
package com.melsatra.inskmp.coremediasdk.playerEngine

import com.melsatra.inskmp.coremediasdk.display.Display
import com.melsatra.inskmp.coremediasdk.previewer.MediaPlayerClipConfig
import com.melsatra.inskmp.coremediasdk.previewer.Previewer
import com.melsatra.inskmp.coremediasdk.previewer.PreviewerNotifyType
import com.melsatra.inskmp.coremediasdk.previewer.VideoStreamOption
import com.melsatra.inskmp.coremediasdk.renderReqParams.SetFlowStateReqParam
import com.melsatra.inskmp.coremediasdk.renderReqParams.SetRenderModelTypeReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.IRenderReqParam
import com.melsatra.inskmp.coremediasdk.renderSession.PanGestureActionEvent
import com.melsatra.inskmp.coremediasdk.renderSession.PinchGestureActionEvent
import com.melsatra.inskmp.coremediasdk.renderSession.PreviewerRenderSession
import com.melsatra.inskmp.coremediasdk.renderSession.RenderImageLayoutValue
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequest
import com.melsatra.inskmp.coremediasdk.renderSession.RenderRequestType
import com.melsatra.inskmp.editsdk.utils.EditWeakRef
import com.melsatra.inskmp.editsdk.utils.runOnMainThread
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

const val PlayerEngineLogTag ="PlayerEngine"

/**
 * Alias so the engine can name PlayerState as PlayerStateFromBase; both refer to the same enum.
 */
private typealias PlayerStateFromBase = PlayerState

/** 统一的播放引擎实现，直接持有 Previewer、渲染会话和显示，并管理统一状态机。 */
class PlayerEngine {
    /** 当前状态机，绑定在单个播放引擎实例上。 */
    private var stateMachine = PlayerStateMachine()
    /** 用于统一播放器基础事件的回调。 */
    private var onPlayerBasicEvent: ((String, Map<String, Any?>) -> Unit)? = null
    /** 进度回调，定时广播以提供平滑进度。 */
    private var onPlayerProgressChanged: ((Double) -> Unit)? = null
    /** 用于驱动 `onPlayerProgressChanged` 的进度广播定时器协程任务。 */
    private var progressBroadcastTimer: Job? = null
    /** 进度广播时间间隔（毫秒）。 */
    private var progressBroadcastTimeInterval: Long = 300

    /** 文件 URL 列表，兼容已废弃的 setSources 方法。 */
    private var urls: Array<String>? = null
    /** 媒体配置对象（取代 urls）。 */
    private var mediaPlayerClipConfig: MediaPlayerClipConfig? = null
    /** 渲染模型配置（设定类型、内容模式与布局值）。 */
    private var renderModelConfig: RenderModelConfig? = null

    /** 核心模块 - previewer：负责媒体解析。 */
    private var previewer: Previewer? = null
    /** 核心模块 - previewerRenderSession：负责将 previewer 的输出转发到下游渲染。 */
    private var previewerRenderSession: PreviewerRenderSession? = null
    /** 核心模块 - display：将渲染后的帧呈现到原生表面。 */
    private var display: Display? = null

    /** 可渲染表面的 id。 */
    private var surfaceId: Long = 0L
    /** 可渲染表面的宽度，单位为像素。 */
    private var surfaceWidth = 0
    /** 可渲染表面的高度，单位为像素。 */
    private var surfaceHeight = 0

    // 惰性初始化核心模块，避免重复创建且保持安全。
    private fun initPipelineModulesIfNeed(): Boolean {
        // A surfaceId of 0 is the field's initial value and counts as unset, so setSurface must
        // run with a non-zero id first. Each failed check returns false before any module is
        // created.
        if (surfaceId == 0L) {
            LogUtil.e("PlayerEngine", "Fail to init Pipeline Modules: surfaceId is invalid, surfaceId=$surfaceId")
            return false
        }
        if (surfaceWidth <= 0 || surfaceHeight <= 0) {
            LogUtil.e("PlayerEngine", "Fail to init Pipeline Modules: surfaceWidth or surfaceHeight is less than zero, surfaceWidth=$surfaceWidth, surfaceHeight=$surfaceHeight")
            return false
        }
        // Passes when the config has at least one file URL, or when urls is non-null even if it is
        // empty. For example, a config with empty fileUrls and no urls fails here.
        if ((mediaPlayerClipConfig?.fileUrls.isNullOrEmpty()) && urls == null) {
            LogUtil.e("PlayerEngine", "Fail to init Pipeline Modules: mediaPlayerClipConfig or urls is empty")
            return false
        }
        // The previewer is created once and reused by later prepares. Its callback narrows value
        // and extra with toInt and drops notifications once the engine has been collected.
        if (previewer == null) {
            // 回调中仅弱引用持有引擎
            val engineRef = EditWeakRef(this)
            previewer = Previewer().apply {
                setNotifierCallback { type, value, extra, domain, desc ->
                    engineRef.get()?.onPreviewerNotification(type, value.toInt(), extra.toInt(), domain, desc)
                }
            }
        }
        if (previewerRenderSession == null) {
            previewerRenderSession = PreviewerRenderSession()
        }
        // Display captures the surface id and size only here, so later setSurface calls do not
        // reach an existing display; only updateSurfaceSize does.
        if (display == null) {
            display = Display(surfaceId, surfaceWidth, surfaceHeight)
        }
        // Also returns true when all three modules already existed, as on a prepare after stop.
        return true
    }

    private fun destroy() {
        // 停止进度广播
        stopProgressBroadcastTimerIfNeed()
        // 先解绑 callback
        previewer?.setNotifierCallback(null)
        // 销毁核心组件，顺序：previewer -> display -> renderSession
        previewer?.destroy()
        display?.destroy()
        previewerRenderSession?.destroy()
        // Nulling the fields turns every ?.-forwarding method into a no-op and lets
        // initPipelineModulesIfNeed rebuild the modules. prepare is still refused while the state
        // machine is in ERROR or RELEASED, because those states allow no transitions.
        previewer = null
        display = null
        previewerRenderSession = null
    }

    /**
     * Routes previewer notifications by type after logging each one. Only five types change state
     * or emit events; the others are logged and ignored.
     */
    private fun onPreviewerNotification(type: PreviewerNotifyType, value: Int, extra: Int, domain: String, desc: String) {
        LogUtil.i("PlayerEngine", "onPreviewerNotification: type=$type, value=$value, extra=$extra, domain=$domain, desc=$desc")
        when (type) {
            PreviewerNotifyType.PREPARE -> {
                handlePreviewerPrepareEvent(value, extra, domain, desc)
            }
            PreviewerNotifyType.COMPLETE -> {
                handlePreviewerCompleteEvent(value, extra, domain, desc)
            }
            PreviewerNotifyType.SEEK -> {
                handlePreviewerSeekEvent(value, extra, domain, desc)
            }
            PreviewerNotifyType.FAIL -> {
                handlePreviewerFailEvent(value, extra, domain, desc)
            }
            PreviewerNotifyType.REBUFFER -> {
                handlePreviewerRebufferEvent(value, extra, domain, desc)
            }
            PreviewerNotifyType.VIDEO_DECODER_HWACCEL_REPORT,
            PreviewerNotifyType.RELOAD,
            PreviewerNotifyType.RELOAD_BEGIN,
            PreviewerNotifyType.SEEK_OPT_OUTPUT,
            PreviewerNotifyType.DASH_STREAM_CHANGED,
            PreviewerNotifyType.PREPARE_CACHE_PROGRESS -> {}
        }
    }

    private fun handlePreviewerPrepareEvent(errorCode: Int, extra: Int, domain: String, desc: String) {
        // errorCode 等于 0 表示无错误，prepare 正常，如果 errorCode 不为 0 表示 prepare 失败，需要把内部状态机调整到 错误状态
        if (errorCode == 0) {
            // transitionTo accepts PREPARED only from IDLE or STOPPED. In any other state it logs
            // the rejection and leaves the state unchanged.
            stateMachine.transitionTo(PlayerStateFromBase.PREPARED)
        } else {
            LogUtil.e("PlayerEngine", "handlePreviewerPrepareEvent: errorCode=$errorCode, extra=$extra, domain=$domain, desc=$desc")
            // The transition is forced, so ERROR is set even from states whose table entry forbids
            // it, such as RELEASED.
            stateMachine.forceTransitionTo(PlayerStateFromBase.ERROR)
        }
    }

    /**
     * Moves PLAYING to COMPLETED. The progress timer keeps running, but each tick returns early
     * because the state is no longer PLAYING.
     */
    private fun handlePreviewerCompleteEvent(errorCode: Int, extra: Int, domain: String, desc: String) {
        // 视频播放完成，更新内部状态机
        stateMachine.transitionTo(PlayerStateFromBase.COMPLETED)
    }

    private fun handlePreviewerFailEvent(errorCode: Int, extra: Int, domain: String, desc: String) {
        // 视频播放失败，更新内部状态机
        LogUtil.e("PlayerEngine", "handlePreviewerFailEvent: errorCode=$errorCode, extra=$extra, domain=$domain, desc=$desc")
        // The state is set before destroy() nulls the modules. Because ERROR permits no further
        // transitions, only release(), which forces RELEASED, can still change state.
        stateMachine.forceTransitionTo(PlayerStateFromBase.ERROR)
        // 由于是视频播放失败，这里把 previewer/display/renderSession 销毁
        destroy()
    }

    /**
     * Runs when the previewer finishes a seek. The extra value is the seek id that seek()
     * returned, so listeners can pair this END event with the BEGIN event sent by seek(). The
     * forced broadcast bypasses the PLAYING check, so a paused player still reports its new
     * position.
     */
    private fun handlePreviewerSeekEvent(errorCode: Int, seekId: Int, domain: String, desc: String) {
        // 立即广播一次进度
        doBroadcastProgress(force = true)

        // errorCode 为 0 表示无错误，seek 正常执行，如果 errorCode 不为 0 表示 seek 异常，打印错误日志
        if (errorCode != 0) {
            LogUtil.e("PlayerEngine", "handlePreviewerSeekEvent: errorCode=$errorCode, seekId=$seekId, domain=$domain, desc=$desc")
        }

        // 注意：seek 已完成，当前 paused 状态不需要改变，无需更新内部状态机

        // seek 事件回调
        if (onPlayerBasicEvent != null) {
            // The callback field is read again inside the posted block, so a callback unregistered
            // in between is not called.
            runOnMainThread {
                onPlayerBasicEvent?.invoke(
                    PlayerBasicEvent.SEEK.value,
                    mapOf(
                        "type" to PlayerSeekNotifyType.END.value,
                        "seekId" to seekId,
                    )
                )
            }
        }
    }

    private fun handlePreviewerRebufferEvent(value: Int, progress: Int, domain: String, desc: String) {
        // value 为 RebufferNotifyType 值，可以转换为 PlayerBufferNotifyType 值
        val playerBufferNotifyType = PlayerBufferNotifyType.fromValue(value)
        // Codes outside 500–502 are logged and dropped. For example, 501 becomes UPDATE and is
        // sent as type 501, with the extra value passed through as progress.
        if (playerBufferNotifyType == null) {
            LogUtil.e("PlayerEngine", "handlePreviewerRebufferEvent: ☠️ RebufferNotifyType($value) convert to PlayerBufferNotifyType failed !!!")
            return
        }
        // 注意：缓冲中 playing 状态不需要改变，无需更新内部状态机
        if (onPlayerBasicEvent == null) {
            return
        }
        runOnMainThread {
            onPlayerBasicEvent?.invoke(
                PlayerBasicEvent.BUFFER.value,
                mapOf(
                    "type" to playerBufferNotifyType.value,
                    "progress" to progress
                )
            )
        }
    }

    /**
     * 检查当前状态是否允许转换为目标状态
     * @param opt 操作名(如 "prepare"/"play")，用于日志
     * @param targetState 目标状态
     * @return true=允许转换，false=不允许
     */
    private fun validateTransition(opt: String, targetState: PlayerState): Boolean {
        // Only checks the table and changes no state. prepare never transitions by itself and
        // relies on the PREPARE notification, while play, pause and stop transition afterwards.
        val curState = stateMachine.currentState

        val canTransition = stateMachine.canTransitionTo(targetState)
        if (!canTransition) {
            LogUtil.e("PlayerEngine", "$opt failed: curState($curState) can't transition to targetState($targetState)")
        }
        return canTransition
    }

    /**
     * 开启进度广播定时器
     */
    private fun startProgressBroadcastTimer() {
        // Cancels any running loop first, so the engine holds at most one timer job.
        if (progressBroadcastTimer != null) {
            stopProgressBroadcastTimerIfNeed()
        }
        // The interval is captured here, so a new value from setOnPlayerProgressChanged takes
        // effect from the next play.
        val timeInterval = progressBroadcastTimeInterval
        // A fresh scope with an empty context runs on Dispatchers.Default, which is why
        // doBroadcastProgress posts to the main thread. The delay comes first, so the first tick
        // arrives one interval (300 ms by default) after play.
        progressBroadcastTimer = CoroutineScope(EmptyCoroutineContext).launch {
            while (isActive) {
                delay(timeInterval)
                doBroadcastProgress()
            }
        }
    }

    /**
     * 停止进度广播定时器
     */
    private fun stopProgressBroadcastTimerIfNeed() {
        // Cancellation takes effect at the loop's next delay, which is cancellable. Nulling the
        // field lets startProgressBroadcastTimer skip the cancel.
        progressBroadcastTimer?.cancel()
        progressBroadcastTimer = null
    }

    private fun doBroadcastProgress(force: Boolean = false) {
        // 非 force 强制广播模式，当不在播放中不需要广播
        if (!force && !stateMachine.isInState(PlayerStateFromBase.PLAYING)) {
            return
        }

        // previewer 未初始化，不应该广播
        val currentPreviewer = previewer ?: return

        // 播放回调已解绑，不应该广播
        if (onPlayerProgressChanged == null) {
            return
        }

        // The position is read on the caller's thread; only delivery moves to the main thread.
        val playPosition = currentPreviewer.playPosition
        runOnMainThread {
            onPlayerProgressChanged?.invoke(playPosition)
        }
    }

    /**
     * 注册状态变化回调
     */
    fun setOnPlayerStateChanged(cb: ((Int, Int) -> Unit)?) {
        // The listener receives PlayerState.value ints, for example (1, 2) when PREPARED becomes
        // PLAYING.
        stateMachine.onPlayerStateChanged = cb
    }

    /**
     * 注册进度变化回调
     */
    fun setOnPlayerProgressChanged(cb: ((Double) -> Unit)?, timeInterval: Long = 300) {
        // The interval is read only by startProgressBroadcastTimer, so a running timer keeps its
        // old period until the next play.
        onPlayerProgressChanged = cb
        this.progressBroadcastTimeInterval = timeInterval
    }

    /**
     * 注册 basic 事件回调，type 为 PlayerBasicEvent 值对应的字符串
     * detail 为当前事件的详细信息
     */
    fun setOnPlayerBasicEvent(cb: ((String, Map<String, Any?>) -> Unit)?) {
        onPlayerBasicEvent = cb
    }

    /**
     * 设置媒体源 (废弃，请使用 setMediaConfig 替代)
     */
    @Deprecated("该 API 即将废弃，请使用 setMediaConfig API")
    fun setSources(urls: Array<String>) {
        // When both this and setMediaConfig are used, prepare passes the config to the previewer
        // and ignores urls.
        this.urls = urls
    }

    /**
     * 设置媒体配置，取代 setSources
     */
    fun setMediaConfig(config: MediaPlayerClipConfig) {
        mediaPlayerClipConfig = config
    }

    /**
     * 绑定渲染目标 Surface，prepare 之前必须调用
     */
    fun setSurface(surfaceId: Long, surfaceWidth: Int, surfaceHeight: Int) {
        // Only stored here. The values are used when prepare creates the Display and are checked
        // there: the id must be non-zero and both sizes positive.
        this.surfaceId = surfaceId
        this.surfaceWidth = surfaceWidth
        this.surfaceHeight = surfaceHeight
    }

    /**
     * 设置渲染模型配置
     */
    fun setRenderModelConfig(config: RenderModelConfig?) {
        // prepare fails while this is null.
        renderModelConfig = config
    }

    /**
     * 执行 `prepare` 操作，初始化核心模块，启动 RenderSession 并调用 Previewer 的 prepare 方法
     */
    fun prepare(): Boolean {
        // 状态检查
        if (!validateTransition("prepare", PlayerStateFromBase.PREPARED)) {
            // Allowed only from IDLE or STOPPED. The state stays unchanged until the previewer's
            // PREPARE notification, so play() is refused until then, and a second prepare before
            // that notification passes this check again.
            return false
        }

        // 初始化核心模块并注册回调
        if (!initPipelineModulesIfNeed()) {
            LogUtil.e("PlayerEngine", "prepare failed: fail to init Pipeline Modules(Previewer → RenderSession → Display), please check the error log and fix it")
            return false
        }

        // 检查渲染模型配置
        val renderModelConf = renderModelConfig
        if (renderModelConf == null) {
            LogUtil.e("PlayerEngine", "prepare failed: renderModelConfig is null")
            return false
        }

        // 检查数据源
        if (mediaPlayerClipConfig == null && urls == null) {
            LogUtil.e("PlayerEngine", "prepare failed: mediaPlayerClipConfig or urls is empty")
            return false
        }

        // previewer 设置资源
        if (mediaPlayerClipConfig != null) {
            // The !! rely on initPipelineModulesIfNeed having created every module just above.
            previewer!!.setMediaConfig(mediaPlayerClipConfig!!)
        } else if (urls != null) {
            previewer!!.setSource(urls!!)
        }

        // renderSession 开启连接并设置渲染模型
        previewerRenderSession!!.start(previewer!!, display!!)
        // NORMAL_OR_HORIZONTAL_MERGED when the config has an lrvConfig, otherwise null. It is sent
        // as the optional layout alongside the config's own imageLayoutValue.
        val renderImageLayoutValue = mediaPlayerClipConfig?.lrvConfig?.let {
            RenderImageLayoutValue.NORMAL_OR_HORIZONTAL_MERGED
        }
        // Committed only after start() has linked the session to this previewer and display.
        previewerRenderSession!!.commitRenderRequestParams(
            RenderRequestType.Normal,
            arrayOf<IRenderReqParam>(
                SetRenderModelTypeReqParam(
                    modelType = renderModelConf.modelType,
                    contentMode = renderModelConf.contentMode,
                    imageLayoutValue = renderModelConf.imageLayoutValue,
                    assetInfo = renderModelConf.assetInfo,
                    optionalImageLayoutValue = renderImageLayoutValue
                )
            )
        )

        // 开启并 prepare previewer
        previewer!!.prepare(0.0)

        // true only means prepare was issued; success or failure arrives later through the PREPARE
        // notification.
        return true
    }

    /**
     * 执行 `play` 操作，内部调用 Previewer 对应的 play 方法
     */
    fun play(): Boolean {
        // 状态检查
        val targetState = PlayerStateFromBase.PLAYING
        // Allowed from PREPARED, PAUSED or COMPLETED. previewer.play() runs before the state
        // changes, and the timer starts only if the transition succeeds.
        if (!validateTransition("play", targetState)) {
            return false
        }

        // previewer 开始播放
        previewer?.play()

        // 开启进度广播定时器持续广播播放进度
        if (stateMachine.transitionTo(targetState)) {
            startProgressBroadcastTimer()
        }
        return true
    }

    /**
     * 执行 `pause` 操作，内部调用 Previewer 对应的 pause 方法
     */
    fun pause(): Boolean {
        // 状态检查
        val targetState = PlayerStateFromBase.PAUSED
        // Allowed only from PLAYING; the timer stops before the previewer pauses.
        if (!validateTransition("pause", targetState)) {
            return false
        }

        // 停止进度广播
        stopProgressBroadcastTimerIfNeed()

        // previewer 暂停播放
        previewer?.pause()

        stateMachine.transitionTo(targetState)
        return true
    }

    /**
     * 执行 `stop` 操作，内部调用 Previewer 的 seek、pause 方法与 RenderSession 的 stop 方法
     */
    fun stop(): Boolean {
        // 状态检查
        val targetState = PlayerStateFromBase.STOPPED
        // Allowed from PREPARED, PLAYING, PAUSED or COMPLETED. Modules stay alive, so a later
        // prepare (STOPPED to PREPARED) calls start() again on the existing render session.
        if (!validateTransition("stop", targetState)) {
            return false
        }

        // 停止进度广播
        stopProgressBroadcastTimerIfNeed()

        stateMachine.transitionTo(targetState)

        // seek panel 更新到起点并 paused 状态
        previewer?.seek(0.0, true)
        previewer?.pause()
        // The 0.0 position is sent directly because doBroadcastProgress would return early outside
        // PLAYING.
        runOnMainThread { onPlayerProgressChanged?.invoke(0.0) }
        previewerRenderSession?.stop()
        return true
    }

    /**
     * 执行 `release` 操作，内部调用 Previewer、RenderSession、Display 对应的 stop、destroy 方法
     */
    fun release(): Boolean {
        // 停止进度广播
        stopProgressBroadcastTimerIfNeed()

        // Forced, so release works from any state, including ERROR. RELEASED allows no
        // transitions, so this engine cannot be prepared again.
        stateMachine.forceTransitionTo(PlayerStateFromBase.RELEASED)
        // seek panel 更新到起点并 paused 状态
        previewer?.seek(0.0, true)
        // After a playback failure the modules are already null, and these calls are skipped.
        previewer?.pause()
        runOnMainThread { onPlayerProgressChanged?.invoke(0.0) }
        previewerRenderSession?.stop()
        destroy()
        return true
    }

    /**
     * 执行 `seek` 操作，内部调用 Previewer seek 方法
     * @param timeMs 目标时间（毫秒）
     * @return 始终为 true
     */
    fun seek(timeMs: Double): Boolean {
        // 先暂停播放再执行 seek
        pause()

        // 执行 previewer seek
        val seekId = previewer?.seek(timeMs, true)
        // The seek proceeds whatever pause() returned. From PLAYING, pause stops the timer and
        // pauses playback; from any other state it only logs a rejection. seekId is null when
        // there is no previewer and is sent as null.
        if (onPlayerBasicEvent != null) {
            runOnMainThread {
                onPlayerBasicEvent?.invoke(
                    PlayerBasicEvent.SEEK.value,
                    mapOf(
                        "type" to PlayerSeekNotifyType.BEGIN.value,
                        "seekId" to seekId
                    )
                )
            }
        }
        return true
    }

    /**
     * 判断当前是否处于 seeking 中
     * @return true=seeking 中，false=未处于 seeking
     */
    fun isSeeking(): Boolean {
        // Read from the previewer, not the state machine, so it is false before prepare and after
        // release or failure.
        return previewer?.isSeeking ?: false
    }

    /**
     * 判断当前播放器是否处于播放状态
     * @return true=播放中，false=非播放中
     */
    fun isPlaying(): Boolean {
        return previewer?.isPlaying ?: false
    }

    /**
     * 设置音量 [0.0,1.0]
     */
    fun setAudioVolume(volume: Float): Boolean {
        previewer?.audioVolume = volume
        return true
    }

    /**
     * 获取当前音量 [0.0,1.0]
     */
    fun getAudioVolume(): Float {
        // Returns 0 when there is no previewer, so a volume set before prepare is not kept.
        return previewer?.audioVolume ?: 0F
    }

    /**
     * 获取当前播放的视频时长
     */
    fun getDuration(): Double {
        return previewer?.duration ?: 0.0
    }

    /**
     * 获取当前播放位置
     */
    fun getPlayPosition(): Double {
        return previewer?.playPosition ?: 0.0
    }

    /**
     * 设置视频流策略
     */
    fun setVideoStreamStrategy(option: VideoStreamOption) {
        previewer?.setVideoStreamStrategy(option)
    }

    /**
     * 设置是否对低码率辅流优化播放、进度条拖动策略
     * @param preferPlaySecondaryStream 是否倾向于使用低码率辅流进行播放。
     *  - true：偏向使用低码流进行播放。
     *  - false：偏向使用高码流进行播放。
     * @param preferSeekSecondaryStream 是否对辅流播放进度条拖动进行优化（仅当 preferPlaySecondaryStream 为 false 时生效）。
     *  - true：对进度条拖动进行低码率辅流替代，加快拖动响应速度。
     *  - false：不对进度条拖动进行低码率辅流替代。
     * @return Int 0表示设置成功，非0表示失败
     */
    fun setPreferSecondaryStream(preferPlaySecondaryStream: Boolean, preferSeekSecondaryStream: Boolean): Int {
        // Without a previewer the call is skipped and 0 is returned.
        return previewer?.setPreferSecondaryStream(preferPlaySecondaryStream, preferSeekSecondaryStream) ?: 0
    }

    /**
     * 更新渲染表面尺寸
     */
    fun updateSurfaceSize(width: Int, height: Int) {
        // Only the display is resized. The engine's own surface fields keep the setSurface values,
        // which a display rebuilt after destroy() would use.
        display?.updateSurfaceSize(width, height)
    }

    /**
     * 应用平移手势更新
     */
    fun updatePanOptions(event: PanGestureActionEvent, offsetX: Double, offsetY: Double) {
        // Gesture updates go straight to the render session and are dropped while it is null.
        previewerRenderSession?.updatePanOptions(
            event,
            offsetX,
            offsetY
        )
    }

    /**
     * 应用缩放手势更新
     */
    fun updatePinchOptions(
        event: PinchGestureActionEvent,
        scale: Double,
        posX1: Double,
        posY1: Double,
        posX2: Double,
        posY2: Double
    ) {
        previewerRenderSession?.updatePinchOptions(
            event,
            scale,
            posX1,
            posY1,
            posX2,
            posY2
        )
    }

    /**
     * 应用惯性更新
     */
    fun updateFlingOptions(
        velocityX: Double,
        velocityY: Double,
        posX: Double,
        posY: Double
    ) {
        previewerRenderSession?.updateFlingOptions(
            velocityX,
            velocityY,
            posX,
            posY
        )
    }

    /**
     * Forwards a prebuilt request; does nothing while there is no render session.
     */
    fun commitRequest(req: RenderRequest) {
        previewerRenderSession?.commitRenderRequest(req)
    }

    /**
     * 提交渲染请求参数
     * @param reqType 请求类型
     * @param reqParams 请求参数列表
     */
    fun commitRenderRequestParams(
        reqType: RenderRequestType,
        reqParams: Array<IRenderReqParam>
    ) {
        previewerRenderSession?.commitRenderRequestParams(reqType, reqParams)
    }

    /**
     * Stabilizer settings go through the session's updateStabilizer rather than
     * commitRenderRequestParams.
     */
    fun commitStabilizerRequestParams(stabilizerConfig: SetFlowStateReqParam) {
        previewerRenderSession?.updateStabilizer(stabilizerConfig)
    }
}
