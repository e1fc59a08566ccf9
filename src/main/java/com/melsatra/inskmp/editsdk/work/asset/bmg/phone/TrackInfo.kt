/*
 * One timestamped tracked box: type code, position and size.
 */
package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

class TrackInfo(var type: Int,
                var timestamp: Double,
                var track_x: Float,
                var track_y: Float,
                var track_width: Float,
                var track_height: Float) {
    /**
     * No-argument constructor zeroes every field.
     */
    constructor() : this(0, 0.0, 0F, 0F, 0F, 0F)
}
