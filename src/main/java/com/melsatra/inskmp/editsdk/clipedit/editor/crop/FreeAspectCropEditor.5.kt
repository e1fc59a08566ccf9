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
import com.melsatra.inskmp.editsdk.utils.calculateCenterPoint
import com.melsatra.inskmp.editsdk.utils.calculateDistance
import com.melsatra.inskmp.editsdk.utils.calculateIntersection
import com.melsatra.inskmp.editsdk.utils.calculateProjection
import com.melsatra.inskmp.editsdk.utils.coerceInRange
import com.melsatra.inskmp.editsdk.utils.equal
import com.melsatra.inskmp.editsdk.utils.isRectContainsPoint
import com.melsatra.inskmp.editsdk.utils.less
import com.melsatra.inskmp.editsdk.utils.toLines
import com.melsatra.inskmp.editsdk.utils.toPoints
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sign

class FreeAspectCropEditor: BaseClipEditor<IClipEditMetaData, FreeAspectCropEditorConfig>(), IFreeAspectCropEditor {

    companion object {
        private const val TAG = "FreeAspectCropEditor"

        /**
         * One trigger source is shared by every instance to tag the non-animated full updates.
         */
        @JvmStatic
        private val TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED: EditTriggerSource = EditTriggerSource.createInstance("freeAspectALLChanged")
    }

    // 拖动开始时的裁剪框，单位 View
    private var downCropRect: RectF? = null

    // 当前裁剪框，单位 View
    private lateinit var cropRect: RectF

    // 裁剪框宽高比
    private var cropRectRatio: Ratio? = null
    /**
     * This is a function rather than a value, so the current minimum is read on every clamp.
     */
    private lateinit var cropRectMinSize: () -> Float
    private lateinit var minMargin: EdgeInsetsF

    private fun constraintMoveToScreenEditByFree(targetDragType: DragType, dx: Float, dy: Float): Pair<Float, Float> {
        // With no drag in progress, the deltas pass through unclamped.
        val curDownCropRect = downCropRect ?: return dx to dy

        // Reading minMargin or cropRectMinSize before they are assigned throws.
        val minMargin = minMargin

        var newDy = dy
        // Each range is applied to the raw dy or dx, so if both Top and Bottom (or Left and Right)
        // bits are set, the later range wins. Example: top 100, bottom 500, top margin 20 and min
        // size 50 allow dy in [−80, 350].
        if (targetDragType.value and DragType.Top.value != 0) {
            newDy = dy.coerceIn(minMargin.top - curDownCropRect.top, curDownCropRect.bottom - cropRectMinSize.invoke() - curDownCropRect.top)
        }
        if (targetDragType.value and DragType.Bottom.value != 0) {
            newDy = dy.coerceIn(curDownCropRect.top + cropRectMinSize.invoke() - curDownCropRect.bottom, viewHeight - minMargin.bottom - curDownCropRect.bottom)
        }
        var newDx = dx
        if (targetDragType.value and DragType.Left.value != 0) {
            newDx = dx.coerceIn(minMargin.left - curDownCropRect.left, curDownCropRect.right - cropRectMinSize.invoke() - curDownCropRect.left)
        }
        if (targetDragType.value and DragType.Right.value != 0) {
            newDx = dx.coerceIn(curDownCropRect.left + cropRectMinSize.invoke() - curDownCropRect.right, viewWidth - minMargin.right - curDownCropRect.right)
        }

        return newDx to newDy
    }

