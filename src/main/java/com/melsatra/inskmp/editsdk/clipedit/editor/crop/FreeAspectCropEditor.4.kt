package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.utils.Line
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.SizeF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.utils.calculateIntersection
import com.melsatra.inskmp.editsdk.utils.coerceInRange
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.equal
import com.melsatra.inskmp.editsdk.utils.getPointInLineByX
import com.melsatra.inskmp.editsdk.utils.getPointInLineByY
import com.melsatra.inskmp.editsdk.utils.toLines
import com.melsatra.inskmp.editsdk.utils.toPoints
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sign

class FreeAspectCropEditor : BaseClipEditor<IClipEditMetaData, FreeAspectCropEditorConfig>(), IFreeAspectCropEditor {

    companion object {
        private val TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED = EditTriggerSource.createInstance("freeAspectALLChanged")
    }

    private lateinit var minMargin: EdgeInsetsF
    private lateinit var viewSize: SizeF
    private lateinit var imgSize: SizeF
    private lateinit var imgCropEditInfo: ImgCropEditInfo

    private var rotateStandard: Float = 0f
    private var cropRectRatio: Ratio? = null

    /**
     * 裁剪框的最小边长
     */
    private var cropRectMinSize: () -> Float = { 0f }

    /**
     * Crop rect at the moment of pressing. While null, drag handling and move constraints do
     * nothing.
     */
    private var downCropRect: RectF? = null

    private fun getDefaultConvertedImgDataForRotate(curConvertedImgData: ConvertedImgData): ConvertedImgData {
        // 默认状态：原图的最大内切矩形，无旋转、无镜像，缩放为1
        var originCropRect = calculateOriginalImgRect(minMargin, viewSize, imgSize)
        var realImgCropEditInfo = ImgCropEditInfo(
            originCropRect,
            0f, 0f, 0f, 1f
        )

        // 先根据rotateStandard计算出90°旋转次数，经过N个90度旋转后，再按真实旋转角扭动
        val rotate90Count = GeneralParamsUtils.formatRotate(rotateStandard.toInt()) / 90
        // Each quarter turn updates both the crop info and the rect, and the rotated rect feeds
        // the next turn.
        repeat(rotate90Count) {
            val imgCropInfoAfterRotate90 = getImgCropInfoAfterRotate90(
                realImgCropEditInfo, originCropRect
            )
            realImgCropEditInfo = imgCropInfoAfterRotate90.first
            originCropRect = imgCropInfoAfterRotate90.second
        }

        val realRotate = curConvertedImgData.getRealRotate(rotateStandard)
        if (realRotate.notSmallChange()) {
            realImgCropEditInfo = FreeAspectCropUtils.getImageCropInfoAfterRotate(
                rotateStandard.degreesToRadians() + realRotate,
                realImgCropEditInfo,
                originCropRect,
                false,
                0f
            ) ?: realImgCropEditInfo
        }

        // 根据旋转后的imgCrop，得到原图被imgCrop框出的区域
        return getConvertToTargetOriginalImgRectData(realImgCropEditInfo, originCropRect)
    }

    // 计算原图旋转90°后的裁剪参数
    private fun getImgCropInfoAfterRotate90(
        originalImgCropEditInfo: ImgCropEditInfo, originalCropRect: RectF
    ): Pair<ImgCropEditInfo, RectF> {

        // The resized rect, not the raw rotated one, becomes the crop rect for the next step.
        val cropRectFAfterRotate = getRectFAfterRotate(originalCropRect, 90f.degreesToRadians())
        val targetCropRect = getCropRectFAfterResize(cropRectFAfterRotate)

        // 旋转角超过3π/2时减去2π
        val radian = originalImgCropEditInfo.rotate + 90f.degreesToRadians()
        // Keeps the angle at or below 1.5π: rotate 1.5π plus π/2 is 2π, which becomes 0, while π
        // plus π/2 stays 1.5π.
        val imgRotate = if (radian > 1.5 * PI) radian - 2 * PI.toFloat() else radian

        val imageDataAfterRotate = FreeAspectCropUtils.getImageDataAfterRotate(
            imgRotate,
            originalImgCropEditInfo,
            originalCropRect
        )

        // 正方形的裁剪框，旋转后裁剪框的宽高不变，无需缩放
        val rotateTargetImgCropEditInfo = if (targetCropRect.width() == targetCropRect.height()) {
            imageDataAfterRotate.imgCropEditInfo
        } else {
            // After a quarter turn the old width stands vertically, so the image is scaled to make
            // it fit the new height. A 400-wide rect resized to 300 tall gives scale 0.75.
            val scale = targetCropRect.height() / originalCropRect.width()
            imageDataAfterRotate.getImageCropEditInfoAfterScale(scale)
        }

        return rotateTargetImgCropEditInfo to targetCropRect
    }

