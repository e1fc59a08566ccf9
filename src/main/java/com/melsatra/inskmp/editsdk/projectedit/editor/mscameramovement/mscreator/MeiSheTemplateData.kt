/*
 * Serializable template group pairing a required type string with items that are empty when
 * absent.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator

import kotlinx.serialization.Serializable

@Serializable
data class MeiSheTemplateData(
    val items: List<MeiSheJsonItemData> = emptyList(),
    val type: String
)
