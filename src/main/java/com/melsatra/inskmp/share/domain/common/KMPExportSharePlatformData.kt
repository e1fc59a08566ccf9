/*
 * Describes one share platform. shareIconKey falls back to iconKey when not given, and packageName
 * may be null.
 */
package com.melsatra.inskmp.share.domain.common

data class KMPExportSharePlatformData(
    val id: String,
    val nameKey: String,
    val iconKey: String,
    val shareIconKey: String = iconKey,
    val packageName: String?,
    val communityNameKey: String
)
