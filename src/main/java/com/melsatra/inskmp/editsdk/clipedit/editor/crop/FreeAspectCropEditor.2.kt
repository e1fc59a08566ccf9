package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.KMPInterpolator
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.calculateCenterPoint
import com.melsatra.inskmp.editsdk.utils.calculateDistance
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.pow

class FreeAspectCropEditor : BaseClipEditor<IClipEditMetaData, FreeAspectCropEditorConfig>(),
    IFreeAspectCropEditor {

    companion object {
        private const val TAG: String = "FreeAspectCropEditor"

        /**边界自由裁剪改变顶层并且被监听到*/
        private val TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED: EditTriggerSource =
            EditTriggerSource.createInstance("freeAspectALLChanged")

        /**
         * 在边界裁剪过程中，当图像越界时对位移添加阻尼
         * @param lastD 上一次偏移量
         * @param d 新增偏移量
         */
        private fun getD(lastD: Float, d: Float): Float {
            // Damps the extra offset d and adds it to the part lastD that was already taken in
            // full. The amount is sign(d) * |d|^0.8, so d = 100 gives about 39.8, d = -100 gives
            // about -39.8, and d = 0 leaves lastD unchanged.
            return lastD + if (d < 0f) {
                -(abs(d).pow(0.8f))
            } else if (d == 0f) {
                0f
            } else {
                abs(d).pow(0.8f)
            }
        }

    }

    private lateinit var cropRectRatio: Ratio
    private var downCropRect: RectF? = null
    private var downImgCropEditInfo: ImgCropEditInfo? = null
    private var editInfoAnimation: KMPInterpolator? = null
    private var isActionMove: Boolean = false
    /**
     * null when idle. true blocks both slider rotation and 90 degree rotation. It is reset to null
     * when the gesture ends or is cancelled.
     */
    private var isFreeAspectCropping: Boolean? = null
    private var isRunningResizeAnim: Boolean = false
    private var isRunningRotate90Anim: Boolean = false
    /**
     * Last touch point at which the moved image still covered at least 90% of cropRect. Movement
     * up to this point is applied in full and only the movement past it is damped. It is cleared
     * when the gesture ends or is cancelled.
     */
    private var notDampingPoint: PointF? = null
    private var resizeRunnable: Job? = null
    private var rotateTmpImgCropEditInfo: ImgCropEditInfo? = null

    // 自由裁剪，裁剪框和图片变换信息
    private lateinit var cropRect: RectF // 裁剪框
    private lateinit var imgCropEditInfo: ImgCropEditInfo
    private lateinit var touchSlopSquare: () -> Float

    override fun onFreeAspectCropEventEnd(scene: Int) {
        when (scene) {
            0 -> {
                notDampingPoint = null
                isActionMove = false

                // Scene 0 is the end of the gesture. The image is first put back inside the crop
                // box with animation. After 1200 ms the crop window is resized to the screen and
                // the image is constrained again, this time without animation.
                constraintImgRectToClipRect(true)

                // The job is kept so that a 90 degree rotation is refused until it completes.
                resizeRunnable = CoroutineScope(Dispatchers.Default).launch {
                    delay(1200)
                    resizeCropWindowToWholeScreenInner(true) {
                        constraintImgRectToClipRect(false)
                    }
                }.apply {
                    start()
                }

                isFreeAspectCropping = null
            }

            1 -> {
                // Scene 1 snapshots the current state, which later move and zoom events are
                // measured from.
                downImgCropEditInfo = imgCropEditInfo.copy()
            }
        }
    }

    /**
     * Same reset as the gesture end, but done at once, with no delay and no animation.
     */
    override fun onFreeAspectCropEventCancel() {
        notDampingPoint = null
        isActionMove = false

        constraintImgRectToClipRect(false)

        resizeCropWindowToWholeScreenInner(withAnimation = false)

        isFreeAspectCropping = null
    }

    override fun getFreeAspectCropRect(): RectF {
        return cropRect
    }

    override fun getFreeAspectImgCropEditInfo(): ImgCropEditInfo {
        return imgCropEditInfo
    }

    override fun handleFreeAspectCropMoveEvent(
        startPoint: PointF,
        currentPoint: PointF,
        dragType: DragType
    ) {
        // Edge and corner drags resize the crop box and skip the image pan logic below.
        if (dragType != DragType.None) {
            handleDrag(startPoint, currentPoint, dragType)
            return
        }

        getDependency()?.collectChangeNotify(
            TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED
        ) {

            var moveDx = currentPoint.x - startPoint.x
            var moveDy = currentPoint.y - startPoint.y

            // A drag starts only once the finger has moved farther than the touch slop from
            // startPoint. The comparison uses squared distances, so no square root is needed.
            // After that, isActionMove stays true until the gesture ends or is cancelled.
            if (!isActionMove) {
                val a = moveDx
                val b = moveDy
                val c = a * a + b * b
                if (c > touchSlopSquare()) {
                    isActionMove = true
                } else {
                    return@collectChangeNotify
                }
            }

            // Move events need downImgCropEditInfo to be set first, by scene 1 of
            // onFreeAspectCropEventEnd. If it is null, this throws.
            val downImgCropEditInfo = downImgCropEditInfo!!

            // 检查矩形是否超过cropRect太多，如果超过了，进行阻尼
            val rectPointList = FreeAspectCropUtils.getImgExpectRectPoints(
                downImgCropEditInfo.copy(
                    translateX = downImgCropEditInfo.translateX + moveDx,
                    translateY = downImgCropEditInfo.translateY + moveDy
                )
            ).toList()

            val clipRect = cropRect
            val screenRectPointF = listOf(
                PointF(clipRect.left, clipRect.top),
                PointF(clipRect.right, clipRect.top),
                PointF(clipRect.right, clipRect.bottom),
                PointF(clipRect.left, clipRect.bottom),
            )
            val screenRectArea = clipRect.width() * clipRect.height()

            // 阻尼
            val cutRate = FreeAspectCropUtils.intersectionAreaOfQuads(rectPointList, screenRectPointF)
            // No damping while the overlap is at least 90% of the crop area. For example, a 1000 x
            // 800 crop box needs an overlap of at least 720000.
            if (cutRate >= screenRectArea * 0.9) {
                notDampingPoint = currentPoint
            } else {
                var notDampingPoint = notDampingPoint
                if (notDampingPoint == null) {
                    notDampingPoint = startPoint
                }

                // Example: start x = 0, notDampingPoint x = 50, current x = 150. Then dx = 50 +
                // 100^0.8, which is about 89.8 instead of 150.
                val dx = getD(notDampingPoint.x - startPoint.x, currentPoint.x - notDampingPoint.x)
                val dy = getD(notDampingPoint.y - startPoint.y, currentPoint.y - notDampingPoint.y)

                val rectPointListD = FreeAspectCropUtils.getImgExpectRectPoints(
                    downImgCropEditInfo.copy(
                        translateX = downImgCropEditInfo.translateX + dx,
                        translateY = downImgCropEditInfo.translateY + dy
                    )
                ).toList()
                val cutRateD = FreeAspectCropUtils.intersectionAreaOfQuads(rectPointListD, screenRectPointF)

                // Even after damping, if the image would cover less than a third of the crop area,
                // this move event is dropped and the image stays where it was.
                if (cutRateD < screenRectArea / 3f) {
                    LogUtil.d(
                        TAG,
                        "阻尼后还是太小，不让移 downImgCropEditInfo = $downImgCropEditInfo, moveDx = $moveDx, moveDy = $moveDy, dx = $dx, dy = $dy, cropRect = $clipRect"
                    )
                    return@collectChangeNotify
                }

                moveDx = dx
                moveDy = dy
            }

            // The translation is always computed from the snapshot taken at touch down, not added
            // to the previous frame, so repeated move events do not add up.
            val translateX = downImgCropEditInfo.translateX + moveDx
            val translateY = downImgCropEditInfo.translateY + moveDy

            // 加上位移改变后的图片信息
            val (imgOriginalRect, _, _, rotate, scale) = downImgCropEditInfo
            updateImgCropEditInfoInner(
                imgOriginalRect = imgOriginalRect,
                translateX = translateX,
                translateY = translateY,
                rotate = rotate,
                scale = scale,
                caller = "handleMoveEvent"
            )
        }
    }

    override fun handleFreeAspectCropZoomEvent(
        startPoint1: PointF,
        startPoint2: PointF,
        currentPoint1: PointF,
        currentPoint2: PointF,
        dragType: DragType
    ) {
        getDependency()?.collectChangeNotify(
            TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED
        ) {

            // Pinch zoom is ignored while a crop edge is being dragged.
            if (dragType != DragType.None) {
                return@collectChangeNotify
            }

            var dx1 = currentPoint1.x - startPoint1.x
            var dy1 = currentPoint1.y - startPoint1.y

            var dx2 = currentPoint2.x - startPoint2.x
            var dy2 = currentPoint2.y - startPoint2.y

            if (!isActionMove) {
                if ((dx1 * dx1 + dy1 * dy1) > touchSlopSquare() ||
                    (dx2 * dx2 + dy2 * dy2) > touchSlopSquare()
                ) {
                    isActionMove = true
                } else {
                    return@collectChangeNotify
                }
            }

            if (!isActionMove) {
                return@collectChangeNotify
            }

            val downImgCropEditInfo = downImgCropEditInfo ?: return@collectChangeNotify
            val downCropRect = downCropRect ?: return@collectChangeNotify
            val startDistance = calculateDistance(startPoint1, startPoint2)
            val currentDistance = calculateDistance(
                PointF(currentPoint1.x, currentPoint1.y),
                PointF(currentPoint2.x, currentPoint2.y)
            )
            // Two touches at the same point give no usable ratio, so the event is ignored.
            if (startDistance != 0f) {
                val zoomRate = currentDistance / startDistance
                // 限制缩放范围，否则图片会丢
                val newScale = (downImgCropEditInfo.scale * zoomRate).coerceIn(0.7f, 35f)

                val rectPoints = FreeAspectCropUtils.getImgExpectRectPoints(downImgCropEditInfo)

                // 裁剪框中心点
                val cropCenter = calculateCenterPoint(
                    PointF(downCropRect.left, downCropRect.top),
                    PointF(downCropRect.right, downCropRect.bottom)
                )

                // 裁剪框中心点相对于图片中心点是什么关系
                val imgCenter = calculateCenterPoint(rectPoints[0], rectPoints[2])

                // 缩放中点向裁剪框中心移动一定百分比
                var newCenterOffsetPoint = PointF(
                    x = cropCenter.x + (imgCenter.x - cropCenter.x) * zoomRate.coerceAtMost(35f / downImgCropEditInfo.scale),
                    y = cropCenter.y + (imgCenter.y - cropCenter.y) * zoomRate.coerceAtMost(35f / downImgCropEditInfo.scale)
                )

                // Turns the new center into a translation: the down translation plus how far the
                // center moved.
                newCenterOffsetPoint = PointF(
                    newCenterOffsetPoint.x + downImgCropEditInfo.translateX - imgCenter.x,
                    newCenterOffsetPoint.y + downImgCropEditInfo.translateY - imgCenter.y
                )

                // The average movement of the two fingers is added as a pan on top of the zoom.
                val (imgOriginalRect, translateX, translateY, rotate) = downImgCropEditInfo.copy(
                    translateX = newCenterOffsetPoint.x + (dx1 + dx2) / 2,
                    translateY = newCenterOffsetPoint.y + (dy1 + dy2) / 2,
                    scale = newScale
                )

                updateImgCropEditInfoInner(
                    imgOriginalRect = imgOriginalRect,
                    translateX = translateX,
                    translateY = translateY,
                    rotate = rotate,
                    scale = newScale,
                    caller = "handleZoomEvent"
                )
            }
        }
    }

    override fun setFreeAspectCropRectRatio(
        newRatio: Ratio,
        withAnimation: Boolean
    ) {
        changeRatioInner(newRatio, withAnimation)
    }

    override fun restoreFreeAspectCropRectRatio(ratio: Ratio) {
        // Only stores the ratio and does not relayout, unlike setFreeAspectCropRectRatio.
        cropRectRatio = ratio
    }

    override fun setFreeAspectCropRotate(rotateValue: Float) {
        setFreeAspectCropRotate(rotateValue, false)
    }

    override fun setFreeAspectCropRotate(
        rotateValue: Float,
        removeRotateInducedScale: Boolean,
    ) {
        getDependency()?.collectChangeNotify(
            TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED
        ) {
            LogUtil.d(
                TAG,
                "setFreeAspectCropRotate -> imgCropEditInfo: $imgCropEditInfo , cropRect: $cropRect, rotateValue: $rotateValue"
            )

            // Saved before the rotation is computed, so it holds the state before rotation even
            // when the call below returns early.
            rotateTmpImgCropEditInfo = imgCropEditInfo

            val finalImgCropEditInfo = FreeAspectCropUtils.getImageCropInfoAfterRotate(
                rotateValue,
                imgCropEditInfo,
                cropRect,
                removeRotateInducedScale,
                freeAspectCropRotateStandard
            ) ?: return@collectChangeNotify

            LogUtil.d(
                TAG,
                "setFreeAspectCropRotate -> finalImgCropEditInfo: $finalImgCropEditInfo , cropRect: $cropRect"
            )

            // While a crop drag is in progress, the rotation is computed but not applied.
            if (isFreeAspectCropping == true) {
                LogUtil.i(TAG, "拖动裁剪中，不触发滑动旋转")
                return@collectChangeNotify
            }

            val (imgOriginalRect, translateX, translateY, _, scale) = finalImgCropEditInfo
            updateImgCropEditInfoInner(
                imgOriginalRect = imgOriginalRect,
                translateX = translateX,
                translateY = translateY,
                rotate = finalImgCropEditInfo.rotate,
                scale = scale,
                caller = "changeRotateWithCenter"
            )
        }
    }

    override fun setFreeAspectCropScale(scaleValue: Float) {
        LogUtil.d(
            TAG,
            "setFreeAspectCropScale -> convert start ,imgCropEditInfo: $imgCropEditInfo, cropRect: $cropRect"
        )

        // What gets applied is the constrained result, not scaleValue itself. It is computed
        // before collectChangeNotify.
        val targetImgCropEditInfo = getConstraintImgRectToClipRectTargetImgCropEditInfo(info = imgCropEditInfo.copy(scale = scaleValue))

        LogUtil.d(
            TAG,
            "setFreeAspectCropScale -> convert end ,targetImgCropEditInfo: $targetImgCropEditInfo, cropRect: $cropRect"
        )

        getDependency()?.collectChangeNotify(
            TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED
        ) {
            val (imgOriginalRect, translateX, translateY, rotate, scale) = targetImgCropEditInfo
            updateImgCropEditInfoInner(
                imgOriginalRect = imgOriginalRect,
                translateX = translateX,
                translateY = translateY,
                rotate = rotate,
                scale = scale,
                caller = "setFreeAspectCropScale"
            )
        }
    }

    /**
     * Each guard below refuses a new rotation while an animation, a resize, or a drag is still in
     * progress.
     */
    override fun applyFreeAspectCrop90DegreeRotate(needAnim: Boolean) {
        //动画执行中，不触发新的
        if (isRunningRotate90Anim) {
            LogUtil.i(TAG, "正在执行90度动画过程中，不触发新的旋转")
            return
        }

        //边界裁剪结束到播放完动画，不触发新的旋转
        if (isRunningResizeAnim) {
            LogUtil.i(TAG, "正在执行变更大小动画，不触发新的旋转")
            return
        }

        if (editInfoAnimation != null) {
            LogUtil.i(TAG, "正在执行动画，不触发新的旋转")
            return
        }

        if (resizeRunnable != null && !resizeRunnable!!.isCompleted) {
            LogUtil.i(TAG, "拖动后回正界面中，不触发新的旋转")
            return
        }

        if (isFreeAspectCropping == true) {
            LogUtil.i(TAG, "拖动裁剪中，不触发新的90度旋转")
            return
        }

        LogUtil.i(TAG, "转90度，needAnim = $needAnim")
        applyFreeAspectCrop90DegreeRotateInner(needAnim)
    }

}
