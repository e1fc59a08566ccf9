/*
 * Extensions on IClipEditMetaData that read a clip's crop, fit-mode, background-blur and ratio
 * fields and turn them into values the renderer consumes. findNearestRatio maps the crop ratio, or
 * the constraint ratio when no usable crop exists, onto one of the caller's supported width/height
 * pairs. transform2DCropParams sizes the output from the work's final resolution and passes the
 * crop fields to FreeAspectCropEditor. It then fills the contain and out-aspect modes from the two
 * mode helpers at the end. hasFreeAspectCropData gates that crop path.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.canvasedit.IKMPCanvasKeyFrameEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.getFinalResolutionSize
import com.melsatra.inskmp.foundation.log.LogUtil
import com.melsatra.inskmp.editsdk.work.v2.isValid

/** 是否含有自由裁切数据 */
internal fun IClipEditMetaData.hasFreeAspectCropData(): Boolean {
  val cropRatioValue = cropRatioValue
  // A crop counts only when it is non-null and neither its width nor its height equals the
  // matching field of Ratio.INVALID; one matching side is enough to reject it.
  return cropRatioValue?.takeIf { ratio ->
    ratio.w != Ratio.INVALID.w && ratio.h != Ratio.INVALID.h
  } != null
}

internal fun IClipEditMetaData.getFinalBackgroundBlurValue(): Boolean {
  val backgroundBlurValue = backgroundBlurValue
  // Blur is reported only when the stored blur flag is set and there are no canvas keyframe
  // params. For metadata that is not an IKMPCanvasKeyFrameEditMetaData the safe cast yields null,
  // which orEmpty turns into an empty value, so the blur flag passes through unchanged.
  return (this as? IKMPCanvasKeyFrameEditMetaData)?.canvasEditKeyFrameParamsValue.orEmpty()
      .isEmpty() && backgroundBlurValue
}

/**
 * 找到最近的比例
 *
 * 优先看crop 还是原始content ratio:
 * 1. 优先看crop，如果有crop，则优先依照crop
 * 2. 无crop，则use content ratio value
 *
 * 先在支持的比例列表里找相近比例，找不到则按比例差的绝对值挑选最接近的有效比例，仍没有则按横竖返回16:9或9:16
 *
 * @param supportedRatio 支持的比例
 */
internal fun IClipEditMetaData.findNearestRatio(supportedRatio: List<IntArray>): Ratio? {
  // Unlike hasFreeAspectCropData, this treats a crop as unusable only when isValid() rejects it or
  // when both of its sides equal those of Ratio.INVALID.
  var compareRatioValue = cropRatioValue
  if (compareRatioValue == null || !compareRatioValue.isValid()
    || (compareRatioValue.w == Ratio.INVALID.w && compareRatioValue.h == Ratio.INVALID.h)
  ) {
    LogUtil.w("findNearestRatio", "crop invalid, use original ratio")
    compareRatioValue = constraintRatioValue
  } else {
    LogUtil.w("findNearestRatio", "crop valid, use crop ratio")
  }

  if (compareRatioValue == null) {
    LogUtil.w("findNearestRatio", "return null cuz compareRatioValue is null")
    return null
  }

  val ratioNearest = Ratio.getRatioNearest(
    intArrayOf(compareRatioValue.w, compareRatioValue.h), supportedRatio
  )

  return ratioNearest?.let {
    Ratio(w = it[0], h = it[1])
  } ?: run {
    // 取比例差绝对值最小的有效比例
    val ratioValue = compareRatioValue.w.toFloat() / (compareRatioValue.h.toFloat())
    val possibleRatioValueList = supportedRatio.filter {
      it.size >= 2 && it[0] > 0 && it[1] > 0
    }.iterator()
    var nearestRatio = if (possibleRatioValueList.hasNext()) possibleRatioValueList.next() else null
    if (nearestRatio != null) {
      var nearestDistance =
        kotlin.math.abs((nearestRatio[0].toFloat() / nearestRatio[1]) - ratioValue)
      while (possibleRatioValueList.hasNext()) {
        val possibleRatio = possibleRatioValueList.next()
        val distance =
          kotlin.math.abs((possibleRatio[0].toFloat() / possibleRatio[1]) - ratioValue)
        // When two distances are equal, the entry found earlier is kept.
        if (nearestDistance.compareTo(distance) <= 0) {
          continue
        }

        nearestRatio = possibleRatio
        nearestDistance = distance
      }
    }

    // With no usable entry, a wider-than-tall ratio falls back to 16:9, and anything else,
    // including a square, falls back to 9:16.
    nearestRatio?.let {
      Ratio(w = it[0], h = it[1])
    } ?: if (compareRatioValue.w > compareRatioValue.h) Ratio(16, 9) else Ratio(9, 16)
  }
}

internal fun IClipEditMetaData.transform2DCropParams(hasCanvasEditParams: Boolean): Transform2DCropParams {
  val cropRatioValue = cropRatioValue ?: return Transform2DCropParams.EMPTY
  if (!hasFreeAspectCropData()) {
    return Transform2DCropParams.EMPTY
  }

  // work must be an IWorkV2 here, or the cast throws ClassCastException.
  var finalResolutionSize = (work as IWorkV2).getFinalResolutionSize()
  if (work.isSuperVideo()) {
    var baseRatio = constraintRatioValue
    // 内容旋转90/270度时交换宽高
    baseRatio = baseRatio?.let {
      if (contentRealRotate % 180 != 0) Ratio(it.h, it.w) else it
    }

    if (baseRatio != null) {
      // For super video only the height is kept, and the width is rebuilt from the constraint
      // ratio. A 1920x1080 resolution with a 4:3 constraint gives 1440x1080. With the content
      // rotated 90 degrees the ratio becomes 3:4, giving 810x1080.
      val width = (finalResolutionSize[1] * (baseRatio.w.toFloat() / baseRatio.h)).toInt()
      finalResolutionSize = intArrayOf(width, finalResolutionSize[1])
    }
  }
  val width = finalResolutionSize[0]
  val height = finalResolutionSize[1]

  val info = FreeAspectCropEditor.restoreCropInfoFromParams(
    0f,
    width.toFloat(), height.toFloat(), width.toFloat(), height.toFloat(),
    cropTranslateValue,
    Ratio(cropRatioValue.w, cropRatioValue.h),
    cropRectWidthValue,
    cropScaleValue,
    cropRotateValue,
    cropRotateStandardValue
  )

  return FreeAspectCropEditor.getTransform2DCropParamsForNormalStatus(
    info.first, info.second
  ).apply {
    cropContainMode = convertFitModeToCropContainMode(hasCanvasEditParams)
    cropOutAspectMode = getCropOutAspectMode()
  }
}

/** 把fit mode转换为裁切的contain mode，有画布编辑参数时固定为0 */
internal fun IClipEditMetaData.convertFitModeToCropContainMode(hasCanvasEditParams: Boolean): Int {
  if (hasCanvasEditParams) {
    return 0
  }

  // Only fit modes 1 and 3 map to a contain mode; any other value gives -1.
  return when (fitModeValue) {
    1 -> 0
    3 -> 1
    else -> -1
  }
}

/** 裁切空白区域的填充模式 */
internal fun IClipEditMetaData.getCropOutAspectMode(): Int {
  return if (backgroundBlurValue) {
    // 实时模糊
    2
  } else {
    1
  }
}
