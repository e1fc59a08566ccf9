/*
 * Integer codes for an effect's anchor: CENTER 0, corners 1–4, edges 5–8, UNKNOWN -1.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe

object EffectPosition {
    const val UNKNOWN = -1

    const val CENTER = 0
    const val TOP_LEFT = 1
    const val BOTTOM_LEFT = 2
    const val TOP_RIGHT = 3
    const val BOTTOM_RIGHT = 4
    const val BOTTOM = 5
    const val TOP = 6
    const val LEFT = 7
    const val RIGHT = 8
}
