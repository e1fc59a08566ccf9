package com.melsatra.inskmp.editsdk.task.apei

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio

/**
 * View aspects of the APEI analysis; type is the engine's aspect value (ViewAspectType).
 */
enum class ViewAspect(val type: Int, val w: Int, val h: Int) {
    ASPECT_16_9(1, 16, 9),
    ASPECT_4_3(2, 4, 3),
    ASPECT_235_100(4, 235, 100),
    ASPECT_9_16(8, 9, 16),
    ASPECT_1_1(16, 1, 1),
    ASPECT_3_4(32, 3, 4),
    ASPECT_4_5(64, 4, 5),
    ASPECT_UNKNOWN(128, 0, 0),
}

/**
 * ASPECT_UNKNOWN gives Ratio(0, 0).
 */
fun ViewAspect.convertToRatio(): Ratio = Ratio(w, h)

/**
 * The aspect with the same proportions as this ratio (Ratio(32, 18) gives ASPECT_16_9); null when
 * none has.
 */
fun Ratio.convertToViewAspect(): ViewAspect? =
    ViewAspect.entries.find { it != ViewAspect.ASPECT_UNKNOWN && Ratio(it.w, it.h) == this }

/**
 * The ratio of the aspect with this engine value; null for an unknown value.
 */
fun convertToRationEx(type: Int): Ratio? =
    ViewAspect.entries.find { it.type == type && it != ViewAspect.ASPECT_UNKNOWN }?.convertToRatio()
