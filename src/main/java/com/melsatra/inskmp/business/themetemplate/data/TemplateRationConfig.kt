/*
 * Serializable holder of a ration string, null by default, plus nullable Int w and h, defaulting
 * to 0.
 */
package com.melsatra.inskmp.business.themetemplate.data

import kotlinx.serialization.Serializable

@Serializable
data class TemplateRationConfig (
    var ration:String?=null,
    var w:Int?=0,
    var h:Int?=0
)
