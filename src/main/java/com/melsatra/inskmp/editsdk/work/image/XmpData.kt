/*
 * Mutable holder for panorama and capture metadata, with no logic of its own. Each top-level field
 * starts null, so null means "not set". Gyro readings and focus position sit in nested objects
 * that exist only when assigned.
 */
package com.melsatra.inskmp.editsdk.work.image

class XmpData {
    /**
     * All six readings start at -1.0 rather than null, so a missing gyro record shows as gyroData
     * being null rather than as null fields.
     */
    class GyroData {
        @JvmField var ax: Double = -1.0
        @JvmField var ay: Double = -1.0
        @JvmField var az: Double = -1.0
        @JvmField var gx: Double = -1.0
        @JvmField var gy: Double = -1.0
        @JvmField var gz: Double = -1.0
    }

    class FocusLocation {
        @JvmField var x_coordinate_: Double = -1.0
        @JvmField var y_coordinate_: Double = -1.0
    }

    @JvmField var sourceImageCreateTime: Long? = null
    @JvmField var usePanoramaViewer: Boolean? = null
    @JvmField var captureSoftware: String? = null
    @JvmField var stitchingSoftware: String? = null
    @JvmField var gyroData: GyroData? = null
    @JvmField var logoLocation: String? = null
    @JvmField var focusLocation: FocusLocation? = null
    @JvmField var poseHeadingDegrees: Float? = null
    @JvmField var posePitchDegrees: Float? = null
    @JvmField var poseRollDegrees: Float? = null
    /**
     * Field of view is kept as whole degrees (Int), while the pose angles above are Float.
     */
    @JvmField var initialHorizontalFOVDegrees: Int? = null
    @JvmField var initialViewVerticalFOVDegrees: Int? = null
    @JvmField var projectionType: String? = null
    /**
     * The crop fields place a cropped image inside a full panorama of fullPanoWidthPixels by
     * fullPanoHeightPixels, with offsets from its left and top edges.
     */
    @JvmField var fullPanoWidthPixels: Int? = null
    @JvmField var fullPanoHeightPixels: Int? = null
    @JvmField var croppedAreaImageWidthPixels: Int? = null
    @JvmField var croppedAreaImageHeightPixels: Int? = null
    @JvmField var croppedAreaLeftPixels: Int? = null
    @JvmField var croppedAreaTopPixels: Int? = null
}
