/*
 * Mutable rectangle whose defaults are origin 0,0, size 1 by 1 and clipPartIndex -1.
 */
package com.melsatra.inskmp.editsdk.vision.entity.multiview

data class RectInfo(
    var x: Float = 0.0f,
    var y: Float = 0.0f,
    var width: Float = 1.0f,
    var height: Float = 1.0f,
    var clipPartIndex: Int = -1
) {
    companion object {
        /**
         * Each call builds a new RectInfo, so returned instances are not shared.
         */
        fun create(): RectInfo {
            return RectInfo()
        }
    }
}
