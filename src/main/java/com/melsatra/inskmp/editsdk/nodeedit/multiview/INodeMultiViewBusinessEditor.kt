/*
 * Declares an older editing contract for picture-in-picture (multi-view) groups on a timeline. It
 * covers creating, adding, replacing and trimming groups over a source-time range, and converting
 * them to MultiViewClip lists for a given screen Ratio. It also covers setting and reading
 * per-group corner radius and feathering, along with the defaults and the limits that go with
 * them. Most mutators find their group by a source-time value (startSrcTime, oldStartSrcTime or
 * srcTimeMs) rather than by group id. Ratio-dependent calls take the current screen Ratio as an
 * argument.
 */
package com.melsatra.inskmp.editsdk.nodeedit.multiview

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPFixedWindowLayoutOperation
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip

/**
 * Every use of this interface raises a deprecation warning that names
 * IKMPNodeMultiViewBusinessEditorV2 as the contract to move to.
 */
@Deprecated("This interface is deprecated, use IKMPNodeMultiViewBusinessEditorV2 instead")
interface INodeMultiViewBusinessEditor {

    /**
     * 更新画中画
     *
     * @param screenRatio 当前时间线比例, 如果有变化, 会更新轨道, 并触发视频编辑同步操作, 画中画尺寸会跟着更新
     * @param oldScreenRatio 变化前的时间线比例, 无任何变化则传null
     */
    fun updateMultiView(screenRatio: Ratio, oldScreenRatio: Ratio)

    /**
     * 转换多窗口标准格式
     */
    fun convertToMultiViewClips(screenRatio: Ratio): List<MultiViewClip>

    /**
     * 替换画中画
     */
    fun replaceMultiViewGroup(
        multiViewType: MultiViewType,
        multiViewGroup: MultiViewGroup,
        startSrcTime: Double,
        endSrcTime: Double,
    )

    /**
     * Unlike addMultiView, this returns the built MultiViewGroup to the caller. The groupId
     * default runs generateUUID on each call that omits it, so two such calls give groups with
     * different ids. The two transforms and the window config default to null when not passed.
     */
    fun createMultiViewGroup(
        multiViewType: MultiViewType,
        startSrcTime: Double,
        endSrcTime: Double,
        screenRatio: Ratio,
        groupId: String = generateUUID(),
        currentTransform: Transform? = null,
        currentViewAngle: Transform? = null,
        multiviewWindowConfig: KMPMultiviewWindowConfig? = null
    ): MultiViewGroup

    /**
     * 添加画中画
     */
    fun addMultiView(
        multiViewType: MultiViewType,
        startSrcTime: Double,
        endSrcTime: Double,
        screenRatio: Ratio
    )

    /**
     * 适配画中画
     */
    fun trimMultiView(
        oldStartSrcTime: Double,
        newStartSrcTime: Double,
        newEndSrcTime: Double
    )

    /**
     * Neither accessor takes a time or ratio argument, unlike the per-group setters and getters
     * declared below.
     */
    fun getNormalMultiViewConfig(): IMultiViewConfig

    fun getMultiViewFixedOperation(): KMPFixedWindowLayoutOperation

    /**
     * 更新快速双路特殊操作, 宽度拉伸
     */
    fun updateFixedWindowScale(
        startSrcTime: Double, factor: Float
    )

    /**
     * 更新快速双路特殊操作, 位置移动
     */
    fun updateFixedWindowPosition(
        startSrcTime: Double, x: Float, y: Float
    )

    /**
     * 设置画中画圆角, null表示默认
     */
    fun setMultiviewCornerRadius(srcTimeMs: Double, cornerRadius: KMPWindowCornerRadius)

    /**
     * 获取画中画圆角, null表示默认
     */
    fun getMultiviewCornerRadius(srcTimeMs: Double): KMPWindowCornerRadius?

    /**
     * 画中画圆角配置开关, 返回null表示无限制
     */
    fun getMultiviewCornerRadiusConfigValue(): KMPWindowCornerRadius?

    /**
     * 画中画默认圆角值
     */
    fun getMultiviewDefaultCornerRadius(): KMPWindowCornerRadius

    /**
     * 画中画默认羽化值
     */
    fun getMultiviewDefaultFeatheringRadius(): Float

    /**
     * 设置画中画羽化
     */
    fun setMultiviewFeatheringRadius(srcTimeMs: Double, featheringRadius: Float)

    /**
     * 获取画中画羽化
     */
    fun getMultiviewFeatheringRadius(srcTimeMs: Double): Float

    /**
     * 画中画羽化配置开关, 返回null表示无限制
     */
    fun getMultiviewFeatheringRadiusConfigValue(): List<Float>?

    /**
     * 是否支持设置画中画羽化
     */
    fun supportMultiViewFeathering(type: MultiViewType): Boolean

    /**
     * 是否支持设置画中画圆角
     */
    fun supportMultiViewRadius(type: MultiViewType): Boolean

}
