/*
 * Decides whether the pov cache experiment applies by combining an AB config value, read once,
 * with a debug-only override that takes precedence when set. Registration with the debug registry
 * happens in the object's initializer.
 */
package com.melsatra.inskmp.business.cache.ab

import com.melsatra.inskmp.business.common.ab.DebugExperimentRegistry
import com.melsatra.inskmp.business.common.ab.DebugableExperiment
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.foundation.log.LogUtil

/**
 * KMPHybridCache A/B Test 实验控制器
 *
 * 可通过 [override] 临时覆盖实验结果（仅在调试开启时生效）。
 * 调试关闭时 [override] 写入被忽略，[currentEffectiveValue] 始终走后台下发值。
 */
internal object PovCacheExperiment : DebugableExperiment {

    override val displayName = "Pov Cache Experiment"

    const val EXPERIMENT_GROUP = true
    const val CONTROL_GROUP = false

    override val exposureKey: String by lazy {
        ABExperimentKey().povCacheExposureKey
    }

    // 首次访问时懒读取并缓存
    private val cachedBase: Boolean by lazy {
        // The default passed here is false. A result that is not a Boolean also maps to false, and
        // any throwable is logged and treated the same way.
        try {
            INSKMPEditSDKMgr.dependency.getAbConfig(exposureKey, CONTROL_GROUP) as? Boolean ?: CONTROL_GROUP
        } catch (e: Throwable) {
            LogUtil.e("PovCacheExperiment", e)
            CONTROL_GROUP
        }
    }

    @Volatile
    private var overrideValue: Boolean? = null

    init {
        DebugExperimentRegistry.register(this)
    }

    override val baseValue: Boolean get() = cachedBase

    override var override: Boolean?
        get() = overrideValue
        set(value) {
            // A write made while debugging is off is ignored, so an override set earlier keeps
            // applying.
            if (!DebugExperimentRegistry.debugEnabled) return
            overrideValue = value
        }

    override fun currentEffectiveValue(): Boolean = overrideValue ?: baseValue

    fun isExperimentHit(): Boolean = currentEffectiveValue()

    fun triggerAPPExposure() {
        INSKMPEditSDKMgr.dependency.getAbConfig(exposureKey)
    }

}