    /**
     * 约束拖动点，缩放裁剪框
     *
     * 按裁剪框宽高比限制dx和dy，使缩放后的裁剪框不超出容器边距且不小于最小尺寸
     */
    private fun constraintMoveToScreenEdgeByScale(targetDragType: DragType, dx: Float, dy: Float): Pair<Float, Float> {
        // When no drag is in progress or no ratio is set, the deltas are returned unchanged.
        // Non-corner drag types also fall through unchanged.
        val curDownCropRect = downCropRect ?: return dx to dy
        // 裁剪框宽高比
        val curCropRectRatio = cropRectRatio ?: return dx to dy

        val minMargin = minMargin
        val cropRectMinSize = cropRectMinSize.invoke()
        // 裁剪框最小宽高(较短边等于最小尺寸)
        val cropMinWidth: Float
        val cropMinHeight: Float
        // The short side is set to the minimum size and the other side follows the ratio. Example:
        // 16:9 with a minimum of 90 gives 160 × 90, and 9:16 gives 90 × 160.
        if (curCropRectRatio.w <= curCropRectRatio.h) {
            cropMinWidth = cropRectMinSize
            cropMinHeight = cropRectMinSize / curCropRectRatio.w * curCropRectRatio.h
        } else {
            cropMinHeight = cropRectMinSize
            cropMinWidth = cropRectMinSize / curCropRectRatio.h * curCropRectRatio.w
        }

        var newDx = dx
        var newDy = dy
        when (targetDragType) {
            DragType.TopLeft -> {
                val minHeight = curDownCropRect.bottom - minMargin.bottom
                val minWidth = curDownCropRect.right - minMargin.right
                // The comparison picks which axis binds. When it holds, dy is clamped and dx is
                // derived from the ratio, otherwise the reverse. The derived axis keeps only the
                // sign of its own raw delta. Example: ratio 4:3 and a clamped dy of −30 give |dx|
                // = 30 / 3 × 4 = 40.
                if (minWidth * curCropRectRatio.h > minHeight * curCropRectRatio.w) {
                    newDy = coerceInRange(dy, minMargin.top - curDownCropRect.top, curDownCropRect.bottom - cropMinHeight - curDownCropRect.top)
                    val absDx = abs(newDy) / curCropRectRatio.h
                    newDx = sign(dx) * absDx * curCropRectRatio.w
                } else {
                    newDx = coerceInRange(dx, minMargin.left - curDownCropRect.left, curDownCropRect.right - cropMinWidth - curDownCropRect.left)
                    val absDy = abs(newDx) / curCropRectRatio.w
                    newDy = sign(dy) * absDy * curCropRectRatio.h
                }
            }
            DragType.TopRight -> {
                val minHeight = curDownCropRect.bottom - minMargin.bottom
                val minWidth = viewWidth - minMargin.left - curDownCropRect.left
                if (minWidth * curCropRectRatio.h > minHeight * curCropRectRatio.w) {
                    newDy = coerceInRange(dy, minMargin.top - curDownCropRect.top, curDownCropRect.bottom - cropMinHeight - curDownCropRect.top)
                    val absDx = abs(newDy) / curCropRectRatio.h
                    newDx = sign(dx) * absDx * curCropRectRatio.w
                } else {
                    newDx = coerceInRange(dx, curDownCropRect.left + cropMinWidth - curDownCropRect.right, viewWidth - minMargin.right - curDownCropRect.right)
                    val absDy = abs(newDx) / curCropRectRatio.w
                    newDy = sign(dy) * absDy * curCropRectRatio.h
                }
            }
            DragType.BottomRight -> {
                val minHeight = viewHeight - minMargin.top - curDownCropRect.top
                val minWidth = viewWidth - minMargin.left - curDownCropRect.left
                if (minWidth * curCropRectRatio.h > minHeight * curCropRectRatio.w) {
                    newDy = coerceInRange(dy, curDownCropRect.top + cropMinHeight - curDownCropRect.bottom, viewHeight - minMargin.bottom - curDownCropRect.bottom)
                    val absDx = abs(newDy) / curCropRectRatio.h
                    newDx = sign(dx) * absDx * curCropRectRatio.w
                } else {
                    newDx = coerceInRange(dx, curDownCropRect.left + cropMinWidth - curDownCropRect.right, viewWidth - minMargin.right - curDownCropRect.right)
                    val absDy = abs(newDx) / curCropRectRatio.w
                    newDy = sign(dy) * absDy * curCropRectRatio.h
                }
            }
            DragType.BottomLeft -> {
                val minHeight = viewHeight - minMargin.top - curDownCropRect.top
                val minWidth = curDownCropRect.right - minMargin.right
                if (minWidth * curCropRectRatio.h > minHeight * curCropRectRatio.w) {
                    newDy = coerceInRange(dy, curDownCropRect.top + cropMinHeight - curDownCropRect.bottom, viewHeight - minMargin.bottom - curDownCropRect.bottom)
                    val absDx = abs(newDy) / curCropRectRatio.h
                    newDx = sign(dx) * absDx * curCropRectRatio.w
                } else {
                    newDx = coerceInRange(dx, minMargin.left - curDownCropRect.left, curDownCropRect.right - cropMinWidth - curDownCropRect.left)
                    val absDy = abs(newDx) / curCropRectRatio.w
                    newDy = sign(dy) * absDy * curCropRectRatio.h
                }
            }
            else -> {
                // 非角点拖动，不处理
            }
        }

        return newDx to newDy
    }

