package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.v2.constraint.KMPConstraintEditorV2
import com.melsatra.inskmp.editsdk.common.isIOS
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.utils.BezierEasing
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.GeneralParamsUtils
import com.melsatra.inskmp.editsdk.utils.KMPInterpolator
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.SizeF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.hasFreeAspectCropData
import com.melsatra.inskmp.editsdk.utils.rectWithMargin
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getAlwaysCanCompleteFitScale
import com.melsatra.inskmp.editsdk.work.v2.getFinalResolutionSize
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Job
import com.melsatra.inskmp.editsdk.utils.calculateCenterPoint
import com.melsatra.inskmp.editsdk.utils.calculateDistance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.pow
import com.melsatra.inskmp.editsdk.utils.getSize
import com.melsatra.inskmp.editsdk.utils.Line
import com.melsatra.inskmp.editsdk.utils.calculateIntersection
import com.melsatra.inskmp.editsdk.utils.coerceInRange
import com.melsatra.inskmp.editsdk.utils.equal
import com.melsatra.inskmp.editsdk.utils.getPointInLineByX
import com.melsatra.inskmp.editsdk.utils.getPointInLineByY
import com.melsatra.inskmp.editsdk.utils.toLines
import com.melsatra.inskmp.editsdk.utils.toPoints
import kotlin.math.PI
import kotlin.math.sign
import com.melsatra.inskmp.editsdk.utils.calculateProjection
import com.melsatra.inskmp.editsdk.utils.isRectContainsPoint
import com.melsatra.inskmp.editsdk.utils.less
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import com.melsatra.inskmp.editsdk.utils.formatAngle
import com.melsatra.inskmp.editsdk.utils.size
import com.melsatra.inskmp.editsdk.utils.rotate
import com.melsatra.inskmp.editsdk.utils.toDegree
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.supportFreeAspectCrop

/**
 * Holds two pieces of mutable state, imgCropEditInfo and cropRect, plus flags for running
 * animations and gestures. Nearly every write to that state goes through
 * updateImgCropEditInfoInner or updateCropRectInner inside a collectChangeNotify block, so
 * observers see one notification per change. hasInit gates saving and view-size handling until
 * initFreeAspectCropEditor has run.
 */
