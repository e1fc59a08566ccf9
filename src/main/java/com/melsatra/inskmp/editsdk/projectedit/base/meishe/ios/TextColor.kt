/*
 * Holds four mutable float values; as a data class, equality compares all four.
 */
package com.melsatra.inskmp.editsdk.projectedit.base.meishe.ios

data class TextColor(var a: Float, var r: Float, var g: Float, var b: Float)
