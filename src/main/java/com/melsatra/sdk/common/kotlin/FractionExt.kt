package com.melsatra.sdk.common.kotlin

/** A fraction as "numerator/denominator", whole numbers without decimals, e.g. 1.0 to 100.0 gives "1/100". */
fun fractionToString(fraction: Pair<Double, Double>): String {
    fun format(value: Double) = if (value % 1.0 == 0.0) value.toLong().toString() else value.toString()
    return format(fraction.first) + "/" + format(fraction.second)
}

/** Reads "1/100" as 1.0 to 100.0 and a plain number "2" as 2.0 to 1.0; null when it is neither. */
fun String.toFraction(): Pair<Double, Double>? {
    val parts = trim().split('/')
    val numerator = parts[0].trim().toDoubleOrNull() ?: return null
    if (parts.size == 1) return numerator to 1.0
    if (parts.size != 2) return null
    val denominator = parts[1].trim().toDoubleOrNull() ?: return null
    return numerator to denominator
}
