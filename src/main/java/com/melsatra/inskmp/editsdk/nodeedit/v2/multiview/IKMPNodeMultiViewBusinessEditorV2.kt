package com.melsatra.inskmp.editsdk.nodeedit.v2.multiview

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.multiview.MultiViewType
import com.melsatra.inskmp.editsdk.nodeedit.multiview.MultiViewGroup
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPMultiviewWindowConfig
import com.melsatra.inskmp.editsdk.nodeedit.multiview.config.KMPWindowCornerRadius
import com.melsatra.inskmp.editsdk.nodeedit.multiview.operation.KMPFixedWindowLayoutOperation
import com.melsatra.inskmp.editsdk.utils.generateUUID
import com.melsatra.inskmp.editsdk.vision.entity.multiview.IMultiViewConfig
import com.melsatra.inskmp.editsdk.vision.entity.multiview.MultiViewClip

/**
 * Times here are source-media times. createMultiViewGroup evaluates generateUUID() on each call
 * that omits groupId, so every such group gets a fresh id. The transform, view angle and window
 * config are optional and may be null. Fixed-window position and scale are addressed by a group's
 * startSrcTime, and getMultiViewFixedOperation may return null. trimMultiView finds the group by
 * oldStartSrcTime and gives it the new range. updateMultiView needs both the old and the new ratio
 * so windows can be carried from one to the other. Corner radius and feathering are read and
 * written per group by srcTimeMs. supportMultiViewRadius and supportMultiViewFeathering decide,
 * per MultiViewType, whether those settings apply.
 */
interface IKMPNodeMultiViewBusinessEditorV2 {

    /**
     * 获取默认的分屏配置
     *
     * @return IMultiViewConfig
     */
    fun getNormalMultiViewConfig(): IMultiViewConfig

    /**
     * 创建分屏窗口数据
     *
     * @param multiViewType MultiViewType
     * @param startSrcTime Double 分屏开始时间，相对原始素材的时间
     * @param endSrcTime Double 分屏结束时间，相对原始素材的时间
     * @param screenRatio Ratio 视频画幅比
     * @param groupId String 分屏窗口id，默认使用 generateUUID()
     * @param currentTransform Transform? 当前分屏窗口的位置坐标
     * @param currentViewAngle Transform? 当前分屏窗口的观测角度
     * @param multiviewWindowConfig 分屏窗口的配置
     * @param mainWindowNeedAddRecord Boolean 每次创建都添加跟随相机角度的主画面
     * @return MultiViewGroup
     */
    fun createMultiViewGroup(
        multiViewType: MultiViewType,
        startSrcTime: Double,
        endSrcTime: Double,
        screenRatio: Ratio,
        groupId: String = generateUUID(),
        currentTransform: Transform? = null,
        currentViewAngle: Transform? = null,
        multiviewWindowConfig: KMPMultiviewWindowConfig? = null,
        mainWindowNeedAddRecord: Boolean = false
    ): MultiViewGroup

    /**
     * 此函数将 nodeEdit 分屏数据转换为 mediaEdit 的格式
     *
     * @param screenRatio 当前画幅比
     * @return List<MultiViewClip>
     */
    fun convertToMultiViewClips(screenRatio: Ratio): List<MultiViewClip>

    /**
     * 根据画幅比更新 多画幅窗口的分屏数据，方便在画幅比变化后保持分屏窗口的画面效果正确
     *
     * @param screenRatio 新的画幅比
     * @param oldScreenRatio 老的画幅比
     */
    fun updateMultiView(screenRatio: Ratio, oldScreenRatio: Ratio)

    /**
     * 裁剪分屏的时间范围
     *
     * @param oldStartSrcTime 改动之前分屏的剪辑起始时间
     * @param newStartSrcTime 改动之后分屏的剪辑起始时间
     * @param newEndSrcTime 改动之后分屏的剪辑结束时间
     */
    fun trimMultiView(
        oldStartSrcTime: Double,
        newStartSrcTime: Double,
        newEndSrcTime: Double,
    )

