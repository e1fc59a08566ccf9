/*
 * Defines integer constants for left and right camera facing, as 0 and 1.
 */
package com.melsatra.inskmp.editsdk.bmg

object InstaCamera {
    object Facing {
        const val LEFT = 0
        const val RIGHT = 1
    }
}
