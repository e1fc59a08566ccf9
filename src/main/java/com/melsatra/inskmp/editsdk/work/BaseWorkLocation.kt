package com.melsatra.inskmp.editsdk.work

/**
 * Locations are plain String values, not an enum, so any string type-checks; matching is by exact,
 * case-sensitive equality.
 */
object BaseWorkLocation {
    /** 本地 */
    const val LOCAL = "local"
    /** USB 设备 */
    const val USB = "usb"
    /** USB 外接相机 */
    const val USB_CAMERA = "usb_camera"
    /** 相机 */
    const val CAMERA = "camera"
    /** 相机内存的文件 */
    const val CAMERA_INTERNAL = "camera_internal"
    /** 相机SD卡的文件 */
    const val CAMERA_SD = "camera_sd"
    /** 云文件 */
    const val CLOUD = "cloud"
}
