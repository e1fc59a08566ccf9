/*
 * Enumerates three remote source kinds, where Usb and USB_CAMERA are distinct constants with
 * different names.
 */
package com.melsatra.inskmp.workkit.datasource

enum class RemoteSourceType {
    Camera,
    Usb,
    USB_CAMERA
}
