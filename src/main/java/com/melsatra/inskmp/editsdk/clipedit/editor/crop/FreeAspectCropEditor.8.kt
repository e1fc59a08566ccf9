package com.melsatra.inskmp.editsdk.clipedit.editor.crop

import com.melsatra.inskmp.editsdk.base.editor.BaseClipEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.config.FreeAspectCropEditorConfig
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.utils.SizeF
import com.melsatra.inskmp.editsdk.utils.Transform2DCropParams
import com.melsatra.inskmp.editsdk.utils.degreesToRadians
import com.melsatra.inskmp.editsdk.utils.rectWithMargin
import com.melsatra.inskmp.editsdk.utils.size
import com.melsatra.inskmp.editsdk.utils.toDegree
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.cameraTypeObj
import com.melsatra.inskmp.editsdk.work.v2.getFinalResolutionSize
import com.melsatra.inskmp.editsdk.work.v2.supportFreeAspectCrop
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.math.abs
import kotlin.math.max

// The companion object restores crop state from stored parameters, converts crop info between
// image sizes, and builds transform parameters for the edit and normal states.
class FreeAspectCropEditor : BaseClipEditor<IClipEditMetaData, FreeAspectCropEditorConfig>(), IFreeAspectCropEditor {

    companion object {
        private const val TAG = "FreeAspectCropEditor"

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
             * Kotlin's % keeps the sign of the dividend, so the difference lies in (-360, 360)
             * before it is clamped to ±45 degrees and returned in radians.
             */
            fun getRealRotate(rotateStandard: Float): Float =
                ((imgCropEditInfo.rotate.toDegree() - rotateStandard) % 360).coerceIn(-45.0, 45.0)
                    .degreesToRadians().toFloat()

            /**
             * The crop size is scaled by 1000 and truncated to Int, so three decimals survive. For
             * example, 1.5 x 1.0 gives Ratio(1500, 1000).
             */
            val ratio: Ratio
                get() = Ratio((cropRectSize.width * 1000f).toInt(), (cropRectSize.height * 1000f).toInt())

            val width: Float
                get() = cropRectSize.width

            val scale: Float
                get() = imgCropEditInfo.scale
        }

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
            val resultCenter = result.second.center()
            val originalCenter = originalImgRect.center()
            val centerXDiff = originalCenter.x - resultCenter.x
            val centerYDiff = originalCenter.y - resultCenter.y
            // The correction runs only when the restored crop-rect center is more than half a unit
            // off the fitted image-rect center on either axis. Smaller drift returns the result
            // unchanged.
            if (abs(centerXDiff) > 0.5f || abs(centerYDiff) > 0.5f) {
                val imgOriginalRect = result.first.imgOriginalRect
                val cropRect = result.second
                val w = imgOriginalRect.width()
                val h = imgOriginalRect.height()
                // The image rect in units of its own width and height, so each edge is divided by
                // w or h.
                val recIsInImg = RectF(
                    imgOriginalRect.left / w,
                    imgOriginalRect.top / h,
                    imgOriginalRect.right / w,
                    imgOriginalRect.bottom / h,
                )
                // The crop rect relative to the image rect's top-left, in image units. Width 1.0
                // means exactly as wide as the image.
                val _recIsInImg = RectF(
                    cropRect.left / w - recIsInImg.left,
                    cropRect.top / h - recIsInImg.top,
                    cropRect.right / w - recIsInImg.left,
                    cropRect.bottom / h - recIsInImg.top,
                )
                // A crop wider or taller than the image is shrunk to fit. For example, a relative
                // width of 1.25 gives maxScale 0.8. At or below 1, maxScale stays 1.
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
                // The net result is the crop-rect center minus the image-rect center, in pixels.
                // For example, image left 0, w 1000 and crop center x 600 give _translateX 100.
                val translateXScale = 0.5f - _recIsInImg2.centerX()
                val translateYScale = 0.5f - _recIsInImg2.centerY()
                val _translateXScale = (0.5f - translateXScale) / maxScale - 0.5f
                val _translateYScale = (0.5f - translateYScale) / maxScale - 0.5f
                val _translateX = _translateXScale * w
                val _translateY = _translateYScale * h
                // Only the translation is replaced. The crop rect and the restored rotate and
                // scale are kept.
                return Pair(result.first.copy(translateX = _translateX, translateY = _translateY), cropRect)
            }
            return result
        }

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
            // A null ratio is replaced by Ratio.INVALID before the -1 check below.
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
            // rotate arrives in radians and rotateStandard in degrees. Their sum is clamped to
            // [-45, 360] degrees, then converted back to radians.
            val realRotate = (rotate.toDegree() + rotateStandard).coerceIn(-45.0, 360.0).degreesToRadians().toFloat()

            // The whole view at the origin. Its center is where the fitted image is placed.
            val imgOriginalRect = RectF.Companion.initWithTopLeft(PointF(), viewSize)
            val viewSizeCenter = imgOriginalRect.center()
            val imgOriginalRectInView = RectF.Companion.initWithCenter(viewSizeCenter, originalImgRect.size)
            // The offset of the margin-fitted image from the view center. It is zero when that
            // rect is centered.
            val translateX = originalImgRect.centerX() - viewSizeCenter.x
            val translateY = originalImgRect.centerY() - viewSizeCenter.y
            // With no usable ratio, the crop is the whole fitted image, with no rotation and scale
            // 1.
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
                // Stored values are in image-pixel space. Both the image rect and the crop rect
                // start at the origin, and the crop height is cropRectWidth / cropRatio.scale.
                val relativeCropRect = metaDataToImgCropInfo(
                    imgSize = imgSize,
                    translate = translate,
                    cropRectWidth = cropRectWidth,
                    cropRatio = _cropRatio,
                    scale = scale,
                    rotate = realRotate,
                )
                // Rescales the pixel-space state onto a fitted-size rect centered in the view.
                val convertedData = convertToTargetOriginalImgRect(
                    imgCropEditInfo = relativeCropRect.first,
                    cropInfo = relativeCropRect.second,
                    targetOriginalImgRect = RectF.initWithCenter(viewSizeCenter, originalImgRect.size)
                )
                LogUtil.i(TAG, "[restoreCropInfoFromParams] -> end: imgCropEditInfo: $convertedData")
                Pair(convertedData.imgCropEditInfo, convertedData.cropRect)
            }
        }

        private fun convertToTargetOriginalImgRect(
            imgCropEditInfo: ImgCropEditInfo,
            cropInfo: RectF,
            targetOriginalImgRect: RectF,
        ): ConvertedImgData {
            // Only widths are compared, so the source and target rects are taken to share one
            // aspect ratio. For example, a 4000 wide image onto a 1000 wide target gives 0.25.
            val scaleTmp = targetOriginalImgRect.width() / imgCropEditInfo.imgOriginalRect.width()
            val imgRectCenter = PointF(
                imgCropEditInfo.imgOriginalRect.centerX() + imgCropEditInfo.translateX,
                imgCropEditInfo.imgOriginalRect.centerY() + imgCropEditInfo.translateY,
            )
            val newImgRectCenter = PointF(
                imgRectCenter.x * scaleTmp,
                imgRectCenter.y * scaleTmp,
            )
            val newCropInfo = getCropInfoAfterConvert(cropInfo, scaleTmp)
            // The new translation is measured from the target center and also removes the scaled
            // crop origin.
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
         * All four edges are scaled about the origin, not about the rect center.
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


        fun getTransform2DCropParamsForEditStatus(
            imgCropEditInfo: ImgCropEditInfo,
            minMargin: EdgeInsetsF,
            viewSize: SizeF,
            imgSize: SizeF,
        ): Transform2DCropParams {
            val imgOriginalRect = RectF.Companion.initWithTopLeft(PointF(), viewSize)
            val newImgRect = rectWithMargin(imgOriginalRect, minMargin)
            RectF.Companion.initWithCenter(newImgRect.center(), viewSize.sizeThatFits(imgSize.scale))
            val cropRatioTmp: Float
            // When the margined view area is relatively wider than the image, the image's full
            // width is used and its height is cropped symmetrically. Otherwise the full height is
            // used and the width is cropped.
            val cropRect = if (newImgRect.size.scale > imgSize.scale) {
                // image width mapped onto the view's aspect ratio
                val fittedHeight = imgSize.width / viewSize.scale
                // This factor maps view-space sizes onto the fitted fraction of the image, and it
                // also multiplies the offsets and scale below.
                cropRatioTmp = imgCropEditInfo.imgOriginalRect.height() / viewSize.height * fittedHeight / imgSize.height
                ((1.0 - fittedHeight / imgSize.height) / 2).let { imgTopMargin ->
                    Transform2DCropParams.CropRectInfo().apply {
                        // Crop-rect y grows upward, so top is 1 minus the margin and bottom equals
                        // the margin.
                        top = 1.0 - imgTopMargin
                        left = 0.0
                        bottom = imgTopMargin
                        right = 1.0
                    }
                }
            } else {
                // image height mapped onto the view's aspect ratio
                val fittedWidth = imgSize.height * viewSize.scale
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
            val scale = imgCropEditInfo.scale
            return Transform2DCropParams().apply {
                transformParams = Transform2DCropParams.TransformParams().apply {
                    // Offsets are fractions of the image rect, and y is negated to match the
                    // upward y of the crop rect.
                    this.offsetX = (imgCropEditInfo.translateX / imgCropEditInfo.imgOriginalRect.width() * cropRatioTmp).toDouble()
                    this.offsetY = (-(imgCropEditInfo.translateY / imgCropEditInfo.imgOriginalRect.height() * cropRatioTmp)).toDouble()
                    this.scale = (scale * cropRatioTmp).toDouble()
                    // Rotation is passed in degrees with its sign reversed.
                    this.rotate = -imgCropEditInfo.rotate.toDegree()
                }
                cropRectInfo = cropRect
            }.also {
                LogUtil.d(
                    TAG,
                    "[getTransform2DCropParamsForEditStatus] -> cropInfo: $cropRect, scale1: $cropRatioTmp result: $it"
                )
            }
        }

        fun getTransform2DCropParamsForNormalStatus(
            imgCropEditInfo: ImgCropEditInfo,
            cropInfo: RectF,
        ): Transform2DCropParams {
            // The same normalization as in restoreCropInfoFromParamsWithLegacyFix: the image rect
            // in its own units, then the crop relative to it.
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
            var maxScale = 1f
            // A crop larger than the image in either direction is shrunk to fit, and the overall
            // scale is reduced by the same factor.
            if (max(_recIsInImg.width(), _recIsInImg.height()) > 1f) {
                maxScale = 1 / max(_recIsInImg.width(), _recIsInImg.height())
            }
            val _recIsInImg2 = RectF(
                _recIsInImg.left * maxScale,
                _recIsInImg.top * maxScale,
                _recIsInImg.right * maxScale,
                _recIsInImg.bottom * maxScale,
            )
            // Translation in image units with the center at 0.5. For example, translateX 100 on
            // width 1000 gives 0.6.
            val translateXScale = imgCropEditInfo.translateX / imgCropEditInfo.imgOriginalRect.width() + 0.5
            val translateYScale = imgCropEditInfo.translateY / imgCropEditInfo.imgOriginalRect.height() + 0.5

            val translateXScale2 = translateXScale * maxScale - 0.5
            val translateYScale2 = translateYScale * maxScale - 0.5
            // The shift that moves the shrunk crop's center to (0.5, 0.5).
            val translateXScale3 = 0.5 - _recIsInImg2.centerX()
            val translateYScale3 = 0.5 - _recIsInImg2.centerY()

            // The crop rect after centering, so it is always centered at (0.5, 0.5).
            val resultScale = RectF(
                (_recIsInImg2.left + translateXScale3).toFloat(),
                (_recIsInImg2.top + translateYScale3).toFloat(),
                (_recIsInImg2.right + translateXScale3).toFloat(),
                (_recIsInImg2.bottom + translateYScale3).toFloat(),
            )
            val scale = imgCropEditInfo.scale * maxScale
            return Transform2DCropParams().apply {
                transformParams = Transform2DCropParams.TransformParams().apply {
                    this.offsetX = translateXScale2 + translateXScale3
                    this.offsetY = -(translateYScale2 + translateYScale3)
                    this.scale = scale.toDouble()
                    this.rotate = -imgCropEditInfo.rotate.toDegree()
                }
                cropRectInfo = Transform2DCropParams.CropRectInfo().apply {
                    // top and bottom are flipped into the upward-y convention.
                    this.top = (1f - resultScale.top).toDouble()
                    this.left = resultScale.left.toDouble()
                    this.bottom = (1f - resultScale.bottom).toDouble()
                    this.right = resultScale.right.toDouble()
                }
            }
        }

        fun getDefaultTransform2DCropParams(editMetaData: IClipEditMetaData): Transform2DCropParams {
            // A ratio with a zero or negative component means no crop, and EMPTY is returned.
            val ratio = editMetaData.cropRatioValue?.let { if (it.w > 0 && it.h > 0) it else null }
            return if (ratio != null) {
                // The cast throws if work is not an IWorkV2.
                val finalResolutionSize = getFinalResolutionSize(editMetaData.work as IWorkV2)
                val width = finalResolutionSize[0]
                val height = finalResolutionSize[1]
                // View and image size are both the final resolution with zero margin, so the
                // fitted image rect covers the whole output.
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
         * Videos are checked first and short-circuit before the cast. GO3S photos with any HDR
         * type other than NO_HDR are excluded.
         */
        fun isWorkSupportUseNewCrop(work: IPairWorkV2): Boolean =
            !work.isVideo() &&
                    !((work as IWorkV2).cameraTypeObj() == CameraType.GO3S && work.photoHDRType != AssetConstants.HDRType.NO_HDR) &&
                    work.supportFreeAspectCrop()
    }

    private var rotateStandard = 0f

    private var imgCropEditInfo: ImgCropEditInfo? = null
    private var cropRect: RectF? = null
}
