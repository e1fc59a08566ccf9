/*
 * Maps a drag distance in pixels to a signed speed factor. The magnitude is capped at 500 and
 * scaled to 0..1. It then passes through a dead zone, a gentle slope and a steep slope, and is
 * scaled to 1..5, keeping the input's sign.
 */
package com.melsatra.insta360.basemedia.ui.player.gesture

import kotlin.math.abs

internal object GestureUtils {
    private const val MAX_EFFECTIVE_DISTANCE = 500.0f

    /*
    * 摇杆区间映射表
    * 定义死区、灵敏区、急速区的映射参数，用以实现摇杆的平滑灵敏映射
    * */
    private const val JOYSTICK_SLOW_B = -0.13333334f
    private const val JOYSTICK_SLOW_K = 0.8888889f
    private const val JOYSTICK_FAST_B = -2.3333335f
    private const val JOYSTICK_FAST_K = 3.3333335f


    fun getVectorXorY(value: Float): Float {
        return valueMap(value)
    }

    private fun valueMap(value: Float): Float {
        // Zero is the only input that returns a magnitude below 1.
        if (value == 0f) {
            return 0f
        }
        val direction = if (value < 0) -1 else 1

        //映射前缩小范围
        val valueMin = 0.0f
        val valueMax = MAX_EFFECTIVE_DISTANCE
        var valueOld = abs(value)

        //限定最大值
        if (valueOld > valueMax) {
            valueOld = valueMax
        }
        var valueNew = (valueOld - valueMin) / (valueMax - valueMin)

        /*-----------定义死区、灵敏区、急速区的映射参数，用以实现摇杆的平滑灵敏映射-----------*/

        /*
        0<=x<=0.15       K=0                        b=0
        0.15<x<=0.9      K=0.8888888888888888       b=-0.1333333
        0.9<x<=1.0       K=3.333333333333333       b=-2.333333333
        */if (valueNew <= 0.15) {
            valueNew = 0f
        } else if (valueNew <= 0.9) {
            valueNew = valueNew * JOYSTICK_SLOW_K + JOYSTICK_SLOW_B
        } else {
            valueNew = valueNew * JOYSTICK_FAST_K + JOYSTICK_FAST_B
        }
        // The segments meet without jumps at 0.15 and 0.9. For example, 250 gives 0.5, then 0.311,
        // then 2.244; 600 caps to 1.0 and gives 5; any nonzero value in the dead zone gives 1.
        valueNew = (1 + valueNew * 4.0f) * direction
        return valueNew
    }
}
