/*
 * Converts motion-blur slider positions (0–100) to effect parameters (0–2) and back. Spread uses a
 * fifth-power curve with a fifth-root inverse, and the slider direction is reversed. Intensity is
 * linear.
 */
package com.melsatra.inskmp.business.themetemplate.utils

import kotlin.math.pow
import kotlin.math.roundToInt

object MotionBlurConverter {
    const val DEFAULT_INTENSITY_PROGRESS = 50
    const val DEFAULT_SPREAD_PROGRESS = 85

    //模糊幅度[0-100] zoom 取值2~0  返回值 2-0
    fun convertSpreadProgressValue2ParamValue(progressValue: Int) =
        (2 * ((100 - progressValue) / 100f).pow(5f))

    //模糊幅度[0-100] zoom 2~0 返回值 0-100
    fun convertSpreadParamValue2ProgressValue(paramValue: Float): Int {
        val defaultValue = if (paramValue == -1f) 2f else paramValue
        // A value of -1 means unset and maps to 2, which gives progress 0. For example, 0.0625 / 2
        // = 0.03125, whose fifth root is 0.5, so the progress is 50.
        return 100 - (100 * (defaultValue / 2).pow(0.2f)).roundToInt()
    }

    //模糊强度[0-100] strength 根据   0 -100 100-0 取值范围：0-2 返回值是0-100
    fun convertIntensityParamValue2ProgressValue(paramValue: Float): Int {
        val defaultValue = if (paramValue == -1f) 0f else paramValue
        // A value of -1 means unset and maps to 0. For example, 1.0 gives progress 50.
        return (((defaultValue) / 2) * 100).roundToInt()
    }

    //模糊强度[0-100] strength  取值范围:0-2 根据取值区间来,   0 -100 100-0  入参是0-100
    fun convertIntensityProgressValue2ParamValue(progressValue: Int) =
        (progressValue / 100f) * 2
}
