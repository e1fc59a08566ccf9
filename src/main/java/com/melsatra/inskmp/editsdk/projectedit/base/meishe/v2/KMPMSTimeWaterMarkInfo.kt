package com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2

/**
 * @param startTime start time
 * @param format date format, one of the WATER_MARK_TIME_TYPE_* values
 * @param camera camera name
 * */
data class KMPMSTimeWaterMarkInfo(
    val startTime: Long = 0,
    val format: Int = WATER_MARK_TIME_TYPE_YMD,
    val camera: String = DEFAULT_CAMERA_NAME,
) {
    companion object {
        /**
         * Values for format. YMD (0) is also the default.
         */
        const val WATER_MARK_TIME_TYPE_YMD = 0
        const val WATER_MARK_TIME_TYPE_MDY = 1
        const val WATER_MARK_TIME_TYPE_DMY = 2

        /**
         * Used when no camera name is given.
         */
        const val DEFAULT_CAMERA_NAME = "default"
    }
}
