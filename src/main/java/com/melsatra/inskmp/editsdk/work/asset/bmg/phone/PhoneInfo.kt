package com.melsatra.inskmp.editsdk.work.asset.bmg.phone

class PhoneInfo {
    // meta info in subtitle
    var metaInfo: MetaInfo? = null

    // only for mono
    var gyroData: Array<MonoGyroData> = arrayOf()
    var mapTimeData: Array<MapTime> = arrayOf()

    // frame info in subtitle
    var frameInfoData: Array<FrameInfo> = arrayOf()

    var trackInfoData: Array<TrackInfo> = arrayOf()

    /**
     * An ordinary method, not a constructor: metaInfo stays null until this runs.
     */
    fun PhoneInfo() {
        metaInfo = MetaInfo()
    }
}
