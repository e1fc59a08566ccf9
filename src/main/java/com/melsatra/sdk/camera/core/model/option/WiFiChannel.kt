package com.melsatra.sdk.camera.core.model.option

/** The Wi-Fi channels the camera supports. */
data class WiFiChannel(val channels: List<Int>)
