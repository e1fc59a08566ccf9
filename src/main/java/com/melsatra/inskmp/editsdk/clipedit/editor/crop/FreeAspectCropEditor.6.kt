package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.BezierEasing
import com.melsatra.inskmp.editsdk.utils.KMPInterpolator
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.SizeF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.utils.calculateCenterPoint
import com.melsatra.inskmp.editsdk.utils.calculateDistance
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.formatAngle
import com.melsatra.inskmp.editsdk.utils.size
import com.melsatra.inskmp.editsdk.utils.rotate
import com.melsatra.inskmp.editsdk.utils.toPoints
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos

class FreeAspectCropEditor :
    BaseClipEditor<IClipEditMetaData, FreeAspectCropEditorConfig>(),
    IFreeAspectCropEditor {

    companion object {
        private val TRIGGER_SOURCE_FREE_ASPECT_IS_RUNNING_ROTATE_ANIM_CHANGED =
            EditTriggerSource.createInstance("freeAspectIsRunningRotate90AnimChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_CROP_RESIZE_ANIM_CHANGED =
            EditTriggerSource.createInstance("freeAspectCropResizeAnim")

        /**
         * Resize animations use this curve; the quarter-turn animation uses BezierEasingInOut2.
         */
        private val BezierEasingInOut3 = BezierEasing(0.2f, 0.7f, 0.7f, 1.0f)
        private val BezierEasingInOut2 = BezierEasing(0.0f, 0.8f, 0.0f, 1.0f)

        // 约束动画持续时间
        private val CONSTRAINT_ANIMATION_DURATION_MS = 600L
    }

    override val tag = "FreeAspectCropEditor"

    private lateinit var imgCropEditInfo: ImgCropEditInfo
    private lateinit var cropRect: RectF

    /* 以下为动画期间使用的字段 */
    private var editInfoAnimation: KMPInterpolator? = null
    override var isRunningResizeAnim = false
        private set
    override var isRunningRotate90Anim = false
        private set

    /**
     * This value is in degrees; it is converted with degreesToRadians before it is compared with
     * radians.
     */
    private var rotateStandard = 0f

    private lateinit var viewSize: SizeF// 视图大小

    override var rotating90Transform2DCropParams: Transform2DCropParams? = null
        private set

    /**
     * 获取图片投影到图片垂直轴/水平轴的长度
     */
    private fun getProjectionByImgVerticalLine(
        imgData: Array<PointF>,
        imgCropEditInfo: ImgCropEditInfo,
        imgVerticalLength: Float,
        targetCropRect: RectF
    ): Float {
        // 图片垂直轴与水平轴之间的夹角，弧度值，范围[-PI,PI]
        val angleBetweenImgVerticalAndHorizontal =
            atan2(y = imgData[0].y - imgData[3].y, x = imgData[0].x - imgData[3].x)
        // 矩形最长对角线与水平轴之间的夹角，弧度值，范围[-PI,PI]
        val angleBetweenRectMaxDiagonalAndX =
            atan2(
                y = targetCropRect.top - targetCropRect.bottom,
                x = targetCropRect.right - targetCropRect.left
            )
        // 矩形最长对角线 与图片垂直轴之间的夹角，弧度值
        val angleBetweenRectDiagonalAndImgVertical =
            angleBetweenRectMaxDiagonalAndX - angleBetweenImgVerticalAndHorizontal
        // 取矩形最长对角线投影到图片垂直轴上的长度
        val targetCropRectProjectInImgVerticalLine =
                // 矩形最长对角线长度
                calculateDistance(
                    PointF(
                        targetCropRect.right,
                        targetCropRect.top
                    ),
                    PointF(
                        targetCropRect.left,
                        targetCropRect.bottom
                    )
                ) * cos(
            (angleBetweenRectDiagonalAndImgVertical)
        )
        // The diagonal's projection onto the image's vertical axis, divided by that axis length
        // and times the current scale. A projection equal to imgVerticalLength returns the current
        // scale; twice that length doubles it.
        return targetCropRectProjectInImgVerticalLine / imgVerticalLength * imgCropEditInfo.scale
    }

    /**
     * 开始拖拽图片或框选裁剪区域后的约束动画
     * 传入null，代表不改变
     */
    private fun startCropEditInfoAnimation(
        targetImgCropEditInfo: ImgCropEditInfo?,
        targetCropRect: RectF?,
        animEndCallback: (() -> Unit)? = null
    ) {
        // Any running animation is stopped first, so two interpolators never write imgCropEditInfo
        // and cropRect at the same time.
        cancelEditInfoAnimation()
        // With nothing to animate, the callback still runs, but no resize-animation notify is sent
        // and the flag is not touched.
        if (targetImgCropEditInfo == null && targetCropRect == null) {
            animEndCallback?.invoke()
            return
        }

        // The start values are captured once, after cancelling, so every frame interpolates from a
        // fixed start rather than from the previous frame's result.
        val originalImgCropEditInfo = imgCropEditInfo
        val originalCropRect = cropRect

        // 可能只有裁剪框变化或只有裁剪信息变化
        val imgCropEditInfoNoChange =
            null == targetImgCropEditInfo || targetImgCropEditInfo == originalImgCropEditInfo
        val cropRectNoChange = null == targetCropRect || targetCropRect == originalCropRect
        // Both targets are either null or equal (==) to the current values, so no interpolator is
        // started.
        if (imgCropEditInfoNoChange && cropRectNoChange) {
            // 两者都没变
            animEndCallback?.invoke()
            return
        }

        val interpolator = KMPInterpolator()
        editInfoAnimation = interpolator
        interpolator.startAnimation(
            duration = CONSTRAINT_ANIMATION_DURATION_MS,
            onInterpolation = { BezierEasingInOut3.getInterpolation(it) },
            onStart = {
                LogUtil.i(
                    "FreeAspectCropEditor",
                    "开始动画 targetImgCropEditInfo = " + targetImgCropEditInfo + ", targetCropRect = " + targetCropRect
                )
                dependency?.collectChangeNotify(
                    triggerSource = TRIGGER_SOURCE_FREE_ASPECT_CROP_RESIZE_ANIM_CHANGED,
                ) {
                    // The flag is set inside collectChangeNotify, so listeners see the change
                    // under this trigger source.
                    isRunningResizeAnim = true
                }
            },
            onProgressChange = {
                if (targetImgCropEditInfo != null) {
                    // imgOriginalRect is taken from the current info and is never interpolated;
                    // only translate, rotate and scale move.
                    updateImgCropEditInfoInner(
                        imgOriginalRect = imgCropEditInfo.imgOriginalRect,
                        translateX = originalImgCropEditInfo.translateX + (targetImgCropEditInfo.translateX - originalImgCropEditInfo.translateX) * it,
                        translateY = originalImgCropEditInfo.translateY + (targetImgCropEditInfo.translateY - originalImgCropEditInfo.translateY) * it,
                        rotation = originalImgCropEditInfo.rotate + (targetImgCropEditInfo.rotate - originalImgCropEditInfo.rotate) * it,
                        scale = originalImgCropEditInfo.scale + (targetImgCropEditInfo.scale - originalImgCropEditInfo.scale) * it,
                        caller = "clipAnimOnUpdate",
                    )
                }

                if (targetCropRect != null) {
                    updateCropRectInner(
                        left = originalCropRect.left + (targetCropRect.left - originalCropRect.left) * it,
                        top = originalCropRect.top + (targetCropRect.top - originalCropRect.top) * it,
                        right = originalCropRect.right + (targetCropRect.right - originalCropRect.right) * it,
                        bottom = originalCropRect.bottom + (targetCropRect.bottom - originalCropRect.bottom) * it,
                        caller = "clipAnimOnUpdate"
                    )
                }
            },
            onEnd = {
                LogUtil.i(
                    "FreeAspectCropEditor",
                    "动画完成 targetImgCropEditInfo = " + targetImgCropEditInfo + ", targetCropRect = " + targetCropRect
                )
                if (targetImgCropEditInfo != null) {
                    // 先更新裁剪状态
                    updateImgCropEditInfoInner(
                        imgOriginalRect = imgCropEditInfo.imgOriginalRect,
                        translateX = targetImgCropEditInfo.translateX,
                        translateY = targetImgCropEditInfo.translateY,
                        rotation = targetImgCropEditInfo.rotate,
                        scale = targetImgCropEditInfo.scale,
                        caller = "clipAnimOnComplete"
                    )
                }

                if (targetCropRect != null) {
                    updateCropRectInner(
                        left = targetCropRect.left,
                        top = targetCropRect.top,
                        right = targetCropRect.right,
                        bottom = targetCropRect.bottom,
                        caller = "clipAnimOnComplete"
                    )
                }
                editInfoAnimation = null
                animEndCallback?.invoke()
                dependency?.collectChangeNotify(
                    triggerSource = TRIGGER_SOURCE_FREE_ASPECT_CROP_RESIZE_ANIM_CHANGED,
                ) {
                    this@FreeAspectCropEditor.isRunningResizeAnim = false
                }
            },
            onCancel = {
                LogUtil.i(
                    "FreeAspectCropEditor",
                    "动画取消 targetImgCropEditInfo = " + targetImgCropEditInfo + ", targetCropRect = " + targetCropRect
                )
                if (targetImgCropEditInfo != null) {
                    // 先更新裁剪状态
                    updateImgCropEditInfoInner(
                        imgOriginalRect = imgCropEditInfo.imgOriginalRect,
                        translateX = targetImgCropEditInfo.translateX,
                        translateY = targetImgCropEditInfo.translateY,
                        rotation = targetImgCropEditInfo.rotate,
                        scale = targetImgCropEditInfo.scale,
                        caller = "clipAnimOnCancel"
                    )
                }

                if (targetCropRect != null) {
                    updateCropRectInner(
                        left = targetCropRect.left,
                        top = targetCropRect.top,
                        right = targetCropRect.right,
                        bottom = targetCropRect.bottom,
                        caller = "clipAnimOnCancel"
                    )
                }
                editInfoAnimation = null
                animEndCallback?.invoke()
                dependency?.collectChangeNotify(
                    triggerSource = TRIGGER_SOURCE_FREE_ASPECT_CROP_RESIZE_ANIM_CHANGED,
                ) {
                    this@FreeAspectCropEditor.isRunningResizeAnim = false
                }
            },
        )
    }

    private fun updateImgCropEditInfoInner(
        imgOriginalRect: RectF,

        translateX: Float,
        translateY: Float,
        rotation: Float,
        scale: Float,

        caller: String? = null
    ) {
        imgCropEditInfo = ImgCropEditInfo(
            imgOriginalRect = imgOriginalRect,
            translateX = translateX,
            translateY = translateY,
            rotate = (rotation % (2 * PI)).toFloat(),
            scale = scale
        )
        LogUtil.d(
            tag, "updateImgCropEditInfoInner: " +
                    "imgOriginalRect = $imgOriginalRect, x = $translateX, y = $translateY, rotate = $rotation, scale = $scale, caller = $caller"
        )
    }

    private fun updateCropRectInner(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,

        caller: String? = null
    ) {
        cropRect = RectF(left, top, right, bottom)
        LogUtil.d(
            tag,
            "updateCropRectInner: left = $left, top = $top, right = $right, bottom = $bottom, caller = $caller"
        )
    }

    private fun rotateStandard(rotateRadiusValue: Float, needAnim: Boolean = true) {
        val originalCropRect = cropRect
        // 将图片旋转至中间
        // 裁剪框变换：标准化后的裁剪框 >旋>缩> 标准化前的裁剪框
        val inputCropRect = getRectFAfterRotate(originalCropRect, rotateRadiusValue)
        // The crop rect is rotated first and then resized into the view, which is the reverse of
        // the order noted above.
        val targetCropRect = getCropRectFAfterResize(inputCropRect)
        LogUtil.d(tag, "targetCropRect : $targetCropRect")
        val originalImgCropEditInfo = imgCropEditInfo

        LogUtil.d(tag, "calculate imgCropEditInfo start, old data : $originalImgCropEditInfo")
        val tempRotate = originalImgCropEditInfo.rotate + rotateRadiusValue
        val curRotate =
            if (degreesToRadians(rotateStandard) + rotateRadiusValue >= 2 * PI
                && tempRotate > 3 * PI / 2
            ) tempRotate - 2 * PI.toFloat() else tempRotate

        // 基于当前裁剪信息的旋转
        val rotateImgCropEditInfo =
            FreeAspectCropUtils.getImageDataAfterRotate(
                rotation = curRotate,
                originalImgCropEditInfo = originalImgCropEditInfo,
                originalCropRect = originalCropRect
            )
        // A quarter turn swaps width and height. For a non-square target, the scale factor is the
        // target height over the original width: an original width of 400 and a target height of
        // 600 give 1.5. A square target keeps the rotated info as it is.
        val targetImgCropEditInfo =
            if (targetCropRect.width() == targetCropRect.height()) {
                // 若是方图，则可以不考虑缩放因子
                rotateImgCropEditInfo.imgCropEditInfo
            } else {
                // 基于targetCropRect宽高比例还原缩放因子
                rotateImgCropEditInfo.getImageCropEditInfoAfterScale(
                    // 非方图，缩放数值代表的是宽高比例
                    originalCropRect.run { targetCropRect.height() / width() }
                )
            }
        LogUtil.d(
            tag, "calculate imgCropEditInfo end, new data : $targetImgCropEditInfo"
        )
        // The image did not move but the fitted rect differs from the rotated one, so neither the
        // animation nor the direct update runs.
        if (targetImgCropEditInfo == originalImgCropEditInfo && targetCropRect != inputCropRect) {
            // 图片未动，但裁剪区域不一致
            return
        }

        // Without an animation, the target info and rect are written directly in a single step.
        if (needAnim) {
            startRotateStandardAnimation(
                targetImgCropEditInfo = targetImgCropEditInfo,
                targetCropRect = targetCropRect,
                originalCropRect = originalCropRect
            )
        } else {
            updateImgCropEditInfoInner(
                imgOriginalRect = targetImgCropEditInfo.imgOriginalRect,
                translateX = targetImgCropEditInfo.translateX,
                translateY = targetImgCropEditInfo.translateY,
                rotation = targetImgCropEditInfo.rotate,
                scale = targetImgCropEditInfo.scale,
                caller = "rotateStandard",
            )
            updateCropRectInner(
                left = targetCropRect.left,
                top = targetCropRect.top,
                right = targetCropRect.right,
                bottom = targetCropRect.bottom,
                caller = "rotateStandard",
            )
        }
    }

    /**
     * [rotate] 是弧度
     */
    private fun getRectFAfterRotate(oldCropRect: RectF, rotate: Float): RectF {
        val cropRectCenter = calculateCenterPoint(oldCropRect)
        val oldRectPointList = oldCropRect.toPoints().map { point ->
            point.rotate(cropRectCenter, rotate)
        }
        val rotateAngle = formatAngle(rotate, PI.toFloat())  // 将旋转角度规范化
        // rotateIndex counts the whole quarter turns in the normalized angle. The corner list is
        // shifted by that count, so for rotateIndex 1 the indices are 3, 0, 1, 2. Entries 0 and 2
        // are then read as opposite corners. The indices stay in 0..3 only while rotateIndex is
        // between 0 and 4.
        val rotateIndex = (rotateAngle / (PI / 2)).toInt()  // 将旋转角度分配到对应的象限
        val newPointList = arrayOf(
            oldRectPointList[(4 - rotateIndex) % 4],
            oldRectPointList[(5 - rotateIndex) % 4],
            oldRectPointList[(6 - rotateIndex) % 4],
            oldRectPointList[(7 - rotateIndex) % 4]
        )
        return RectF(
            left = newPointList[0].x,
            top = newPointList[0].y,
            right = newPointList[2].x,
            bottom = newPointList[2].y
        )
    }

    /**
     * 按原裁剪框宽高比，在带边距的视图区域内居中适配
     */
    private fun getCropRectFAfterResize(oldCropRect: RectF): RectF {
        val viewRect = getViewRectWithMargin()
        // The rotated rect keeps its aspect ratio and is fitted, centred, into the view area with
        // margins.
        return RectF.initWithCenter(
            newCenter = viewRect.center(),
            newSize = viewRect.size.sizeThatFits(oldCropRect.size.scale)
        )
    }

    private fun startRotateStandardAnimation(
        targetImgCropEditInfo: ImgCropEditInfo,
        targetCropRect: RectF,
        originalCropRect: RectF
    ) {
        val originalImgCropEditInfo = imgCropEditInfo
        // The start info gets its own RectF instance for imgOriginalRect.
        val startImgCropEditInfo =
            originalImgCropEditInfo.copy(imgOriginalRect = RectF(originalImgCropEditInfo.imgOriginalRect))
        val originalTransform2DCropParams = getTransform2DCropParamsForNormalStatus(
            startImgCropEditInfo,
            originalCropRect
        )
        val viewSize = viewSize
        val cropButtonSize = viewSize.sizeThatFits(originalCropRect.size.scale)
        // This is the current crop width divided by the width that fills the whole view at the
        // same aspect. For example, a crop 800 wide with a fitted width of 1000 gives 0.8, and
        // this is the extra scale at progress 0.
        val marginScale = originalCropRect.width() / cropButtonSize.width
        // At progress 1 the extra scale is marginScale * offsetScale, which equals
        // targetCropRect.width() / cropButtonSize.height. The fitted height is used because after
        // a quarter turn it lies along the new width.
        val offsetScale = targetCropRect.width() / cropButtonSize.height / marginScale

        // 裁剪框中心相对视图中心的偏移，按视图尺寸归一化
        val offsetXF = (0.5 - originalCropRect.centerX() / viewSize.width)
        val offsetYF = (0.5 - originalCropRect.centerY() / viewSize.height)
        LogUtil.d(
            tag,
            "marginScale:$marginScale offsetScale:$offsetScale tScale:${marginScale * offsetScale}  " +
                    "originalTransform:$originalTransform2DCropParams "
        )
        val interpolator = KMPInterpolator()
        editInfoAnimation = interpolator
        interpolator.startAnimation(
            duration = CONSTRAINT_ANIMATION_DURATION_MS,
            onInterpolation = { BezierEasingInOut2.getInterpolation(it) },
            onStart = {
                dependency?.collectChangeNotify(
                    triggerSource = TRIGGER_SOURCE_FREE_ASPECT_IS_RUNNING_ROTATE_ANIM_CHANGED
                ) {
                    // The progress-0 frame is built before the flag turns true, so
                    // rotating90Transform2DCropParams is already set when listeners react.
                    startRotateStandardAnimationUpdate(
                        this@FreeAspectCropEditor,
                        originalTransform2DCropParams,
                        marginScale,
                        offsetScale,
                        offsetXF,
                        offsetYF,
                        0f
                    )
                    isRunningRotate90Anim = true
                }
            },
            onProgressChange = {
                startRotateStandardAnimationUpdate(
                    this@FreeAspectCropEditor,
                    originalTransform2DCropParams,
                    marginScale,
                    offsetScale,
                    offsetXF,
                    offsetYF,
                    it
                )
            },
            onEnd = {
                rotating90Transform2DCropParams = null
                startRotateStandardAnimationOnFinish(
                    this@FreeAspectCropEditor,
                    originalImgCropEditInfo,
                    targetImgCropEditInfo,
                    targetCropRect
                )
            },
            onCancel = {
                startRotateStandardAnimationOnFinish(
                    this@FreeAspectCropEditor,
                    originalImgCropEditInfo,
                    targetImgCropEditInfo,
                    targetCropRect
                )
            }
        )
    }

    private fun startRotateStandardAnimationUpdate(
        editor: FreeAspectCropEditor,
        originalTransform2DCropParams: Transform2DCropParams,
        marginScale: Float,
        offsetScale: Float,
        offsetXF: Double,
        offsetYF: Double,
        it: Float
    ) {
        // Only the X offset is negated; the Y offset is passed with its sign as it is.
        editor.updateImageCropWhileAnimatingRotating90Degree(
            originalTransform2DCropParams,
            it,
            marginScale,
            offsetScale,
            -offsetXF,
            offsetYF
        )
    }
    private fun startRotateStandardAnimationOnFinish(
        editor: FreeAspectCropEditor,
        startImgCropEditInfo: ImgCropEditInfo,
        targetImgCropEditInfo: ImgCropEditInfo,
        targetCropRect: RectF
    ) {
        // The image info keeps the start imgOriginalRect and takes the translate, rotate and scale
        // from the target.
        editor.updateImgCropEditInfoInner(
            imgOriginalRect = startImgCropEditInfo.imgOriginalRect,

            translateX = targetImgCropEditInfo.translateX,
            translateY = targetImgCropEditInfo.translateY,
            rotation = targetImgCropEditInfo.rotate,
            scale = targetImgCropEditInfo.scale,

            caller = "rotateAnimOnComplete",
        )
        editor.updateCropRectInner(
            left = targetCropRect.left,
            top = targetCropRect.top,
            right = targetCropRect.right,
            bottom = targetCropRect.bottom,
            caller = "rotateAnimOnComplete",
        )
        editor.dependency?.collectChangeNotify(
            triggerSource = TRIGGER_SOURCE_FREE_ASPECT_IS_RUNNING_ROTATE_ANIM_CHANGED,
        ) {
            // The animation reference is cleared inside the same notify that clears the flag.
            editor.isRunningRotate90Anim = false
            editor.editInfoAnimation = null
        }
    }

    /**
     * [marginScale]原图到裁剪框的变换商
     */
    private fun updateImageCropWhileAnimatingRotating90Degree(
        originalTransform: Transform2DCropParams,
        factor: Float,
        marginScale: Float,
        offsetScale: Float,
        offsetX: Double,
        offsetY: Double
    ) {
        val progress = factor.toDouble()
        // A new params object is built every frame from the captured start transform, so the start
        // transform is never mutated and progress is absolute, not cumulative.
        val newTransform = Transform2DCropParams()
        newTransform.setTransformParams(originalTransform.transformParams)
        newTransform.setCropRectInfo(originalTransform.cropRectInfo)

        val extraTransform = Transform2DCropParams.TransformParams()
        // The scale is interpolated linearly from marginScale to marginScale * offsetScale.
        extraTransform.setScale(marginScale * ((offsetScale - 1.0) * progress + 1.0))
        // 单次变换旋转量始终为90度
        extraTransform.setRotate(-90 * progress)

        extraTransform.setOffsetX(offsetX)
        extraTransform.setOffsetY(offsetY)
        newTransform.setExtraTransformParams(extraTransform)
        rotating90Transform2DCropParams = newTransform
    }

    private fun cancelEditInfoAnimation() {
        editInfoAnimation?.stop()
        editInfoAnimation = null
    }

}
