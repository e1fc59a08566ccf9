/*
 * Android implementation of Platform, reporting the SDK level, a fixed flag and the build's debug
 * setting.
 */
package com.melsatra.inskmp.editsdk.common

import android.os.Build

import com.melsatra.inskmp.editsdk.BuildConfig

class AndroidPlatform : Platform {
    /**
     * For example, "Android 33" on a device at API level 33.
     */
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
    override val flag: String = "Android"
    override val isDebug: Boolean = BuildConfig.DEBUG
}
