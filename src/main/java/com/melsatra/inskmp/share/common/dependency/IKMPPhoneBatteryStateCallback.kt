/*
 * Receives the phone battery temperature in Celsius and the battery level in percent each time a
 * state change is reported.
 */
package com.melsatra.inskmp.share.common.dependency

interface IKMPPhoneBatteryStateCallback {
    fun onBatteryStateChanged(temperatureCelsius: Float, levelPercent: Int)
}
