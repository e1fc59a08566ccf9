/*
 * Pairs a ducking on/off flag with optional data; create() yields a disabled instance holding no
 * data.
 */
package com.melsatra.inskmp.editsdk.clipedit.base.duckvolume

/**
 * ducking voice configs
 */
data class DuckVolumeInfo(
    var duckVolumeEnable: Boolean = false,
    var duckVolumeData: DuckVolumeData? = null
) {
    companion object {
        fun create(): DuckVolumeInfo {
            return DuckVolumeInfo()
        }
    }
}
