/*
 * A fixed set of singleton locations, each carrying a lowercase string value. fromValue maps such
 * a string back to its object, and isCameraFamily groups three of them.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

/**
 * 文件/素材所在的位置标识（V2）
 */
sealed class WorkLocation(val value: String) {

    /** 本地文件 */
    data object Local : WorkLocation("local")

    /** 相机 */
    data object Camera : WorkLocation("camera")

    /** 相机内部存储 */
    data object CameraInternal : WorkLocation("camera_internal")

    /** 相机 SD 卡 */
    data object CameraSd : WorkLocation("camera_sd")

    /** USB 外接设备 */
    data object Usb : WorkLocation("usb")

    /** USB 连接的相机 */
    data object UsbCamera : WorkLocation("usb_camera")

    /** 云端素材 */
    data object Cloud : WorkLocation("cloud")

    /**
     * True only for Camera, CameraSd and CameraInternal; Usb, UsbCamera, Local and Cloud give
     * false.
     */
    val isCameraFamily: Boolean
        get() = this == Camera || this == CameraSd || this == CameraInternal

    companion object {
        /**
         * Matching ignores case, so "CAMERA_SD" gives CameraSd. Null or unknown text gives null
         * rather than an exception.
         */
        fun fromValue(value: String?): WorkLocation? = when (value?.lowercase()) {
            "local" -> Local
            "camera" -> Camera
            "camera_internal" -> CameraInternal
            "camera_sd" -> CameraSd
            "usb" -> Usb
            "usb_camera" -> UsbCamera
            "cloud" -> Cloud
            else -> null
        }
    }
}
