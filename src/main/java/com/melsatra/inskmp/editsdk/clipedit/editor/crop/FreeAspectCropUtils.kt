/*
 * Geometry helpers for a free-aspect crop editor. An image's placement is an ImgCropEditInfo
 * (rotate, translate, scale) that turns its original rect into a quad, and a convex-polygon clip
 * gives the overlap area of two such quads. Rotation runs in three steps: getImageDataAfterRotate
 * swings the image centre around the crop-rect centre, compensateRotateInducedScale can rescale
 * about that centre, and getRotateWithCropCenterInner enlarges the image until every crop corner
 * lies inside it. A last routine replays legacy roll and quarter-turn values through a
 * FreeAspectCropEditor.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.utils.Line
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.calculateCenterPoint
import com.melsatra.inskmp.editsdk.utils.calculateDistance
import com.melsatra.inskmp.editsdk.utils.calculateIntersection
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.formatAngle
import com.melsatra.inskmp.editsdk.utils.getSize
import com.melsatra.inskmp.editsdk.utils.rotate
import com.melsatra.inskmp.editsdk.utils.scale
import com.melsatra.inskmp.editsdk.utils.toLines
import com.melsatra.inskmp.editsdk.utils.toPoints
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getFinalResolutionSize
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Cannot be instantiated; every helper lives in the companion object, which holds only the EPS
 * constant and no mutable state.
 */
class FreeAspectCropUtils private constructor() {

