/*
 * Names the links a device connects over: Bluetooth LE, Wi-Fi, Wi-Fi Aware or USB.
 */
package com.melsatra.sdk.camera.core.model

enum class ConnectType { BLE, WIFI, WIFI_AWARE, USB }
