/*
 * Declares a contract for reading and writing named camera attributes as doubles, ints, strings,
 * fractions or enum values, and for querying attribute lists, types, options, lens types and
 * function modes. Most queries and some setters wrap their answer in Result, while the plain
 * setAttrValue overloads, setEnumValue by name and lensTypes do not.
 */
package com.melsatra.sdk.camera.service.capture.json

interface CameraAttributeManager {

    /**
     * Callers that omit precision pass 1.
     */
    fun setAttrValue(attr: String, value: Double, precision: Int = 1)
    fun setAttrValue(attr: String, value: Int)
    fun setAttrValue(attr: String, value: String)
    fun setAttrValue(attr: String, numerator: Double, denominator: Double)
    fun setAttrValue(attr: String, fraction: Fraction)
    fun getAttrValue(attr: String): Result<String?>
    fun getAttrValueDouble(attr: String): Result<Double>
    fun getAttrValueInt(attr: String): Result<Int>
    fun getAttrValueFraction(attr: String): Result<Fraction?>
    /**
     * Only this numeric overload reports its outcome as Result; the name overload returns nothing.
     */
    fun setEnumValue(attr: String, numericValue: Int): Result<Unit>
    fun setEnumValue(attr: String, valueName: String)
    fun getEnumValue(attr: String): Result<String?>
    fun getEnumValueInt(attr: String): Result<Int>
    fun supportedAttributes(): Result<List<String>>

    fun allAttributeTypes(): Result<List<String>>

    fun attributeType(attr: String): Result<String?>

    fun attributeOptions(attr: String): Result<List<String>>

    fun currentAttributeValues(): Result<Map<String, String>>

    /**
     * The only query here that returns a bare List instead of a Result.
     */
    fun lensTypes(): List<String>

    fun currentLensType(): Result<String?>

    fun setLensType(lens: String): Result<Unit>

    fun functionModes(): Result<List<String>>

    fun functionModeIds(): Result<List<Int>>

    fun currentFunctionMode(): Result<String?>

    fun currentFunctionModeInt(): Result<Int>

    fun setFunctionMode(mode: String): Result<Unit>

    /**
     * Takes a numeric mode, the counterpart of functionModeIds as the String overload is of
     * functionModes.
     */
    fun setFunctionMode(modeValue: Int): Result<Unit>


    companion object

}
