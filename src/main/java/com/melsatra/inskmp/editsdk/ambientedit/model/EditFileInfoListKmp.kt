/*
 * Pairs one device's required serial number with its edit-file entries; with
 * kotlinx.serialization, other fields fall back to empty when absent.
 */
package com.melsatra.inskmp.editsdk.ambientedit.model

import kotlinx.serialization.Serializable

@Serializable
data class EditFileInfoListKmp(
    val deviceSn: String,
    val deviceModelName: String = "",
    val files: List<EditFileInfoKmp> = emptyList(),
    val deviceFirmwareVersion: String = "",
)
