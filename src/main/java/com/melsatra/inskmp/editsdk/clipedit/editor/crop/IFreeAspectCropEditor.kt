/*
 * Declares the contract for an editor that fits an image into a view inside margins and then crops
 * it by moving, pinch-zooming, rotating, mirroring and changing the crop ratio. Only the
 * single-margin init has a body, which forwards to the EdgeInsetsF overload. The rest report state
 * to the panel, save to the bean, reset parts of the edit, or report whether it differs from
 * default.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams

/**
 * 自由裁剪编辑器
 * 支持比例画布 + 对图片进行裁剪: 移动、缩放、旋转
 */
interface IFreeAspectCropEditor {

    /**
     * Convenience overload: one margin becomes equal insets on all four edges, so 12f becomes
     * EdgeInsetsF(12f, 12f, 12f, 12f) before the call is forwarded.
     */
    fun initFreeAspectCropEditor(
        minMargin: Float,
        viewWidth: Int,
        viewHeight: Int,
        imgWidth: Int,
        imgHeight: Int,
    ) {
        initFreeAspectCropEditor(
            minMargin = EdgeInsetsF(minMargin, minMargin, minMargin, minMargin),
            viewWidth = viewWidth,
            viewHeight = viewHeight,
            imgWidth = imgWidth,
            imgHeight = imgHeight,
        )
    }

    fun initFreeAspectCropEditor(
        minMargin: EdgeInsetsF,
        viewWidth: Int,
        viewHeight: Int,
        imgWidth: Int,
        imgHeight: Int,
    )

    /**
     * Gives the new view size after init, without passing the image size again.
     */
    fun onViewSizeChanged(viewWidth: Int, viewHeight: Int)

    fun clipInitFreeAspectCropEditor()

    fun releaseFreeAspectCropEditor()

    fun getFreeAspectImgCropEditInfo(): ImgCropEditInfo

    fun isHorizontalMirror(): Boolean
    fun applyHorizontalMirror()

    fun isVerticalMirror(): Boolean
    fun applyVerticalMirror()

    /**
     * needAnim defaults to true, so a bare call requests the animated 90-degree turn.
     */
    fun applyFreeAspectCrop90DegreeRotate(needAnim: Boolean = true)
    fun resetAspectCrop90DegreeRotate()

    fun getFreeAspectCropRotateStandard(): Float

    /**
     * Nullable, so callers must handle the case where no params are returned.
     */
    fun getFreeInRotate90Transform2DCropParams(): Transform2DCropParams?

    fun handleFreeAspectCropMoveEvent(
        startPoint: PointF,
        currentPoint: PointF,
        dragType: DragType,
    )

    fun setFreeAspectCropRotate(rotateValue: Float)

    /**
     * Same as the single-argument setter, plus an explicit flag for the scale that rotating adds.
     */
    fun setFreeAspectCropRotate(rotateValue: Float, removeRotateInducedScale: Boolean)

    /**
     * withAnimation defaults to true; restoreFreeAspectCropRectRatio below also takes a Ratio but
     * has no animation flag.
     */
    fun setFreeAspectCropRectRatio(newRatio: Ratio, withAnimation: Boolean = true)

    fun setFreeAspectCropScale(scaleValue: Float)

    /**
     * Takes the start and current positions of both fingers, so a pinch's zoom can be derived from
     * how their spacing changes.
     */
    fun handleFreeAspectCropZoomEvent(
        startPoint1: PointF,
        startPoint2: PointF,
        currentPoint1: PointF,
        currentPoint2: PointF,
        dragType: DragType,
    )

    /**
     * 仅用于控件事件开始时上报panel，更新缩放进度
     * [scene] : set (by logic panel layout or user) : 0; drag: 1
     */
    fun onFreeAspectCropEventStart(scene: Int)

    /**
     * 仅用于控件事件结束时上报panel，更新缩放进度:
     * [scene] : set (by logic panel layout or user) : 0; drag: 1
     */
    fun onFreeAspectCropEventEnd(scene: Int)

    /**
     * 仅用于控件事件cancel时上报panel，更新缩放进度:
     */
    fun onFreeAspectCropEventCancel()

    /**
     * 上报信息更新到Bean中，panel隐藏时触发
     */
    fun freeAspectCropSaveToBean()

    fun resetFreeAspectCropParams()

    /**
     * Unlike resetFreeAspectCropParams, these two reset a single part of the edit.
     */
    fun resetFreeAspectCropRotateOnly()
    fun resetFreeAspectCropRatioCanvasOnly()

    fun restoreFreeAspectCropRectRatio(ratio: Ratio)

    fun isCropDifferentFromDefault(): Boolean

    fun isRotateDifferentFromDefault(): Boolean

    fun isRatioCanvasDifferentFromDefault(): Boolean

    fun isFreeAspectDifferentFromDefault(): Boolean

    fun isFreeAspectChangedByUser(): Boolean

    /**
     * 是否正在进行旋转呼吸动画
     */
    fun isFreeAspectCropRunningRotate90Anim(): Boolean

    /**
     * 是否正在进行缩放变化动画
     */
    fun isFreeAspectCropRunningResizeAnim(): Boolean

    /**
     * Nullable, so callers must handle the case where no crop rect is returned.
     */
    fun getFreeAspectCropRect(): RectF?

}
