/*
 * Stores a boolean flag under a fixed KMPSharedPreferenceUtil key and reads it back, defaulting to
 * false when unset.
 */
package com.melsatra.inskmp.share.common.utils

object KMPContributionAbnormalFlag {

    private const val FLAG_KEY = "key_in_abnormal_during_contribution"

    fun setContributionAbnormalFlag(active: Boolean) {
        KMPSharedPreferenceUtil.setBoolean(FLAG_KEY, active)
    }

    fun isContributionAbnormalFlag() =
        KMPSharedPreferenceUtil.getBoolean(FLAG_KEY, false)
}
