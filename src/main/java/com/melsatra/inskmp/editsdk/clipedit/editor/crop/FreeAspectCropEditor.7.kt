package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.Line
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.SizeF
import com.melsatra.inskmp.editsdk.utils.calculateCenterPoint
import com.melsatra.inskmp.editsdk.utils.calculateDistance
import com.melsatra.inskmp.editsdk.utils.calculateIntersection
import com.melsatra.inskmp.editsdk.utils.getSize
import com.melsatra.inskmp.editsdk.utils.rectWithMargin
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.PI

class FreeAspectCropEditor : BaseClipEditor<IClipEditMetaData, FreeAspectCropEditorConfig>(),
    IFreeAspectCropEditor {

    companion object {

        val TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED = EditTriggerSource.createInstance("freeAspectALLChanged")
        val TRIGGER_SOURCE_FREE_ASPECT_FLIP_VERTICAL_MIRROR_CHANGED = EditTriggerSource.createInstance("freeAspectFlipVerticalMirrorChanged")
        val TRIGGER_SOURCE_FREE_ASPECT_FLIP_HORIZONTAL_MIRROR_CHANGED = EditTriggerSource.createInstance("freeAspectFlipHorizontalMirrorChanged")
        val TRIGGER_SOURCE_FREE_ASPECT_IS_RUNNING_ROTATE_ANIM_CHANGED = EditTriggerSource.createInstance("freeAspectIsRunningRotate90AnimChanged")
        val TRIGGER_SOURCE_FREE_ASPECT_CROP_RESIZE_ANIM_CHANGED = EditTriggerSource.createInstance("freeAspectCropResizeAnim")

        val TRIGGER_SOURCE_FREE_ASPECT_IMG_INFO_CHANGED = EditTriggerSource.createInstance("freeAspectImgCropEditInfoChanged")
        val TRIGGER_SOURCE_FREE_ASPECT_CROP_RECT_CHANGED = EditTriggerSource.createInstance("freeAspectCropRectChanged")

        /**
         * 计算原始图像区域
         */
        fun calculateOriginalImgRect(minMargin: Float, viewWidth: Float, viewHeight: Float, imgWidth: Float, imgHeight: Float): RectF {
            return calculateOriginalImgRect(EdgeInsetsF(minMargin), SizeF(viewWidth, viewHeight), SizeF(imgWidth, imgHeight))
        }

        /**
         * 计算原始图像区域
         */
        fun calculateOriginalImgRect(minMargin: EdgeInsetsF, viewSize: SizeF, imgSize: SizeF): RectF {
            // The view rect is shrunk by the margins first. The image aspect is then fitted into
            // it and the result is centred.
            val viewRect = RectF.initWithTopLeft(PointF(), viewSize).rectWithMargin(minMargin)
            val cropRectSize = viewRect.getSize().sizeThatFits(imgSize.scale) //初始裁剪框占比 scale
            return RectF.initWithCenter(viewRect.center(), cropRectSize)
        }
    }

    /**
     * This must be assigned before any resize, ratio or mirror call reads it.
     */
    private lateinit var cropRect: RectF
    private var cropRectRatio: Ratio? = null
    private var isFlipHorizontalMirror = false
    private var isFlipVerticalMirror = false
    /**
     * Null means the cropping state is unknown. The resets only skip when this is explicitly true.
     */
    private var isFreeAspectCropping: Boolean? = null
    /**
     * The rotation standard is in degrees. The mirror logic expects multiples of 90.
     */
    private var rotateStandard: Float = 0f
    private val tag: String = "FreeAspectCropEditor"
    private lateinit var imgCropEditInfo: ImgCropEditInfo

    private fun resizeCropWindowToWholeScreenInner(withAnimation: Boolean, function: (() -> Unit)?) {
        // 获取当前视图边界（减去边距）
        val viewRectWithMargin = getViewRectWithMargin()

        // 当前裁剪框状态
        val currentCropRect = cropRect

        // 目标裁剪框 - 在视图内保持比例居中
        val targetCropRect = RectF.initWithCenter(
            center = viewRectWithMargin.center(),
            size = viewRectWithMargin.getSize().sizeThatFits(currentCropRect.getSize().scale)
        )

        // 日志输出
        LogUtil.d(tag, "Current cropRect: $currentCropRect, Target cropRect: $targetCropRect")

        // 检查是否需要动画
        val targetImgCropEditInfo = getImgCropEditInfoForResizeCropWindow(targetCropRect)
        // The comparison uses equality of the whole info and rect. When both match, the callback
        // runs at once and nothing is notified.
        val isImageCropEditDiff = targetImgCropEditInfo != imgCropEditInfo
        val isCropRectDiff = targetCropRect != currentCropRect

        LogUtil.d(tag, "isImageCropEditDiff = $isImageCropEditDiff, isCropRectDiff = $isCropRectDiff")

        // 如果当前状态已经是目标状态，直接返回
        if (!isImageCropEditDiff && !isCropRectDiff) {
            LogUtil.d(tag, "No animation needed - already at target state")
            function?.invoke()
            return
        }

        LogUtil.d(tag, "Starting animation to target state $withAnimation")

        // 根据是否需要动画执行不同操作
        if (withAnimation) {
            startCropEditInfoAnimation(targetImgCropEditInfo, targetCropRect, function)
        } else {
            // Both updates and the callback share one ALL_CHANGED notification. When dependency is
            // null, nothing is updated and the callback is not invoked.
            dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
                updateImgCropEditInfoInner(
                    imgOriginalRect = targetImgCropEditInfo.imgOriginalRect,
                    translateX = targetImgCropEditInfo.translateX,
                    translateY = targetImgCropEditInfo.translateY,
                    rotate = targetImgCropEditInfo.rotate,
                    scale = targetImgCropEditInfo.scale,
                    caller = "resizeWindow"
                )
                updateCropRectInner(targetCropRect.left, targetCropRect.top, targetCropRect.right, targetCropRect.bottom, caller = "resizeWindow")
                function?.invoke()
            }
        }
    }


    /**
     * resize 操作计算方法
     * 保证画幅内图片内容不变，只通过改变裁剪框边缘来实现 resize
     */
    private fun getImgCropEditInfoForResizeCropWindow(targetCropRect: RectF): ImgCropEditInfo {
        val currentCropRect = cropRect

        // 辅助函数：判断浮点数是否接近（避免精度问题）
        fun smallChange(a: Float, b: Float): Boolean {
            // A tolerance of 0.001 treats float noise as no size change. In that case the resize
            // is a pure move and the image only translates.
            return kotlin.math.abs(a - b) < 0.001
        }

        // 情况1：只是平移裁剪框（中间位置拖动）- 大小不变，只是位置改变
        if (smallChange(targetCropRect.width(), currentCropRect.width()) && smallChange(targetCropRect.height(), currentCropRect.height())) {

            // 图片跟随裁剪框平移
            return imgCropEditInfo.copy(
                translateX = imgCropEditInfo.translateX + targetCropRect.left - currentCropRect.left,
                translateY = imgCropEditInfo.translateY + targetCropRect.top - currentCropRect.top
            )
        } else {
            // 情况2：改变裁剪框大小（边缘拖动）
            // 边缘拖动 = 放大缩小 + 平移

            val scaleCenterAndD1D2 = getScaleCenterAndD1D2(targetCropRect)
            // No usable intersection, for example when the corner lines are parallel. In that case
            // the transform is derived from the crop rect centres instead.
            if (scaleCenterAndD1D2 == null) {
                return calculateCenterBasedResizeTransform(currentCropRect, targetCropRect, imgCropEditInfo)
            }

            // d2 / d1 is the uniform scale about scaleCenter. Example: a corner 100 from the
            // centre before and 150 after gives scale × 1.5. The image centre moves along the same
            // ray by the same factor.
            val (scaleCenter, d1, d2) = scaleCenterAndD1D2

            LogUtil.d(tag, "scaleCenter is not null, using original calculation")

            // 计算变换前的图片中心
            val originalImgExpectRectPoints = FreeAspectCropUtils.getImgExpectRectPoints(imgCropEditInfo)
            val imgCenterBeforeTransform = calculateCenterPoint(originalImgExpectRectPoints[0], originalImgExpectRectPoints[2])

            // 以缩放中心按 d2 / d1 缩放图片中心
            val imgCenterAfterTransform = PointF(
                scaleCenter.x + (imgCenterBeforeTransform.x - scaleCenter.x) / d1 * d2,
                scaleCenter.y + (imgCenterBeforeTransform.y - scaleCenter.y) / d1 * d2
            )

            return imgCropEditInfo.copy(
                translateX = imgCropEditInfo.translateX + imgCenterAfterTransform.x - imgCenterBeforeTransform.x,
                translateY = imgCropEditInfo.translateY + imgCenterAfterTransform.y - imgCenterBeforeTransform.y,
                scale = imgCropEditInfo.scale / d1 * d2
            )
        }

    }

    /**
     * Finds the fixed point of the resize: first where the top-left and bottom-left corner paths
     * meet, then where the bottom-right and bottom-left paths meet. Returns null when neither pair
     * intersects.
     */
    private fun getScaleCenterAndD1D2(targetCropRect: RectF): Triple<PointF,Float,Float>? {
        val currentCropRect = cropRect

        // 计算缩放中心点
        // 第一种情况：左上角连线与左下角连线的交点
        val scaleCenter: PointF? = calculateIntersection(
            Line(
                point1 = PointF(currentCropRect.left, currentCropRect.top),
                point2 = PointF(targetCropRect.left, targetCropRect.top)
            ),
            Line(
                point1 = PointF(currentCropRect.left, currentCropRect.bottom),
                point2 = PointF(targetCropRect.left, targetCropRect.bottom)
            )
        )

        if (scaleCenter != null) {
            LogUtil.d(tag, "calculateIntersection succeeded at first time")
            // The distances are measured to the same corner that defined the first line, so that
            // d2 / d1 matches the resize of that corner.
            val d1 = calculateDistance(scaleCenter, PointF(currentCropRect.left, currentCropRect.top))
            val d2 = calculateDistance(scaleCenter, PointF(targetCropRect.left, targetCropRect.top))
            return Triple(scaleCenter, d1, d2)
        } else {
            // 第二种情况：右下角连线与左下角连线的交点
            val scaleCenter1 = calculateIntersection(
                Line(
                    point1 = PointF(currentCropRect.right, currentCropRect.bottom),
                    point2 = PointF(targetCropRect.right, targetCropRect.bottom)
                ),
                Line(
                    point1 = PointF(currentCropRect.left, currentCropRect.bottom),
                    point2 = PointF(targetCropRect.left, targetCropRect.bottom)
                )
            )

            if (scaleCenter1 == null) {
                return null
            } else {
                LogUtil.d(tag, "calculateIntersection succeeded at second time")
                val d1 = calculateDistance(scaleCenter1, PointF(currentCropRect.right, currentCropRect.bottom))
                val d2 = calculateDistance(scaleCenter1, PointF(targetCropRect.right, targetCropRect.bottom))
                return Triple(scaleCenter1, d1, d2)
            }
        }
    }

    /**
     * 计算基于中心点对齐的缩放变换
     * 适用于无法找到交点的情况
     */
    private fun calculateCenterBasedResizeTransform(
        currentCropRect: RectF,
        targetCropRect: RectF,
        currentImgCropEditInfo: ImgCropEditInfo
    ): ImgCropEditInfo {
        // 检查是否只是平移（大小改变很小）
        val widthChangeRatio = kotlin.math.abs(currentCropRect.width() - targetCropRect.width())
        val heightChangeRatio = kotlin.math.abs(currentCropRect.height() - targetCropRect.height())
        // This fallback uses a much looser tolerance (0.1) than smallChange, so small size changes
        // here are treated as a pure move.
        val threshold = 0.1f

        if (widthChangeRatio < threshold && heightChangeRatio < threshold) {
            // 只是平移，图片位置需要跟随裁剪框偏移
            LogUtil.d(tag, "detected pure translation")
            val translateDx = targetCropRect.left - currentCropRect.left
            val translateDy = targetCropRect.top - currentCropRect.top

            return currentImgCropEditInfo.copy(
                translateX = currentImgCropEditInfo.translateX + translateDx,
                translateY = currentImgCropEditInfo.translateY + translateDy
            )
        } else {
            LogUtil.d(tag, "detected scale and translation")
            // 有缩放也有位移，需要保持图片中心的相对比例
            val currentCropCenter = calculateCenterPoint(currentCropRect)
            val targetCropCenter = calculateCenterPoint(targetCropRect)

            // 计算缩放比例
            val scaleX = targetCropRect.width() / currentCropRect.width()
            val scaleY = targetCropRect.height() / currentCropRect.height()
            // The smaller axis ratio keeps the scale uniform. Example: 200x100 to 300x120 gives
            // scaleX 1.5, scaleY 1.2, scale 1.2.
            val scale = minOf(scaleX, scaleY)

            // 当前图片中心
            val currentImgCenterPoints = FreeAspectCropUtils.getImgExpectRectPoints(currentImgCropEditInfo)
            val currentImgCenter = calculateCenterPoint(currentImgCenterPoints[0], currentImgCenterPoints[2])

            // 以当前裁剪框中心为基准缩放图片中心
            val scaledImgCenter = PointF(
                currentCropCenter.x + (currentImgCenter.x - currentCropCenter.x) * scale,
                currentCropCenter.y + (currentImgCenter.y - currentCropCenter.y) * scale
            )

            // 裁剪框中心的位移
            val cropCenterDx = targetCropCenter.x - currentCropCenter.x
            val cropCenterDy = targetCropCenter.y - currentCropCenter.y

            // The new translation is the image centre scaled about the old crop centre, plus the
            // shift of the crop centre itself.
            return currentImgCropEditInfo.copy(
                translateX = currentImgCropEditInfo.translateX + (scaledImgCenter.x - currentImgCenter.x) + cropCenterDx,
                translateY = currentImgCropEditInfo.translateY + (scaledImgCenter.y - currentImgCenter.y) + cropCenterDy,
                scale = currentImgCropEditInfo.scale * scale
            )
        }
    }

    private fun changeRatioInner(targetRatio: Ratio?, withAnimation: Boolean) {
        // 更新裁剪比例
        cropRectRatio = targetRatio

        // 比例为空时不做处理
        val targetScaleRatio = targetRatio?.scale ?: return

        // 获取视图矩形
        val viewRectWithMargin = getViewRectWithMargin()

        // 将新尺寸居中放在视图内
        val targetCropRect = RectF.initWithCenter(
            center = viewRectWithMargin.center(),
            size = viewRectWithMargin.getSize().sizeThatFits(targetScaleRatio)
        )

        // 计算约束到裁剪框后的图片变换信息
        val targetImgCropEditInfo = getConstraintImgRectToClipRectTargetImgCropEditInfo(targetCropRect)

        // 根据动画标志决定执行方式
        if (withAnimation) {
            startCropEditInfoAnimation(targetImgCropEditInfo, targetCropRect)
        } else {
            dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
                updateImgCropEditInfoInner(
                    imgOriginalRect = targetImgCropEditInfo.imgOriginalRect,
                    translateX = targetImgCropEditInfo.translateX,
                    translateY = targetImgCropEditInfo.translateY,
                    rotate = targetImgCropEditInfo.rotate,
                    scale = targetImgCropEditInfo.scale
                )
                updateCropRectInner(targetCropRect.left, targetCropRect.top, targetCropRect.right, targetCropRect.bottom)
            }
        }

    }

    /**
     * 根据裁剪状态执行水平翻转操作
     */
    private fun applyHorizontalMirrorInner() {
        //翻转本体
        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            val cropRectCenter = calculateCenterPoint(cropRect)
            val imgRectCenter = calculateCenterPoint(imgCropEditInfo.imgOriginalRect)
            // The mirror negates the rotation because a flip reverses its direction.
            // applyMirrorToRotateStandard also updates rotateStandard as a side effect, so it must
            // run exactly once per flip, inside this notify block. When it returns true, 2π is
            // added to keep the angle in range.
            val standardRotateRadians = -this.imgCropEditInfo.rotate + if (applyMirrorToRotateStandard()) Math.PI.toFloat() * 2 else 0f
            updateImgCropEditInfoInner(
                imgOriginalRect = imgCropEditInfo.imgOriginalRect,
                translateX = (cropRectCenter.x - imgRectCenter.x) * 2 - imgCropEditInfo.translateX,
                translateY = imgCropEditInfo.translateY,
                rotate = standardRotateRadians,
                scale = imgCropEditInfo.scale,
                caller = "verticalMirror"
            )
        }
    }

    /**
     * 根据裁剪状态执行垂直翻转操作
     */
    private fun applyVerticalMirrorInner() {
        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            val cropRectCenter = calculateCenterPoint(cropRect)
            val imgRectCenter = calculateCenterPoint(imgCropEditInfo.imgOriginalRect)
            val standardRotateRadians = -this.imgCropEditInfo.rotate + if (applyMirrorToRotateStandard()) Math.PI.toFloat() * 2 else 0f
            updateImgCropEditInfoInner(
                imgOriginalRect = imgCropEditInfo.imgOriginalRect,
                translateX = imgCropEditInfo.translateX,
                translateY = (cropRectCenter.y - imgRectCenter.y) * 2 - imgCropEditInfo.translateY,
                rotate = standardRotateRadians,
                scale = imgCropEditInfo.scale,
                caller = "horizontalMirror"
            )
        }
    }

    /**
     * 应用镜像变换到旋转基准角度
     * 基准角度不是 180 的整数倍时，基准角度加 180° 后对 360 取余
     *
     * @return true 表示当前旋转角度（度）与新基准角度之差小于 -45°，旋转角度需要加上 2π
     */
    private fun applyMirrorToRotateStandard(): Boolean {
        // 处理镜像前的角度
        // 获取当前结余角度
        val currentAngle = rotateStandard
        //获取当前角度模除180的结余，0等于无切换发生，不等于0发生了切换
        val needApply = currentAngle.toInt() % 180 != 0
        if (!needApply) {
            return false
        }
        //切换的角度总是相反角
        val angle = currentAngle + 180f

        // Converts the negated image rotation from radians to degrees so it can be compared with
        // rotateStandard, which is kept in degrees.
        val ts = -imgCropEditInfo.rotate * 180f / PI
        // rotateStandard is only reassigned when needApply is true.
        rotateStandard = angle % 360
        val ok = if (ts - rotateStandard < -45) true else false
        return ok
    }

    private fun resetHorizontalMirror() {

        if (!isFlipHorizontalMirror) return

        // 检查是否正在拖动裁剪
        if (isFreeAspectCropping == true) {
            LogUtil.i("FreeAspectCropEditor", "拖动裁剪中，不触发重置水平翻转状态")
            return
        }

        // The geometry is flipped back first. The flag is then cleared under its own flip-specific
        // trigger, separate from ALL_CHANGED.
        applyHorizontalMirrorInner()

        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_HORIZONTAL_MIRROR_CHANGED) {
            isFlipHorizontalMirror = false
        }
    }


    private fun resetVerticalMirror() {
        if (!isFlipVerticalMirror) return

        // 检查是否正在拖动裁剪
        if (isFreeAspectCropping == true) {
            LogUtil.i("FreeAspectCropEditor", "拖动裁剪中，不触发重置垂直镜像状态")
            return
        }

        applyVerticalMirrorInner()

        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_VERTICAL_MIRROR_CHANGED) {
            isFlipVerticalMirror = false
        }
    }

    override fun resetToDefaultData() {
        super.resetToDefaultData()

        // Without a dependency only the base reset runs. The crop values below restore identity:
        // zero translate, scale 1, no rotation, no ratio, no mirror.
        val dependency = dependency ?: return
        dependency.setCropTranslateValue(PointF(0f, 0f))
        dependency.setCropScaleValue(1f)
        dependency.setCropRotateValue(0f)
        dependency.setCropRatioValue(null)
        dependency.setCropRectWidthValue(0f)
        dependency.setVerticalMirrorFilterValue(false)
        dependency.setHorizontalMirrorFilterValue(false)
        dependency.setCropRotateStandardValue(0)
    }
}
