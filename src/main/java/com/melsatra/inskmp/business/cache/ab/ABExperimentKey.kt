/*
 * Holds the three exposure-key strings under which each cache experiment object reads its AB
 * config.
 */
package com.melsatra.inskmp.business.cache.ab

internal class ABExperimentKey {

    val stabCacheExposureKey: String = "android_hybrid_stab_enable"
    val povCacheExposureKey: String = "android_hybrid_pov_v2_enable"
    val dashboardCacheExposureKey: String = "android_hybrid_dashboard_enable"
}
