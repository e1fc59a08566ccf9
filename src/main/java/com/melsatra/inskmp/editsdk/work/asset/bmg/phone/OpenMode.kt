/*
 * Flags selecting which data kinds are enabled; all start false.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

class OpenMode() {
    var open_meta: Boolean = false
    var open_gyro: Boolean = false
    var open_maptime: Boolean = false
    var open_frameInfo: Boolean = false
    var open_trackInfo: Boolean = false

    /**
     * Sets all five flags true at once.
     */
    fun AllData() {
        open_meta = true
        open_gyro = true
        open_maptime = true
        open_frameInfo = true
        open_trackInfo = true
    }
}
