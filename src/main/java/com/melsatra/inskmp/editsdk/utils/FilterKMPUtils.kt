/*
 * Turns stored filter values into filter objects, a style intensity and a beauty level. Lut and
 * style lookups compare names against lists from INSKMPEditSDKMgr.getDependency(). Any empty,
 * malformed or unmatched value falls back to an Original singleton, DEFAULT_FILTER_STRENGTH or 0.
 * Style values are split by splitStyleFilterName: the first two parts form the name and the third
 * is the intensity.
 */
package com.melsatra.inskmp.editsdk.utils

import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilter
import com.melsatra.inskmp.editsdk.clipedit.base.filter.LutFilterOriginal
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilter
import com.melsatra.inskmp.editsdk.work.filter.stylefilter.StyleFilterOriginal

object FilterKMPUtils {

    const val DEFAULT_FILTER_STRENGTH = 0.7f

    fun getLutFilterFromValue(lutFilterName: String?): LutFilter {
        if (lutFilterName.isNullOrEmpty()) {
            return LutFilterOriginal.getInstance()
        }

        // The first filter whose filterName equals the value exactly is returned.
        for (filter in INSKMPEditSDKMgr.getDependency().getSupportedLutFilterList()) {
            if (lutFilterName == filter.filterName) {
                return filter
            }
        }
        return LutFilterOriginal.getInstance()
    }

    fun getStyleFilterFromValue(filterNameWithIntensity: String?): StyleFilter {
        if (filterNameWithIntensity.isNullOrEmpty()) {
            return StyleFilterOriginal.getInstance()
        }

        // Value format: "<part1>_<part2>_<intensity>"
        val splitFilterNameWithIntensityArr = splitStyleFilterName(filterNameWithIntensity)
        // Exactly three parts are required, so a name with a further underscore, such as
        // "a_b_c_0.5", is treated as malformed.
        if (splitFilterNameWithIntensityArr == null || splitFilterNameWithIntensityArr.size != 3) {
            return StyleFilterOriginal.getInstance()
        }
        // For "a_b_0.5" the parts are ["a","b","0.5"] and the name looked up is "a_b".
        val filterName = "${splitFilterNameWithIntensityArr[0]}_${splitFilterNameWithIntensityArr[1]}"

        for (filter in INSKMPEditSDKMgr.getDependency().getSupportedStyleFilterList()) {
            if (filter.filterName == filterName) {
                return filter
            }
        }

        // This list is searched only after the supported list misses, so on a duplicate name the
        // supported list's filter wins.
        for (filter in INSKMPEditSDKMgr.getDependency().getSupportedTinyProgramStyleFilterList()) {
            if (filter.filterName == filterName) {
                return filter
            }
        }

        return StyleFilterOriginal.getInstance()
    }

    fun getStyleFilterIntensityFromValue(filterNameWithIntensity: String?): Float {
        if (filterNameWithIntensity.isNullOrEmpty()) {
            return DEFAULT_FILTER_STRENGTH
        }

        // Value format: "<part1>_<part2>_<intensity>"
        val splitFilterNameWithIntensityArr = splitStyleFilterName(filterNameWithIntensity)
        if (splitFilterNameWithIntensityArr == null || splitFilterNameWithIntensityArr.size != 3) {
            return DEFAULT_FILTER_STRENGTH
        }
        // A non-numeric third part such as "a_b_x" throws and yields the default, and a parsed
        // value is not range-checked.
        return try {
            splitFilterNameWithIntensityArr[2].toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            DEFAULT_FILTER_STRENGTH
        }
    }


    /**
     * Value Format
     * - empty or "none": 0 level
     * - Other value: level number once "Beautify" is removed
     */
    fun getBeautyFilterLevelFromValue(beautyFilterName: String?): Int {
        if (beautyFilterName.isNullOrEmpty() || beautyFilterName == "none") {
            return 0
        }
        try {
            // Only the first "Beautify" is removed, so "Beautify3" gives 3, while any other
            // leftover text fails to parse and returns 0.
            return beautyFilterName!!.replaceFirst("Beautify".toRegex(), "").toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }

    /**
     * @param filterNameWithIntensity If null, return null; Otherwise, return array without trailing empty parts
     */
    private fun splitStyleFilterName(filterNameWithIntensity: String?) : Array<String>? {
        if (filterNameWithIntensity == null) {
            return null
        }
        val split = "_".toRegex().split(filterNameWithIntensity).toMutableList()
        // reversed() iterates a separate copy, so removing from split does not disturb the loop,
        // and removal stops at the first non-empty part from the end. For "a_b_0.5_", split gives
        // ["a","b","0.5",""] and the result is ["a","b","0.5"], while leading and inner empty
        // parts stay.
        val iterator = split.reversed().iterator()
        var removeLast = true
        while (iterator.hasNext()) {
            val str = iterator.next()
            if (str.isNotEmpty()) {
                removeLast = false
            }
            if (removeLast) {
                split.removeLastOrNull()
            }
        }
        return split.toTypedArray()
    }

}