    companion object {

        /**
         * Tolerance for the parallel-lines test and the on-edge test; the Float values are
         * compared against this Double directly.
         */
        private const val EPS = 1e-9

        /**
         * Z component of the 2D cross product; its sign tells which side of a the vector b turns
         * to.
         */
        private fun cross(a: PointF, b: PointF): Float = a.x * b.y - a.y * b.x

        // 计算多边形有符号面积（逆时针为正）
        private fun signedArea(poly: List<PointF>): Float {
            // Shoelace formula, e.g. (0,0),(1,0),(1,1),(0,1) sums 0+1+1+0 = 2, giving area 1.
            var area = 0f
            for (i in poly.indices) {
                val p1 = poly[i]
                // The modulo wraps the last vertex back to the first so the closing edge is
                // counted.
                val p2 = poly[(i + 1) % poly.size]
                area += p1.x * p2.y - p2.x * p1.y
            }
            return area / 2f
        }

        /**
         * Taking the absolute value makes the result independent of vertex order.
         */
        private fun polygonArea(poly: List<PointF>): Float = abs(signedArea(poly))

        // 直线-直线求交
        private fun lineIntersection(a: PointF, b: PointF, c: PointF, d: PointF): PointF? {
            // Solves a + r·t = c + s·u for t on the infinite lines, so the point may lie outside
            // both segments; e.g. a=(0,0), b=(2,0), c=(1,-1), d=(1,1) gives rxs=4, t=0.5, point
            // (1,0).
            val r = b - a
            val s = d - c
            val rxs = cross(r, s)
            // Near-zero rxs means the directions are parallel, so there is no single crossing
            // point and null is returned.
            if (abs(rxs) < EPS) return null // 平行或共线
            val t = cross(c - a, s) / rxs
            return a + r * t
        }

        // Sutherland–Hodgman 裁剪：对任意凸多边形进行裁剪
        // subject 可以是任意多边形，clip 必须为凸多边形（逆时针或顺时针均可）
        private fun sutherlandHodgman(subject: List<PointF>, clip: List<PointF>): List<PointF> {
            if (subject.isEmpty()) return emptyList()
            if (clip.isEmpty()) return emptyList()

            // 判断 clip 的绕向
            val isCCW = signedArea(clip) > 0f

            fun inside(p: PointF, a: PointF, b: PointF): Boolean {
                // 内部为裁剪边的“内侧”
                val c = cross(b - a, p - a)
                // The EPS margin makes points lying on a clip edge count as inside, so shared
                // edges are not dropped.
                return if (isCCW) c >= -EPS else c <= EPS
            }

            var output = subject.toList()
            for (i in clip.indices) {
                val a = clip[i]
                val b = clip[(i + 1) % clip.size]
                // Once every vertex has been clipped away, later edges cannot restore any, so the
                // result is empty.
                if (output.isEmpty()) return emptyList()
                val input = output
                output = buildList {
                    // Starting prev at the last vertex makes the first pass test the closing edge
                    // from last to first.
                    var prev = input.last()
                    for (curr in input) {
                        val prevInside = inside(prev, a, b)
                        val currInside = inside(curr, a, b)
                        // Of the four in/out cases, in→in keeps curr, out→in adds the crossing and
                        // curr, in→out adds only the crossing, and out→out adds nothing.
                        if (currInside) {
                            if (!prevInside) {
                                // 从外到内：加入交点
                                lineIntersection(prev, curr, a, b)?.let { this.add(it) }
                            }
                            // 内部点加入
                            add(curr)
                        } else if (prevInside) {
                            // 从内到外：加入交点
                            lineIntersection(prev, curr, a, b)?.let { this.add(it) }
                        }
                        prev = curr
                    }
                }
            }
            return output
        }

        internal fun intersectionAreaOfQuads(q1: List<PointF>, q2: List<PointF>): Float {
            // Any input that is not exactly four points yields 0 rather than an error.
            if (q1.size != 4 || q2.size != 4) return 0f
            // q2 serves as the clip polygon, so it must be convex; q1 may have any shape.
            val poly = sutherlandHodgman(q1, q2)
            if (poly.isEmpty()) return 0f
            return polygonArea(poly)
        }

        // 获取原图经过旋转、平移、缩放后的四个角的坐标（先旋转，再平移，再缩放）
        internal fun getImgExpectRectPoints(info: ImgCropEditInfo): Array<PointF> {
            // Each corner is rotated by info.rotate about the centre of the unrotated rect.
            val imgCenter = calculateCenterPoint(info.imgOriginalRect)
            val res = arrayOf(
                PointF(info.imgOriginalRect.left, info.imgOriginalRect.top).rotate(
                    center = imgCenter,
                    radius = info.rotate
                ),
                PointF(info.imgOriginalRect.right, info.imgOriginalRect.top).rotate(
                    center = imgCenter,
                    radius = info.rotate
                ),
                PointF(info.imgOriginalRect.right, info.imgOriginalRect.bottom).rotate(
                    center = imgCenter,
                    radius = info.rotate
                ),
                PointF(info.imgOriginalRect.left, info.imgOriginalRect.bottom).rotate(
                    center = imgCenter,
                    radius = info.rotate
                )
            )
            // Translation is applied after rotation, moving all four corners by the same offset.
            repeat(4) {
                res[it].x += info.translateX
                res[it].y += info.translateY
            }
            // The centre is taken from diagonal corners 0 and 2, which stays valid for a rotated
            // rectangle.
            val resCenter = calculateCenterPoint(res[0], res[2])
            val scaledRes = ArrayList<PointF>(4)
            repeat(4) {
                // Scaling is about the translated centre, so scale alone never moves the image
                // centre.
                scaledRes.add(res[it].scale(resCenter, info.scale))
            }
            scaledRes.toTypedArray().let {
                // Counts whole quarter turns in the angle normalised by formatAngle; the array is
                // then shifted by that count, e.g. a count of 1 returns the corners in order 3, 0,
                // 1, 2.
                val rotateStandard = (((info.rotate.formatAngle(
                    (PI).toFloat()
                ) / (PI / 2)).toInt()))
                return arrayOf(
                    it[(4 - rotateStandard) % 4],
                    it[(5 - rotateStandard) % 4],
                    it[(6 - rotateStandard) % 4],
                    it[(7 - rotateStandard) % 4],
                )
            }
        }

        /**
         * 返回图片逆时针旋转后的图片属性：
         * imgCenterPoint：图片中心点坐标（平移）
         * centerPointOfRotation：裁剪框中心点坐标（旋转）
         */
        data class ImageDataAfterRotate(
            val imgCropEditInfo: ImgCropEditInfo,
            val imgCenterPoint: PointF,
            val centerPointOfRotation: PointF
        ) {
            /**
             * Uses exact equals with no tolerance; only when true can scaling about the crop
             * centre skip the extra translation.
             */
            val imageCenterPointIsEqualToPointOfRotation: Boolean
                get() = imgCenterPoint == centerPointOfRotation

            /**
             * 返回以裁剪框中心点为基准缩放 scale 倍后的图片属性
             */
            fun getImageCropEditInfoAfterScale(scale: Float): ImgCropEditInfo {
                return imgCropEditInfo.run {
                    // Scales compose by multiplication, so 1.5 applied to a stored 2.0 gives 3.0.
                    val newScale = this.scale * scale
                    if (imageCenterPointIsEqualToPointOfRotation) {
                        imgCropEditInfo.copy(
                            scale = newScale
                        )
                    } else {
                        // The image scales about its own centre, so a scale meant to be about the
                        // crop centre needs this extra translation.
                        val newTranslate = equivalentTranslationWhenChangingPivot(
                            centerPointOfRotation, imgCenterPoint, scale
                        )
                        imgCropEditInfo.copy(
                            scale = newScale,
                            translateX = this.translateX + newTranslate.x,
                            translateY = this.translateY + newTranslate.y,
                        )
                    }
                }
            }

            // 当旋转中心与缩放中心不同时，通过平移实现相同效果
            private fun equivalentTranslationWhenChangingPivot(
                cP: PointF, cS: PointF, s: Float
            ): PointF {
                // Scaling by s about cP instead of cS shifts every point by (1-s)(cP-cS); e.g.
                // s=2, cP=(10,0), cS=(0,0) gives dx=-10, matching 2p-10 versus 2p.
                val dx = (1f - s) * (cP.x - cS.x)
                val dy = (1f - s) * (cP.y - cS.y)
                return PointF(dx, dy)
            }
        }

        internal fun getImageDataAfterRotate(
            rotate: Float,
            originalImgCropEditInfo: ImgCropEditInfo,
            cropRect: RectF
        ): ImageDataAfterRotate {
            // The image centre is recovered from the transformed quad, so it already includes the
            // current translation and scale.
            val originalImgCropExpectPoints = getImgExpectRectPoints(originalImgCropEditInfo)
            // 获取原图的几何中心
            val originalImgCenterPoint = calculateCenterPoint(
                originalImgCropExpectPoints[0], originalImgCropExpectPoints[2]
            )
            val centerPointOfRotation = calculateCenterPoint(cropRect)
            // 原图几何中心围绕裁剪框中心进行圆周运动后的终点
            val angle =
                atan2(
                    centerPointOfRotation.y - originalImgCenterPoint.y,
                    centerPointOfRotation.x - originalImgCenterPoint.x
                ) + rotate - originalImgCropEditInfo.rotate

            val distance = calculateDistance(centerPointOfRotation, originalImgCenterPoint)
            val imageCenterPointAfterTranslate = PointF(
                centerPointOfRotation.x - distance * cos(angle),
                centerPointOfRotation.y - distance * sin(angle)
            )
            // The translation grows by exactly how far the centre moved, and rotate is stored as
            // the new absolute angle, not a delta.
            val targetImgCropEditInfo = originalImgCropEditInfo.copy(
                translateX = originalImgCropEditInfo.translateX + imageCenterPointAfterTranslate.x - originalImgCenterPoint.x,
                translateY = originalImgCropEditInfo.translateY + imageCenterPointAfterTranslate.y - originalImgCenterPoint.y,
                rotate = rotate,
            )
            return ImageDataAfterRotate(
                imgCropEditInfo = targetImgCropEditInfo,
                imgCenterPoint = imageCenterPointAfterTranslate,
                centerPointOfRotation = centerPointOfRotation
            )
        }

        /**
         * Rotates about the crop centre and then enlarges to cover the crop rect; returns null if
         * that coverage step finds no intersection.
         */
        fun getImageCropInfoAfterRotate(
            rotate: Float,
            originalImgCropEditInfo: ImgCropEditInfo,
            cropRect: RectF
        ): ImgCropEditInfo? {
            val imageDataAfterRotate =
                getImageDataAfterRotate(rotate, originalImgCropEditInfo, cropRect)
            // 图片处于充满剪裁框的位置
            return getRotateWithCropCenterInner(
                imageDataAfterRotate.imgCropEditInfo,
                originalImgCropEditInfo,
                rotate,
                cropRect
            )
        }

        fun getImageCropInfoAfterRotate(
            rotate: Float,
            originalImgCropEditInfo: ImgCropEditInfo,
            cropRect: RectF,
            removeRotateInducedScale: Boolean,
            rotateStandard: Float
        ): ImgCropEditInfo? {
            val imageDataAfterRotate =
                getImageDataAfterRotate(rotate, originalImgCropEditInfo, cropRect)
            // With removeRotateInducedScale set, the rotation-driven scale change is applied
            // first, so coverage is checked against the rescaled image.
            return getRotateWithCropCenterInner(
                if (removeRotateInducedScale) {
                    compensateRotateInducedScale(
                        imageDataAfterRotate.imgCropEditInfo,
                        originalImgCropEditInfo,
                        cropRect,
                        rotateStandard
                    )
                } else {
                    imageDataAfterRotate.imgCropEditInfo
                },
                originalImgCropEditInfo,
                rotate,
                cropRect
            )
        }

        /**
         * Ratio of the bounding box of the crop rect rotated by rotate to the rect itself, on the
         * more-stretched axis; e.g. a 100×100 rect at 45° gives 141.4/100 ≈ 1.414. The lambda
         * ignores its first argument and uses the captured cos and sin.
         */
        internal fun getScale(rotate: Float, cropRect: RectF): Float {
            val cos = abs(cos(rotate))
            val sin = abs(sin(rotate))
            val scaleFun: (rotate: Float, cropRect: RectF) -> Float = { _, cropRect ->
                val a = (cropRect.getSize().width * cos + cropRect.getSize().height * sin)
                val b = (cropRect.getSize().width * sin + cropRect.getSize().height * cos)
                max(a / cropRect.getSize().width, b / cropRect.getSize().height)
            }
            return scaleFun(rotate, cropRect)
        }

        internal fun getScale(
            targetImgCropEditInfo: ImgCropEditInfo,
            originalImgCropEditInfo: ImgCropEditInfo,
            cropRect: RectF,
            rotateStandard: Float
        ): Float {
            // Both angles are measured from rotateStandard, so the ratio compares the two tilts
            // within the current quarter turn; e.g. original 0 and target 45° on a square gives
            // 1.414/1 ≈ 1.414.
            val sa = getScale(originalImgCropEditInfo.rotate - rotateStandard, cropRect)
            val sb = getScale(targetImgCropEditInfo.rotate - rotateStandard, cropRect)
            return sb / sa
        }

        /**
         * 以裁剪框中心点为基准缩放，抵消旋转带来的缩放
         */
        fun compensateRotateInducedScale(
            targetImgCropEditInfo: ImgCropEditInfo,
            originalImgCropEditInfo: ImgCropEditInfo,
            cropRect: RectF,
            rotateStandard: Float
        ): ImgCropEditInfo {
            // 中心点
            val centerPointOfRotation = calculateCenterPoint(cropRect)

            // Both centres come from the transformed quads, so the new translation can be computed
            // as a shift of the original centre.
            val targetImgCropEditInfoExpectPoints = getImgExpectRectPoints(targetImgCropEditInfo)
            // 图片默认中心点
            val targetImgCenterPoint = calculateCenterPoint(
                targetImgCropEditInfoExpectPoints[0], targetImgCropEditInfoExpectPoints[2]
            )

            val originalImgCropEditInfoExpectPoints = getImgExpectRectPoints(originalImgCropEditInfo)
            // 图片默认中心点
            val originalImgCenterPoint = calculateCenterPoint(
                originalImgCropEditInfoExpectPoints[0], originalImgCropEditInfoExpectPoints[2]
            )

            // 旋转后与旋转前所需缩放的比值
            val scale = getScale(
                targetImgCropEditInfo, originalImgCropEditInfo, cropRect, rotateStandard
            )

            // Pushes the target image centre away from the crop centre by the factor, as if the
            // whole image were scaled about the crop centre.
            val targetImgCenterPointAfterScale = PointF(
                centerPointOfRotation.x + scale * (targetImgCenterPoint.x - centerPointOfRotation.x),
                centerPointOfRotation.y + scale * (targetImgCenterPoint.y - centerPointOfRotation.y)
            )
            // Built from the original info plus the centre offset, with the target's rotation, so
            // nothing else from the target info carries over.
            val targetImgCropEditInfoAfterTranslate = originalImgCropEditInfo.copy(
                translateX = originalImgCropEditInfo.translateX + targetImgCenterPointAfterScale.x - originalImgCenterPoint.x,
                translateY = originalImgCropEditInfo.translateY + targetImgCenterPointAfterScale.y - originalImgCenterPoint.y,
                rotate = targetImgCropEditInfo.rotate
            )
            // The factor multiplies the original scale, not the target's scale.
            return targetImgCropEditInfoAfterTranslate.copy(
                scale = scale * originalImgCropEditInfo.scale
            )
        }

        // 以中心为基准点进行旋转
        internal fun getRotateWithCropCenterInner(
            targetImgCropEditInfoAfterRotate: ImgCropEditInfo,
            originalImgCropEditInfo: ImgCropEditInfo,
            rotate: Float,
            cropRect: RectF
        ): ImgCropEditInfo? {

            // Edge i of the image quad is paired with crop corner i in the loop below.
            val targetRectPoints = (getImgExpectRectPoints(targetImgCropEditInfoAfterRotate)).toLines()
            val cropRectPoints = cropRect.toPoints()
            // 超出图片边框最多的裁剪框顶点序号
            var line = -1
            val centerPointOfRotation = calculateCenterPoint(cropRect)
            // scale 为图片需要放大以覆盖裁剪框的比例
            var scale = 1f
            // For each corner, the ray from the crop centre through the corner meets the paired
            // image edge; corner distance over hit distance above 1 means the corner sticks out,
            // e.g. 50/40 = 1.25. The largest such ratio and its corner index are kept.
            repeat(4) {
                val lineA = Line(
                    centerPointOfRotation, cropRectPoints[it]
                )
                val c = calculateIntersection(lineA, targetRectPoints[it])
                // Null means no intersection was found; that corner is skipped and cannot set the
                // scale.
                if (c != null) {
                    val c2 = calculateDistance(c, centerPointOfRotation)
                    val s2 = calculateDistance(cropRectPoints[it], centerPointOfRotation) / c2
                    if (s2 > scale) {
                        scale = s2
                        line = it
                    }
                }
            }
            val targetImgCropEditInfoExpectPoints = getImgExpectRectPoints(targetImgCropEditInfoAfterRotate)
            // 图片默认中心点
            val targetImgCenterPoint = calculateCenterPoint(
                targetImgCropEditInfoExpectPoints[0], targetImgCropEditInfoExpectPoints[2]
            )

            val originalImgCropEditInfoExpectPoints = getImgExpectRectPoints(originalImgCropEditInfo)
            // 图片默认中心点
            val originalImgCenterPoint = calculateCenterPoint(
                originalImgCropEditInfoExpectPoints[0], originalImgCropEditInfoExpectPoints[2]
            )

            // A line index is set only when some corner lies outside the image; otherwise the
            // rotated info is returned unchanged below.
            if (line > -1) {
                // 按照中心缩放的 targetImgCenterPoint 情况
                val targetImgCenterPointAfterScale = PointF(
                    centerPointOfRotation.x + scale * (targetImgCenterPoint.x - centerPointOfRotation.x),
                    centerPointOfRotation.y + scale * (targetImgCenterPoint.y - centerPointOfRotation.y)
                )
                // Places the image at the scaled centre while keeping the original scale, so the
                // worst corner can be measured against this position.
                val targetImgCropEditInfoAfterSacle = originalImgCropEditInfo.copy(
                    translateX = originalImgCropEditInfo.translateX + targetImgCenterPointAfterScale.x - originalImgCenterPoint.x,
                    translateY = originalImgCropEditInfo.translateY + targetImgCenterPointAfterScale.y - originalImgCenterPoint.y,
                    rotate = rotate,
                )
                // The ratio is measured again, this time from the shifted image centre to the
                // worst corner, because the first ratio was measured from the crop centre.
                val targetImgLinesAfterSacle = (getImgExpectRectPoints(targetImgCropEditInfoAfterSacle)).toLines()
                val cropRectScaleIntersection = calculateIntersection(
                    Line(targetImgCenterPointAfterScale, cropRectPoints[line]),
                    targetImgLinesAfterSacle[line]
                ) ?: return null
                // Final scale is that second ratio times the original scale, using the same
                // translation as the step above.
                return originalImgCropEditInfo.copy(
                    translateX = originalImgCropEditInfo.translateX + targetImgCenterPointAfterScale.x - originalImgCenterPoint.x,
                    translateY = originalImgCropEditInfo.translateY + targetImgCenterPointAfterScale.y - originalImgCenterPoint.y,
                    rotate = rotate,
                    scale = calculateDistance(cropRectPoints[line], targetImgCenterPointAfterScale) / calculateDistance(cropRectScaleIntersection, targetImgCenterPointAfterScale) * originalImgCropEditInfo.scale
                )
            }
            return targetImgCropEditInfoAfterRotate
        }

        /**
         * Replays legacy values through an editor: crop set to the full final resolution, then the
         * negated roll angle set as the crop rotation, then roll cleared, then quarter turns, then
         * saved. The cast to IWorkV2 throws if work has another type.
         */
        fun convertOldRotateParamsToTransform2DCropParams(inputClipEditMetaData: IClipEditMetaData): IClipEditMetaData {
            // The editor is initialised on the object returned by copy(), and that object is what
            // this method returns.
            val outputClipEditMetaData = inputClipEditMetaData.copy()
            val editor = FreeAspectCropEditor()
            editor.init(outputClipEditMetaData, FreeAspectCropEditorConfig(1f))
            // 原画分辨率作为智能裁剪的源图分辨率
            val sourceImageOriginalResolutionSize = (outputClipEditMetaData.work as IWorkV2).getFinalResolutionSize()
            // 第一步：初始化裁剪

            editor.initFreeAspectCropEditor(
                0f,
                sourceImageOriginalResolutionSize[0],
                sourceImageOriginalResolutionSize[1],
                sourceImageOriginalResolutionSize[0],
                sourceImageOriginalResolutionSize[1]
            )

            // 第二步：设置辅助线旋转角度
            val rollCorrectDegree = - outputClipEditMetaData.rollCorrectValue.toFloat()
            // The roll value is read and applied before the field is zeroed, so the order of these
            // steps cannot be swapped.
            editor.setFreeAspectCropRotate(rollCorrectDegree.degreesToRadians())

            // 第三步：清空旧的水平校正值
            val rollCorrectValue = 0.0
            outputClipEditMetaData.rollCorrectValue = rollCorrectValue
            // 第四步：根据快捷按钮旋转（例如90度，180度，270度）
            val count = outputClipEditMetaData.rotateDegreeStandardValue / 90
            // Integer division, so 270 gives 3 turns and 100 gives 1; a count of zero or less runs
            // no turns.
            repeat(count) {
                editor.applyFreeAspectCrop90DegreeRotateInner(false)
            }

            // Writes the editor's resulting crop state back into the metadata.
            editor.freeAspectCropSaveToBean()

            return outputClipEditMetaData
        }
    }
}
