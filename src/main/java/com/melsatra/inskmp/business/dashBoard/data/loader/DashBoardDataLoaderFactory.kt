/*
 * Maps a dashboard type to the data loaders that feed it. The channel code becomes a
 * DashBoardChannel, and each known channel gets a list of loaders, most often a channel-specific
 * loader followed by RollAngleDashBoardDataLoader. Unmatched channels yield an empty list.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardChannel
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardRegion
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardType

internal object DashBoardDataLoaderFactory {

    /**
     * New loader instances are built on every call. This matters because loaders such as the COROS
     * and CfMoto ones keep state between load and buildDataHelper. isChina is true only when the
     * region equals DashBoardRegion.CHINA.index. It is passed only to the Garmin, IGPSport, Magene
     * and Suunto loaders.
     */
    fun create(dashBoardType: DashBoardType): List<IDashBoardDataLoader> {
        val isChina = dashBoardType.region == DashBoardRegion.CHINA.index
        return when(DashBoardChannel.mapEnum(dashBoardType.channel)) {
            DashBoardChannel.ASSET_GPS -> {
                listOf(
                    GpsDashBoardDataLoader(),
                    RollAngleDashBoardDataLoader()
                )
            }
            // TBOX and CFMOTO put GpsDashBoardDataLoader first and have no roll-angle loader,
            // while ASSET_GPS pairs it with one.
            DashBoardChannel.TBOX -> {
                listOf(
                    GpsDashBoardDataLoader(),
                    TBoxDashBoardDataLoader()
                )
            }
            DashBoardChannel.GARMIN -> {
                listOf(
                    GarminDashBoardDataLoader(isChina),
                    RollAngleDashBoardDataLoader()
                )
            }
            DashBoardChannel.COROS -> {
                listOf(
                    CorosDashBoardDataLoader(),
                    RollAngleDashBoardDataLoader()
                )
            }
            DashBoardChannel.IGPSPORT -> {
                listOf(
                    IGPSportDashBoardDataLoader(isChina),
                    RollAngleDashBoardDataLoader()
                )
            }
            // PHONE_GPS is the only channel served by a single loader.
            DashBoardChannel.PHONE_GPS -> {
                listOf(
                    PhoneGpsDashBoardDataLoader(),
                )
            }
            DashBoardChannel.LOCAL_IMPORT -> {
                listOf(
                    LocalImportDashBoardDataLoader(),
                    RollAngleDashBoardDataLoader()
                )
            }
            DashBoardChannel.HUAWEI_HEALTH -> {
                listOf(
                    HuaweiHealthDashBoardDataLoader(),
                    RollAngleDashBoardDataLoader()
                )
            }
            DashBoardChannel.STRAVA -> {
                listOf(
                    StravaDashBoardDataLoader(),
                    RollAngleDashBoardDataLoader()
                )
            }
            DashBoardChannel.MAGENE -> {
                listOf(
                    MageneBoardDataLoader(isChina),
                    RollAngleDashBoardDataLoader()
                )
            }
            DashBoardChannel.CFMOTO -> {
                listOf(
                    GpsDashBoardDataLoader(),
                    CfMotoDashBoardDataLoader(),
                )
            }
            DashBoardChannel.SUUNTO -> {
                listOf(
                    SuuntoDashBoardDataLoader(isChina),
                    RollAngleDashBoardDataLoader()
                )
            }

            DashBoardChannel.PCC -> {
                listOf(
                    PisciseaDashBoardDataLoader(),
                    RollAngleDashBoardDataLoader()
                )
            }
            else -> emptyList()
        }
    }
}
