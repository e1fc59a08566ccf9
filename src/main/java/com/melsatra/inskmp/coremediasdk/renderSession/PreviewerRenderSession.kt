/*
 * A render session for the preview screen, built on RenderSession. It owns a
 * RenderResultEventCenter that is created along with each instance. It runs from a Previewer input
 * to a Display output, and between start and stop it takes gesture updates and stabilizer
 * settings.
 */
package com.melsatra.inskmp.coremediasdk.renderSession

import com.melsatra.inskmp.coremediasdk.display.Display
import com.melsatra.inskmp.coremediasdk.previewer.Previewer
import com.melsatra.inskmp.coremediasdk.renderReqParams.SetFlowStateReqParam
import com.melsatra.inskmp.coremediasdk.renderResults.RenderResultEventCenter

/**
 * 专门给预览界面设计的渲染会话
 */
internal class PreviewerRenderSession : RenderSession() {

    /**
     * 渲染结果的事件中心
     */
    val resEventCenter = RenderResultEventCenter()

    /**
     * 设置代理对象
     * - Parameter delegate: 代理对象
     */
    fun setDelegate(delegate: IRenderSessionDelegate) {
    }

    /**
     * start 开启预览会话
     */
    fun start(input: Previewer, output: Display): Boolean {
        return false
    }

    /**
     * 停止会话
     */
    fun stop() {
    }

    /**
     * Pan input is the gesture phase plus X and Y offsets as doubles.
     */
    fun updatePanOptions(event: PanGestureActionEvent, offsetX: Double, offsetY: Double) {

    }

    /**
     * Pinch input is the gesture phase, a scale value and two separate X/Y position pairs.
     */
    fun updatePinchOptions(
        event: PinchGestureActionEvent,
        scale: Double,
        posX1: Double,
        posY1: Double,
        posX2: Double,
        posY2: Double,
    ) {


    }

    /**
     * Fling input has no phase enum: it is just X and Y velocities plus one X/Y position.
     */
    fun updateFlingOptions(velocityX: Double, velocityY: Double, posX: Double, posY: Double) {

    }

    /**
     * Stabilizer settings arrive as a whole SetFlowStateReqParam, not as loose values.
     */
    fun updateStabilizer(config: SetFlowStateReqParam) {

    }

}
