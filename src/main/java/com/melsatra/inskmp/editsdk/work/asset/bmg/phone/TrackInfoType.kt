package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

object TrackInfoType {
    // definition for track info type
    const val NORMAL = 0
    /**
     * Used as TrackInfo.type; the no-arg TrackInfo gets NORMAL.
     */
    const val BASKETBALL = 1
    const val BASKET = 2
}
