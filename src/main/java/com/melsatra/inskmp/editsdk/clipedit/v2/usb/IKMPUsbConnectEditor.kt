package com.melsatra.inskmp.editsdk.clipedit.v2.usb

interface IKMPUsbConnectEditor {

    /**
     * 是否 "没有 Camera 作为打点来源"
     */
    fun hasNoPriorWorkThanCamera(): Boolean

    /**
     * 是否 "没有 USB 作为打点来源"
     */
    fun hasNoPriorWorkThanUsb(): Boolean

}
