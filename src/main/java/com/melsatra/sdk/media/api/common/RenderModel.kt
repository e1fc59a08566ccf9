/*
 * Render models whose native values match DisplayType's PlaneStitch (11), Plane (20) and Auto (0).
 */
package com.melsatra.sdk.media.api.common

enum class RenderModel(val nativeValue: Int) {

    PLANE_STITCH(11),

    PLANE(20),

    AUTO(0)
}
