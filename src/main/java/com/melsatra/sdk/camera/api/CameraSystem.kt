package com.melsatra.sdk.camera.api

import com.melsatra.sdk.camera.core.model.option.BatteryData
import com.melsatra.sdk.camera.core.model.option.WiFiData

/** Camera-wide state. `fetch…` asks the camera; the properties give the last answer. */
interface CameraSystem {
    suspend fun fetchSerialNumber(): Result<String>

    suspend fun fetchBatteryData(): Result<BatteryData>

    suspend fun fetchWifiData(): Result<WiFiData>

    val wifiData: Result<WiFiData>

    /** Switches the camera's Wi-Fi to [mode]; a non-empty [password] replaces the current one. */
    suspend fun setWifiMode(mode: WiFiData.Mode, password: String): Result<Unit>
}
