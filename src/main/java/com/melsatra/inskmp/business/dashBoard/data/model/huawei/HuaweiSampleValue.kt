/*
 * Holds one named field's value in a typed slot; other slots keep zero or empty defaults.
 */
package com.melsatra.inskmp.business.dashBoard.data.model.huawei

data class HuaweiSampleValue(
    val fieldName: String,
    val floatValue: Float = 0F,
    val integerValue: Int = 0,
    val longValue: Long = 0L,
    val mapValue: List<HuaweiSampleValue> = emptyList(),
    val stringValue: String = ""
)
