/*
 * Derives a rotation angle in degrees from the tags embedded in a clip's URL paths.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.rotate

import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType

internal object RotateLegacyHelper {

    /**
     * Returns cameraPosture + 180 when any path carries the pure shot effect suffix, otherwise 0
     */
    fun handleGo2DNGRotate(optimizedUrlPathList: List<String>, cameraPosture: Int): Int {
        var rotateDegree = 0
        optimizedUrlPathList.forEach {
            if (it.contains(pureShotEffectSuffix)) {
                // The sum is not wrapped into 0..359, so a posture of 270 gives 450.
                rotateDegree = 180 + cameraPosture
            }
        }
        return rotateDegree
    }

    /**
     * The tag is '#', then 1 shifted left by the URL_AI_RAW value, then '~'.
     */
    private val pureShotEffectSuffix
        get() = "#${1 shl UrlType.URL_AI_RAW.value}~"
}
