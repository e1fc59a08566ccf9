/*
 * Mutable holder for the four edges of a plane's visible rectangle, each nullable.
 */
package com.melsatra.inskmp.editsdk.bmg

data class PlaneVisibleRect(
    var rectLeft: Float? = null,
    var rectTop: Float? = null,
    var rectRight: Float? = null,
    var rectBottom: Float? = null
)
