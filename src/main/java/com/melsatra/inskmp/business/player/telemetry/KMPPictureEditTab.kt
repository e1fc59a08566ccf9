/*
 * Lists the picture edit tabs; each value is the string sent as tab_name in telemetry.
 */
package com.melsatra.inskmp.business.player.telemetry

enum class KMPPictureEditTab(val value: String) {
    /** 美颜 */
    Beauty("beauty"),
    /** 匿牌 */
    LicenseBlur("license_blur"),
    /** 画面裁切 */
    Crop("crop"),
    /** 截帧 */
    Screenshot("screenshot"),
    /** 单反效果 */
    PureShot("pureshot")
}
