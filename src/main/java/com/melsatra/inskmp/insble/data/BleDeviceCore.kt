package com.melsatra.inskmp.insble.data

/** A Bluetooth device found by a scan: its advertised [name] (if any) and its [address]. */
data class BleDeviceCore(val name: String?, val address: String)
