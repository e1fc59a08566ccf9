/*
 * Serializable root record holding a required version and a template list that is empty when
 * absent.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator

import kotlinx.serialization.Serializable

@Serializable
data class MeiSheJsonData(
    val meishe: List<MeiSheTemplateData> = emptyList(),
    val version: Int
)
