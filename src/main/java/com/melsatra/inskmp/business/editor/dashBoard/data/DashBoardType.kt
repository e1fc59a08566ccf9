/*
 * Maps a dashboard's numeric channel and region to the data-source string for the H5 side. The
 * class is serializable with kotlinx.serialization, and all three fields default to zero. Channel
 * and region are fixed at construction, while fileType is mutable and is not used by the mapping.
 */
package com.melsatra.inskmp.business.editor.dashBoard.data

import kotlinx.serialization.Serializable

@Serializable
data class DashBoardType(val channel: Int = 0, val region: Int = 0, var fileType: Int = 0) {

    /**
     * 按渠道（部分渠道区分区域）映射H5数据源类型
     * @return 仪表盘数据类型
     */
    fun toH5DataSourceType(): String {
        // The int channel is first converted with DashBoardChannel.mapEnum, and any channel
        // without a branch below falls to "normal".
        return when (DashBoardChannel.mapEnum(channel)) {
            DashBoardChannel.ASSET_GPS -> "local"
            DashBoardChannel.TBOX -> "tBox"
            DashBoardChannel.CFMOTO -> "cfMoto"
            DashBoardChannel.GARMIN -> {
                // Garmin, iGPSport, Magene and Suunto split by region. Only a region equal to the
                // CHINA index gets the "_china" suffix, and every other region value gets
                // "_global".
                if (region == DashBoardRegion.CHINA.index) {
                    "garmin_china"
                } else {
                    "garmin_global"
                }
            }

            DashBoardChannel.COROS -> "coros"
            DashBoardChannel.IGPSPORT -> {
                if (region == DashBoardRegion.CHINA.index) {
                    "igpsport_china"
                } else {
                    "igpsport_global"
                }
            }

            DashBoardChannel.PHONE_GPS -> "insGPS"
            DashBoardChannel.LOCAL_IMPORT -> "gpsTrack_fit"
            DashBoardChannel.HUAWEI_HEALTH -> "huaweiHealth"
            DashBoardChannel.MAGENE -> {
                if (region == DashBoardRegion.CHINA.index) {
                    "magene_china"
                } else {
                    "magene_global"
                }
            }

            DashBoardChannel.STRAVA -> "strava"
            DashBoardChannel.SUUNTO -> if (region == DashBoardRegion.CHINA.index) "suunto_china" else "suunto_global"
            DashBoardChannel.PCC -> "piscisea"
            else -> "normal"
        }
    }
}
