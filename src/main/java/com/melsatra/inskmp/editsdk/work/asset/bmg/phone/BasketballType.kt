/*
 * Integer codes for basketball video kinds: full or half, original or highlight; zero is
 * undefined.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

object BasketballType {
    // definition for basketball video
    const val BASKET_UNDEFINED = 0
    const val FULL_ORIGINAL = 1
    const val HALF_ORIGINAL = 2
    const val FULL_HIGHLIGHT = 3
    const val HALF_HIGHLIGHT = 4
}
