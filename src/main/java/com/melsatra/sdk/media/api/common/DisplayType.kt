/*
 * Maps each display type to a Long raw value; sphere types use 1 to 8, plane types 10 to 13, and
 * plain Plane 20.
 */
package com.melsatra.sdk.media.api.common

enum class DisplayType(val rawValue: Long) {
    Auto(0),
    SphereAuto(1),
    SphereStitch(2),
    SphereEquirectangular(3),
    SphereFisheyeDewarp(4),
    CubeTileProjection(5),
    SphereCubemap(6),
    PlaneCubemap2Equi(7),
    PlaneCubeTile2Equi(8),
    PlaneAuto(10),
    PlaneStitch(11),
    PlaneEquirectangular(12),
    PlaneFisheyeDewarp(13),
    Plane(20),
}
