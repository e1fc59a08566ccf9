/*
 * Carries a stabilizer's dynamic configuration as nullable fields, where null leaves a value
 * unset, plus two required segment arrays. A private name-to-field lookup backs the typed getters
 * and has(), so every read by name goes through one when-table.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg

import com.melsatra.inskmp.foundation.log.LogUtil

data class DynamicConfigParam(
    var sphereRadius: Double? = null,
    var distance: Double? = null,
    var camVerticalFovRad: Double? = null,
    var heightWidthRatio: Double? = null,
    var autoFovRange: Double? = null,
    var offset: String? = null,
    var stabType: Int? = null,
    var offlineType: Int? = null,
    var onlineType: Int? = null,
    var enableNightMode: Boolean? = null,
    var enableGravityCalib: Boolean? = null,
    var segmentIndex: IntArray,
    var segmentSrcTimeMs: DoubleArray,
    var projectType: Int? = null,
    var boundaryRedundancyRate: Double? = null,
    var relativeHorizonThreshold: Double? = null,
    var enableOpenglMode: Boolean? = null
) {

    /**
     * Casts to a non-null type, so an unset field throws instead of returning a default; check
     * has() first. The same holds for getInt and getDouble.
     */
    private fun getBoolean(key: String): Boolean {
        return get(key) as Boolean
    }

    private fun getInt(key: String): Int {
        return get(key) as Int
    }

    private fun getDouble(key: String): Double {
        return get(key) as Double
    }

    /**
     * The nullable casts here pass an unset field through as null, but a value of another type
     * still throws ClassCastException.
     */
    private fun getString(key: String): String? {
        return get(key) as String?
    }

    private fun getIntArray(key: String): IntArray? {
        return get(key) as IntArray?
    }

    private fun getDoubleArray(key: String): DoubleArray? {
        return get(key) as DoubleArray?
    }

    /**
     * False both for unset fields and for unknown names, which also get logged; the two segment
     * arrays are non-null, so they always report true.
     */
    private fun has(key: String): Boolean {
        return get(key) != null
    }

    /**
     * Looks up a field value by its name; unknown names are logged and yield null.
     */
    private operator fun get(key: String): Any? {
        return when (key) {
            "sphereRadius" -> sphereRadius
            "distance" -> distance
            "camVerticalFovRad" -> camVerticalFovRad
            "heightWidthRatio" -> heightWidthRatio
            "autoFovRange" -> autoFovRange
            "offset" -> offset
            "stabType" -> stabType
            "offlineType" -> offlineType
            "onlineType" -> onlineType
            "enableNightMode" -> enableNightMode
            "enableGravityCalib" -> enableGravityCalib
            "segmentIndex" -> segmentIndex
            "segmentSrcTimeMs" -> segmentSrcTimeMs
            "projectType" -> projectType
            "boundaryRedundancyRate" -> boundaryRedundancyRate
            "relativeHorizonThreshold" -> relativeHorizonThreshold
            else -> {
                LogUtil.e(TAG, "get stabilizer dynamic config param fail, unknown key name: $key")
                null
            }
        }
    }

    companion object {
        /**
         * Log tag used when a lookup hits an unknown key.
         */
        const val TAG = "DynamicConfigParam"
    }
}
