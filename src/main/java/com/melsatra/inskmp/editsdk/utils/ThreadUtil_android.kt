/*
 * Posts a block to the main looper or runs it on a new thread, and checks whether the caller is on
 * the main looper.
 */
package com.melsatra.inskmp.editsdk.utils

import android.os.Handler
import android.os.Looper

fun runOnMainThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post { block() }
}

fun runOnBackground(block: () -> Unit) {
    Thread { block() }.start()
}

fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()
