/*
 * Holds one set of stabilizer settings as an immutable value: four Boolean flags, plus three
 * Double fields and the night-mode flag. The Booleans default to false and the Doubles to -1.0.
 * equals and hashCode are written by hand over the same eight fields, so instances with equal
 * field values are equal and hash alike. create() gives an all-default instance.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.stabilizer

data class StabilizerUpdateParams(
    // 是否强制 mainOrient.
    val isMainOrientation: Boolean = false,

    val isStabilizerSpeedUpFlagOn: Boolean = false,

    val isStabilizerNeedRollAngle: Boolean = false,

    // 重力校准是否启用
    val isGravityCalibOn: Boolean = false,

    val autoFovRange: Double = -1.0,

    val isNightMode: Boolean = false,

    val boundaryRedundancyRate: Double = -1.0,

    val relativeHorizonThreshold: Double = -1.0,
) {
    /**
     * Joins all eight fields in declaration order, each after a newline and a space, so logged
     * output spans several lines.
     */
    override fun toString(): String {
        return "StabilizerUpdateParams: isMainOrientation: $isMainOrientation,\n isStabilizerSpeedUpFlagOn: " +
            "$isStabilizerSpeedUpFlagOn,\n isStabilizerNeedRollAngle: $isStabilizerNeedRollAngle" +
            ",\n isGravityCalibOn: $isGravityCalibOn,\n autoFovRange: $autoFovRange" +
            ",\n isNightMode: $isNightMode,\n boundaryRedundancyRate: $boundaryRedundancyRate" +
            ",\n relativeHorizonThreshold: $relativeHorizonThreshold"
    }

    override fun equals(other: Any?): Boolean {
        // The identity check also lets an instance holding NaN equal itself, since the Double
        // comparisons below use IEEE equality, where NaN never equals NaN.
        if (this === other) return true
        if (other !is StabilizerUpdateParams) return false
        val params = other as? StabilizerUpdateParams
        if (params != null) {
            // Doubles are compared as primitives
            return isMainOrientation == params.isMainOrientation &&
                isStabilizerSpeedUpFlagOn == params.isStabilizerSpeedUpFlagOn &&
                isStabilizerNeedRollAngle == params.isStabilizerNeedRollAngle &&
                isGravityCalibOn == params.isGravityCalibOn && autoFovRange == params.autoFovRange &&
                isNightMode == params.isNightMode && boundaryRedundancyRate == params.boundaryRedundancyRate &&
                relativeHorizonThreshold == params.relativeHorizonThreshold
        }
        return false
    }

    override fun hashCode(): Int {
        // Folds each field in declaration order as result * 31 + field hash; Int overflow simply
        // wraps.
        var result = isMainOrientation.hashCode()
        result = result * 31 + isStabilizerSpeedUpFlagOn.hashCode()
        result = result * 31 + isStabilizerNeedRollAngle.hashCode()
        result = result * 31 + isGravityCalibOn.hashCode()
        result = result * 31 + autoFovRange.hashCode()
        result = result * 31 + isNightMode.hashCode()
        result = result * 31 + boundaryRedundancyRate.hashCode()
        result = result * 31 + relativeHorizonThreshold.hashCode()
        return result
    }

    companion object {
        /**
         * Same as calling the constructor with no arguments.
         */
        fun create(): StabilizerUpdateParams = StabilizerUpdateParams()
    }
}
