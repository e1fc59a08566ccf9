package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

// frame info in subtitle
class FrameInfo() {
    /**
     * Every field starts at zero until filled from the subtitle.
     */
    var timestamp: Double = 0.0
    var xfov: Double = 0.0
    var yfov: Double = 0.0
    var zoom: Float = 0.0F
}