    /**
     * 新增一个分屏
     *
     * @param multiViewType MultiViewType 要添加的分屏类型
     * @param startSrcTime Double
     * @param endSrcTime Double
     * @param screenRatio Ratio 当前视频的画幅比
     * @param mainWindowNeedAddRecord Boolean 每次创建都添加跟随相机角度的主画面
     */
    fun addMultiView(
        multiViewType: MultiViewType,
        startSrcTime: Double,
        endSrcTime: Double,
        screenRatio: Ratio,
        mainWindowNeedAddRecord: Boolean = false
    )

    /**
     * 替换某一个分屏窗口
     *
     * @param multiViewType MultiViewType 要替换的分屏类型
     * @param multiViewGroup MultiViewGroup 新的分屏窗口数据
     * @param startSrcTime Double
     * @param endSrcTime Double
     */
    fun replaceMultiViewGroup(
        multiViewType: MultiViewType,
        multiViewGroup: MultiViewGroup,
        startSrcTime: Double,
        endSrcTime: Double
    )

    /**
     * 更新重叠窗口的位置
     *
     * @param startSrcTime Double
     * @param x Float
     * @param y Float
     */
    fun updateFixedWindowPosition(startSrcTime: Double, x: Float, y: Float)

    /**
     * 更新重叠窗口的缩放系数
     *
     * @param startSrcTime Double
     * @param factor Float
     */
    fun updateFixedWindowScale(startSrcTime: Double, factor: Float)

    /**
     * 获取当前的重叠窗口调整数据
     *
     * @return KMPFixedWindowLayoutOperation
     */
    fun getMultiViewFixedOperation(): KMPFixedWindowLayoutOperation

    /**
     * 分屏窗口的圆角设置，是否支持分屏窗口的圆角设置
     *
     * @param type MultiViewType
     * @return Boolean
     */
    fun supportMultiViewRadius(type: MultiViewType): Boolean

    /**
     * 分屏窗口的默认圆角半径
     */
    fun getMultiviewDefaultCornerRadius(): KMPWindowCornerRadius

    /**
     * 设置分屏窗口的圆角设置
     *
     * @param srcTimeMs Double
     * @param cornerRadius KMPWindowCornerRadius
     */
    fun setMultiviewCornerRadius(srcTimeMs: Double, cornerRadius: KMPWindowCornerRadius)

    /**
     * 获取分屏窗口的圆角设置
     *
     * @param srcTimeMs Double
     * @return KMPWindowCornerRadius
     */
    fun getMultiviewCornerRadius(srcTimeMs: Double): KMPWindowCornerRadius

    /**
     * 获取分屏窗口的圆角配置值
     *
     * @return KMPWindowCornerRadius
     */
    fun getMultiviewCornerRadiusConfigValue(): KMPWindowCornerRadius?

    /**
     * 分屏窗口的默认羽化
     *
     * @return Float
     */
    fun getMultiviewDefaultFeatheringRadius(): Float

    /**
     * 设置分屏窗口的羽化值
     *
     * @param srcTimeMs Double
     * @param featheringRadius Float
     */
    fun setMultiviewFeatheringRadius(srcTimeMs: Double, featheringRadius: Float)

    /**
     * 获取分屏窗口的羽化值
     *
     * @param srcTimeMs Double
     * @return Float
     */
    fun getMultiviewFeatheringRadius(srcTimeMs: Double): Float

    /**
     * 获取分屏窗口的羽化配置值列表
     *
     * @return List<Float>
     */
    fun getMultiviewFeatheringRadiusConfigValue(): List<Float>

    /**
     * 是否支持分屏窗口羽化
     *
     * @param type MultiViewType
     * @return Boolean
     */
    fun supportMultiViewFeathering(type: MultiViewType): Boolean
}
