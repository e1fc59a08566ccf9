/*
 * Holds the initial time watermark switch, off unless set, which init copies into the editor.
 */
package com.melsatra.inskmp.business.editor.timewatermark

data class TimeWatermarkParams(
    var isOn: Boolean = false,
)
