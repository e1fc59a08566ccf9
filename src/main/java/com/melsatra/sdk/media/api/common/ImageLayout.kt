/*
 * Maps each image layout to a Long raw value, numbered consecutively from 0 to 8.
 */
package com.melsatra.sdk.media.api.common

enum class ImageLayout(val rawValue: Long) {
    HorizontalMerged(0),
    OneBulletTime(1),
    Respective2Images(2),
    LeftHalf(3),
    RightHalf(4),
    TopHalf(5),
    BottomHalf(6),
    LeftRight(7),
    TopBottom(8),
}