class FreeAspectCropEditor :
    BaseClipEditor<IClipEditMetaData, FreeAspectCropEditorConfig>(), IFreeAspectCropEditor {

    /**
     * Shared limits and trigger sources. The pixel-based limits are multiplied by pxModifier at
     * use, so they act as density-independent sizes.
     */
    companion object {
        const val TAG = "FreeAspectCropEditor"
        const val UN_SUPPORT_WIDTH = -1
        const val UN_SUPPORT_HEIGHT = -1
        /**
         * Gesture scene ids passed to onFreeAspectCropEventStart; onFreeAspectCropEventEnd matches
         * the same values as the literals 0 and 1.
         */
        const val EVENT_SCENE_FIRST_POINTER = 0
        const val EVENT_SCENE_SECOND_POINTER = 1
        const val FAKE_PLAYER_VIEW_WIDTH = 1
        const val FAKE_PLAYER_VIEW_HEIGHT = 1
        /**
         * Compared against a squared distance (dx² + dy²) after multiplying by pxModifier. With
         * pxModifier 2 the limit is 40, so a 6 px move (36) is still ignored and a 7 px move (49)
         * starts the gesture.
         */
        const val TOUCH_SLOP_SQUARE = 20

        /**
         * Upper clamp on the image scale while a pinch is in progress. It is looser than the
         * static limit, so the image springs back to MAX_STATIC_SCALE_RATE once the gesture ends.
         */
        private const val MAX_DYNAMIC_SCALE_RATE = 35f
        /**
         * Scale ceiling applied when the image is constrained to the crop rect. It is also the
         * point from which edge drags may only grow the crop rect.
         */
        private const val MAX_STATIC_SCALE_RATE = 25f
        /**
         * Delay in milliseconds between lifting the first finger and recentring the crop window
         * with animation.
         */
        private const val RESIZE_DELAY_TIME = 1200L
        /**
         * An edge drag is rejected when covering the new crop rect would need an image scale above
         * this value.
         */
        private const val MAX_ZOOM_RATIO = 40.0f
        /**
         * Smallest crop edge length before scaling by pxModifier; it is read through
         * cropRectMinSize.
         */
        private const val CROPPER_RECT_MIN_SIZE = 72.0f
        private const val CROPPER_RECT_MIN_MARGIN = 20f
        private const val RATIO_MIN_CHANGE = 0.01f
        /**
         * Tolerance used by notSmallChange. Differences must exceed it strictly to count, so a
         * difference of exactly 0.005 is treated as no change.
         */
        private const val FREE_ASPECT_SMALL_CHANGE_THRESHOLD = 0.005f
        /**
         * Lower clamp on the image scale during a pinch, which lets the image shrink below the
         * crop rect until it is constrained back.
         */
        private const val MIN_SCALE_RATE = 0.7F

        /**
         * Tag for every geometry change (imgCropEditInfo and/or cropRect) so observers can tell
         * crop edits apart from mirror and animation-flag changes.
         */
        private val TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED =
            EditTriggerSource.createInstance("freeAspectALLChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_FLIP_VERTICAL_MIRROR_CHANGED =
            EditTriggerSource.createInstance("freeAspectFlipVerticalMirrorChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_FLIP_HORIZONTAL_MIRROR_CHANGED =
            EditTriggerSource.createInstance("freeAspectFlipHorizontalMirrorChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_IS_RUNNING_ROTATE_ANIM_CHANGED =
            EditTriggerSource.createInstance("freeAspectIsRunningRotate90AnimChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_CROP_RESIZE_ANIM_CHANGED =
            EditTriggerSource.createInstance("freeAspectCropResizeAnim")
        private val TRIGGER_SOURCE_FREE_ASPECT_IMG_INFO_CHANGED =
            EditTriggerSource.createInstance("freeAspectImgCropEditInfoChanged")
        private val TRIGGER_SOURCE_FREE_ASPECT_CROP_RECT_CHANGED =
            EditTriggerSource.createInstance("freeAspectCropRectChanged")

        /**
         * Shared by the constraint/resize animation and the 90° rotation animation.
         */
        private val CONSTRAINT_ANIMATION_DURATION_MS = 250.0.milliseconds
        /**
         * Curve for the 90° rotation animation in startRotateStandardAnimation.
         */
        private val BezierEasingInOut2 =
            BezierEasing(0.14f, 0.00f, 0.23f, 1.00f) // 配第一次 resize
        /**
         * Curve for the constraint and crop-window animation in startCropEditInfoAnimation.
         */
        private val BezierEasingInOut3 = BezierEasing(0.19f, 0.00f, 0.00f, 1.00f) // 配连续变化
        /**
         * 在边界裁剪过程中，当图像越界时对位移添加阻尼
         * @param lastD 上一次偏移量
         * @param d 新增偏移量
         */
        private fun getD(lastD: Float, d: Float): Float {
            // The new segment is damped to sign(d)·|d|^0.8 and added to the undamped part. For
            // example, lastD 10 and d 100 give 10 + 39.8 = 49.8. Below one pixel the power
            // enlarges slightly (0.5 becomes about 0.574), so only larger overshoots are
            // noticeably slowed.
            return lastD + if (d < 0f) {
                -(abs(d).pow(0.8f))
            } else if (d == 0f) {
                0f
            } else {
                abs(d).pow(0.8f)
            }
        }

        // 避免误差建议取0.01
        private const val EPSILON = 0.01f

        /**
         * 计算原始图像区域
         */
        fun calculateOriginalImgRect(minMargin: Float, viewWidth: Float, viewHeight: Float, imgWidth: Float, imgHeight: Float): RectF {
            // Float overload that wraps its arguments into a uniform EdgeInsetsF and two SizeF
            // values.
            return calculateOriginalImgRect(EdgeInsetsF(minMargin), SizeF(viewWidth, viewHeight), SizeF(imgWidth, imgHeight))
        }

        /**
         * 计算原始图像区域
         */
        fun calculateOriginalImgRect(minMargin: EdgeInsetsF, viewSize: SizeF, imgSize: SizeF): RectF {
            // Starts from the view rect at the origin and shrinks it by the margins; the image
            // must fit inside that area.
            val viewRect = RectF.initWithTopLeft(PointF(), viewSize).rectWithMargin(minMargin)
            // Fits a size with the image's width-to-height ratio into the inset view. For example,
            // a 1000×800 view with no margin and a 2000×1000 image gives 1000×500.
            val cropRectSize = viewRect.getSize().sizeThatFits(imgSize.scale) //初始裁剪框占比 scale
            // Centres the fitted size in the inset area. In the example above the rect is
            // (0,150,1000,650). This default rect is both the untouched image placement and the
            // untouched crop rect.
            return RectF.initWithCenter(viewRect.center(), cropRectSize)
        }
        /**
         * Crop state expressed in image pixels, which is what gets written to the dependency.
         * imgCropEditInfo.imgOriginalRect is the image-space target rect, cropRect is the crop
         * scaled by scaleTmp, and scaleTmp is the target-to-source width factor used for the
         * conversion.
         */
        private data class ConvertedImgData(
            val imgCropEditInfo: ImgCropEditInfo,
            val cropRect: RectF,
            val scaleTmp: Float
        ) {
            val translate: PointF
                get() = PointF(imgCropEditInfo.translateX, imgCropEditInfo.translateY)

            val cropRectSize
                get() = cropRect.size

            /**
             * Converts the radian rotation to degrees, subtracts the 90° steps held in
             * rotateStandard and keeps the remainder in ±45°, which is the fine tilt that is
             * stored. For example, about 95.73° with a standard of 90 gives 5.73°, or 0.1 rad.
             * Kotlin % keeps the dividend's sign, so -370 % 360 is -10 before the clamp.
             */
            fun getRealRotate(rotateStandard: Float): Float =
                ((imgCropEditInfo.rotate.toDouble().toDegree() - rotateStandard) % 360).coerceIn(-45.0, 45.0)
                    .degreesToRadians().toFloat()

            /**
             * Keeps three decimals of the crop size by multiplying by 1000 and truncating. A
             * 1234.5678×987.6 crop becomes Ratio(1234567, 987600), so only the width/height
             * quotient of the ratio is meaningful.
             */
            val ratio: Ratio
                get() = Ratio((cropRectSize.width * 1000f).toInt(), (cropRectSize.height * 1000f).toInt())

            /**
             * The crop width in image pixels; it is saved as cropRectWidthValue and, together with
             * ratio, fixes the crop size.
             */
            val width: Float
                get() = cropRectSize.width

            val scale: Float
                get() = imgCropEditInfo.scale
        }

        /**
         * Restores state from the stored values and then, when the restored crop centre is more
         * than half a pixel from the default image rect's centre on either axis, replaces only the
         * translate. Rotation, scale and the crop rect are returned unchanged.
         */
        fun restoreCropInfoFromParamsWithLegacyFix(
            minMargin: Float,
            viewWidth: Float,
            viewHeight: Float,
            imgWidth: Float,
            imgHeight: Float,
            translate: PointF,
            cropRatio: Ratio?,
            cropRectWidth: Float,
            scale: Float,
            rotate: Float,
            rotateStandard: Int
        ): Pair<ImgCropEditInfo, RectF> {
            val result = restoreCropInfoFromParams(
                minMargin,
                viewWidth,
                viewHeight,
                imgWidth,
                imgHeight,
                translate,
                cropRatio,
                cropRectWidth,
                scale,
                rotate,
                rotateStandard
            )
            val originalImgRect = calculateOriginalImgRect(
                EdgeInsetsF(minMargin),
                SizeF(viewWidth, viewHeight),
                SizeF(imgWidth, imgHeight)
            )
            // A centred crop rect from restoreCropInfoFromParams lands on the default image rect's
            // centre. A larger gap means the stored translate is read with a different reference,
            // and that is what the branch below rewrites.
            val resultCenter = result.second.center()
            val originalCenter = originalImgRect.center()
            val centerXDiff = originalCenter.x - resultCenter.x
            val centerYDiff = originalCenter.y - resultCenter.y
            if (abs(centerXDiff) > 0.5f || abs(centerYDiff) > 0.5f) {
                val imgOriginalRect = result.first.imgOriginalRect
                val cropRect = result.second
                val w = imgOriginalRect.width()
                val h = imgOriginalRect.height()
                // The image rect's own edges divided by its width and height. Subtracting these
                // below makes the crop coordinates relative to the image's top-left corner, in
                // image-size units.
                val recIsInImg = RectF(
                    imgOriginalRect.left / w,
                    imgOriginalRect.top / h,
                    imgOriginalRect.right / w,
                    imgOriginalRect.bottom / h,
                )
                // The crop rect in units of the image size, measured from the image's top-left.
                // For an image 0..1000 wide, a crop from 400 to 800 becomes 0.4..0.8.
                val _recIsInImg = RectF(
                    cropRect.left / w - recIsInImg.left,
                    cropRect.top / h - recIsInImg.top,
                    cropRect.right / w - recIsInImg.left,
                    cropRect.bottom / h - recIsInImg.top,
                )
                // When the crop is larger than the image along either axis, maxScale shrinks it to
                // fit one image unit. Otherwise maxScale stays 1.
                val max = max(_recIsInImg.width(), _recIsInImg.height())
                var maxScale = 1f
                if (max > 1f) {
                    maxScale = 1f / max(_recIsInImg.width(), _recIsInImg.height())
                }
                val _recIsInImg2 = RectF(
                    _recIsInImg.left * maxScale,
                    _recIsInImg.top * maxScale,
                    _recIsInImg.right * maxScale,
                    _recIsInImg.bottom * maxScale,
                )
                val translateXScale = 0.5f - _recIsInImg2.centerX()
                val translateYScale = 0.5f - _recIsInImg2.centerY()
                // maxScale cancels out here: (0.5 - (0.5 - c·maxScale)) / maxScale - 0.5 equals c
                // - 0.5, where c is the unscaled crop centre. The result is the crop centre's
                // offset from the image centre in image units.
                val _translateXScale = (0.5f - translateXScale) / maxScale - 0.5f
                val _translateYScale = (0.5f - translateYScale) / maxScale - 0.5f
                // Back to pixels, the new translate equals cropRect.centerX() minus
                // imgOriginalRect.centerX(). For example, an image rect 0..1000 with the crop
                // centred at 600 gives translateX 100.
                val _translateX = _translateXScale * w
                val _translateY = _translateYScale * h
                return Pair(result.first.copy(translateX = _translateX, translateY = _translateY), cropRect)
            }
            return result
        }

        /**
         * Float overload that wraps its arguments into EdgeInsetsF and SizeF values and delegates.
         */
        fun restoreCropInfoFromParams(
            minMargin: Float,
            viewWidth: Float,
            viewHeight: Float,
            imgWidth: Float,
            imgHeight: Float,
            translate: PointF,
            cropRatio: Ratio?,
            cropRectWidth: Float,
            scale: Float,
            rotate: Float,
            rotateStandard: Int
        ): Pair<ImgCropEditInfo, RectF> = restoreCropInfoFromParams(
            minMargin = EdgeInsetsF(minMargin),
            viewSize = SizeF(viewWidth, viewHeight),
            imgSize = SizeF(imgWidth, imgHeight),
            translate = translate,
            cropRatio = cropRatio,
            cropRectWidth = cropRectWidth,
            scale = scale,
            rotate = rotate,
            rotateStandard = rotateStandard
        )

        /**
         * Builds view-space state from stored values. With no usable ratio the image and the crop
         * both take the default fitted rect. Otherwise the stored image-space crop is rebuilt and
         * scaled onto the default image rect centred in the view.
         */
        fun restoreCropInfoFromParams(
            minMargin: EdgeInsetsF,
            viewSize: SizeF,
            imgSize: SizeF,
            translate: PointF,
            cropRatio: Ratio?,
            cropRectWidth: Float,
            scale: Float,
            rotate: Float,
            rotateStandard: Int
        ): Pair<ImgCropEditInfo, RectF> {
            // A null ratio becomes Ratio.INVALID before the -1 check below.
            val _cropRatio = cropRatio ?: Ratio.INVALID
            LogUtil.i(
                TAG,
                "[restoreCropInfoFromParams] -> start: minMargin: $minMargin, " +
                        "viewSize: $viewSize, \n" +
                        " imgSize: $imgSize, \n" +
                        "translate: $translate, " +
                        "cropRatio: $cropRatio, \n" +
                        "cropRectWidth: $cropRectWidth, scale: $scale, \n" +
                        "rotate: $rotate, " +
                        "rotateStandard: $rotateStandard"
            )
            val originalImgRect = calculateOriginalImgRect(
                minMargin,
                viewSize,
                imgSize,
            )
            // Recombines the stored fine tilt (radians) with the 90° standard (degrees) into one
            // radian angle, clamped to [-45°, 360°]. For example, a rotate of 0.1 rad with a
            // standard of 90 gives 95.73°, about 1.671 rad.
            val realRotate = (rotate.toDouble().toDegree() + rotateStandard).coerceIn(-45.0, 360.0).degreesToRadians().toFloat()

            // Despite its name this is the whole view rect at the origin; only its centre is used.
            val imgOriginalRect = RectF.Companion.initWithTopLeft(PointF(), viewSize)
            val viewSizeCenter = imgOriginalRect.center()
            // The default image rect re-centred on the view centre. With asymmetric margins the
            // fitted rect is off-centre, and the translate below carries that difference.
            val imgOriginalRectInView = RectF.Companion.initWithCenter(viewSizeCenter, originalImgRect.size)
            // The offset of the margin-fitted rect's centre from the view centre. It is zero for
            // equal margins on opposite sides.
            val translateX = originalImgRect.centerX() - viewSizeCenter.x
            val translateY = originalImgRect.centerY() - viewSizeCenter.y
            // With no ratio there is nothing to restore: the image sits at its default, unrotated,
            // at scale 1, and the crop rect equals the fitted rect.
            return if (_cropRatio.w == -1 || _cropRatio.h == -1) {
                LogUtil.i(TAG, "[restoreCropInfoFromParams]: -> has not ratio")
                Pair(
                    ImgCropEditInfo(
                        imgOriginalRect = imgOriginalRectInView,
                        translateX = translateX,
                        translateY = translateY,
                        rotate = 0f,
                        scale = 1f,
                    ),
                    RectF(originalImgRect)
                )
            } else {
                // Image-space state: the image at the origin with its full pixel size, and the
                // crop rect at the origin with height cropRectWidth divided by the ratio's
                // width/height quotient. For example, a width of 1600 with 16:9 gives 900.
                val relativeCropRect = metaDataToImgCropInfo(
                    imgSize = imgSize,
                    translate = translate,
                    cropRectWidth = cropRectWidth,
                    cropRatio = _cropRatio,
                    scale = scale,
                    rotate = realRotate,
                )
                // Scales that image-space state onto the default rect centred in the view, which
                // fixes the translate, the crop size and the rect the image is drawn into.
                val convertedData = convertToTargetOriginalImgRect(
                    imgCropEditInfo = relativeCropRect.first,
                    cropInfo = relativeCropRect.second,
                    targetOriginalImgRect = RectF.initWithCenter(viewSizeCenter, originalImgRect.size)
                )
                LogUtil.i(TAG, "[restoreCropInfoFromParams] -> end: imgCropEditInfo: $convertedData")
                Pair(convertedData.imgCropEditInfo, convertedData.cropRect)
            }
        }

        /**
         * Rescales state from one image rect to another by the width factor only. This assumes
         * both rects share the image's aspect ratio, which holds for every caller shown because
         * each target is built from imgSize.
         */
        private fun convertToTargetOriginalImgRect(
            imgCropEditInfo: ImgCropEditInfo,
            cropInfo: RectF,
            targetOriginalImgRect: RectF,
        ): ConvertedImgData {
            // For example, 1000 / 2000 gives 0.5 when going from image pixels to a half-size view
            // rect.
            val scaleTmp = targetOriginalImgRect.width() / imgCropEditInfo.imgOriginalRect.width()
            // The absolute image centre: the source rect's centre moved by the translate.
            val imgRectCenter = PointF(
                imgCropEditInfo.imgOriginalRect.centerX() + imgCropEditInfo.translateX,
                imgCropEditInfo.imgOriginalRect.centerY() + imgCropEditInfo.translateY,
            )
            // Scales about the origin, not about a rect centre, so absolute positions keep their
            // proportions.
            val newImgRectCenter = PointF(
                imgRectCenter.x * scaleTmp,
                imgRectCenter.y * scaleTmp,
            )
            // The crop rect is also scaled about the origin and is not repositioned onto the
            // target.
            val newCropInfo = getCropInfoAfterConvert(cropInfo, scaleTmp)
            // The translate is re-expressed against the target rect's centre, minus the crop's
            // top-left. Example: source 2000 wide, centre (1000,500), translate (100,0), target
            // 1000 wide centred at (500,400), crop at the origin. That gives (550,250) − (500,400)
            // = (50,−150).
            val newTranslate = PointF(
                newImgRectCenter.x - targetOriginalImgRect.centerX() - newCropInfo.left,
                newImgRectCenter.y - targetOriginalImgRect.centerY() - newCropInfo.top,
            )
            return ConvertedImgData(
                imgCropEditInfo = ImgCropEditInfo(
                    imgOriginalRect = targetOriginalImgRect,
                    translateX = newTranslate.x,
                    translateY = newTranslate.y,
                    rotate = imgCropEditInfo.rotate,
                    scale = imgCropEditInfo.scale
                ),
                cropRect = newCropInfo,
                scaleTmp = scaleTmp
            )
        }

        /**
         * Scales every crop edge about the origin by the same factor, so the ratio is kept.
         */
        private fun getCropInfoAfterConvert(
            cropInfo: RectF,
            scaleTmp: Float,
        ) = RectF(
            cropInfo.left * scaleTmp,
            cropInfo.top * scaleTmp,
            cropInfo.right * scaleTmp,
            cropInfo.bottom * scaleTmp,
        )

        /**
         * Pairs the image placed at the origin with its pixel size and the stored translate,
         * rotate and scale, with a crop rect at the origin of width cropRectWidth and height
         * cropRectWidth divided by the ratio quotient.
         */
        private fun metaDataToImgCropInfo(
            imgSize: SizeF,
            translate: PointF,
            cropRectWidth: Float,
            cropRatio: Ratio,
            scale: Float,
            rotate: Float,
        ): Pair<ImgCropEditInfo, RectF> = Pair(
            ImgCropEditInfo(
                imgOriginalRect = RectF.Companion.initWithTopLeft(PointF(), imgSize),
                translateX = translate.x,
                translateY = translate.y,
                rotate = rotate,
                scale = scale,
            ),
            RectF.Companion.initWithTopLeft(
                PointF(),
                SizeF(
                    cropRectWidth,
                    cropRectWidth / cropRatio.scale,
                )
            ),
        )

        /**
         * Integer overload that wraps its arguments into EdgeInsetsF and SizeF values.
         */
        fun getTransform2DCropParamsForEditStatus(
            imgCropEditInfo: ImgCropEditInfo,
            minMargin: Float,
            viewWidth: Int,
            viewHeight: Int,
            imgWidth: Int,
            imgHeight: Int,
        ): Transform2DCropParams {
            return getTransform2DCropParamsForEditStatus(
                imgCropEditInfo,
                EdgeInsetsF(minMargin),
                SizeF(viewWidth.toFloat(), viewHeight.toFloat()),
                SizeF(imgWidth.toFloat(), imgHeight.toFloat())
            )
        }

        /**
         * Produces render parameters for the editing view, where the whole image is visible. The
         * normalized crop rect marks the image inside a view-shaped frame, and the translate and
         * scale are rescaled by cropRatioTmp into that frame. Normalized y has top at 1 and bottom
         * at 0, so offsetY is negated.
         */
        fun getTransform2DCropParamsForEditStatus(
            imgCropEditInfo: ImgCropEditInfo,
            minMargin: EdgeInsetsF,
            viewSize: SizeF,
            imgSize: SizeF,
        ): Transform2DCropParams {
            val imgOriginalRect = RectF.Companion.initWithTopLeft(PointF(), viewSize)
            val newImgRect = imgOriginalRect.rectWithMargin(minMargin)
            RectF.Companion.initWithCenter(newImgRect.center(), viewSize.sizeThatFits(imgSize.scale))
            val cropRatioTmp: Float
            // Compares the inset view's width/height with the image's. A wider view letterboxes
            // the image top and bottom; otherwise the image is pillarboxed left and right.
            val cropRect = if (newImgRect.size.scale > imgSize.scale) {
                // image width mapped onto the view's aspect ratio
                val fittedHeight = imgSize.width / viewSize.scale
                // fittedHeight is how tall an image-wide frame of the view's shape would be. For
                // example, a view of 1000×500 (quotient 2) and a 1000×1000 image give 500.
                // cropRatioTmp relates the drawn image height to the view and to that frame.
                cropRatioTmp = imgCropEditInfo.imgOriginalRect.height() / viewSize.height * fittedHeight / imgSize.height
                ((1.0 - fittedHeight / imgSize.height) / 2).let { imgTopMargin ->
                    Transform2DCropParams.CropRectInfo().apply {
                        // The margin is (1 − 500/1000)/2 = 0.25 in that example, so top 0.75 and
                        // bottom 0.25 in the y-up normalized space.
                        top = 1.0 - imgTopMargin
                        left = 0.0
                        bottom = imgTopMargin
                        right = 1.0
                    }
                }
            } else {
                // image height mapped onto the view's aspect ratio
                val fittedWidth = imgSize.height * viewSize.scale
                // Mirror of the other branch: the frame width at the view's shape, then the drawn
                // image width relative to the view and to that frame.
                cropRatioTmp = imgCropEditInfo.imgOriginalRect.width() / viewSize.width * fittedWidth / imgSize.width
                ((1.0 - fittedWidth / imgSize.width) / 2).let { imgLeftMargin ->
                    Transform2DCropParams.CropRectInfo().apply {
                        top = 1.0
                        left = imgLeftMargin
                        bottom = 0.0
                        right = 1.0 - imgLeftMargin
                    }
                }
            }
            // Normalizes the translate by the drawn image rect's size, then rescales it with
            // cropRatioTmp. Rotation is flipped and turned into degrees for the y-up parameter
            // space.
            val scale = imgCropEditInfo.scale
            return Transform2DCropParams().apply {
                transformParams = Transform2DCropParams.TransformParams().apply {
                    this.offsetX = (imgCropEditInfo.translateX / imgCropEditInfo.imgOriginalRect.width() * cropRatioTmp).toDouble()
                    this.offsetY = (-(imgCropEditInfo.translateY / imgCropEditInfo.imgOriginalRect.height() * cropRatioTmp)).toDouble()
                    this.scale = (scale * cropRatioTmp).toDouble()
                    this.rotate = -imgCropEditInfo.rotate.toDouble().toDegree()
                }
                cropRectInfo = cropRect
            }.also {
                LogUtil.d(
                    TAG,
                    "[getTransform2DCropParamsForEditStatus] -> cropInfo: $cropRect, scale1: $cropRatioTmp result: $it"
                )
            }
        }

        /**
         * Produces render parameters that show only the cropped region. The crop is expressed in
         * image-size units, shrunk to fit when larger than the image, recentred on 0.5, and the
         * image offset is adjusted by the same amounts. A square image 0..1000 with the crop
         * 250..750 on both axes and no translate gives a crop of left 0.25, right 0.75, top 0.75,
         * bottom 0.25 and a zero offset.
         */
        fun getTransform2DCropParamsForNormalStatus(
            imgCropEditInfo: ImgCropEditInfo,
            cropInfo: RectF,
        ): Transform2DCropParams {
            // The image rect's own edges in image-size units; subtracting them below puts the crop
            // relative to the image's top-left.
            val recIsInImg = RectF(
                imgCropEditInfo.imgOriginalRect.left / imgCropEditInfo.imgOriginalRect.width(),
                imgCropEditInfo.imgOriginalRect.top / imgCropEditInfo.imgOriginalRect.height(),
                imgCropEditInfo.imgOriginalRect.right / imgCropEditInfo.imgOriginalRect.width(),
                imgCropEditInfo.imgOriginalRect.bottom / imgCropEditInfo.imgOriginalRect.height(),
            )
            val _recIsInImg = RectF(
                cropInfo.left / imgCropEditInfo.imgOriginalRect.width() - recIsInImg.left,
                cropInfo.top / imgCropEditInfo.imgOriginalRect.height() - recIsInImg.top,
                cropInfo.right / imgCropEditInfo.imgOriginalRect.width() - recIsInImg.left,
                cropInfo.bottom / imgCropEditInfo.imgOriginalRect.height() - recIsInImg.top,
            )
            // maxScale stays 1 unless the crop exceeds one image unit on some axis. In that case
            // it scales everything down so the crop fits the unit square.
            var maxScale = 1f
            if (max(_recIsInImg.width(), _recIsInImg.height()) > 1f) {
                maxScale = 1 / max(_recIsInImg.width(), _recIsInImg.height())
            }
            val _recIsInImg2 = RectF(
                _recIsInImg.left * maxScale,
                _recIsInImg.top * maxScale,
                _recIsInImg.right * maxScale,
                _recIsInImg.bottom * maxScale,
            )
            // The image translate as a fraction of the image size, shifted so 0.5 means centred.
            val translateXScale = imgCropEditInfo.translateX / imgCropEditInfo.imgOriginalRect.width() + 0.5
            val translateYScale = imgCropEditInfo.translateY / imgCropEditInfo.imgOriginalRect.height() + 0.5

            val translateXScale2 = translateXScale * maxScale - 0.5
            val translateYScale2 = translateYScale * maxScale - 0.5
            // Moves needed to bring the scaled crop's centre to 0.5. They are added to both the
            // crop rect and the offset so the image stays aligned with the crop.
            val translateXScale3 = 0.5 - _recIsInImg2.centerX()
            val translateYScale3 = 0.5 - _recIsInImg2.centerY()

            val resultScale = RectF(
                (_recIsInImg2.left + translateXScale3).toFloat(),
                (_recIsInImg2.top + translateYScale3).toFloat(),
                (_recIsInImg2.right + translateXScale3).toFloat(),
                (_recIsInImg2.bottom + translateYScale3).toFloat(),
            )
            // The image scale is reduced by the same factor applied to the crop.
            val scale = imgCropEditInfo.scale * maxScale
            return Transform2DCropParams().apply {
                transformParams = Transform2DCropParams.TransformParams().apply {
                    // Adds up to translateXScale × maxScale minus the crop centre. The y term is
                    // negated for the y-up space.
                    this.offsetX = translateXScale2 + translateXScale3
                    this.offsetY = -(translateYScale2 + translateYScale3)
                    this.scale = scale.toDouble()
                    this.rotate = -imgCropEditInfo.rotate.toDouble().toDegree()
                }
                cropRectInfo = Transform2DCropParams.CropRectInfo().apply {
                    // Flips top and bottom into the y-up normalized space.
                    this.top = (1f - resultScale.top).toDouble()
                    this.left = resultScale.left.toDouble()
                    this.bottom = (1f - resultScale.bottom).toDouble()
                    this.right = resultScale.right.toDouble()
                }
            }
        }

        /**
         * Default render parameters for a stored crop. The final output resolution serves as both
         * the view and the image size with no margin, so the default image rect is the whole
         * frame. A missing ratio, or one with a non-positive side, yields
         * Transform2DCropParams.EMPTY.
         */
        fun getDefaultTransform2DCropParams(editMetaData: IClipEditMetaData): Transform2DCropParams {
            val ratio = editMetaData.cropRatioValue?.let { if (it.w > 0 && it.h > 0) it else null }
            return if (ratio != null) {
                val finalResolutionSize = (editMetaData.work as IWorkV2).getFinalResolutionSize()
                val width = finalResolutionSize[0]
                val height = finalResolutionSize[1]
                val infoPair = restoreCropInfoFromParams(
                    0f,
                    width.toFloat(),
                    height.toFloat(),
                    width.toFloat(),
                    height.toFloat(),
                    editMetaData.cropTranslateValue,
                    editMetaData.cropRatioValue,
                    editMetaData.cropRectWidthValue,
                    editMetaData.cropScaleValue,
                    editMetaData.cropRotateValue,
                    editMetaData.cropRotateStandardValue
                )
                getTransform2DCropParamsForNormalStatus(infoPair.first, infoPair.second)
            } else {
                Transform2DCropParams.EMPTY
            }
        }

        /**
         * The new crop applies only to non-video works that report supportFreeAspectCrop. It
         * excludes works from one specific camera type whose photo HDR type is anything other than
         * NO_HDR.
         */
        fun isWorkSupportUseNewCrop(work: IPairWorkV2): Boolean =
            !work.isVideo() &&
                    !((work as IWorkV2).cameraTypeObj() == CameraType.GO3S && work.getPhotoHDRType() != AssetConstants.HDRType.NO_HDR) &&
                    work.supportFreeAspectCrop()
    }

    val tag: String = TAG

    /**
     * Delayed recentring job started when the first finger lifts. A new first pointer or a save
     * cancels it, and while it is pending, 90° rotation is refused.
     */
    private var resizeRunnable: Job? = null
    /**
     * True from the start of a constraint animation until it completes or is cancelled. It blocks
     * 90° rotation, and a new gesture cancels the animation.
     */
    private var isRunningResizeAnim: Boolean = false
    /**
     * The interpolator driving either the constraint or the rotate-90 animation. While it is
     * non-null, 90° rotation is refused.
     */
    private var editInfoAnimation: KMPInterpolator? = null
    private var isRunningRotate90Anim: Boolean = false
    /**
     * Accumulated 90° steps in degrees, kept in [0, 360) by the rotate step. Mirroring can move it
     * by 180 (see applyMirrorToRotateStandard).
     */
    private var rotateStandard = 0f
    /**
     * Per-frame render parameters published during a 90° rotation animation, read through
     * getFreeInRotate90Transform2DCropParams.
     */
    private var rotating90Transform2DCropParams: Transform2DCropParams? = null
    /**
     * The crop rect at the first pointer down. Edge drags add their deltas to it rather than to
     * the live rect, so deltas from the down point are never applied twice.
     */
    private var downCropRect: RectF? = null
    /**
     * The last pointer position at which the panned image still covered at least 90% of the crop.
     * Damping is measured from here.
     */
    private var notDampingPoint: PointF? = null
    /**
     * Set once the touch slop is exceeded and cleared at gesture end or cancel. Before that, moves
     * and pinches are ignored.
     */
    private var isActionMove: Boolean = false
    /**
     * true during a touch gesture and null otherwise. It is never set to false in the code shown,
     * and checks compare it with true. Fine rotation, 90° rotation and mirroring are refused while
     * it is true.
     */
    private var isFreeAspectCropping: Boolean? = null
    private var isFlipVerticalMirror = false
    private var isFlipHorizontalMirror = false
    /**
     * Fixed crop ratio, or null for a free crop. When it is set, edge drags turn into corner drags
     * and both axes scale together.
     */
    private var cropRectRatio: Ratio? = null
    /**
     * Image state at the first pointer down. It is refreshed when a second pointer goes down or
     * up, so pans and pinches compute from a stable base.
     */
    private var downImgCropEditInfo: ImgCropEditInfo? = null
    private var rotateTmpImgCropEditInfo: ImgCropEditInfo? = null
    private var hasInit: Boolean = false // 是否已经初始化完成

    /**
     * The crop rectangle in view coordinates.
     */
    private var cropRect: RectF = RectF()

    /**
     * Image placement in view coordinates. Translate is measured from imgOriginalRect's centre,
     * and rotate is in radians.
     */
    private var imgCropEditInfo: ImgCropEditInfo = ImgCropEditInfo()

    private var minMargin: EdgeInsetsF = EdgeInsetsF.zero

    private var viewSize: SizeF = SizeF.zero

    /**
     * Recomputed on every access, so it follows viewSize and minMargin changes.
     */
    private val viewRectWithMargin: RectF
        get() = RectF.initWithTopLeft(PointF(), viewSize).rectWithMargin(minMargin)

    private var imgSize: SizeF = SizeF.zero

    private val imgWidth: Float
        get() = imgSize.width

    private val imgHeight: Float
        get() = imgSize.height

    private val viewWidth: Float
        get() = viewSize.width

    private val viewHeight: Float
        get() = viewSize.height

    /**
     * Density factor from the editor config, set in init.
     */
    private var pxModifier = 1f
    /**
     * Kept as a lambda so it reads pxModifier at call time and picks up the value init sets after
     * construction.
     */
    private var touchSlopSquare: () -> Float = {
        TOUCH_SLOP_SQUARE * pxModifier
    }
    private var cropRectMinSize: () -> Float = { CROPPER_RECT_MIN_SIZE * pxModifier }

    /**
     * iOS always uses the new crop. On other platforms it depends on the current work, and with no
     * dependency the answer is false.
     */
    fun supportUseNewCrop(): Boolean {
        if (isIOS()) {
            return true
        }

        return dependency
            ?.run {
                isWorkSupportUseNewCrop(work)
            } ?: false
    }

    //约束切换后 -> 额外触发一次 setFreeAspectCropRotate 以重新计算旋转
    fun reapplyFreeAspectCropRotateAfterConstraintChanged() {
        // The old rotation and mirror values are read first, because the reset and save below
        // overwrite them on the dependency. Without crop data only the clip init runs.
        val dependency = dependency ?: return

        val hadFreeAspectCrop = dependency.hasFreeAspectCropData()
        // 旋转角（要拿修改前的值，后续 clip init 后也需要它）
        val oldRotateStandardValue =
            dependency.cropRotateStandardValue
        // The total angle in radians: the 90° standard converted and added to the fine tilt. For
        // example, a standard of 90 and 0.1 rad give about 1.671.
        val oldExtensionRotateValue =
            oldRotateStandardValue.toDouble().degreesToRadians().toFloat() + dependency.cropRotateValue
        // 保存好两个镜像翻转的值，后续需要恢复
        val oldVFlip = dependency.verticalMirrorFilterValue
        val oldHFlip = dependency.horizontalMirrorFilterValue

        // 重置裁剪参数 + 重新进入裁切 流程，以保证以新约束重新正确计算其 scale 等参数
        if (hadFreeAspectCrop) {
            // Resetting and then saving writes the default values to the dependency, so the
            // following init restores a clean state under the new constraint.
            resetFreeAspectCropParams()
            freeAspectCropSaveToBean()
        }
        clipInitFreeAspectCropEditor()

        if (hadFreeAspectCrop) {
            // Re-applies the old quarter turns and then the total angle. The quarter turns go
            // through the guarded public path, so they are skipped while an animation or gesture
            // is active.
            applyFreeAspectCrop90DegreeRotateByStandard(oldRotateStandardValue)
            setFreeAspectCropRotate(oldExtensionRotateValue)

            // The save writes the editor's mirror flags, which the reset cleared. The stored flags
            // are therefore set back to true only where they were true before.
            freeAspectCropSaveToBean()
            if (oldVFlip) {
                dependency.verticalMirrorFilterValue = true
            }
            if (oldHFlip) {
                dependency.horizontalMirrorFilterValue = true
            }
        }
    }

    // 按标准旋转角重复应用 90 度旋转（无动画）
    private fun applyFreeAspectCrop90DegreeRotateByStandard(rotateStandardValue: Int) {
        // Repeats an unanimated quarter turn once per 90° of the normalized standard; 270 gives
        // three turns. Each turn goes through applyFreeAspectCrop90DegreeRotate, so any turn
        // refused by its guards is simply lost.
        val rotateCount = GeneralParamsUtils.formatRotate(rotateStandardValue) / 90
        for (i in 0 until rotateCount) {
            applyFreeAspectCrop90DegreeRotate(false)
        }
    }

    override fun clipInitFreeAspectCropEditor() {
        // Initialises for a clip, where the output frame is both the view and the image size, so
        // the default image rect fills the view with no margin.
        val dependency = dependency ?: return

        // get input frame size
        if (!supportUseNewCrop()) {
            return
        }
        val pairWork: IPairWorkV2 = dependency.work

        val (w, h) = pairWork.getFinalResolutionSize()
        // super video takes its width from the constraint ratio
        var inputWidth: Int = w
        val inputHeight = h
        // A super video takes its width from the constraint ratio. For example, a height of 1080
        // with 16:9 gives 1920, truncated to an Int.
        if (pairWork.isSuperVideo()) {
            dependency.constraintRatioValue?.let { ratio ->
                inputWidth = (inputHeight * (ratio.w.toFloat() / ratio.h)).toInt()
            }
        }
        val viewWidth = inputWidth

        initFreeAspectCropEditor(
            minMargin = 0f,
            viewWidth = viewWidth,
            viewHeight = inputHeight,
            imgWidth = inputWidth,
            imgHeight = inputHeight,
        )
    }

    /**
     * Rotation re-application after a constraint change needs either planar or spherical horizon
     * correction enabled.
     */
    private fun isSupportRotate(): Boolean {
        val dependency = dependency ?: return false
        return dependency.enablePlaneHorizonCorrectValue || dependency.enableSphereHorizonCorrectValue
    }

    /**
     * Registers editObserver so that constraint-ratio changes made elsewhere recompute the crop.
     */
    override fun initObserver() {
        super.initObserver()
        dependency?.registerEditObserver(editObserver)
    }

    //监听约束外接口回调的editObserver
    private val editObserver = object : IEditObserver {
        // Only the first trigger source is inspected. The crop is rebuilt when it is the
        // set-constraint-ratio source, the work can always complete fit scale, and horizon
        // correction is on.
        override fun onAfterChanged(triggerSource: Array<EditTriggerSource>) {
            if (triggerSource[0] == KMPConstraintEditorV2.TRIGGER_SOURCE_SET_CONSTRAINT_RATIO) {
                dependency?.run {
                    if (this.work.getAlwaysCanCompleteFitScale() &&
                        isSupportRotate()
                    ) {
                        reapplyFreeAspectCropRotateAfterConstraintChanged()
                    }
                }
            }
        }

        override fun onChanged(triggerSource: Array<EditTriggerSource>) {
        }
    }

    /**
     * pxModifier is set after super.init, and the slop and min-size lambdas read it lazily.
     */
    override fun init(dependency: IClipEditMetaData, editorConfig: FreeAspectCropEditorConfig) {
        super.init(dependency, editorConfig)
        pxModifier = editorConfig.pxModifier
    }

    /**
     * Stores the sizes, restores state from the dependency and recentres the crop window without
     * animation. It then syncs the mirror flags from the dependency and finally sets hasInit, so
     * onViewSizeChanged and the save stay inactive until this has run.
     */
    override fun initFreeAspectCropEditor(
        minMargin: EdgeInsetsF,
        viewWidth: Int,
        viewHeight: Int,
        imgWidth: Int,
        imgHeight: Int,
    ) {
        val dependency = dependency ?: return

        val translate = dependency.cropTranslateValue
        val cropRatio = dependency.cropRatioValue
        val cropRectWidth = dependency.cropRectWidthValue
        val scale = dependency.cropScaleValue
        val rotate = dependency.cropRotateValue
        val rotateStandard = dependency.cropRotateStandardValue
        LogUtil.i(
            tag,
            "[initFreeAspectCropEditor] -> start: minMargin: $minMargin, viewWidth: $viewWidth, viewHeight: $viewHeight, " +
                    "\n imgWidth: $imgWidth, imgHeight: $imgHeight, " +
                    "\ntranslate: $translate, cropRatio: $cropRatio, " +
                    "\ncropRectWidth: $cropRectWidth, scale: $scale, " +
                    "\nrotate: $rotate, rotateStandard: $rotateStandard"
        )

        this.minMargin = minMargin
        this.viewSize = SizeF(viewWidth.toFloat(), viewHeight.toFloat())
        this.imgSize = SizeF(imgWidth.toFloat(), imgHeight.toFloat())

        // The standard must be set before any later rotate or mirror call, because those read it.
        this.rotateStandard = dependency.cropRotateStandardValue.toFloat()

        val (info, rect) = restoreCropInfoFromParams(
            this.minMargin,
            SizeF(viewWidth.toFloat(), viewHeight.toFloat()),
            SizeF(imgWidth.toFloat(), imgHeight.toFloat()),
            dependency.cropTranslateValue,
            dependency.cropRatioValue,
            dependency.cropRectWidthValue,
            dependency.cropScaleValue,
            dependency.cropRotateValue,
            dependency.cropRotateStandardValue
        )
        // The restored crop rect is then fitted to the inset view, and the image follows so the
        // visible content does not change.
        dependency.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            imgCropEditInfo = info
            cropRect = rect

            resizeCropWindowToWholeScreenInner(false)
        }
        LogUtil.i(tag, "[initFreeAspectCropEditor] -> end: imgCropEditInfo: $info, \ncropRect: $rect")

        // The mirror flags are only copied; the geometry already contains the mirror as a negated
        // rotation and translate.
        dependency.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_VERTICAL_MIRROR_CHANGED) {
            isFlipVerticalMirror = dependency.verticalMirrorFilterValue
        }
        dependency.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_HORIZONTAL_MIRROR_CHANGED) {
            isFlipHorizontalMirror = dependency.horizontalMirrorFilterValue
        }

        hasInit = true
    }

    /**
     * viewSize is stored even when the call is skipped, so a later init uses it. Otherwise the
     * current state is converted to image pixels at an origin-placed rect and rebuilt for the new
     * view size.
     */
    override fun onViewSizeChanged(viewWidth: Int, viewHeight: Int) {
        this.viewSize = SizeF(viewWidth.toFloat(), viewHeight.toFloat())
        if (!hasInit || imgSize == SizeF.zero) {
            LogUtil.w(tag, "onViewSizeChanged: skip, hasInit=$hasInit, imgSize=$imgSize")
            return
        }

        val targetOriginalImgRect = RectF(0f, 0f, imgWidth, imgHeight)
        val convertedData = convertToTargetOriginalImgRect(
            imgCropEditInfo = imgCropEditInfo,
            cropInfo = cropRect,
            targetOriginalImgRect = targetOriginalImgRect
        )

        // Takes the same values the save would write (fine tilt, translate, ratio, width, scale),
        // so the rebuild works like a save followed by a restore.
        val rotate = convertedData.getRealRotate(rotateStandard)
        val translate = convertedData.translate
        val cropRatio = convertedData.ratio
        val cropRectWidth = convertedData.width
        val scale = convertedData.scale

        val (info, rect) = restoreCropInfoFromParams(
            minMargin,
            SizeF(viewWidth.toFloat(), viewHeight.toFloat()),
            SizeF(imgWidth, imgHeight),
            translate,
            cropRatio,
            cropRectWidth,
            scale,
            rotate,
            rotateStandard.toInt()
        )

        // The rebuilt crop is recentred in the new inset view without animation.
        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            imgCropEditInfo = info
            cropRect = rect
            resizeCropWindowToWholeScreenInner(false)
        }
    }

    /**
     * Clears sizes and hasInit, which makes saving and view-size handling no-ops. cropRect and
     * imgCropEditInfo keep their last values.
     */
    override fun releaseFreeAspectCropEditor() {
        hasInit = false
        minMargin = EdgeInsetsF.zero
        viewSize = SizeF.zero
        imgSize = SizeF.zero
    }

    /**
     * A first pointer stops any running animation and the pending recentring job, then snapshots
     * the rect and the image. A second pointer only re-snapshots the image, so the pinch measures
     * from the state at the moment both fingers are down.
     */
    override fun onFreeAspectCropEventStart(scene: Int) {
        when (scene) {
            EVENT_SCENE_FIRST_POINTER -> {
                editInfoAnimation?.stop()
                editInfoAnimation = null
                resizeRunnable?.cancel()
                resizeRunnable = null

                downCropRect = cropRect
                downImgCropEditInfo = imgCropEditInfo
                isFreeAspectCropping = true
            }

            EVENT_SCENE_SECOND_POINTER -> {
                downImgCropEditInfo = imgCropEditInfo
            }
        }

        // A constraint animation can still be flagged as running when the gesture starts; it is
        // cancelled and the flag cleared.
        if (isRunningResizeAnim) {
            cancelEditInfoAnimation()
            isRunningResizeAnim = false
        }
    }

    override fun onFreeAspectCropEventEnd(scene: Int) {
        when (scene) {
            // Scene 0 is the first pointer, as in EVENT_SCENE_FIRST_POINTER. The image is animated
            // back over the crop right away.
            0 -> {
                notDampingPoint = null
                isActionMove = false

                constraintImgRectToClipRect(true)

                // After RESIZE_DELAY_TIME on the main dispatcher, the crop window is recentred
                // with animation and the image is constrained again once that ends. The job stays
                // in resizeRunnable so a new touch or a save can cancel it.
                resizeRunnable = CoroutineScope(Dispatchers.Main).launch {
                    delay(RESIZE_DELAY_TIME)
                    resizeCropWindowToWholeScreenInner(true) {
                        constraintImgRectToClipRect(false)
                    }
                }.apply {
                    start()
                }

                // Cleared immediately, so mirroring and fine rotation are allowed again before the
                // delayed recentring. 90° rotation is still refused while the job is pending.
                isFreeAspectCropping = null
            }

            1 -> {
                // Lifting the second finger re-snapshots the image, so later one-finger moves
                // continue from the state the pinch produced.
                downImgCropEditInfo = imgCropEditInfo.copy()
            }
        }
    }

    /**
     * Like the end of the first pointer but with no animation and no delay: the image is
     * constrained and the window recentred immediately.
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
        // Any DragType other than None means an edge or corner of the crop rect is being dragged,
        // not the image.
        if (dragType != DragType.None) {
            handleDrag(startPoint, currentPoint, dragType)
            return
        }

        dependency?.collectChangeNotify(
            TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED
        ) {

            // Deltas are taken from the gesture start point and added to the down snapshot, so
            // they are absolute rather than incremental.
            var moveDx = currentPoint.x - startPoint.x
            var moveDy = currentPoint.y - startPoint.y

            if (!isActionMove) {
                val a = moveDx
                val b = moveDy
                val c = a * a + b * b
                // Until the squared move exceeds the slop, nothing changes; see TOUCH_SLOP_SQUARE
                // for an example.
                if (c > touchSlopSquare()) {
                    isActionMove = true
                } else {
                    return@collectChangeNotify
                }
            }

            // Requires onFreeAspectCropEventStart to have run for this gesture.
            val downImgCropEditInfo = downImgCropEditInfo!!

            // 检查矩形是否超过cropRect太多，如果超过了，进行阻尼
            val rectPointList = FreeAspectCropUtils.getImgExpectRectPoints(
                downImgCropEditInfo.copy(
                    translateX = downImgCropEditInfo.translateX + moveDx,
                    translateY = downImgCropEditInfo.translateY + moveDy
                )
            ).toList()

            val clipRect = cropRect
            // The crop rect's four corners, in the same winding as the image quad, for the area
            // overlap test.
            val screenRectPointF = listOf(
                PointF(clipRect.left, clipRect.top),
                PointF(clipRect.right, clipRect.top),
                PointF(clipRect.right, clipRect.bottom),
                PointF(clipRect.left, clipRect.bottom),
            )
            val screenRectArea = clipRect.width() * clipRect.height()

            // 阻尼
            val cutRate = FreeAspectCropUtils.intersectionAreaOfQuads(rectPointList, screenRectPointF)
            // Moves that leave at least 90% of the crop rect covered pass through unchanged and
            // advance the undamped point.
            if (cutRate >= screenRectArea * 0.9) {
                notDampingPoint = currentPoint
            } else {
                var notDampingPoint = notDampingPoint
                if (notDampingPoint == null) {
                    notDampingPoint = startPoint
                }

                // Only the part beyond the undamped point is damped. With start (0,0), undamped
                // point (30,0) and current (130,0): getD(30, 100) = 30 + 39.8, so the image moves
                // about 69.8 instead of 130.
                val dx = getD(notDampingPoint.x - startPoint.x, currentPoint.x - notDampingPoint.x)
                val dy = getD(notDampingPoint.y - startPoint.y, currentPoint.y - notDampingPoint.y)

                val rectPointListD = FreeAspectCropUtils.getImgExpectRectPoints(
                    downImgCropEditInfo.copy(
                        translateX = downImgCropEditInfo.translateX + dx,
                        translateY = downImgCropEditInfo.translateY + dy
                    )
                ).toList()
                val cutRateD = FreeAspectCropUtils.intersectionAreaOfQuads(rectPointListD, screenRectPointF)

                // When even the damped move leaves less than a third of the crop rect covered,
                // this event is dropped and the state from the previous event stays.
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

            val translateX = downImgCropEditInfo.translateX + moveDx
            val translateY = downImgCropEditInfo.translateY + moveDy

            // 加上位移改变后的图片信息
            val (imgOriginalRect, _, _, rotate, scale) = downImgCropEditInfo
            // Only the translate changes; the original rect, rotation and scale come from the down
            // snapshot.
            updateImgCropEditInfoInner(
                imgOriginalRect = imgOriginalRect,
                translateX = translateX,
                translateY = translateY,
                rotation = rotate,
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
        // Pinch events are ignored while a crop edge is being dragged.
        dependency?.collectChangeNotify(
            TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED
        ) {

            if (dragType != DragType.None) {
                return@collectChangeNotify
            }

            var dx1 = currentPoint1.x - startPoint1.x
            var dy1 = currentPoint1.y - startPoint1.y

            var dx2 = currentPoint2.x - startPoint2.x
            var dy2 = currentPoint2.y - startPoint2.y

            if (!isActionMove) {
                // Either finger passing the slop starts the pinch.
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
            // Two start points at the same spot give zero distance and no zoom.
            if (startDistance != 0f) {
                // The scale is relative to the finger distance at the down snapshot, so repeated
                // events do not compound.
                val zoomRate = currentDistance / startDistance
                // 限制缩放范围，否则图片会丢
                val newScale = (downImgCropEditInfo.scale * zoomRate).coerceIn(MIN_SCALE_RATE, MAX_DYNAMIC_SCALE_RATE)

                // The image quad before zooming, used to find the image centre.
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
                    x = cropCenter.x + (imgCenter.x - cropCenter.x) * zoomRate.coerceAtMost(MAX_DYNAMIC_SCALE_RATE / downImgCropEditInfo.scale),
                    y = cropCenter.y + (imgCenter.y - cropCenter.y) * zoomRate.coerceAtMost(MAX_DYNAMIC_SCALE_RATE / downImgCropEditInfo.scale)
                )

                // Converts the moved centre into a translate: the down translate plus the centre
                // shift. Example: crop centre (500,500), image centre (600,500), zoomRate 2 and
                // down scale 1 give a new centre (700,500), so translateX grows by 100.
                newCenterOffsetPoint = PointF(
                    newCenterOffsetPoint.x + downImgCropEditInfo.translateX - imgCenter.x,
                    newCenterOffsetPoint.y + downImgCropEditInfo.translateY - imgCenter.y
                )

                // The mean of the two fingers' movement is added as a pan. If both move +10 in x,
                // the translate gains another 10.
                val (imgOriginalRect, translateX, translateY, rotate) = downImgCropEditInfo.copy(
                    translateX = newCenterOffsetPoint.x + (dx1 + dx2) / 2,
                    translateY = newCenterOffsetPoint.y + (dy1 + dy2) / 2,
                    scale = newScale
                )

                updateImgCropEditInfoInner(
                    imgOriginalRect = imgOriginalRect,
                    translateX = translateX,
                    translateY = translateY,
                    rotation = rotate,
                    scale = newScale,
                    caller = "handleZoomEvent"
                )
            }
        }
    }

    /**
     * Switches to a fixed ratio, or to free when the ratio's scale is null. See changeRatioInner.
     */
    override fun setFreeAspectCropRectRatio(
        newRatio: Ratio,
        withAnimation: Boolean
    ) {
        changeRatioInner(newRatio, withAnimation)
    }

    /**
     * Only records the ratio for later drags; the geometry is left as it is.
     */
    override fun restoreFreeAspectCropRectRatio(ratio: Ratio) {
        cropRectRatio = ratio
    }

    /**
     * Applies the angle without removing the scale that the rotation itself induced.
     */
    override fun setFreeAspectCropRotate(rotateValue: Float) {
        setFreeAspectCropRotate(rotateValue, false)
    }

    override fun setFreeAspectCropRotate(
        rotateValue: Float,
        removeRotateInducedScale: Boolean,
    ) {
        // rotateValue is the total angle in radians. The 90° standard is passed separately, as
        // radians, to the rotation helper.
        dependency?.collectChangeNotify(
            TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED
        ) {
            LogUtil.d(
                TAG,
                "setFreeAspectCropRotate -> imgCropEditInfo: $imgCropEditInfo , cropRect: $cropRect, rotateValue: $rotateValue"
            )

            rotateTmpImgCropEditInfo = imgCropEditInfo

            // A null result means the helper could not place the image, and nothing changes.
            val finalImgCropEditInfo = FreeAspectCropUtils.getImageCropInfoAfterRotate(
                rotateValue,
                imgCropEditInfo,
                cropRect,
                removeRotateInducedScale,
                getFreeAspectCropRotateStandard()
            ) ?: return@collectChangeNotify

            LogUtil.d(
                TAG,
                "setFreeAspectCropRotate -> finalImgCropEditInfo: $finalImgCropEditInfo , cropRect: $cropRect"
            )

            // The result is computed first but discarded while a touch gesture is active.
            if (isFreeAspectCropping == true) {
                LogUtil.i(TAG, "拖动裁剪中，不触发滑动旋转")
                return@collectChangeNotify
            }

            val (imgOriginalRect, translateX, translateY, _, scale) = finalImgCropEditInfo
            updateImgCropEditInfoInner(
                imgOriginalRect = imgOriginalRect,
                translateX = translateX,
                translateY = translateY,
                rotation = finalImgCropEditInfo.rotate,
                scale = scale,
                caller = "changeRotateWithCenter"
            )
        }
    }

    /**
     * Takes an absolute scale and constrains it against the current crop rect before applying. The
     * result is never below what covers the crop, and is pulled down to MAX_STATIC_SCALE_RATE when
     * possible.
     */
    override fun setFreeAspectCropScale(scaleValue: Float) {
        LogUtil.d(
            TAG,
            "setFreeAspectCropScale -> convert start ,imgCropEditInfo: $imgCropEditInfo, cropRect: $cropRect"
        )

        val targetImgCropEditInfo = getConstraintImgRectToClipRectTargetImgCropEditInfo(myImgCropEditInfoParams = imgCropEditInfo.copy(scale = scaleValue))

        LogUtil.d(
            TAG,
            "setFreeAspectCropScale -> convert end ,targetImgCropEditInfo: $targetImgCropEditInfo, cropRect: $cropRect"
        )

        dependency?.collectChangeNotify(
            TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED
        ) {
            val (imgOriginalRect, translateX, translateY, rotate, scale) = targetImgCropEditInfo
            updateImgCropEditInfoInner(
                imgOriginalRect = imgOriginalRect,
                translateX = translateX,
                translateY = translateY,
                rotation = rotate,
                scale = scale,
                caller = "setFreeAspectCropScale"
            )
        }
    }

    /**
     * Rotation is refused while any rotate, constraint or recentring animation, the delayed
     * recentring job, or a touch gesture is active. Refusals are only logged.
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

    /**
     * Clears the standard first so the restore builds an unrotated default. The default state is
     * set, mirrors are undone through the guarded reset helpers, and the stored fine rotation is
     * cleared. The other stored fields are only written at the next save.
     */
    override fun resetFreeAspectCropParams() {
        rotateStandard = 0f
        val (oldImgCropEditInfo, oldCropRect) = restoreCropInfoFromParams(
            minMargin = minMargin,
            viewSize = viewSize,
            imgSize = imgSize,
            translate = PointF(),
            cropRatio = null,
            cropRectWidth = 0f,
            scale = 1f,
            rotate = 0f,
            rotateStandard = rotateStandard.toInt()
        )
        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            imgCropEditInfo = oldImgCropEditInfo
            cropRect = oldCropRect
        }
        // Runs after the default geometry is in place, so the mirror helpers flip the default
        // state. They are skipped while a gesture is active.
        resetHorizontalMirror()
        resetVerticalMirror()

        cropRectRatio?.let { cropRectRatio = null }
        rotateStandard = 0f
        isFreeAspectCropping = null

        dependency?.cropRotateValue = 0f
    }

    /**
     * Resets ratio, translate and scale but keeps the orientation. The total angle is captured
     * before the standard is cleared, then the quarter turns and fine tilt are re-applied to the
     * default state. The mirror flags are left unchanged.
     */
    override fun resetFreeAspectCropRatioCanvasOnly() {
        val rotateStandardValue = rotateStandard.toInt()
        // For example, a standard of 90 and a fine rotation of 0.1 give a total of about 1.671
        // rad.
        val finalRotate = (dependency?.cropRotateValue ?: 0f) + rotateStandardValue.toDouble().degreesToRadians().toFloat()

        rotateStandard = 0f
        val (oldImgCropEditInfo, oldCropRect) = restoreCropInfoFromParams(
            minMargin = minMargin,
            viewSize = viewSize,
            imgSize = imgSize,
            translate = PointF(),
            cropRatio = null,
            cropRectWidth = 0f,
            scale = 1f,
            rotate = 0f,
            rotateStandard = 0
        )
        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            imgCropEditInfo = oldImgCropEditInfo
            cropRect = oldCropRect
        }

        cropRectRatio?.let { cropRectRatio = null }
        isFreeAspectCropping = null
        // 保持角度
        applyFreeAspectCrop90DegreeRotateByStandard(rotateStandardValue)
        // The quarter turns run through the guarded path, so an active animation or gesture can
        // make them skip while the fine angle is still applied.
        setFreeAspectCropRotate(finalRotate)
    }

    /**
     * Undoes the quarter turns first, then sets the fine angle to zero while removing the scale
     * that rotation had induced, and clears the stored fine rotation.
     */
    override fun resetFreeAspectCropRotateOnly() {
        resetAspectCrop90DegreeRotate()
        setFreeAspectCropRotate(0f, true)
        dependency?.cropRotateValue = 0f
    }

    override fun resetAspectCrop90DegreeRotate() {
        // Always turns forward until the standard wraps to 0. From 90 this takes three steps, from
        // 270 one. The steps bypass the guards and are not animated.
        while(rotateStandard > 0f) {
            applyFreeAspectCrop90DegreeRotateInner(false)
        }
    }

    fun applyFreeAspectCrop90DegreeRotateInner(needAnim: Boolean) {
        // The geometry rotates first because rotateStandard() reads the old standard for its wrap
        // test. The counter is updated afterwards, modulo 360.
        rotateStandard((90f.degreesToRadians()), needAnim)
        rotateStandard = (rotateStandard + 90f) % 360f
    }

    /**
     * Flips the geometry, then toggles the flag, both after the gesture check.
     */
    override fun applyHorizontalMirror() {
        if (isFreeAspectCropping == true) {
            LogUtil.i(TAG, "拖动裁剪中，不触发水平翻转")
            return
        }
        applyHorizontalMirrorInner()

        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_HORIZONTAL_MIRROR_CHANGED) {
            isFlipHorizontalMirror = !isFlipHorizontalMirror
        }
    }

    override fun applyVerticalMirror() {
        if (isFreeAspectCropping == true) {
            LogUtil.i(TAG, "拖动裁剪中，不触发垂直翻转")
            return
        }
        applyVerticalMirrorInner()
        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_VERTICAL_MIRROR_CHANGED) {
            isFlipVerticalMirror = !isFlipVerticalMirror
        }
    }

    override fun isVerticalMirror() = isFlipVerticalMirror

    override fun isHorizontalMirror() = isFlipHorizontalMirror

    /**
     * The standard is stored in degrees; this returns it in radians.
     */
    override fun getFreeAspectCropRotateStandard() = rotateStandard.degreesToRadians()

    override fun isFreeAspectCropRunningRotate90Anim() = isRunningRotate90Anim

    override fun isFreeAspectCropRunningResizeAnim() = isRunningResizeAnim

    /**
     * Stops animations and the delayed job, constrains the image and recentres the window without
     * animation, then converts to image pixels and writes to the dependency. Does nothing before
     * init.
     */
    override fun freeAspectCropSaveToBean() {
        if (!hasInit) { return }
        editInfoAnimation?.stop()
        editInfoAnimation = null
        resizeRunnable?.cancel()
        resizeRunnable = null
        constraintImgRectToClipRect(false)
        if(viewWidth != -1f && viewHeight != -1f) {
            doLogicWithViewWidthAndHeight()
        }
        // Converts to image pixels; the persisted translate, scale, ratio and width all come from
        // this conversion.
        val data = getConvertToTargetOriginalImgRectData()
        // If mirrors, rotation, translate, scale, width and ratio all match the defaults within
        // tolerance, the stored fields are cleared, so a user-reverted crop is saved as no crop.
        if(!isFreeAspectDifferentFromDefault(data)) {
            LogUtil.i(TAG, "[freeAspectCropSaveToBean] 剪辑数据可以视为没有，这种情况下，将其清空为初始态")
            dependency?.cropTranslateValue = PointF(0f, 0f)
            dependency?.cropScaleValue = 1f
            dependency?.cropRotateValue = 0f
            dependency?.cropRatioValue = null
            dependency?.cropRectWidthValue = 0f
            dependency?.verticalMirrorFilterValue = false
            dependency?.horizontalMirrorFilterValue = false
            dependency?.cropRotateStandardValue = 0
            return
        }
        // 保存至ResultBean、并输入log
        LogUtil.i(TAG, "[freeAspectCropSaveToBean] convert: oldImgCropEditInfo = $imgCropEditInfo, \noldCropRect = $cropRect, \nconvertedImgData = $data \nimgSize = $imgSize")

        data.apply {
            dependency?.cropTranslateValue = translate
            dependency?.cropScaleValue = scale
            // Stores only the fine tilt within ±45°; the quarter turns are stored separately as
            // the integer standard.
            val rotateValue = getRealRotate(rotateStandard)
            dependency?.cropRotateValue = rotateValue
            // The ratio is the crop size ×1000 in image pixels (see ConvertedImgData.ratio), so it
            // keeps the exact crop shape rather than a preset.
            dependency?.cropRatioValue = ratio
            dependency?.cropRectWidthValue = width
            dependency?.verticalMirrorFilterValue = isFlipVerticalMirror
            dependency?.horizontalMirrorFilterValue = isFlipHorizontalMirror
            dependency?.cropRotateStandardValue = rotateStandard.toInt()
        }
        val cropRatio = dependency?.cropRatioValue
        val cropRectWidth = dependency?.cropRectWidthValue
        val cropTranslate = dependency?.cropTranslateValue
        val cropScale = dependency?.cropScaleValue
        val cropRotate = dependency?.cropRotateValue
        val cropRotateStandard = dependency?.cropRotateStandardValue
        val cropVerticalMirrorFilter = dependency?.verticalMirrorFilterValue
        val cropHorizontalMirrorFilter = dependency?.horizontalMirrorFilterValue
        LogUtil.i(TAG, "[freeAspectCropSaveToBean] -> end \ncropRatio: $cropRatio, cropRectWidth: $cropRectWidth, \ncropTranslate: $cropTranslate, cropScale: $cropScale \n, cropRotate: $cropRotate, cropRotateStandard: $cropRotateStandard \ncropVerticalMirrorFilter: $cropVerticalMirrorFilter cropHorizontalMirrorFilter: $cropHorizontalMirrorFilter\n imgSize = $imgSize")
    }

    /**
     * Recentres the crop window in the inset view without animation.
     */
    private fun doLogicWithViewWidthAndHeight() {
        LogUtil.i(TAG, "doLogicWithViewWidthAndHeight: viewSize = $viewSize")

        resizeCropWindowToWholeScreenInner(false)
    }

    private fun getConvertToTargetOriginalImgRectData(): ConvertedImgData {
        return getConvertToTargetOriginalImgRectData(imgCropEditInfo, cropRect)
    }

    /**
     * Removes the default rect's off-centre shift from the translate, places the crop of the same
     * size on the view centre, and scales everything onto the image rect at the origin in pixels.
     * The crop position is therefore not part of the result; only its size is.
     */
    private fun getConvertToTargetOriginalImgRectData(imgCropEditInfo: ImgCropEditInfo, cropRect: RectF): ConvertedImgData {
        val targetImgRect = calculateOriginalImgRect(
            minMargin, viewSize, imgSize
        )
        val viewCenter = RectF.initWithTopLeft(PointF(), viewSize).center()

        // offset of the image rect center from the view center
        val originViewCenter = targetImgRect.centerX() - viewCenter.x
        val originViewCenterY = targetImgRect.centerY() - viewCenter.y
        val convertedImgData = convertToTargetOriginalImgRect(
            imgCropEditInfo.copy(
                translateX = imgCropEditInfo.translateX - originViewCenter,
                translateY = imgCropEditInfo.translateY - originViewCenterY
            ),
            RectF.initWithCenter(viewCenter, cropRect.getSize()),
            RectF.initWithTopLeft(PointF(), imgSize)
        )
        return convertedImgData
    }

    /**
     * Compares the editor's current state with what is stored on the dependency. Mirror flags and
     * standard must match exactly. Translate, scale and crop width (the latter only when a ratio
     * is stored) use the 0.005 tolerance, and the ratio quotient uses 0.01.
     */
    override fun isFreeAspectChangedByUser(): Boolean {
        val dependency = dependency ?: return false
        if (dependency.horizontalMirrorFilterValue != isFlipHorizontalMirror) {
            return true
        }
        if (dependency.verticalMirrorFilterValue != isVerticalMirror()) {
            return true
        }
        if (dependency.cropRotateStandardValue != rotateStandard.toInt()) {
            return true
        }
        val data = getConvertToTargetOriginalImgRectData()
        val cropTranslate = dependency.cropTranslateValue
        val translate = data.translate
        if (cropTranslate.x.notSmallChange(translate.x) || cropTranslate.y.notSmallChange(translate.y)) {
            return true
        }
        if (dependency.cropScaleValue.notSmallChange(data.scale)) {
            return true
        }
        val cropRatio = dependency.cropRatioValue
        if (cropRatio != null && dependency.cropRectWidthValue.notSmallChange(data.width)) {
            return true
        }
        // without a saved ratio the image's own ratio is the reference
        val ratio = cropRatio ?: Ratio(imgWidth.toInt(), imgHeight.toInt())
        return abs(ratio.scale - data.ratio.scale) >= EPSILON
    }

    override fun isFreeAspectDifferentFromDefault(): Boolean {
        return isFreeAspectDifferentFromDefault(getConvertToTargetOriginalImgRectData())
    }

    /**
     * Checks only stored values: mirrors, standard, fine rotation, translate, a scale other than
     * 1, and whatever hasFreeAspectCropData reports. The editor's own state is not consulted.
     */
    internal fun isPersistedFreeAspectDifferentFromDefault(): Boolean {
        val dependency = dependency ?: return false
        val cropTranslate = dependency.cropTranslateValue
        return dependency.horizontalMirrorFilterValue || dependency.verticalMirrorFilterValue ||
            dependency.cropRotateStandardValue != 0 || dependency.cropRotateValue.notSmallChange() ||
            cropTranslate.x.notSmallChange() || cropTranslate.y.notSmallChange() ||
            (dependency.cropScaleValue - 1f).notSmallChange() ||
            dependency.hasFreeAspectCropData()
    }

    /**
     * Compares with a default that has the same rotation applied, so a pure rotation, with the
     * zoom it forces, does not count as a crop.
     */
    override fun isCropDifferentFromDefault(): Boolean {
        return isCropDifferentFromDefault(getConvertToTargetOriginalImgRectData())
    }

    /**
     * Compares with the unrotated default, so any rotation that changes scale or translate also
     * counts here.
     */
    override fun isRatioCanvasDifferentFromDefault(): Boolean {
        return isRatioCanvasDifferentFromDefault(getConvertToTargetOriginalImgRectData())
    }

    override fun isRotateDifferentFromDefault(): Boolean {
        return isRotateDifferentFromDefault(getConvertToTargetOriginalImgRectData())
    }

    private fun isMirrorDifferentFromDefault(): Boolean {
        return isHorizontalMirror() || isVerticalMirror()
    }

    /**
     * Any quarter turn counts as rotated. Otherwise only a fine tilt above 0.005 rad does.
     */
    private fun isRotateDifferentFromDefault(data: ConvertedImgData): Boolean {
        val rotateStandard = this.rotateStandard
        if (rotateStandard == 0f) {
            return (data.getRealRotate(rotateStandard)).notSmallChange()
        }
        return true
    }

    private fun isCropDifferentFromDefault(data: ConvertedImgData): Boolean {
        return isRatioCanvasDifferentFromData(data, getDefaultConvertedImgDataForRotate(data))
    }

    private fun isRatioCanvasDifferentFromDefault(data: ConvertedImgData): Boolean {
        return isRatioCanvasDifferentFromData(data, getDefaultConvertedImgData())
    }

    /**
     * Checks translate, scale and width with the 0.005 tolerance, then the ratio quotient with
     * EPSILON. For example, 1.7778 and 1.7700 differ by 0.0078 and count as the same.
     */
    private fun isRatioCanvasDifferentFromData(data: ConvertedImgData, defaultData: ConvertedImgData): Boolean {
        val translate = data.translate
        val defaultTranslate = defaultData.translate
        if (translate.x.notSmallChange(defaultTranslate.x) || translate.y.notSmallChange(defaultTranslate.y)) {
            return true
        }
        if (data.scale.notSmallChange(defaultData.scale)) {
            return true
        }
        if (data.width.notSmallChange(defaultData.width)) {
            return true
        }
        return abs(defaultData.ratio.scale - data.ratio.scale) >= EPSILON
    }

    /**
     * The untouched state: the image in its fitted rect, no translate or rotation, scale 1, and
     * the crop equal to the image rect.
     */
    private fun getDefaultConvertedImgData(): ConvertedImgData {
        val imgRect = calculateOriginalImgRect(minMargin, viewSize, imgSize)
        return getConvertToTargetOriginalImgRectData(ImgCropEditInfo(imgRect, 0f, 0f, 0f, 1f), imgRect)
    }
    private fun getDefaultConvertedImgDataForRotate(curConvertedImgData: ConvertedImgData): ConvertedImgData {
        // 默认状态：原图的最大内切矩形，无旋转、无镜像，缩放为1
        var originCropRect = calculateOriginalImgRect(minMargin, viewSize, imgSize)
        var realImgCropEditInfo = ImgCropEditInfo(
            originCropRect,
            0f, 0f, 0f, 1f
        )

        // 先根据rotateStandard计算出90°旋转次数，经过N个90度旋转后，再按真实旋转角扭动
        val rotate90Count = GeneralParamsUtils.formatRotate(rotateStandard.toInt()) / 90
        // Each quarter turn rotates the default crop and image as the editor would, so the
        // reference matches the current orientation.
        repeat(rotate90Count) {
            val imgCropInfoAfterRotate90 = getImgCropInfoAfterRotate90(
                realImgCropEditInfo, originCropRect
            )
            realImgCropEditInfo = imgCropInfoAfterRotate90.first
            originCropRect = imgCropInfoAfterRotate90.second
        }

        val realRotate = curConvertedImgData.getRealRotate(rotateStandard)
        // The fine tilt is added on top of the standard; this helper receives the total angle and
        // a standard of 0.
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

        // The crop rect turned a quarter about its centre, then fitted back into the inset view.
        val cropRectFAfterRotate = getRectFAfterRotate(originalCropRect, 90f.degreesToRadians())
        val targetCropRect = getCropRectFAfterResize(cropRectFAfterRotate)

        // 旋转角超过3π/2时减去2π
        val radian = originalImgCropEditInfo.rotate + 90f.degreesToRadians()
        // Rotations beyond 3π/2 are shifted down by 2π to stay near the range the helpers expect.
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
            // The rotated crop's height corresponds to the old width, so their quotient is the
            // zoom. For example, an 800×400 crop in a 1000×1000 inset view becomes 500×1000, and
            // the scale is 1000 / 800 = 1.25.
            val scale = targetCropRect.height() / originalCropRect.width()
            imageDataAfterRotate.getImageCropEditInfoAfterScale(scale)
        }

        return rotateTargetImgCropEditInfo to targetCropRect
    }

    private fun isFreeAspectDifferentFromDefault(convertedImgData: ConvertedImgData): Boolean {
        return isMirrorDifferentFromDefault() ||
                isRotateDifferentFromDefault(convertedImgData) ||
                isRatioCanvasDifferentFromDefault(convertedImgData)
    }

    /**
     * Strictly greater than the threshold; with the default target this tests distance from zero.
     */
    private fun Float.notSmallChange(target: Float = 0f): Boolean {
        return abs(this - target) > FREE_ASPECT_SMALL_CHANGE_THRESHOLD
    }

    override fun getFreeInRotate90Transform2DCropParams(): Transform2DCropParams? {
        return rotating90Transform2DCropParams
    }

    private fun handleDrag(startPoint: PointF, currentPoint: PointF, dragType: DragType) {
        // Edge and corner drags resize a copy of downCropRect. The move is clamped first to the
        // image quad and then to the view margins. Only the crop rect changes here; the image is
        // constrained at gesture end.
        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            val downCropRect = downCropRect ?: return@collectChangeNotify
            val cropRectRatio = cropRectRatio
            // DragType values are bit flags combined with 'or', so a corner is its two edges
            // together.
            val targetDragType = if (cropRectRatio != null) {
                // 设置了cropRect的固定比例时，根据按下点补全拖动方向，使拖动始终作用于某个角
                var vertical = dragType.value and (DragType.Top.value or DragType.Bottom.value)
                // With a fixed ratio a missing axis is filled in from which half of the crop rect
                // the touch started in. For example, a Top drag that began left of centre becomes
                // TopLeft.
                var horizontal = dragType.value and (DragType.Left.value or DragType.Right.value)
                if (vertical == 0) {
                    val centerY = (downCropRect.top + downCropRect.bottom) / 2
                    vertical = (if (startPoint.y < centerY) DragType.Top else DragType.Bottom).value
                }
                if (horizontal == 0) {
                    val centerX = (downCropRect.left + downCropRect.right) / 2
                    horizontal = (if (startPoint.x < centerX) DragType.Left else DragType.Right).value
                }
                DragType.entries.find { value -> value.value == (vertical or horizontal) } ?: return@collectChangeNotify
            } else dragType

            // 手指相对按下点的移动值
            var deltaX = currentPoint.x - startPoint.x
            // With a ratio, only one delta is free. Dragging an edge uses that edge's delta, and
            // dragging a corner uses deltaX; the other delta follows from w:h.
            var deltaY = currentPoint.y - startPoint.y

            // At TopLeft or BottomRight both deltas share a sign, since growing moves both edges
            // outward. At TopRight or BottomLeft they have opposite signs. Example at 16:9:
            // TopLeft with deltaY −90 gives deltaX −160.
            if (cropRectRatio != null) {
                // 只由1个deltaValue决定移动，再根据比例计算另外一个value的变化, delta正负代表移动方向
                when (targetDragType) {
                    DragType.TopLeft -> {
                        if (dragType == DragType.Top) {
                            deltaX = deltaY / cropRectRatio.h * cropRectRatio.w
                        } else {
                            deltaY = deltaX / cropRectRatio.w * cropRectRatio.h
                        }
                    }
                    DragType.TopRight -> {
                        if (dragType == DragType.Top) {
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
            // The deltas are clamped so the moved edges stay inside the image quad.
            val constraintMove = constraintMoveByImgRect(targetDragType, deltaX, deltaY)
            deltaX = constraintMove.first
            deltaY = constraintMove.second

            // 对屏幕上的可移动区域也做限制
            val constraintMoveToScreenMove = cropRectRatio?.let {
                // A ratio uses the proportional screen clamp; a free crop clamps each edge on its
                // own.
                constraintMoveToScreenEdgeByScale(targetDragType, deltaX, deltaY)
            } ?: constraintMoveToScreenEditByFree(targetDragType, deltaX, deltaY)
            deltaX = constraintMoveToScreenMove.first
            deltaY = constraintMoveToScreenMove.second

            // Copied from downCropRect so unchanged edges keep their down position.
            val newRectF = RectF(downCropRect)
            // 图片缩放已较大时，裁剪框只允许放大，不允许继续缩小
            val minScale = imgCropEditInfo.scale >= MAX_STATIC_SCALE_RATE
            // When the image scale is already at least MAX_STATIC_SCALE_RATE, an edge may only
            // move outward. That means up for top, down for bottom, left for left and right for
            // right.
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
            // The image that would cover the new rect is computed first; if it needs a scale above
            // MAX_ZOOM_RATIO this event leaves the rect unchanged.
            if (targetCropEditInfo.scale > MAX_ZOOM_RATIO) {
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
        // One limit: the dragged point slides along trackLine until it meets imgRectLine, and is
        // kept between pointForConstraint (the fixed point) and that intersection. The moveX and
        // moveY flags say which delta the limit governs.
        class ConstraintStruct(
            val trackLine: Line,
            val imgRectLine: Line,
            val pointToMove: PointF,
            val pointForConstraint: PointF,
            val moveX: Boolean,
            val moveY: Boolean
        )

        // Without a down snapshot the deltas pass through unchanged.
        val downCropRect = downCropRect ?: return dx to dy
        val imgLines = FreeAspectCropUtils.getImgExpectRectPoints(imgCropEditInfo).toLines()
        val cropPoints = downCropRect.toPoints()
        val cropLines = cropPoints.toLines()
        val cropRectRatio = cropRectRatio

        // 旋转角为90°整数倍时，只需按拖动方向约束对应的边
        val allConstraintStruct: List<ConstraintStruct> = if ((imgCropEditInfo.rotate % (PI / 2)).toFloat().equal(0f)) {
            // When the image rotation is a multiple of π/2, image and crop edges are parallel, so
            // each dragged side needs only one limit along its own axis.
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
            // For a tilted image, a corner needs limits along both adjacent edges plus the
            // diagonal towards the opposite corner, because any one of them can hit an image edge
            // first. A side drag checks both ends of that side.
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
                DragType.None -> return dx to dy
            }
        }

        // Limits are applied in turn to the running deltas, so a later limit sees the already
        // clamped values.
        var tempDx = dx
        var tempDy = dy
        allConstraintStruct.forEach { struct ->
            var intersection =
                calculateIntersection(struct.trackLine, struct.imgRectLine) ?: return dx to dy

            // 裁剪框最少宽高：交点离固定点低于最小边长时，在原图边线上重新取点
            if (struct.moveX && struct.moveY) {
                // On the diagonal limit, an intersection closer than the minimum size to the fixed
                // corner is moved along the image edge so the crop keeps at least cropRectMinSize
                // on that axis.
                if (abs(intersection.x - struct.pointForConstraint.x) < cropRectMinSize()) {
                    val limitX = struct.pointForConstraint.x + sign(struct.pointToMove.x - struct.pointForConstraint.x) * cropRectMinSize()
                    intersection = getPointInLineByX(struct.imgRectLine, limitX) ?: return dx to dy
                }
                if (abs(intersection.y - struct.pointForConstraint.y) < cropRectMinSize()) {
                    val limitY = struct.pointForConstraint.y + sign(struct.pointToMove.y - struct.pointForConstraint.y) * cropRectMinSize()
                    intersection = getPointInLineByY(struct.imgRectLine, limitY) ?: return dx to dy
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
                // With a ratio, the other delta is shrunk to match. For example, at 16:9 a tempDx
                // clamped to −80 allows |dy| = 80 / 16 × 9 = 45, so a tempDy of −90 becomes −45.
                tempDx = limitedX - struct.pointToMove.x
                if (cropRectRatio != null && abs(tempDx) / cropRectRatio.w * cropRectRatio.h < abs(tempDy)) {
                    tempDy = sign(tempDy) * abs(tempDx) / cropRectRatio.w * cropRectRatio.h
                }
            }
            // The same proportional correction for a y limit, which bounds dx by |dy| / h × w.
            if (struct.moveY) {
                tempDy = limitedY - struct.pointToMove.y
                if (cropRectRatio != null && abs(tempDy) / cropRectRatio.h * cropRectRatio.w < abs(tempDx)) {
                    tempDx = sign(tempDx) * abs(tempDy) / cropRectRatio.h * cropRectRatio.w
                }
            }
        }
        // An intersection that cannot be computed returns the original deltas rather than
        // partially clamped ones.
        return tempDx to tempDy
    }

    /**
     * For a free crop, each dragged edge stays between its view margin and the opposite edge less
     * the minimum size. For example, top 100, bottom 500, top margin 20 and minimum 72 allow a dy
     * in [−80, 328].
     */
    private fun constraintMoveToScreenEditByFree(targetDragType: DragType, dx: Float, dy: Float): Pair<Float, Float> {
        val curDownCropRect = downCropRect ?: return dx to dy

        val minMargin = minMargin

        var newDy = dy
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
        // Without a down snapshot or a ratio the deltas pass through unchanged.
        val curDownCropRect = downCropRect ?: return dx to dy
        // 裁剪框宽高比
        val curCropRectRatio = cropRectRatio ?: return dx to dy

        val minMargin = minMargin
        val cropRectMinSize = cropRectMinSize.invoke()
        // 裁剪框最小宽高(较短边等于最小尺寸)
        val cropMinWidth: Float
        // The shorter side is set to the minimum size and the other follows from the ratio. At
        // 16:9 with 72, the height is 72 and the width 128.
        val cropMinHeight: Float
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
            // Each corner compares the room on the two axes weighted by the ratio. It clamps the
            // tighter axis between the margin and the minimum size and derives the other delta
            // from it. The original sign of the other delta is kept, so a zero delta stays zero
            // because sign(0) is 0.
            DragType.TopLeft -> {
                val minHeight = curDownCropRect.bottom - minMargin.bottom
                val minWidth = curDownCropRect.right - minMargin.right
                // Picks the y clamp when minWidth × h exceeds minHeight × w, meaning height is the
                // tighter axis in ratio units. Otherwise x is clamped.
                if (minWidth * curCropRectRatio.h > minHeight * curCropRectRatio.w) {
                    newDy = dy.coerceInRange(minMargin.top - curDownCropRect.top, curDownCropRect.bottom - cropMinHeight - curDownCropRect.top)
                    val absDx = abs(newDy) / curCropRectRatio.h
                    newDx = sign(dx) * absDx * curCropRectRatio.w
                } else {
                    newDx = dx.coerceInRange(minMargin.left - curDownCropRect.left, curDownCropRect.right - cropMinWidth - curDownCropRect.left)
                    val absDy = abs(newDx) / curCropRectRatio.w
                    newDy = sign(dy) * absDy * curCropRectRatio.h
                }
            }
            DragType.TopRight -> {
                val minHeight = curDownCropRect.bottom - minMargin.bottom
                val minWidth = viewWidth - minMargin.left - curDownCropRect.left
                if (minWidth * curCropRectRatio.h > minHeight * curCropRectRatio.w) {
                    newDy = dy.coerceInRange(minMargin.top - curDownCropRect.top, curDownCropRect.bottom - cropMinHeight - curDownCropRect.top)
                    val absDx = abs(newDy) / curCropRectRatio.h
                    newDx = sign(dx) * absDx * curCropRectRatio.w
                } else {
                    newDx = dx.coerceInRange(curDownCropRect.left + cropMinWidth - curDownCropRect.right, viewWidth - minMargin.right - curDownCropRect.right)
                    val absDy = abs(newDx) / curCropRectRatio.w
                    newDy = sign(dy) * absDy * curCropRectRatio.h
                }
            }
            DragType.BottomRight -> {
                val minHeight = viewHeight - minMargin.top - curDownCropRect.top
                val minWidth = viewWidth - minMargin.left - curDownCropRect.left
                if (minWidth * curCropRectRatio.h > minHeight * curCropRectRatio.w) {
                    newDy = dy.coerceInRange(curDownCropRect.top + cropMinHeight - curDownCropRect.bottom, viewHeight - minMargin.bottom - curDownCropRect.bottom)
                    val absDx = abs(newDy) / curCropRectRatio.h
                    newDx = sign(dx) * absDx * curCropRectRatio.w
                } else {
                    newDx = dx.coerceInRange(curDownCropRect.left + cropMinWidth - curDownCropRect.right, viewWidth - minMargin.right - curDownCropRect.right)
                    val absDy = abs(newDx) / curCropRectRatio.w
                    newDy = sign(dy) * absDy * curCropRectRatio.h
                }
            }
            DragType.BottomLeft -> {
                val minHeight = viewHeight - minMargin.top - curDownCropRect.top
                val minWidth = curDownCropRect.right - minMargin.right
                if (minWidth * curCropRectRatio.h > minHeight * curCropRectRatio.w) {
                    newDy = dy.coerceInRange(curDownCropRect.top + cropMinHeight - curDownCropRect.bottom, viewHeight - minMargin.bottom - curDownCropRect.bottom)
                    val absDx = abs(newDy) / curCropRectRatio.h
                    newDx = sign(dx) * absDx * curCropRectRatio.w
                } else {
                    newDx = dx.coerceInRange(minMargin.left - curDownCropRect.left, curDownCropRect.right - cropMinWidth - curDownCropRect.left)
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
     * 裁剪状态约束
     */
    private fun constraintImgRectToClipRect(withAnimation: Boolean) {
        // Computes the image state that covers the crop rect, then either animates there without
        // touching the crop rect or applies it at once.
        val newTargetImgCropEditInfo = getConstraintImgRectToClipRectTargetImgCropEditInfo()

        if (withAnimation) {
            startCropEditInfoAnimation(newTargetImgCropEditInfo, null)
        } else {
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
        // Returns the input when it already covers the target rect, apart from the scale cap.
        // Otherwise it rescales to the smallest covering scale if needed and translates the image
        // so the first uncovered corner is back inside. The crop rect itself is never changed.
        LogUtil.d(TAG, "getConstraintImgRectToClipRectTargetImgCropEditInfo -> convert start ,imgCropEditInfoParams: $myImgCropEditInfoParams, targetCropRect: $myTargetCropRect")

        var imgCropEditInfoParams = myImgCropEditInfoParams

        /**
         * 0. 若缩放超过最大缩放限制，则按比例缩小图片中心点到裁剪框中心点的偏移，并将缩放比例限制为最大值
         */
        val imgMaxScale = MAX_STATIC_SCALE_RATE

        // The centre pulled toward the crop in step 0 is the live cropRect's centre, even when
        // another target rect is passed. For example, scale 50 against a cap of 25 halves the
        // image-centre offset.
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

        // Image quad edges for the containment test against each crop corner.
        val imgRectPoints = (FreeAspectCropUtils.getImgExpectRectPoints(imgCropEditInfoParams)).toLines()
        val cropRectPoints = myTargetCropRect.toPoints()

        /**
         * 1. 若裁剪框顶点均在图片内，则不作变化；
         *    否则将缩放比例限制在最小缩放比例与最大缩放比例之间，再平移图片使其包含裁剪框
         */
        for (point in cropRectPoints) {
            // The first crop corner outside the image triggers the correction, and the method
            // returns from inside this loop.
            if (!isRectContainsPoint(imgRectPoints, point)) {
                // 计算裁剪框在图片内的最小缩放比例
                val minScale = calculateCurMinScale(myTargetCropRect, imgCropEditInfoParams)

                // 当物体宽高为0时，minScale为无穷，合理兼容
                if (minScale.isFinite()) {
                    // 缩放比例矫正
                    val newTargetCropEditInfo = imgCropEditInfoParams.copy(scale = imgCropEditInfoParams.scale.coerceIn(minScale, max(minScale, imgMaxScale)))
                    // The scale is clamped to [minScale, max(minScale, 25)]. When covering needs
                    // more than 25 the result is minScale itself, which is why handleDrag checks
                    // against MAX_ZOOM_RATIO.
                    LogUtil.d(TAG, "getConstraintImgRectToClipRectTargetImgCropEditInfo -> minScale: $minScale, targetCropEditInfo: $newTargetCropEditInfo")
                    val curFinalTargetImgRectPoints = FreeAspectCropUtils.getImgExpectRectPoints(newTargetCropEditInfo)
                    val curFinalTargetImgRectLines = curFinalTargetImgRectPoints.toLines()
                    // 旋转角是否为90度的整数倍
                    val isNearRotate0 =
                        ((imgCropEditInfoParams.rotate % (PI / 2)).toFloat()).equal(0f)

                    // Parallel edges allow each side to be aligned directly; a tilted image needs
                    // projection onto one image edge.
                    val trans = when {
                        isNearRotate0 -> {
                            // 图片边与裁剪框边平行，直接按各边平移对齐
                            val newTargetTranslateX: Float = newTargetCropEditInfo.translateX
                            val newTargetTranslateY: Float = newTargetCropEditInfo.translateY

                            // Compares against quad corners 0 and 2 as the image's min and max
                            // corners. When the crop overhangs both ends on an axis, the bottom
                            // and right results replace the top and left ones.
                            val targetTyItemTop = if (myTargetCropRect.top.less(curFinalTargetImgRectPoints[0].y)) {
                                newTargetCropEditInfo.translateY + myTargetCropRect.top - curFinalTargetImgRectPoints[0].y
                            } else {
                                newTargetTranslateY
                            }
                            val targetTxItemLeft = if (myTargetCropRect.left.less(curFinalTargetImgRectPoints[0].x)) {
                                newTargetCropEditInfo.translateX + myTargetCropRect.left - curFinalTargetImgRectPoints[0].x
                            } else {
                                newTargetTranslateX
                            }
                            val targetTyItemBottom = if (curFinalTargetImgRectPoints[2].y.less(myTargetCropRect.bottom)) {
                                newTargetCropEditInfo.translateY + myTargetCropRect.bottom - curFinalTargetImgRectPoints[2].y
                            } else {
                                targetTyItemTop
                            }
                            val targetTxItemRight = if (curFinalTargetImgRectPoints[2].x.less(myTargetCropRect.right)) {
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
                            // Pairs each crop corner with one image edge and the image corner
                            // ending that edge, used to test which edge the corner has crossed.
                            class Struct(val cropRectPointToMove: PointF, val imgLine: Line, val imgPointForCal: PointF)

                            val points = arrayOf(
                                Struct(cropRectPoints[0], curFinalTargetImgRectLines[0], curFinalTargetImgRectPoints[1]),
                                Struct(cropRectPoints[1], curFinalTargetImgRectLines[1], curFinalTargetImgRectPoints[2]),
                                Struct(cropRectPoints[2], curFinalTargetImgRectLines[2], curFinalTargetImgRectPoints[3]),
                                Struct(cropRectPoints[3], curFinalTargetImgRectLines[3], curFinalTargetImgRectPoints[0])
                            )

                            // 找到第一个与图片边缘线相交的裁剪框点
                            var index = -1
                            // Picks the first corner whose line to the paired image corner meets
                            // the image edge within that segment's x-range.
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
                                // With no such corner the rescaled state is returned without a
                                // translation correction.
                                return newTargetCropEditInfo
                            }

                            val point = points[index]

                            // 裁剪框点在图片边缘线上的投影
                            val curPoint = calculateProjection(point.cropRectPointToMove, point.imgLine)

                            // A vertical image edge cannot be parameterized by x, so the
                            // projection's y is clamped instead. The lower bound leaves room for
                            // the neighbouring crop corner.
                            val correctTarget: Pair<Float, Float> = if ((point.imgLine.p2.x - point.imgLine.p1.x).equal(0f)) {
                                // 图片边缘线为竖直线
                                val other = points[(index + 3) % 4].cropRectPointToMove
                                val minTy = point.imgLine.p1.y + point.cropRectPointToMove.y - other.y
                                val maxTy = point.imgLine.p2.y
                                val resultTy = curPoint.y.coerceInRange(minTy, maxTy)
                                curPoint.x to resultTy
                            } else {
                                val other1 = points[(index + 3) % 4].cropRectPointToMove
                                // Along a sloped edge, the neighbouring crop corners' distances,
                                // projected onto the edge direction, bound how far the projection
                                // may slide. This yields minX and maxX.
                                val cropRectDeg1 = atan2(other1.y - point.cropRectPointToMove.y, other1.x - point.cropRectPointToMove.x)
                                val imgLineDeg: Float = atan2(point.imgLine.p1.y - point.imgLine.p2.y, point.imgLine.p1.x - point.imgLine.p2.x)
                                val dist1 = calculateDistance(point.cropRectPointToMove, other1)
                                val cos1 = cos(imgLineDeg - cropRectDeg1)
                                val dx1 = dist1 * cos1
                                // 投影点在边缘线上的最小x
                                val minX = point.imgLine.p1.x - dx1 * cos(imgLineDeg)

                                val other2 = points[(index + 1) % 4].cropRectPointToMove
                                val cropRectDeg2: Float = atan2(other2.y - point.cropRectPointToMove.y, other2.x - point.cropRectPointToMove.x)
                                val imgLineDeg2: Float = atan2(point.imgLine.p2.y - point.imgLine.p1.y, point.imgLine.p2.x - point.imgLine.p1.x)
                                val dist2 = calculateDistance(point.cropRectPointToMove, other2)
                                val cos2 = cos(imgLineDeg2 - cropRectDeg2)
                                val dx2 = dist2 * cos2
                                // 投影点在边缘线上的最大x
                                val maxX = point.imgLine.p2.x - dx2 * cos(imgLineDeg2)

                                // The clamped x is put back on the edge line to get the y of the
                                // point that should coincide with the crop corner.
                                val resultTx = curPoint.x.coerceInRange(minX, maxX)
                                resultTx to point.imgLine.p1.y + (resultTx - point.imgLine.p1.x) * (point.imgLine.p2.y - point.imgLine.p1.y) / (point.imgLine.p2.x - point.imgLine.p1.x)
                            }

                            // Shifts the image by the gap between the crop corner and that edge
                            // point, so the corner ends up on the image edge.
                            newTargetCropEditInfo.copy(
                                translateX = newTargetCropEditInfo.translateX + point.cropRectPointToMove.x - correctTarget.first,
                                translateY = newTargetCropEditInfo.translateY + point.cropRectPointToMove.y - correctTarget.second
                            )
                        }
                    }

                    return trans
                } else {
                    // A non-finite minimum scale (zero-length image sides) stops the correction,
                    // and only the step-0 result is returned.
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
        // Side lengths of the scaled quad. Because they grow with the scale, dividing the crop
        // extent by them and multiplying by the current scale gives the absolute scale needed.
        val targetImgLine1Length = calculateDistance(targetImgPointsResult[0], targetImgPointsResult[1])
        val targetImgLine2Length = calculateDistance(targetImgPointsResult[0], targetImgPointsResult[3])
        // Axis-aligned case: the larger of the width and height needs wins. For example, a 500 px
        // wide crop over a 400 px side at scale 1 needs 1.25.
        if (((imgCropEditInfoParams.rotate % (PI / 2)).toFloat()).equal(0f)) {
            return max(
                targetCropRect.width() / targetImgLine1Length * imgCropEditInfoParams.scale,
                targetCropRect.height() / targetImgLine2Length * imgCropEditInfoParams.scale
            )
        } else {
            // Tilted case: the crop diagonals projected onto the image's two axis directions give
            // the needs, and the larger one wins.
            val firstProj = getProjectionByImgHorizontalLine(targetImgPointsResult, imgCropEditInfoParams, targetImgLine1Length, targetCropRect)
            val secondProj = getProjectionByImgVerticalLine(targetImgPointsResult, imgCropEditInfoParams, targetImgLine2Length, targetCropRect)
            return max(firstProj, secondProj)
        }
    }

    /**
     * 计算裁剪框对角线投影到图片水平边方向上的长度所对应的缩放比例
     */
    private fun getProjectionByImgHorizontalLine(anchorImgRectPoints: Array<PointF>, imgCropEditInfoParams: ImgCropEditInfo, myTargetImgLine1Length: Float, myCropRect: RectF): Float {
        // Angle of image side 0→1 and of the crop diagonal from top-left to bottom-right, both
        // with y negated so they match. The diagonal length times the cosine of their difference
        // is its extent along that side.
        val curRotate =
            atan2(anchorImgRectPoints[0].y - anchorImgRectPoints[1].y, anchorImgRectPoints[1].x - anchorImgRectPoints[0].x)
        val targetRotate = atan2(myCropRect.top - myCropRect.bottom, myCropRect.right - myCropRect.left)
        val proj = calculateDistance(PointF(myCropRect.left, myCropRect.top), PointF(myCropRect.right, myCropRect.bottom)) *
            cos(targetRotate - curRotate) / myTargetImgLine1Length * imgCropEditInfoParams.scale
        return proj
    }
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
        // Uses the other diagonal, from top-right to bottom-left, against image side 3→0. Its
        // projected length divided by that side's length, times the current scale, is the scale
        // the image needs along its vertical axis.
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
        // Any running animation is cancelled first. Null targets, or targets equal to the current
        // state, finish at once by calling the callback without animating.
        cancelEditInfoAnimation()
        if (targetImgCropEditInfo == null && targetCropRect == null) {
            animEndCallback?.invoke()
            return
        }

        // The start values are captured once; each frame interpolates from them rather than from
        // the live state.
        val originalImgCropEditInfo = imgCropEditInfo
        val originalCropRect = cropRect

        // 可能只有裁剪框变化或只有裁剪信息变化
        val imgCropEditInfoNoChange =
            null == targetImgCropEditInfo || targetImgCropEditInfo == originalImgCropEditInfo
        val cropRectNoChange = null == targetCropRect || targetCropRect == originalCropRect
        if (imgCropEditInfoNoChange && cropRectNoChange) {
            // 两者都没变
            animEndCallback?.invoke()
            return
        }

        // Stored so later calls, gesture starts and 90° rotation can see and stop it.
        val interpolator = KMPInterpolator()
        editInfoAnimation = interpolator
        interpolator.startAnimation(
            duration = CONSTRAINT_ANIMATION_DURATION_MS,
            interpolator = { BezierEasingInOut3.getInterpolation(it) },
            onStart = {
                LogUtil.i(
                    "FreeAspectCropEditor",
                    "开始动画 targetImgCropEditInfo = " + targetImgCropEditInfo + ", targetCropRect = " + targetCropRect
                )
                dependency?.collectChangeNotify(
                    triggerSource = TRIGGER_SOURCE_FREE_ASPECT_CROP_RESIZE_ANIM_CHANGED,
                ) {
                    isRunningResizeAnim = true
                }
            },
            onUpdate = {
                if (targetImgCropEditInfo != null) {
                    // The image rect is taken from the live state on every frame; only translate,
                    // rotation and scale are interpolated.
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
                    // Crop edges are interpolated linearly with the eased fraction.
                    updateCropRectInner(
                        left = originalCropRect.left + (targetCropRect.left - originalCropRect.left) * it,
                        top = originalCropRect.top + (targetCropRect.top - originalCropRect.top) * it,
                        right = originalCropRect.right + (targetCropRect.right - originalCropRect.right) * it,
                        bottom = originalCropRect.bottom + (targetCropRect.bottom - originalCropRect.bottom) * it,
                        caller = "clipAnimOnUpdate"
                    )
                }
            },
            onComplete = {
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
                    // Completion and cancellation both snap to the target, clear the animation,
                    // run the callback and then clear the running flag. A stopped animation
                    // therefore still ends at its target if the interpolator reports the cancel.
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

    /**
     * Rotation is wrapped by 2π with Kotlin % keeping the sign: 7 rad becomes about 0.717, and −7
     * about −0.717.
     */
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

    /**
     * Replaces the crop rect; no clamping or ratio check is done here.
     */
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

    /**
     * Turns the crop rect a quarter about its centre and fits it into the inset view. It rotates
     * the image by the same angle about the crop, rescales it for the new crop size, and applies
     * both either through an animation or at once.
     */
    private fun rotateStandard(rotateRadiusValue: Float, needAnim: Boolean = true) {
        val originalCropRect = cropRect
        // 将图片旋转至中间
        // 裁剪框变换：标准化后的裁剪框 >旋>缩> 标准化前的裁剪框
        val inputCropRect = getRectFAfterRotate(originalCropRect, rotateRadiusValue)
        val targetCropRect = getCropRectFAfterResize(inputCropRect)
        LogUtil.d(tag, "targetCropRect : $targetCropRect")
        val originalImgCropEditInfo = imgCropEditInfo

        LogUtil.d(tag, "calculate imgCropEditInfo start, old data : $originalImgCropEditInfo")
        // When adding the step completes a full turn of the standard and the image angle passes
        // 3π/2, 2π is subtracted to keep the angle small. This reads rotateStandard before its
        // caller increments it.
        val tempRotate = originalImgCropEditInfo.rotate + rotateRadiusValue
        val curRotate =
            if (rotateStandard.degreesToRadians() + rotateRadiusValue >= 2 * PI
                && tempRotate > 3 * PI / 2
            ) tempRotate - 2 * PI.toFloat() else tempRotate

        // 基于当前裁剪信息的旋转
        val rotateImgCropEditInfo =
            FreeAspectCropUtils.getImageDataAfterRotate(
                rotate = curRotate,
                originalImgCropEditInfo = originalImgCropEditInfo,
                cropRect = originalCropRect
            )
        // A square target keeps its size, so no rescale is needed. Otherwise the
        // rotated-then-fitted height over the old width gives the zoom, as in
        // getImgCropInfoAfterRotate90.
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
        // No change is applied when the image state is identical but the fitted rect differs from
        // the merely rotated one.
        if (targetImgCropEditInfo == originalImgCropEditInfo && targetCropRect != inputCropRect) {
            // 图片未动，但裁剪区域不一致
            return
        }

        // The animation only publishes render parameters per frame; the real state is written when
        // it finishes.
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
        // Each corner is rotated about the crop centre, then the list is reindexed by the number
        // of quarter turns, so that entries 0 and 2 supply left/top and right/bottom. For a
        // quarter turn the width and height swap about the same centre.
        val cropRectCenter = calculateCenterPoint(oldCropRect)
        val oldRectPointList = oldCropRect.toPoints().map { point ->
            point.rotate(cropRectCenter, rotate)
        }
        val rotateAngle = rotate.formatAngle(PI.toFloat())  // 将旋转角度规范化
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
        // For example, a 400×800 shape in a 1000×1000 inset view becomes 500×1000 centred in it.
        val viewRect = viewRectWithMargin
        return RectF.initWithCenter(
            center = viewRect.center(),
            size = viewRect.size.sizeThatFits(oldCropRect.size.scale)
        )
    }

    /**
     * Precomputes the start render parameters and the extra scale and offset that carry the frame
     * from the current crop to the rotated one. It then animates only
     * rotating90Transform2DCropParams and sets isRunningRotate90Anim from the first frame.
     */
    private fun startRotateStandardAnimation(
        targetImgCropEditInfo: ImgCropEditInfo,
        targetCropRect: RectF,
        originalCropRect: RectF
    ) {
        val originalImgCropEditInfo = imgCropEditInfo
        val startImgCropEditInfo =
            originalImgCropEditInfo.copy(imgOriginalRect = RectF(originalImgCropEditInfo.imgOriginalRect))
        val originalTransform2DCropParams = getTransform2DCropParamsForNormalStatus(
            startImgCropEditInfo,
            originalCropRect
        )
        val viewSize = viewSize
        // cropButtonSize is the crop shape fitted to the full view without margins. marginScale is
        // how much smaller the real crop is; for example, an 800×400 crop in a 1000×1000 view
        // gives 1000×500 and 0.8.
        val cropButtonSize = viewSize.sizeThatFits(originalCropRect.size.scale)
        val marginScale = originalCropRect.width() / cropButtonSize.width
        // The final frame's extra scale is marginScale × offsetScale. A square 800 px crop in that
        // view rotates to 800 px, so offsetScale = 800 / 1000 / 0.8 = 1.
        val offsetScale = targetCropRect.width() / cropButtonSize.height / marginScale

        // 裁剪框中心相对视图中心的偏移，按视图尺寸归一化
        val offsetXF = (0.5 - originalCropRect.centerX() / viewSize.width)
        // Crop centre offsets from the view centre in view-size units, constant over the whole
        // animation.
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
            interpolator = { BezierEasingInOut2.getInterpolation(it) },
            onStart = {
                dependency?.collectChangeNotify(
                    triggerSource = TRIGGER_SOURCE_FREE_ASPECT_IS_RUNNING_ROTATE_ANIM_CHANGED
                ) {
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
            onUpdate = {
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
            onComplete = {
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

    /**
     * Forwards one frame, negating the x offset for the parameter space; y is passed as is.
     */
    private fun startRotateStandardAnimationUpdate(
        editor: FreeAspectCropEditor,
        originalTransform2DCropParams: Transform2DCropParams,
        marginScale: Float,
        offsetScale: Float,
        offsetXF: Double,
        offsetYF: Double,
        it: Float
    ) {
        editor.updateImageCropWhileAnimatingRotating90Degree(
            originalTransform2DCropParams,
            it,
            marginScale,
            offsetScale,
            -offsetXF,
            offsetYF
        )
    }
    /**
     * Writes the target state, then clears isRunningRotate90Anim and the animation reference in
     * one notification, so the blocked 90° rotation becomes available again.
     */
    private fun startRotateStandardAnimationOnFinish(
        editor: FreeAspectCropEditor,
        startImgCropEditInfo: ImgCropEditInfo,
        targetImgCropEditInfo: ImgCropEditInfo,
        targetCropRect: RectF
    ) {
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
        // Each frame starts from the original render parameters and adds an extra transform. Its
        // scale goes linearly from marginScale to marginScale × offsetScale, and its rotation from
        // 0 to −90 degrees.
        val progress = factor.toDouble()
        val newTransform = Transform2DCropParams()
        newTransform.transformParams = originalTransform.transformParams
        newTransform.cropRectInfo = originalTransform.cropRectInfo

        val extraTransform = Transform2DCropParams.TransformParams()
        extraTransform.scale = marginScale * ((offsetScale - 1.0) * progress + 1.0)
        // 单次变换旋转量始终为90度
        extraTransform.rotate = -90 * progress

        extraTransform.offsetX = offsetX
        extraTransform.offsetY = offsetY
        newTransform.extraTransformParams = extraTransform
        rotating90Transform2DCropParams = newTransform
    }

    /**
     * Stops the current interpolator, if any, and forgets it.
     */
    private fun cancelEditInfoAnimation() {
        editInfoAnimation?.stop()
        editInfoAnimation = null
    }

    /**
     * Fits the current crop shape into the inset view and computes an image state that keeps the
     * same content inside the crop. It then animates or applies the change; the callback runs at
     * the end either way, including when nothing changes.
     */
    private fun resizeCropWindowToWholeScreenInner(withAnimation: Boolean, function: (() -> Unit)? = null) {
        // 获取当前视图边界（减去边距）
        val viewRectWithMargin = viewRectWithMargin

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
        // Exact float comparisons decide whether any change is needed.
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
            dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
                updateImgCropEditInfoInner(
                    imgOriginalRect = targetImgCropEditInfo.imgOriginalRect,
                    translateX = targetImgCropEditInfo.translateX,
                    translateY = targetImgCropEditInfo.translateY,
                    rotation = targetImgCropEditInfo.rotate,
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
        // Builds the image state that shows the same content in targetCropRect as the current crop
        // shows, given that the target has the same shape.
        val currentCropRect = cropRect

        // 辅助函数：判断浮点数是否接近（避免精度问题）
        fun smallChange(a: Float, b: Float): Boolean {
            // Sizes within 0.001 px count as equal, which sends the call to the pure-translation
            // case.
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
            // Without a scaling centre, a simpler estimate is used that scales about the crop
            // centre.
            if (scaleCenterAndD1D2 == null) {
                return calculateCenterBasedResizeTransform(currentCropRect, targetCropRect, imgCropEditInfo)
            }

            val (scaleCenter, d1, d2) = scaleCenterAndD1D2

            // Treats the resize as a scaling about scaleCenter by d2/d1. Example: crop
            // (100,100,300,200) to (0,50,400,250) gives centre (200,150), d1 ≈ 111.8 and d2 ≈
            // 223.6, a factor of 2. An image centre at (250,150) then moves to (300,150) and the
            // scale doubles.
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
     * Finds the fixed point of the scaling: first where the lines joining the old and new top-left
     * and the old and new bottom-left corners meet, otherwise the same for bottom-right and
     * bottom-left. d1 and d2 are distances from it to the old and new corner, so d2/d1 is the
     * scale factor. Returns null when neither pair meets.
     */
    private fun getScaleCenterAndD1D2(targetCropRect: RectF): Triple<PointF,Float,Float>? {
        val currentCropRect = cropRect

        // 计算缩放中心点
        // 第一种情况：左上角连线与左下角连线的交点
        val scaleCenter: PointF? = calculateIntersection(
            Line(
                p1 = PointF(currentCropRect.left, currentCropRect.top),
                p2 = PointF(targetCropRect.left, targetCropRect.top)
            ),
            Line(
                p1 = PointF(currentCropRect.left, currentCropRect.bottom),
                p2 = PointF(targetCropRect.left, targetCropRect.bottom)
            )
        )

        // The first pair gives the centre directly.
        if (scaleCenter != null) {
            LogUtil.d(tag, "calculateIntersection succeeded at first time")
            val d1 = calculateDistance(scaleCenter, PointF(currentCropRect.left, currentCropRect.top))
            val d2 = calculateDistance(scaleCenter, PointF(targetCropRect.left, targetCropRect.top))
            return Triple(scaleCenter, d1, d2)
        } else {
            // 第二种情况：右下角连线与左下角连线的交点
            val scaleCenter1 = calculateIntersection(
                Line(
                    p1 = PointF(currentCropRect.right, currentCropRect.bottom),
                    p2 = PointF(targetCropRect.right, targetCropRect.bottom)
                ),
                Line(
                    p1 = PointF(currentCropRect.left, currentCropRect.bottom),
                    p2 = PointF(targetCropRect.left, targetCropRect.bottom)
                )
            )

            // Both pairs failing makes the caller use the centre-based estimate.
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
        // Size changes under 0.1 px count as a pure move.
        val heightChangeRatio = kotlin.math.abs(currentCropRect.height() - targetCropRect.height())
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
            // Scales by the smaller side factor about the current crop centre, then moves the
            // image with the crop centre. A target twice as wide but only 1.5 times as tall uses
            // 1.5.
            LogUtil.d(tag, "detected scale and translation")
            // 有缩放也有位移，需要保持图片中心的相对比例
            val currentCropCenter = calculateCenterPoint(currentCropRect)
            val targetCropCenter = calculateCenterPoint(targetCropRect)

            // 计算缩放比例
            val scaleX = targetCropRect.width() / currentCropRect.width()
            val scaleY = targetCropRect.height() / currentCropRect.height()
            val scale = minOf(scaleX, scaleY)

            // 当前图片中心
            val currentImgCenterPoints = FreeAspectCropUtils.getImgExpectRectPoints(currentImgCropEditInfo)
            // Image centre from opposite quad corners, which is correct for any rotation.
            val currentImgCenter = calculateCenterPoint(currentImgCenterPoints[0], currentImgCenterPoints[2])

            // 以当前裁剪框中心为基准缩放图片中心
            val scaledImgCenter = PointF(
                currentCropCenter.x + (currentImgCenter.x - currentCropCenter.x) * scale,
                currentCropCenter.y + (currentImgCenter.y - currentCropCenter.y) * scale
            )

            // 裁剪框中心的位移
            val cropCenterDx = targetCropCenter.x - currentCropCenter.x
            val cropCenterDy = targetCropCenter.y - currentCropCenter.y

            return currentImgCropEditInfo.copy(
                translateX = currentImgCropEditInfo.translateX + (scaledImgCenter.x - currentImgCenter.x) + cropCenterDx,
                translateY = currentImgCropEditInfo.translateY + (scaledImgCenter.y - currentImgCenter.y) + cropCenterDy,
                scale = currentImgCropEditInfo.scale * scale
            )
        }
    }

    /**
     * Records the ratio, or null for free, before anything else. With no ratio quotient there is
     * nothing to fit and the geometry stays unchanged.
     */
    private fun changeRatioInner(targetRatio: Ratio?, withAnimation: Boolean) {
        // 更新裁剪比例
        cropRectRatio = targetRatio

        // 比例为空时不做处理
        val targetScaleRatio = targetRatio?.scale ?: return

        // 获取视图矩形
        val viewRectWithMargin = viewRectWithMargin

        // 将新尺寸居中放在视图内
        val targetCropRect = RectF.initWithCenter(
            center = viewRectWithMargin.center(),
            size = viewRectWithMargin.getSize().sizeThatFits(targetScaleRatio)
        )

        // 计算约束到裁剪框后的图片变换信息
        val targetImgCropEditInfo = getConstraintImgRectToClipRectTargetImgCropEditInfo(targetCropRect)

        // 根据动画标志决定执行方式
        if (withAnimation) {
            // Fits the new ratio into the inset view; for example, 1:1 in a 1000×800 view gives an
            // 800×800 rect centred at (500,400). The image is constrained to cover it, rescaling
            // if needed, and then animated or applied.
            startCropEditInfoAnimation(targetImgCropEditInfo, targetCropRect)
        } else {
            dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
                updateImgCropEditInfoInner(
                    imgOriginalRect = targetImgCropEditInfo.imgOriginalRect,
                    translateX = targetImgCropEditInfo.translateX,
                    translateY = targetImgCropEditInfo.translateY,
                    rotation = targetImgCropEditInfo.rotate,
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
            // Mirrors the image centre across the vertical line through the crop centre. With both
            // centres at x 500 and translateX 30, the new translateX is −30.
            val cropRectCenter = calculateCenterPoint(cropRect)
            val imgRectCenter = calculateCenterPoint(imgCropEditInfo.imgOriginalRect)
            // A mirror reverses the sense of rotation, so the angle is negated. An extra 2π is
            // added when applyMirrorToRotateStandard reports it, and that call also changes
            // rotateStandard.
            val standardRotateRadians = -this.imgCropEditInfo.rotate + if (applyMirrorToRotateStandard()) Math.PI.toFloat() * 2 else 0f
            updateImgCropEditInfoInner(
                imgOriginalRect = imgCropEditInfo.imgOriginalRect,
                translateX = (cropRectCenter.x - imgRectCenter.x) * 2 - imgCropEditInfo.translateX,
                translateY = imgCropEditInfo.translateY,
                rotation = standardRotateRadians,
                scale = imgCropEditInfo.scale,
                caller = "verticalMirror"
            )
        }
    }

    /**
     * 根据裁剪状态执行垂直翻转操作
     */
    private fun applyVerticalMirrorInner() {
        // Same as the horizontal case but across the horizontal line through the crop centre,
        // changing only translateY.
        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_ALL_CHANGED) {
            val cropRectCenter = calculateCenterPoint(cropRect)
            val imgRectCenter = calculateCenterPoint(imgCropEditInfo.imgOriginalRect)
            val standardRotateRadians = -this.imgCropEditInfo.rotate + if (applyMirrorToRotateStandard()) Math.PI.toFloat() * 2 else 0f
            updateImgCropEditInfoInner(
                imgOriginalRect = imgCropEditInfo.imgOriginalRect,
                translateX = imgCropEditInfo.translateX,
                translateY = (cropRectCenter.y - imgRectCenter.y) * 2 - imgCropEditInfo.translateY,
                rotation = standardRotateRadians,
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
        // At a standard of 0 or 180 a mirror leaves it unchanged and no angle correction is
        // needed.
        if (!needApply) {
            return false
        }
        //切换的角度总是相反角
        val angle = currentAngle + 180f

        // The mirrored angle in degrees is compared after the standard has moved by 180. For
        // example, a standard of 90 and a rotation of 1.6 rad give −91.7 − 270 < −45, so 2π is
        // added and the standard becomes 270.
        val ts = -imgCropEditInfo.rotate * 180f / PI
        rotateStandard = angle % 360
        return ts - rotateStandard < -45
    }

    /**
     * Undoes the horizontal mirror only when it is on and no gesture is active, flipping the
     * geometry back and then clearing the flag.
     */
    private fun resetHorizontalMirror() {

        if (!isFlipHorizontalMirror) return

        // 检查是否正在拖动裁剪
        if (isFreeAspectCropping == true) {
            LogUtil.i("FreeAspectCropEditor", "拖动裁剪中，不触发重置水平翻转状态")
            return
        }

        applyHorizontalMirrorInner()

        dependency?.collectChangeNotify(TRIGGER_SOURCE_FREE_ASPECT_FLIP_HORIZONTAL_MIRROR_CHANGED) {
            isFlipHorizontalMirror = false
        }
    }

    /**
     * The vertical counterpart of resetHorizontalMirror.
     */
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

    /**
     * Clears only the stored crop fields on the dependency. The editor's live state is left as it
     * is until the next init or save.
     */
    override fun resetToDefaultData() {
        super.resetToDefaultData()

        val dependency = dependency ?: return
        dependency.cropTranslateValue = PointF(0f, 0f)
        dependency.cropScaleValue = 1f
        dependency.cropRotateValue = 0f
        dependency.cropRatioValue = null
        dependency.cropRectWidthValue = 0f
        dependency.verticalMirrorFilterValue = false
        dependency.horizontalMirrorFilterValue = false
        dependency.cropRotateStandardValue = 0
    }
}
