package com.melsatra.sdk.media

import android.app.Application
import com.melsatra.sdk.common.InstaSDK
import com.melsatra.sdk.media.platform.PlatformLoader

/**
 * Entry of the media SDK: keeps the application and loads the media stack with the given config.
 */
object InstaMediaSDK {
    fun init(application: Application, config: InstaMediaConfig.() -> Unit = {}) {
        InstaSDK.setContext(application)
        PlatformLoader().load(application, InstaMediaConfig().apply(config))
    }
}
