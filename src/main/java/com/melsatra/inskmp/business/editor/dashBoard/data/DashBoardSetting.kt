/*
 * Holds one dashboard's settings; every field has a default, so serialized data lacking some keys
 * still decodes.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

import com.melsatra.inskmp.editsdk.clipedit.v2.motionblur.KMPDynamicMotionBlurConfig
import kotlinx.serialization.Serializable

@Serializable
data class DashBoardSetting(
    var config: String = "",
    var offset: Double = 0.0,
    var themeType: KMPDashBoardThemeType = KMPDashBoardThemeType.GENERAL,
    var motionBlurConfig: KMPDynamicMotionBlurConfig? = null,
)
