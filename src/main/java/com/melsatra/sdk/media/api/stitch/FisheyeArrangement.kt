/*
 * Fisheye layouts, each paired with a fixed nativeValue from zero to two.
 */
package com.melsatra.sdk.media.api.stitch

enum class FisheyeArrangement(val nativeValue: Int) {
    CONNECTED(0),
    VCONNECTED(1),
    SEPERATED(2),
}
