/*
 * Lists five color panel tabs; KMPPictureColorClickEditTabReportData sends each tab's value string
 * as tab_name.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPPictureColorTab(val value: String) {

    Filter(value = "filter"),
    Adjust(value = "color_adjust"),
    ColorPlus(value = "colorplus"),
    Underwater(value = "underwatercolor"),
    Ltm(value = "ltm"),
}
