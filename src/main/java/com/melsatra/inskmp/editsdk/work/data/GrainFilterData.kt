/*
 * Immutable value holding two enable flags, a timestamp string and an asset path.
 */
package com.melsatra.inskmp.editsdk.work.data

data class GrainFilterData(
    @JvmField val isEnabled: Boolean,
    @JvmField val isNumberEnabled: Boolean,
    @JvmField val timestamp: String,
    @JvmField val assetPath: String
)
