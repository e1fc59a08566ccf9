/*
 * Holds one clip's colour adjustments as thirteen integer values plus an auto-colour mode, all
 * defaulting to zero and mode to -1. Each setter checks its range with require before it stores
 * the value, so a bad input throws IllegalArgumentException and leaves the old value in place.
 * Because this is a data class, equality and copy cover every constructor field, including the
 * private ones. hasChanged compares against a fresh default instance.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.adjustcolor

/**
 * The fields are private vars, so callers read and write them only through the get/set pairs
 * below. The constructor still takes them directly and does no range check.
 */
data class AdjustColorParams(
    private var contrastFilter: Int = 0,
    private var saturationFilter: Int = 0,
    private var exposureFilter: Int = 0,
    private var colorTemperatureFilter: Int = 0,
    private var highLightFilter: Int = 0,
    private var shadowFilter: Int = 0,
    private var tintFilter: Int = 0,
    private var brillianceFilter: Int = 0,
    private var brightnessFilter: Int = 0,
    private var blackPointFilter: Int = 0,
    private var vibranceFilter: Int = 0,
    private var definitionFilter: Int = 0,
    private var auto: Int = 0,
    //选择的自动调色的模式，-1表示未开启自动模式
    var mode: Int = -1,
) {
    fun setContrastFilter(value: Int) {
        // Allows -100 through 100 inclusive. For example, 100 passes, while 101 fails the value >=
        // 101 test and -101 fails the -100 > value test. The same check guards every setter except
        // the definition one.
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        contrastFilter = value
    }

    fun getContrastFilter(): Int = contrastFilter

    fun setSaturationFilter(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        saturationFilter = value
    }

    fun getSaturationFilter(): Int = saturationFilter

    fun setExposureFilter(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        exposureFilter = value
    }

    fun getExposureFilter(): Int = exposureFilter

    fun setColorTemperatureFilter(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        colorTemperatureFilter = value
    }

    fun getColorTemperatureFilter(): Int = colorTemperatureFilter

    fun setHighLightFilter(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        highLightFilter = value
    }

    fun getHighLightFilter(): Int = highLightFilter

    fun setShadowFilter(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        shadowFilter = value
    }

    fun getShadowFilter(): Int = shadowFilter

    fun setTintFilter(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        tintFilter = value
    }

    fun getTintFilter(): Int = tintFilter

    fun setBrillianceFilter(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        brillianceFilter = value
    }

    fun getBrillianceFilter(): Int = brillianceFilter

    fun setBrightnessFilter(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        brightnessFilter = value
    }

    fun getBrightnessFilter(): Int = brightnessFilter

    fun setBlackPointFilter(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        blackPointFilter = value
    }

    fun getBlackPointFilter(): Int = blackPointFilter

    fun setVibranceFilter(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        vibranceFilter = value
    }

    fun getVibranceFilter(): Int = vibranceFilter

    fun setDefinitionFilter(value: Int) {
        // Definition has no negative side: 0 through 100 is accepted, and -1 throws.
        require(!(0 > value || value >= 101)) { "illegal value! value:$value" }
        definitionFilter = value
    }

    fun getDefinitionFilter(): Int = definitionFilter

    fun setAuto(value: Int) {
        require(!(-100 > value || value >= 101)) { "illegal value! value:$value" }
        auto = value
    }

    fun getAuto(): Int = auto

    /**
     * All fields are Int, so the copy shares no mutable state, and later setter calls on one
     * object never affect the other.
     */
    fun doCopy(): AdjustColorParams {
        return copy()
    }

    fun hasChanged(): Boolean {
        // Compares all fourteen constructor fields, mode included. Setting only mode to 0
        // therefore counts as changed.
        return this != getNoneParams()
    }

    companion object {
        /**
         * Builds a new instance on each call, so callers can mutate the result freely.
         */
        fun getNoneParams(): AdjustColorParams {
            return AdjustColorParams()
        }
    }
}
