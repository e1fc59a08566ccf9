/*
 * Answers whether the stab cache experiment is hit: the base group comes from the SDK dependency's
 * AB config, read lazily once, and a non-null debug override replaces it. The object adds itself
 * to the debug experiment registry on first use.
 */
package com.melsatra.inskmp.business.cache.ab

import com.melsatra.inskmp.business.common.ab.DebugExperimentRegistry
import com.melsatra.inskmp.business.common.ab.DebugableExperiment
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.foundation.log.LogUtil
import kotlin.jvm.JvmStatic

/**
 * KMPHybridCache A/B Test 实验控制器
 *
 * 可通过 [override] 临时覆盖实验结果（仅在调试开启时生效）。
 * 调试关闭时 [override] 写入被忽略，[currentEffectiveValue] 始终走后台下发值。
 */
internal object StabCacheExperiment : DebugableExperiment {

    override val displayName = "Stab Cache Experiment"

    const val EXPERIMENT_GROUP = true
    const val CONTROL_GROUP = false

    override val exposureKey: String by lazy {
        ABExperimentKey().stabCacheExposureKey
    }

    // 首次访问时懒读取并缓存
    private val cachedBase: Boolean by lazy {
        try {
            INSKMPEditSDKMgr.dependency.getAbConfig(exposureKey, CONTROL_GROUP) as? Boolean ?: CONTROL_GROUP
        } catch (e: Throwable) {
            LogUtil.e("StabCacheExperiment", e)
            CONTROL_GROUP
        }
    }

    /**
     * Volatile, so a value written on one thread is seen on other threads that read
     * currentEffectiveValue.
     */
    @Volatile
    private var overrideValue: Boolean? = null

    init {
        DebugExperimentRegistry.register(this)
    }

    override val baseValue: Boolean get() = cachedBase

    override var override: Boolean?
        get() = overrideValue
        set(value) {
            if (!DebugExperimentRegistry.debugEnabled) return
            overrideValue = value
        }

    override fun currentEffectiveValue(): Boolean = overrideValue ?: baseValue

    @JvmStatic
    fun isExperimentHit(): Boolean = currentEffectiveValue()

    /**
     * Calls the one-argument getAbConfig and discards the result. It does not touch cachedBase, so
     * each call reaches the dependency again.
     */
    fun triggerAPPExposure() {
        INSKMPEditSDKMgr.dependency.getAbConfig(exposureKey)
    }

}
