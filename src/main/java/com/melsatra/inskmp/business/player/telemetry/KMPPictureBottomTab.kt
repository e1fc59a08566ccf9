/*
 * Lists three bottom tabs, whose value strings KMPPictureClickBottomTabReportData sends as
 * tab_name.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPPictureBottomTab(val value: String) {
    Template(value = "template"),
    Color(value = "color"),
    Edit(value = "edit")
}
