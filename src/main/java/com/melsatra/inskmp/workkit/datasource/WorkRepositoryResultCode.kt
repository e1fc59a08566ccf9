/*
 * Result codes with integer values grouped by origin: remote -10x, USB -20x, cloud -300, and
 * generic failure -1.
 */
package com.melsatra.inskmp.workkit.datasource

enum class WorkRepositoryResultCode(val code: Int) {
    SUCCESS(0),
    REMOTE_NOT_CONNECT(-100),
    REMOTE_NOT_READY(-101),
    REMOTE_DISCONNECT(-102),
    REMOTE_NOT_SUPPORT_LOCATION(-103),
    USB_NOT_CONNECT(-200),
    USB_PATH_EMPTY(-201),
    USB_STORAGE_NOT_ATTACH(-202),
    USB_DISCONNECT_WHEN_PARSE(-203),
    USB_DISCONNECT_WHEN_END(-204),
    CLOUD_DEFAULT(-300),
    FAIL(-1)
}