    private fun isFreeAspectDifferentFromDefault(convertedImgData: ConvertedImgData): Boolean {
        // Any one of mirror, rotate or ratio canvas differing is enough.
        return isMirrorDifferentFromDefault() ||
                isRotateDifferentFromDefault(convertedImgData) ||
                isRatioCanvasDifferentFromDefault(convertedImgData)
    }

    private fun Float.notSmallChange(target: Float = 0f): Boolean {
        // Differences of 0.005 or less, such as 0.004, count as no change.
        return abs(this - target) > 0.005f
    }

    /**
     * Throws UninitializedPropertyAccessException if read before rotating90Transform2DCropParams
     * is assigned.
     */
    override fun getFreeInRotate90Transform2DCropParams(): Transform2DCropParams {
        return rotating90Transform2DCropParams
    }

    private lateinit var rotating90Transform2DCropParams: Transform2DCropParams


    private fun handleDrag(startPoint: PointF, currentPoint: PointF, dragType: DragType) {
        // All edits in this block are reported under one trigger source.
        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            val downCropRect = downCropRect ?: return@collectChangeNotify
            val cropRectRatio = cropRectRatio
            // With a fixed ratio, an edge drag becomes a corner drag: the missing axis is chosen
            // by which half of the pressed rect the press landed in. A Top drag left of centre
            // becomes TopLeft.
            val targetDragType = if (cropRectRatio != null) {
                // 设置了cropRect的固定比例时，根据按下点补全拖动方向，使拖动始终作用于某个角
                var vertical = dragType.value and (DragType.Top.value or DragType.Bottom.value)
                var horizontal = dragType.value and (DragType.Left.value or DragType.Right.value)
                if (vertical == 0) {
                    val centerY = (downCropRect.top + downCropRect.bottom) / 2
                    vertical = (if (startPoint.y < centerY) DragType.Top else DragType.Bottom).value
                }
                if (horizontal == 0) {
                    val centerX = (downCropRect.left + downCropRect.right) / 2
                    horizontal = (if (startPoint.x < centerX) DragType.Left else DragType.Right).value
                }
                // If the combined bits match no DragType, the whole change is skipped.
                DragType.entries.find { value -> value.value == (vertical or horizontal) } ?: return@collectChangeNotify
            } else dragType

            // 手指相对按下点的移动值
            var deltaX = currentPoint.x - startPoint.x
            var deltaY = currentPoint.y - startPoint.y

            if (cropRectRatio != null) {
                // 只由1个deltaValue决定移动，再根据比例计算另外一个value的变化, delta正负代表移动方向
                when (targetDragType) {
                    // TopLeft and BottomRight grow with dx and dy of the same sign. TopRight and
                    // BottomLeft need opposite signs, hence the minus. A pure vertical drag drives
                    // from deltaY; every other drag drives from deltaX.
                    DragType.TopLeft -> {
                        if (dragType == DragType.Top) {
                            deltaX = deltaY / cropRectRatio.h * cropRectRatio.w
                        } else {
                            deltaY = deltaX / cropRectRatio.w * cropRectRatio.h
                        }
                    }
                    DragType.TopRight -> {
                        if (dragType == DragType.Top) {
                            // At ratio 16:9, deltaY -9 on a Top-to-TopRight drag gives deltaX 16.
                            deltaX = -deltaY / cropRectRatio.h * cropRectRatio.w
                        } else {
                            deltaY = -deltaX / cropRectRatio.w * cropRectRatio.h
                        }
                    }
                    DragType.BottomRight -> {
                        if (dragType == DragType.Bottom) {
                            deltaX = deltaY / cropRectRatio.h * cropRectRatio.w
                        } else {
                            deltaY = deltaX / cropRectRatio.w * cropRectRatio.h
                        }
                    }
                    DragType.BottomLeft -> {
                        if (dragType == DragType.Bottom) {
                            deltaX = -deltaY / cropRectRatio.h * cropRectRatio.w
                        } else {
                            deltaY = -deltaX / cropRectRatio.w * cropRectRatio.h
                        }
                    }
                    else -> {}
                }
            }
            // Image limits come first, and the screen limit then trims the already limited deltas.
            val constraintMove = constraintMoveByImgRect(targetDragType, deltaX, deltaY)
            deltaX = constraintMove.first
            deltaY = constraintMove.second

            // 对屏幕上的可移动区域也做限制
            val constraintMoveToScreenMove = cropRectRatio?.let {
                constraintMoveToScreenEdgeByScale(targetDragType, deltaX, deltaY)
            } ?: constraintMoveToScreenEditByFree(targetDragType, deltaX, deltaY)
            deltaX = constraintMoveToScreenMove.first
            deltaY = constraintMoveToScreenMove.second

            // Deltas are measured from the press point, so each event rebuilds from the press rect
            // rather than accumulating.
            val newRectF = RectF(downCropRect)
            // 图片缩放已较大时，裁剪框只允许放大，不允许继续缩小
            val minScale = imgCropEditInfo.scale >= 25f
            // At scale 25 or above, each edge moves only outward: top and left with negative
            // deltas, bottom and right with positive ones.
            if (targetDragType.value and DragType.Top.value != 0) {
                if (!minScale || deltaY <= 0) newRectF.top = downCropRect.top + deltaY
            }
            if (targetDragType.value and DragType.Bottom.value != 0) {
                if (!minScale || deltaY >= 0) newRectF.bottom = downCropRect.bottom + deltaY
            }
            if (targetDragType.value and DragType.Left.value != 0) {
                if (!minScale || deltaX <= 0) newRectF.left = downCropRect.left + deltaX
            }
            if (targetDragType.value and DragType.Right.value != 0) {
                if (!minScale || deltaX >= 0) newRectF.right = downCropRect.right + deltaX
            }

            // 铺满新裁剪框所需的缩放过大时，不更新裁剪框
            val targetCropEditInfo = getConstraintImgRectToClipRectTargetImgCropEditInfo(newRectF)
            // Returning here leaves the crop rect as it was for this event. The next move is again
            // measured from downCropRect.
            if (targetCropEditInfo.scale > 40f) {
                return@collectChangeNotify
            }

            updateCropRectInner(newRectF.left,
                newRectF.top, newRectF.right, newRectF.bottom, "handleDrag")
        }
    }

    /**
     * 将拖动裁剪框的移动量限制在原图（带旋转、镜像、缩放）的区域内：
     * 被拖动的点沿跟踪线移动，跟踪线与原图边线的交点为可移动的限制点，
     * 有裁剪比例时按比例同步修正另一个方向的移动量
     */
    private fun constraintMoveByImgRect(targetDragType: DragType, dx: Float, dy: Float): Pair<Float, Float> {
        // trackLine is the path pointToMove travels, imgRectLine the image edge that bounds it,
        // and pointForConstraint the crop corner that stays put. moveX/moveY say which deltas this
        // entry limits.
        class ConstraintStruct(
            val trackLine: Line,
            val imgRectLine: Line,
            val pointToMove: PointF,
            val pointForConstraint: PointF,
            val moveX: Boolean,
            val moveY: Boolean
        )

        // Without a recorded press there is nothing to constrain against.
        val downCropRect = downCropRect ?: return dx to dy
        val imgLines = FreeAspectCropUtils.getImgExpectRectPoints(imgCropEditInfo).toLines()
        val cropPoints = downCropRect.toPoints()
        val cropLines = cropPoints.toLines()
        val cropRectRatio = cropRectRatio

        // 旋转角为90°整数倍时，只需按拖动方向约束对应的边
        val allConstraintStruct: List<ConstraintStruct> = if ((imgCropEditInfo.rotate % (PI / 2)).toFloat().equal(0f)) {
            val tempPoints = mutableListOf<ConstraintStruct>()
            if (targetDragType.value and DragType.Top.value != 0) {
                tempPoints.add(
                    ConstraintStruct(cropLines[0],
                        imgLines[1],
                        cropPoints[0],
                        cropPoints[3],
                        moveX = false,
                        moveY = true))
            }
            if (targetDragType.value and DragType.Bottom.value != 0) {
                tempPoints.add(
                    ConstraintStruct(cropLines[0],
                        imgLines[3],
                        cropPoints[3],
                        cropPoints[0],
                        moveX = false,
                        moveY = true))
            }
            if (targetDragType.value and DragType.Left.value != 0) {
                tempPoints.add(
                    ConstraintStruct(cropLines[1],
                        imgLines[0],
                        cropPoints[0],
                        cropPoints[1],
                        moveX = true,
                        moveY = false))
            }
            if (targetDragType.value and DragType.Right.value != 0) {
                tempPoints.add(
                    ConstraintStruct(cropLines[1],
                        imgLines[2],
                        cropPoints[1],
                        cropPoints[0],
                        moveX = true,
                        moveY = false))
            }
            tempPoints
        } else {
            // For a tilted image, a corner drag checks three lines: the two crop edges at the
            // corner and the diagonal from the moved corner (shifted by dx, dy) to the opposite
            // fixed corner, so the real drag direction is followed.
            when (targetDragType) {
                DragType.TopLeft -> {
                    listOf(
                        // 固定点 2, cropLines-2, imgLines-1
                        ConstraintStruct(cropLines[2], imgLines[1], cropPoints[1], cropPoints[2], moveX = false, moveY = true),
                        // 固定点 2, cropLines-3, imgLines-3
                        ConstraintStruct(cropLines[3], imgLines[3], cropPoints[3], cropPoints[2], moveX = true, moveY = false),
                        // 固定点 2, imgLines-0
                        ConstraintStruct(Line(PointF(cropPoints[0].x + dx, cropPoints[0].y + dy), cropPoints[2]), imgLines[0], cropPoints[0], cropPoints[2], moveX = true, moveY = true)
                    )
                }
                DragType.TopRight -> {
                    listOf(
                        // 固定点 3, cropLines-0, imgLines-0
                        ConstraintStruct(cropLines[0], imgLines[0], cropPoints[0], cropPoints[3], moveX = false, moveY = true),
                        // 固定点 3, cropLines-3, imgLines-2
                        ConstraintStruct(cropLines[3], imgLines[2], cropPoints[2], cropPoints[3], moveX = true, moveY = false),
                        // 固定点 3, imgLines-1
                        ConstraintStruct(Line(PointF(cropPoints[1].x + dx, cropPoints[1].y + dy), cropPoints[3]), imgLines[1], cropPoints[1], cropPoints[3], moveX = true, moveY = true)
                    )
                }
                DragType.BottomRight -> {
                    listOf(
                        // 固定点 0
                        ConstraintStruct(cropLines[0], imgLines[3], cropPoints[3], cropPoints[0], moveX = false, moveY = true),
                        // 固定点 0
                        ConstraintStruct(cropLines[1], imgLines[1], cropPoints[1], cropPoints[0], moveX = true, moveY = false),
                        // 固定点 0
                        ConstraintStruct(Line(PointF(cropPoints[2].x + dx, cropPoints[2].y + dy), cropPoints[0]), imgLines[2], cropPoints[2], cropPoints[0], moveX = true, moveY = true)
                    )
                }
                DragType.BottomLeft -> {
                    listOf(
                        // 固定点 1
                        ConstraintStruct(cropLines[2], imgLines[2], cropPoints[2], cropPoints[1], moveX = false, moveY = true),
                        // 固定点 1
                        ConstraintStruct(cropLines[1], imgLines[0], cropPoints[0], cropPoints[1], moveX = true, moveY = false),
                        // 固定点 1
                        ConstraintStruct(Line(PointF(cropPoints[3].x + dx, cropPoints[3].y + dy), cropPoints[1]), imgLines[3], cropPoints[3], cropPoints[1], moveX = true, moveY = true)
                    )
                }
                DragType.Top -> {
                    listOf(
                        // 固定点 3
                        ConstraintStruct(cropLines[0], imgLines[0], cropPoints[0], cropPoints[3], moveX = false, moveY = true),
                        // 固定点 2
                        ConstraintStruct(cropLines[2], imgLines[1], cropPoints[1], cropPoints[2], moveX = false, moveY = true)
                    )
                }
                DragType.Bottom -> {
                    listOf(
                        // 固定点 0
                        ConstraintStruct(cropLines[0], imgLines[3], cropPoints[3], cropPoints[0], moveX = false, moveY = true),
                        // 固定点 1
                        ConstraintStruct(cropLines[2], imgLines[2], cropPoints[2], cropPoints[1], moveX = false, moveY = true)
                    )
                }
                DragType.Left -> {
                    listOf(
                        // 固定点 1
                        ConstraintStruct(cropLines[1], imgLines[0], cropPoints[0], cropPoints[1], moveX = true, moveY = false),
                        // 固定点 2
                        ConstraintStruct(cropLines[3], imgLines[3], cropPoints[3], cropPoints[2], moveX = true, moveY = false)
                    )
                }
                DragType.Right -> {
                    listOf(
                        // 固定点 0
                        ConstraintStruct(cropLines[1], imgLines[1], cropPoints[1], cropPoints[0], moveX = true, moveY = false),
                        // 固定点 3
                        ConstraintStruct(cropLines[3], imgLines[2], cropPoints[2], cropPoints[3], moveX = true, moveY = false)
                    )
                }
                // No drag direction means no limit.
                DragType.None -> return dx to dy
            }
        }

        var tempDx = dx
        var tempDy = dy
        // Entries run in order and carry tempDx/tempDy forward, so each later entry starts from
        // the deltas already limited by earlier ones. If any track line never meets its image edge
        // (intersection null), the whole method returns the raw dx, dy and drops limits already
        // applied.
        allConstraintStruct.forEach { struct ->
            var intersection =
                calculateIntersection(struct.trackLine, struct.imgRectLine) ?: return dx to dy

            // 裁剪框最少宽高：交点离固定点低于最小边长时，在原图边线上重新取点
            if (struct.moveX && struct.moveY) {
                // The crop box keeps at least cropRectMinSize between the moved corner and its
                // fixed corner. sign() points from the fixed point toward the moving one: fixed x
                // 100, moving x 300, min 50 and intersection x 120 give limitX 150, re-read on the
                // image edge.
                if (abs(intersection.x - struct.pointForConstraint.x) < cropRectMinSize()) {
                    val limitX = struct.pointForConstraint.x + sign(struct.pointToMove.x - struct.pointForConstraint.x) * cropRectMinSize()
                    intersection = struct.imgRectLine.getPointInLineByX(limitX) ?: return dx to dy
                }
                if (abs(intersection.y - struct.pointForConstraint.y) < cropRectMinSize()) {
                    val limitY = struct.pointForConstraint.y + sign(struct.pointToMove.y - struct.pointForConstraint.y) * cropRectMinSize()
                    intersection = struct.imgRectLine.getPointInLineByY(limitY) ?: return dx to dy
                }
            }

            // 移动后的点限制在固定点与交点之间
            val limitedX = (struct.pointToMove.x + tempDx).coerceInRange(
                struct.pointForConstraint.x,
                intersection.x
            )
            val limitedY = (struct.pointToMove.y + tempDy).coerceInRange(
                struct.pointForConstraint.y,
                intersection.y
            )

            // 有裁剪比例时，按比例修正另一个方向的移动量，占比计算使用绝对值
            if (struct.moveX) {
                tempDx = limitedX - struct.pointToMove.x
                // With a fixed ratio, shrink the other axis to keep proportion, using absolute
                // values and keeping its sign. At 16:9, tempDx limited to 32 with tempDy -30 gives
                // 32/16*9 = 18 < 30, so tempDy becomes -18.
                if (cropRectRatio != null && abs(tempDx) / cropRectRatio.w * cropRectRatio.h < abs(tempDy)) {
                    tempDy = sign(tempDy) * abs(tempDx) / cropRectRatio.w * cropRectRatio.h
                }
            }
            if (struct.moveY) {
                tempDy = limitedY - struct.pointToMove.y
                if (cropRectRatio != null && abs(tempDy) / cropRectRatio.h * cropRectRatio.w < abs(tempDx)) {
                    tempDx = sign(tempDx) * abs(tempDy) / cropRectRatio.h * cropRectRatio.w
                }
            }
        }
        return tempDx to tempDy
    }


}
