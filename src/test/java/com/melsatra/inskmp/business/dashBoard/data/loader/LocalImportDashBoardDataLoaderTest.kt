/*
 * Checks a locally imported GPS-only track, which has no speed of its own. The repository returns
 * the imported data with an offset of 10 s. That offset moves samples recorded at 990 s and 992 s
 * onto the work that starts at 1000 s. Speed comes from the distance between the two points over
 * their 2 s gap, and both points end up with that one value.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.model.IDashboardRepository
import com.melsatra.inskmp.business.dashBoard.data.model.localImport.LocalImportDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.data.GpsData
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test

class LocalImportDashBoardDataLoaderTest {

    @Test
    fun importedGpsTrackGetsSpeedsFromItsDistancesShiftedByTheImportOffset() {
        // Two GPS-only points 2 s apart, recorded 10 s before the work started.
        val samples = listOf(
            NormalSample(startTimeInSeconds = 990, latitudeInDegree = 22.5f, longitudeInDegree = 113.900f),
            NormalSample(startTimeInSeconds = 992, latitudeInDegree = 22.5f, longitudeInDegree = 113.901f),
        )
        // isOnlyGps marks the samples as position-only, and offsetTime 10 shifts 990 s and 992 s
        // to seconds 0 and 2 of the work.
        val imported = LocalImportDetailData(samples = samples, isOnlyGps = true, offsetTime = 10)
        // fake answers the named method with code 0 and the imported data.
        val repository = fake(IDashboardRepository::class.java, mapOf("loadLocalImportDataFromLocalStorage" to Pair(0, imported)))
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getDashBoardRepository" to repository)))
        val work = fake(IWorkV2::class.java, mapOf("getCreationTime" to 1_000_000L, "getDurationInMs" to 5_000L))
        val params = fake(
            IDashBoardDelegateParams::class.java,
            mapOf("getWork" to work, "getName" to "VID_IMPORT_1", "getDurationInMs" to 5_000.0, "getTrimEnd" to 5_000.0)
        )

        val loader = LocalImportDashBoardDataLoader()
        val result = loader.load(params)

        assertEquals(0, result.code)
        // Both longitudes pass through Float first to match the sample fields; the 2 s gap turns
        // the distance into m/s.
        val metersPerSecond = GpsData.distanceBetween(22.5, 113.900f.toDouble(), 22.5, 113.901f.toDouble()).toFloat() / 2
        val helper = loader.buildDataHelper(false, emptyList())
        helper.calculate(0.0)
        // Both points carry the one computed speed (the last reuses its predecessor's), in km/h.
        val speeds = helper.getTimestampSpeedMap().filterKeys { it == 0 || it == 2 }
        assertEquals(setOf(0, 2), speeds.keys)
        // A tolerance of 0.05 km/h leaves room for the Float arithmetic between the expected and
        // loaded speeds.
        speeds.values.forEach { assertEquals(metersPerSecond * 3.6f, it, 0.05f) }
    }
}
