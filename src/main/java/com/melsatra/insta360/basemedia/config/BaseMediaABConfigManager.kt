package com.melsatra.insta360.basemedia.config

import com.melsatra.insta360.basemedia.ui.player.stabilizer.helper.StabilizerStreamingStrategy
import com.melsatra.insta360.basemedia.ui.player.stabilizer.track.StabilizerStreamingTracker
import com.melsatra.insta360.basemedia.util.MediaABTestHelper

/**
 * BaseMedia AB 实验配置管理器
 * 
 * 负责管理 BaseMedia 模块的 AB 实验配置更新
 */
object BaseMediaABConfigManager {

    /**
     * 应用 stabilizer 追踪配置
     */
    @JvmStatic
    fun applyLoadStabilizerTrackingConfig(enabled: Boolean) {
        // @JvmStatic lets Java call these as static methods. Each one only forwards the value and
        // stores nothing in this object.
        StabilizerStreamingTracker.trackingEnabled = enabled
    }

    /**
     * 应用 stabilizer streaming 稳像分配策略配置
     */
    @JvmStatic
    fun applyStabilizerStreamingConfig(config: StabilizerStreamingConfig) {
        // Fields left at their -1 defaults are forwarded unchanged.
        StabilizerStreamingStrategy.applyAbConfig(config)
    }

    /**
     * 应用 MeisheCrashOpt 实验组配置
     */
    @JvmStatic
    fun applyMeisheCrashOptConfig(enabled: Boolean) {
        MediaABTestHelper.meisheCrashOptExperiment = enabled
    }
}
