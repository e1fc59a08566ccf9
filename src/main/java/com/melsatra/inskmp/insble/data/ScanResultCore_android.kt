/*
 * Unwraps an untyped Android scan result to its device, or null otherwise.
 */
package com.melsatra.inskmp.insble.data

import android.bluetooth.le.ScanResult

fun getNativeBleDevice(nativeScanResult: Any): Any? {
    return (nativeScanResult as? ScanResult)?.device
}
