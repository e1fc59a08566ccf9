/*
 * Host hooks for USB and camera URL prefixes; wired attachment defaults to false.
 */
package com.melsatra.inskmp.usb

interface IINSEditUsbDependency {
    fun getUsbPrefix(): String

    fun getCameraPrefix(): String {
        return "http://192.168.42.1:80"
    }

    fun isWiredUsbAttached(): Boolean {
        return false
    }
}
