/*
 * Holds one frame's identifier together with its ordered list of double values.
 */
package com.melsatra.inskmp.editsdk.bmg.apei

data class TrackView(val frameId: Int, val dataList: List<Double>)
