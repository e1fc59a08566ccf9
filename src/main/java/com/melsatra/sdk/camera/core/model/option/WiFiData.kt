package com.melsatra.sdk.camera.core.model.option

/** The camera's Wi-Fi: its network name, password and mode. */
data class WiFiData(val ssid: String, val pwd: String, val mode: Mode) {
    /** AP: the camera is the access point; STA: it joined another network. */
    enum class Mode { AP, STA }
}
