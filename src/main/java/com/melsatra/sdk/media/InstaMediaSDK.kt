package com.melsatra.sdk.media

import android.app.Application
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.sdk.bridge.ModuleRegistry
import com.melsatra.sdk.common.InstaSDK
import com.melsatra.sdk.media.dependency.IINSEditDependencyImpl
import com.melsatra.sdk.media.platform.PlatformLoader
import com.melsatra.sdk.media.provider.MediaModuleProviderImpl

/**
 * Entry of the media SDK: keeps the application, loads the media stack with the given config,
 * hands the edit SDK its dependencies and registers the media module with the bridge.
 */
object InstaMediaSDK {
    fun init(application: Application, config: InstaMediaConfig.() -> Unit = {}) {
        InstaSDK.setContext(application)
        val loader = PlatformLoader()
        loader.load(application, InstaMediaConfig().apply(config))
        INSKMPEditSDKMgr.init(IINSEditDependencyImpl(loader))
        ModuleRegistry.registerMediaModule(MediaModuleProviderImpl())
    }
}
