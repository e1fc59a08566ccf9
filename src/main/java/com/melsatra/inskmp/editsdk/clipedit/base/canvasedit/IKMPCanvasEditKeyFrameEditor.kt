package com.melsatra.inskmp.editsdk.clipedit.base.canvasedit

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum

/**
 * Fit modes match CanvasEditCalculateUtil.calculateScale. Mode 1 fits the rotated content inside
 * the canvas, and mode 3 makes the content cover the rotated canvas. Keyframes are addressed by
 * string ids. The fit-mode setters take an optional id that defaults to null.
 */
interface IKMPCanvasEditKeyFrameEditor {
    //region 基本编辑
    /**
     * @param fitMode :: 1(contain) || 3(fill)
     * @param scaleX 横向的缩放系数
     * @param scaleY 纵向的缩放系数
     * @param canvasEditId 数据ID
     */
    fun setCanvasEditFitMode(fitMode: Int, scaleX : Double, scaleY : Double, canvasEditId : String? = null)


    /**
     * @param fitMode :: 1(contain) || 3(fill)
     * @param calculateWidth 用于计算的宽
     * @param calculateHeight 用于计算的高
     * @param canvasEditId 数据ID
     */
    fun setCanvasEditFitMode(fitMode: Int, calculateWidth : Int, calculateHeight: Int, canvasEditId : String? = null)

    /**
     * 是否支持画布编辑
     */
    fun supportCanvasEdit(): WorkSupportTypeEnum
    //endregion


    //region 时间编辑
    /**
     * 本段视频中包含的画布关键帧参数
     */
    fun getCanvasEditKeyFrameParams(): List<CanvasEditKeyFrameParameter>

    fun setCanvasEditKeyFrameParams(canvasEditKeyFrameParams: List<CanvasEditKeyFrameParameter>)
    //endregion


    //region 内置画布相关（可调用操作）
    /**
     * 设置画布的位移系数
     */
    fun setCanvasKeyFrameTransition(canvasEditId : String, transitionX : Double, transitionY : Double)

    /**
     * 设置缩放系数
     */
    fun setCanvasKeyFrameScale(canvasEditId : String, scaleX : Double, scaleY : Double)

    /**
     * 设置旋转系数
     */
    fun setCanvasKeyFrameRotate(canvasEditId : String, rotate : Double)

    /**
     * 获取用于计算画布的比例
     */
    fun getCanvasCalculateRatio() : Ratio?

    /**
     * 获取画布的编辑模式
     */
    fun getCanvasEditFitMode(): Int

    /**
     * 得到画布关键帧参数
     */
    fun getCanvasKeyFrame(canvasEditId: String): CanvasEditKeyFrameParameter?

    /**
     * 获取编辑之后的画布的旋转度数
     */
    fun getCanvasKeyFrameRotate(canvasEditId: String): Double?

    /**
     * 获取编辑之后的画布的缩放系数
     */
    fun getCanvasKeyFrameScale(canvasEditId: String): Pair<Double, Double>?

    /**
     * 获取画布的位移系数
     */
    fun getCanvasKeyFrameTransition(canvasEditId: String): Pair<Double, Double>?

    fun deleteCanvasKeyFrame(canvasEditId: String)

    fun addCanvasKeyFrame(canvasEditKeyFrameParameter : CanvasEditKeyFrameParameter)

    //endregion
}
