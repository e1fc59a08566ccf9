package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

// maptime info in subtitle
class MapTime (){
    /**
     * One source-to-destination time pair; both default to 0.0.
     */
    var src_time: Double = 0.0
    var dst_time: Double = 0.0
}