    /**
     * This is the default input for the constraint and min-scale calculations. Reading it before
     * assignment throws.
     */
    private lateinit var imgCropEditInfo: ImgCropEditInfo

    /**
     * 裁剪状态约束
     */
    private fun constraintImgRectToClipRect(withAnimation: Boolean) {
        val newTargetImgCropEditInfo = getConstraintImgRectToClipRectTargetImgCropEditInfo()

        if (withAnimation) {
            startCropEditInfoAnimation(newTargetImgCropEditInfo, null)
        } else {
            // When dependency is null, the non-animated update is skipped entirely. Otherwise it
            // is applied inside collectChangeNotify under the all-changed trigger source.
            dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
                updateImgCropEditInfoInner(newTargetImgCropEditInfo.imgOriginalRect, newTargetImgCropEditInfo.translateX, newTargetImgCropEditInfo.translateY, newTargetImgCropEditInfo.rotate, newTargetImgCropEditInfo.scale, "constraintImgRectToClipRect")
            }
        }
    }

    // 通过约束条件矫正pointToMove，或得满足约束条件的newImgCropEditInfo
    private fun getConstraintImgRectToClipRectTargetImgCropEditInfo(
        myTargetCropRect: RectF = cropRect,
        myImgCropEditInfoParams: ImgCropEditInfo = imgCropEditInfo
    ): ImgCropEditInfo {
        LogUtil.d(TAG, "getConstraintImgRectToClipRectTargetImgCropEditInfo -> convert start ,imgCropEditInfoParams: $myImgCropEditInfoParams, targetCropRect: $myTargetCropRect")

        var imgCropEditInfoParams = myImgCropEditInfoParams

        /**
         * 0. 若缩放超过最大缩放限制，则按比例缩小图片中心点到裁剪框中心点的偏移，并将缩放比例限制为最大值
         */
        val imgMaxScale = 25f

        // Above the cap, the image centre is pulled toward the crop centre by 25 / scale. Example:
        // at scale 50, a centre 40 px right of the crop centre ends up 20 px right, at scale 25.
        if (imgCropEditInfoParams.scale > imgMaxScale) {
            val targetImgPoints = FreeAspectCropUtils.getImgExpectRectPoints(imgCropEditInfoParams)
            val curCropRectCenterPoint = calculateCenterPoint(PointF(cropRect.left, cropRect.top), PointF(cropRect.right, cropRect.bottom))
            val curImgCenterPoint = calculateCenterPoint(targetImgPoints[0], targetImgPoints[2])
            val targetImgCenterPoint = PointF(
                curCropRectCenterPoint.x + (curImgCenterPoint.x - curCropRectCenterPoint.x) * imgMaxScale / imgCropEditInfoParams.scale,
                curCropRectCenterPoint.y + (curImgCenterPoint.y - curCropRectCenterPoint.y) * imgMaxScale / imgCropEditInfoParams.scale
            )
            imgCropEditInfoParams = imgCropEditInfoParams.copy(
                translateX = imgCropEditInfoParams.translateX + targetImgCenterPoint.x - curImgCenterPoint.x,
                translateY = imgCropEditInfoParams.translateY + targetImgCenterPoint.y - curImgCenterPoint.y,
                scale = imgMaxScale
            )
        }

        // The image outline is expressed as edges for the corner containment test below.
        val imgRectPoints = toLines(FreeAspectCropUtils.getImgExpectRectPoints(imgCropEditInfoParams))
        val cropRectPoints = toPoints(myTargetCropRect)

        /**
         * 1. 若裁剪框顶点均在图片内，则不作变化；
         *    否则将缩放比例限制在最小缩放比例与最大缩放比例之间，再平移图片使其包含裁剪框
         */
        for (point in cropRectPoints) {
            if (!isRectContainsPoint(imgRectPoints, point)) {
                // 计算裁剪框在图片内的最小缩放比例
                val minScale = calculateCurMinScale(myTargetCropRect, imgCropEditInfoParams)

                // 当物体宽高为0时，minScale为无穷，合理兼容
                if (minScale.isFinite()) {
                    // 缩放比例矫正
                    val newTargetCropEditInfo = imgCropEditInfoParams.copy(scale = imgCropEditInfoParams.scale.coerceIn(minScale, imgMaxScale))
                    LogUtil.d(TAG, "getConstraintImgRectToClipRectTargetImgCropEditInfo -> minScale: $minScale, targetCropEditInfo: $newTargetCropEditInfo")
                    val curFinalTargetImgRectPoints = FreeAspectCropUtils.getImgExpectRectPoints(newTargetCropEditInfo)
                    val curFinalTargetImgRectLines = toLines(curFinalTargetImgRectPoints)
                    // 旋转角是否为90度的整数倍
                    val isNearRotate0 =
                        equal((imgCropEditInfoParams.rotate % (PI / 2)).toFloat(), 0f)

                    val trans = when {
                        isNearRotate0 -> {
                            // 图片边与裁剪框边平行，直接按各边平移对齐
                            val newTargetTranslateX: Float = newTargetCropEditInfo.translateX
                            val newTargetTranslateY: Float = newTargetCropEditInfo.translateY

                            val targetTyItemTop = if (less(myTargetCropRect.top, curFinalTargetImgRectPoints[0].y)) {
                                newTargetCropEditInfo.translateY + myTargetCropRect.top - curFinalTargetImgRectPoints[0].y
                            } else {
                                newTargetTranslateY
                            }
                            val targetTxItemLeft = if (less(myTargetCropRect.left, curFinalTargetImgRectPoints[0].x)) {
                                newTargetCropEditInfo.translateX + myTargetCropRect.left - curFinalTargetImgRectPoints[0].x
                            } else {
                                newTargetTranslateX
                            }
                            // Each axis is corrected from one side only. A shortfall at the bottom
                            // or right replaces the top or left result instead of adding to it.
                            val targetTyItemBottom = if (less(curFinalTargetImgRectPoints[2].y, myTargetCropRect.bottom)) {
                                newTargetCropEditInfo.translateY + myTargetCropRect.bottom - curFinalTargetImgRectPoints[2].y
                            } else {
                                targetTyItemTop
                            }
                            val targetTxItemRight = if (less(curFinalTargetImgRectPoints[2].x, myTargetCropRect.right)) {
                                newTargetCropEditInfo.translateX + myTargetCropRect.right - curFinalTargetImgRectPoints[2].x
                            } else {
                                targetTxItemLeft
                            }

                            newTargetCropEditInfo.copy(
                                translateX = targetTxItemRight,
                                translateY = targetTyItemBottom,
                            )
                        }
                        else -> {
                            // This is a local holder for one crop corner, its matching image edge
                            // and the image vertex used to test the crossing.
                            class Struct(val cropRectPointToMove: PointF, val imgLine: Line, val imgPointForCal: PointF)

                            val points = arrayOf(
                                Struct(cropRectPoints[0], curFinalTargetImgRectLines[0], curFinalTargetImgRectPoints[1]),
                                Struct(cropRectPoints[1], curFinalTargetImgRectLines[1], curFinalTargetImgRectPoints[2]),
                                Struct(cropRectPoints[2], curFinalTargetImgRectLines[2], curFinalTargetImgRectPoints[3]),
                                Struct(cropRectPoints[3], curFinalTargetImgRectLines[3], curFinalTargetImgRectPoints[0])
                            )

                            // 找到第一个与图片边缘线相交的裁剪框点
                            var index = -1
                            // This pairs crop corner i with image edge i and the image vertex
                            // after it. The first corner whose segment to that vertex crosses the
                            // edge, with the crossing x between both ends, is the one to correct.
                            for (i in 0 until 4) {
                                val struct = points[i]
                                val result: PointF? = calculateIntersection(
                                    struct.imgLine,
                                    Line(
                                        struct.cropRectPointToMove, struct.imgPointForCal
                                    )
                                )
                                if (result != null && (
                                            (result.x >= struct.cropRectPointToMove.x && result.x <= struct.imgPointForCal.x) ||
                                            (result.x >= struct.imgPointForCal.x && result.x <= struct.cropRectPointToMove.x)
                                            )) {
                                    index = i
                                    break
                                }
                            }

                            // 未找到矫正基准点
                            if (index == -1) {
                                return newTargetCropEditInfo
                            }

                            val point = points[index]

                            // 裁剪框点在图片边缘线上的投影
                            val curPoint = calculateProjection(point.cropRectPointToMove, point.imgLine)

                            // This test keeps the y-from-x line equation below from dividing by
                            // zero. For a vertical image edge, the point is clamped in y only,
                            // between a bound offset by the previous crop corner's height and the
                            // edge's end P2.y.
                            val correctTarget: Pair<Float, Float> = if (equal(point.imgLine.P2.x - point.imgLine.P1.x, 0f)) {
                                // 图片边缘线为竖直线
                                val other = points[(index + 3) % 4].cropRectPointToMove
                                val minTy = point.imgLine.P1.y + point.cropRectPointToMove.y - other.y
                                val maxTy = point.imgLine.P2.y
                                val resultTy = coerceInRange(curPoint.y, minTy, maxTy)
                                curPoint.x to resultTy
                            } else {
                                // The bounds along the edge come from projecting the distances to
                                // the previous and next crop corners onto the edge direction. The
                                // projected point then stays far enough from the edge's ends for
                                // the neighbouring corners to fit.
                                val other1 = points[(index + 3) % 4].cropRectPointToMove
                                val cropRectDeg1 = atan2(other1.y - point.cropRectPointToMove.y, other1.x - point.cropRectPointToMove.x)
                                val imgLineDeg: Float = atan2(point.imgLine.P1.y - point.imgLine.P2.y, point.imgLine.P1.x - point.imgLine.P2.x)
                                val dist1 = calculateDistance(point.cropRectPointToMove, other1)
                                val cos1 = cos(imgLineDeg - cropRectDeg1)
                                val dx1 = dist1 * cos1
                                // 投影点在边缘线上的最小x
                                val minX = point.imgLine.P1.x - dx1 * cos(imgLineDeg)

                                val other2 = points[(index + 1) % 4].cropRectPointToMove
                                val cropRectDeg2: Float = atan2(other2.y - point.cropRectPointToMove.y, other2.x - point.cropRectPointToMove.x)
                                val imgLineDeg2: Float = atan2(point.imgLine.P2.y - point.imgLine.P1.y, point.imgLine.P2.x - point.imgLine.P1.x)
                                val dist2 = calculateDistance(point.cropRectPointToMove, other2)
                                val cos2 = cos(imgLineDeg2 - cropRectDeg2)
                                val dx2 = dist2 * cos2
                                // 投影点在边缘线上的最大x
                                val maxX = point.imgLine.P2.x - dx2 * cos(imgLineDeg2)

                                val resultTx = coerceInRange(curPoint.x, minX, maxX)
                                // This gives the y for the clamped x on the non-vertical line
                                // through P1 and P2.
                                resultTx to point.imgLine.P1.y + (resultTx - point.imgLine.P1.x) * (point.imgLine.P2.y - point.imgLine.P1.y) / (point.imgLine.P2.x - point.imgLine.P1.x)
                            }

                            // This shifts the image so that the clamped point on the edge lands on
                            // the crop corner. The translate grows by (corner − clamped point) on
                            // each axis.
                            newTargetCropEditInfo.copy(
                                translateX = newTargetCropEditInfo.translateX + point.cropRectPointToMove.x - correctTarget.first,
                                translateY = newTargetCropEditInfo.translateY + point.cropRectPointToMove.y - correctTarget.second
                            )
                        }
                    }

                    return trans
                } else {
                    LogUtil.e(TAG, "getConstraintImgRectToClipRectTargetImgCropEditInfo -> minScale is not finite, imgCropEditInfoParams: $imgCropEditInfoParams, targetCropRect: $myTargetCropRect")
                    break
                }
            }
        }

        return imgCropEditInfoParams
    }

    /**
     * @return 图片包含目标裁剪框所需的最小缩放比例
     */
    private fun calculateCurMinScale(myTargetCropRect: RectF, imgCropEditInfoParams: ImgCropEditInfo = imgCropEditInfo): Float {
        // 目标裁剪框
        val targetCropRect = myTargetCropRect

        // 图片缩放后的矩形，涵盖图片旋转后四个顶点坐标
        val targetImgPointsResult = FreeAspectCropUtils.getImgExpectRectPoints(imgCropEditInfoParams)
        val targetImgLine1Length = calculateDistance(targetImgPointsResult[0], targetImgPointsResult[1])
        val targetImgLine2Length = calculateDistance(targetImgPointsResult[0], targetImgPointsResult[3])
        // For multiples of 90°, the scale is the larger of crop width over the first edge and crop
        // height over the second, times the current scale. Example: a 400×300 crop over 200×300
        // edges at scale 1 needs max(2, 1) = 2.
        if (equal((imgCropEditInfoParams.rotate % (PI / 2)).toFloat(), 0f)) {
            return max(
                targetCropRect.width() / targetImgLine1Length * imgCropEditInfoParams.scale,
                targetCropRect.height() / targetImgLine2Length * imgCropEditInfoParams.scale
            )
        } else {
            // For other angles, the larger of the two edge-direction projections decides the
            // minimum scale.
            val firstProj = getProjectionByImgHorizontalLine(targetImgPointsResult, imgCropEditInfoParams, targetImgLine1Length, targetCropRect)
            val secondProj = getProjectionByImgVerticalLine(targetImgPointsResult, imgCropEditInfoParams, targetImgLine2Length, targetCropRect)
            return max(firstProj, secondProj)
        }
    }

    /**
     * 计算裁剪框对角线投影到图片水平边方向上的长度所对应的缩放比例
     */
    private fun getProjectionByImgHorizontalLine(anchorImgRectPoints: Array<PointF>, imgCropEditInfoParams: ImgCropEditInfo, myTargetImgLine1Length: Float, myCropRect: RectF): Float {
        // Both angles negate y because screen y grows downward. The crop diagonal runs top-left to
        // bottom-right. Example: a 300×400 crop over a level edge of length 150 at scale 1 gives
        // 500 × 0.6 / 150 = 2.
        val curRotate =
            atan2(anchorImgRectPoints[0].y - anchorImgRectPoints[1].y, anchorImgRectPoints[1].x - anchorImgRectPoints[0].x)
        val targetRotate = atan2(myCropRect.top - myCropRect.bottom, myCropRect.right - myCropRect.left)
        val proj = calculateDistance(PointF(myCropRect.left, myCropRect.top), PointF(myCropRect.right, myCropRect.bottom)) *
            cos(targetRotate - curRotate) / myTargetImgLine1Length * imgCropEditInfoParams.scale
        return proj
    }
}
