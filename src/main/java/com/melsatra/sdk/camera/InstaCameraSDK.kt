package com.melsatra.sdk.camera

import android.app.Application
import com.melsatra.sdk.common.InstaSDK

/** Settings of the camera SDK. */
class InstaCameraConfig {
    /** Where the SDK keeps its cache; the app's external cache when null. */
    var cacheDir: String? = null
}

object InstaCameraSDK {
    var config = InstaCameraConfig()
        private set

    /** Initializes the SDK for [application] with the settings [block] makes. */
    fun init(application: Application, block: InstaCameraConfig.() -> Unit = {}) {
        InstaSDK.setContext(application)
        config = InstaCameraConfig().apply(block)
    }
}
