/*
 * Declares the contract that the image, video and preview player interfaces all extend: frame
 * ratio, readiness, playback start and release, interaction limits, listeners, view-angle
 * readouts, and paired getters and setters for gesture, stabilization, stitching, display-mode and
 * color options. It only declares signatures, so any state and call order are left to the
 * implementations.
 */
package com.melsatra.sdk.media.api.player

import com.melsatra.sdk.media.api.common.OffsetType
import com.melsatra.sdk.media.api.common.StabType
import com.melsatra.sdk.media.api.listener.PlayerGestureListener
import com.melsatra.sdk.media.api.listener.PlayerViewListener

interface BasePlayer {

    /**
     * 更新画幅比例
     *
     * @param ratioX 宽比例
     * @param ratioY 高比例
     */
    fun setScreenRatio(ratioX: Int, ratioY: Int)

    /**
     * 获取画幅比例
     *
     * @return 宽比例，高比例
     */
    fun getScreenRatio(): Pair<Int, Int>

    /**
     * 获取播放状态
     */
    fun isPrepared(): Boolean

    /**
     * 获取加载状态
     */
    fun isLoading(): Boolean

    /**
     * 开始播放
     */
    fun play()

    /**
     * 释放资源
     */
    fun destroy()

    /**
     * 设置交互限制
     *
     * @param widthRatio 宽比例，不设置则-1
     * @param heightRatio 高比例，不设置则-1
     * @param minFov 最小FOV
     * @param maxFov 最大FOV
     * @param defaultFov 默认FOV
     * @param minDistance 最小视距
     * @param maxDistance 最大视距
     * @param defaultDistance 默认视距
     */
    fun setConstraint(
        widthRatio: Int = -1,
        heightRatio: Int = -1,
        minFov: Float,
        maxFov: Float,
        defaultFov: Float,
        minDistance: Float,
        maxDistance: Float,
        defaultDistance: Float,
    )

    /**
     * Both listener setters accept null, and this interface leaves what null does to the
     * implementation.
     */
    fun setGestureListener(listener: PlayerGestureListener?)

    fun setListener(listener: PlayerViewListener?)

    /**
     * These view values have only getters here, and setConstraint sets the bounds for fov and
     * distance.
     */
    fun getYaw(): Float

    fun getPitch(): Float

    fun getRoll(): Float

    fun getDistance(): Float

    fun getFov(): Float

    /**
     * 获取全景陀螺仪防抖的校准方式
     */
    fun getOffsetType(): OffsetType

    fun setOffsetType(type: OffsetType)

    fun isDynamicStitchEnabled(): Boolean

    fun setDynamicStitchEnabled(enabled: Boolean)

    /**
     * The four gesture flags are independent: overall, horizontal, vertical and zoom, and this
     * interface does not define how they combine.
     */
    fun isGestureEnabled(): Boolean

    fun setGestureEnabled(enabled: Boolean)

    fun isGestureHorizontalEnabled(): Boolean

    fun setGestureHorizontalEnabled(enabled: Boolean)

    fun isGestureVerticalEnabled(): Boolean

    fun setGestureVerticalEnabled(enabled: Boolean)

    fun isGestureZoomEnabled(): Boolean

    fun setGestureZoomEnabled(enabled: Boolean)

    fun getStabType(): StabType

    fun setStabType(type: StabType)

    /**
     * The mode switches return nothing, so the current mode cannot be read back through this
     * interface.
     */
    fun switchFisheyeMode()

    fun switchPerspectiveMode()

    fun switchNormalMode()

    fun isColorPlusEnabled(): Boolean

    fun setColorPlusEnabled(enabled: Boolean)

    fun isColorFusionEnabled(): Boolean

    fun setColorFusionEnabled(enabled: Boolean)

    /**
     * The intensity is a plain Float, and no range is declared here.
     */
    fun setColorPlusFilterIntensity(intensity: Float)

    fun getColorPlusFilterIntensity(): Float

    fun setDePurpleFilterEnable(enabled: Boolean)

    fun getDePurpleFilterEnable(): Boolean
}
