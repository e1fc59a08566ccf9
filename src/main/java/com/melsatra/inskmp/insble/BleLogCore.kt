/*
 * Sends info, warning and error messages to Android's Log under one shared tag.
 */
package com.melsatra.inskmp.insble

import android.util.Log

/** The Bluetooth library's log. */
object BleLogCore {
    private const val TAG = "InsBle"

    fun i(message: String) {
        Log.i(TAG, message)
    }

    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun e(message: String) {
        Log.e(TAG, message)
    }
}
