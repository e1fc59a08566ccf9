/*
 * Reports whether the dashboard cache experiment is on by layering an optional debug override over
 * a base value read from the SDK dependency's AB config. The object registers itself with the
 * debug registry when it is first accessed.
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
internal object DashboardCacheExperiment : DebugableExperiment {

    override val displayName = "Dashboard Cache Experiment"

    private const val EXPERIMENT_GROUP = true
    private const val CONTROL_GROUP = false

    override val exposureKey: String by lazy {
        ABExperimentKey().dashboardCacheExposureKey
    }

    // 首次访问时懒读取并缓存
    private val cachedBase: Boolean by lazy {
        // Computed once: a null or non-Boolean config result falls back to false, and a thrown
        // error is logged and also yields false. Lazy keeps either result, so the config is not
        // read again.
        try {
            INSKMPEditSDKMgr.dependency.getAbConfig(exposureKey, CONTROL_GROUP) as? Boolean ?: CONTROL_GROUP
        } catch (e: Throwable) {
            LogUtil.e("DashboardCacheExperiment", e)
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
            if (!DebugExperimentRegistry.debugEnabled) return
            overrideValue = value
        }

    /**
     * An override wins even when it is false: an override of false with a base of true gives
     * false.
     */
    override fun currentEffectiveValue(): Boolean = overrideValue ?: baseValue

    /**
     * 是否命中实验分组，调试开启时支持 override。
     */
    @JvmStatic
    fun isExperimentHit(): Boolean = currentEffectiveValue()

    @JvmStatic
    fun triggerAPPExposure() {
        INSKMPEditSDKMgr.dependency.getAbConfig(exposureKey)
    }
}
