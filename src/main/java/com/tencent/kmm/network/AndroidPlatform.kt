/*
 * Names the Android platform as "Android" plus SDK_INT, e.g. "Android 34".
 */
package com.tencent.kmm.network

import android.os.Build

class AndroidPlatform : Platform {
    override val name: String = "Android ${Build.VERSION.SDK_INT}"
}
