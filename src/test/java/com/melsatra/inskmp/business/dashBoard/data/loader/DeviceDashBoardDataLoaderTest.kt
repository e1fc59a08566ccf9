/*
 * Runs each device-brand loader over the activity its brand's repository method returns. The
 * shared helper installs a one-method repository proxy, loads a 5 s work created at 1000 s and
 * reads back the per-second speed map. Most cases expect the same four speeds, so the brands
 * differ only in record shape and time units. The Strava case loads one name twice to show that
 * the converted activity is cached. The T-Box and CfMoto loaders instead read packed little-endian
 * bytes from the params.
 */
package com.melsatra.inskmp.business.dashBoard.data.loader

import com.melsatra.inskmp.business.dashBoard.data.IDashBoardDelegateParams
import com.melsatra.inskmp.business.dashBoard.data.model.IDashboardRepository
import com.melsatra.inskmp.business.dashBoard.data.model.coros.CorosDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.huawei.HuaweiDetailData
import com.melsatra.inskmp.business.dashBoard.data.model.huawei.HuaweiSamplePoint
import com.melsatra.inskmp.business.dashBoard.data.model.huawei.HuaweiSampleValue
import com.melsatra.inskmp.business.dashBoard.data.model.normal.NormalSample
import com.melsatra.inskmp.business.dashBoard.data.model.pcc.PisciseaSample
import com.melsatra.inskmp.business.dashBoard.data.model.strava.StravaRealData
import com.melsatra.inskmp.business.editor.dashBoard.data.KMPDashboardWidgetEnum.*
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The device-brand loaders, each on the activity its brand's store holds for the work (the Garmin one: DashBoardDataLoaderTest). */
class DeviceDashBoardDataLoaderTest {

    /**
     * Counts calls to the repository method under test. JUnit makes a fresh instance for each
     * test, so the Strava test can require exactly one read across its two loads.
     */
    private var reads = 0
    /**
     * Holds the result of the latest speeds call, so a test can check its widget list after the
     * helper is built.
     */
    private var lastResult: IDashBoardDataLoader.DashBoardLoadResult? = null

    /** Loads [name] through [loader] from a store whose [method] holds [data]; returns the speeds per second of the work. */
    private fun speeds(loader: IDashBoardDataLoader, method: String, data: Any, name: String = "VID_${System.nanoTime()}"): Map<Int, Float> {
        // Only the method named by the caller answers, with code 0 and the given data; every other
        // call returns null.
        val repository = Proxy.newProxyInstance(IDashboardRepository::class.java.classLoader, arrayOf(IDashboardRepository::class.java)) { _, m, _ ->
            if (m.name == method) { reads++; Pair(0, data) } else null
        } as IDashboardRepository
        // Reinstalls the SDK dependency on every call, so the loader reads this call's repository
        // rather than one installed by an earlier test.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getDashBoardRepository" to repository)))
        // 1 000 000 ms is 1000 s, the start of every activity below, so the first sample lands on
        // second 0 of the 5 s work.
        val work = fake(IWorkV2::class.java, mapOf("getCreationTime" to 1_000_000L, "getDurationInMs" to 5_000L))
        val params = fake(IDashBoardDelegateParams::class.java,
            mapOf("getWork" to work, "getName" to name, "getDurationInMs" to 5_000.0, "getTrimEnd" to 5_000.0))
        // Unless a name is passed, it comes from System.nanoTime and differs on every call, so no
        // loader can pick up another call's cached activity. Only the Strava test fixes a name, to
        // exercise that cache.
        lastResult = loader.load(params)
        assertEquals(0, lastResult!!.code)
        // Every test runs calculate(0.0) before reading the map, which is keyed by whole seconds
        // from the work's start.
        return loader.buildDataHelper(false, emptyList()).apply { calculate(0.0) }.getTimestampSpeedMap()
    }

    private fun normal(second: Long, speed: Float) = NormalSample(startTimeInSeconds = second, latitudeInDegree = 22.5f,
        longitudeInDegree = 113.9f, heartRate = 120, speedMetersPerSecond = speed, totalDistanceInMeters = 0f)

    /** 4 m/s, then 6 m/s from the work's fourth second, as the dashboard shows them (km/h per second). */
    private val fourThenSix = mapOf(0 to 14.4f, 1 to 14.4f, 2 to 14.4f, 3 to 21.599998f)

    @Test
    fun stravaStreamsBecomeSpeedsOverTheWorkAndAreConvertedOncePerName() {
        // Only the time in seconds and the speed in m/s vary; the coordinate pair repeats the
        // latitude and longitude used by the other samples.
        fun point(second: Long, speed: Float) = StravaRealData(second, listOf(22.5, 113.9), 0f, 10f, speed, 120, null, null, null, true, null)
        val activity = listOf(point(1000, 4f), point(1003, 6f))
        // Seconds 1 and 2 have no sample and repeat 14.4 km/h (4 × 3.6). Second 3 carries 6 × 3.6,
        // which the Float arithmetic gives as 21.599998.
        assertEquals(fourThenSix, speeds(StravaDashBoardDataLoader(), "loadStravaActivityDataFromLocalStorage", activity, "VID_STRAVA"))
        // A new loader for the same work takes the converted activity from the dashboard cache.
        assertEquals(fourThenSix, speeds(StravaDashBoardDataLoader(), "loadStravaActivityDataFromLocalStorage", activity, "VID_STRAVA"))
        // Two loads led to only one repository read, so the second loader did not go back to the
        // store for this name.
        assertEquals(1, reads)
    }

    @Test
    fun corosRecordsBecomeSpeedsOverTheWork() {
        // The record spans 1000 s to 1004 s. Each speedArray pair is an offset in seconds from
        // startTime followed by a speed in m/s, so [3, 6] lands on second 3 of the work.
        val record = CorosDetailData(0, 120, 0, 0, 0, "PACE", 0f, duration = 4, startTime = 1000, startTimezone = 0, endTime = 1004,
            endTimezone = 0, labelUuid = "a", type = CorosDetailData.RUNNING, mode = 0, speedType = 0,
            speedArray = listOf(listOf(0f, 4f), listOf(3f, 6f)))
        assertEquals(fourThenSix, speeds(CorosDashBoardDataLoader(), "loadCorosActivityDataFromLocalStorage", listOf(record)))
    }

    @Test
    fun huaweiSamplePointsBecomeSpeedsOverTheWork() {
        // Sample times are in nanoseconds (second × 1e9), so point(1003, 6f) sits at second 3 of
        // the work.
        fun point(second: Long, speed: Float) = HuaweiSamplePoint("com.huawei.instantaneous.speed", second * 1_000_000_000, second * 1_000_000_000,
            listOf(HuaweiSampleValue("speed", floatValue = speed)))
        // The record's end (1004 s) and start (1000 s) are given in nanoseconds as well.
        val record = HuaweiDetailData("watch", 1004L * 1_000_000_000, listOf(point(1000, 4f), point(1003, 6f)), 1000L * 1_000_000_000, id = "a")
        assertEquals(fourThenSix, speeds(HuaweiHealthDashBoardDataLoader(), "loadHuaweiActivityDataFromLocalStorage", listOf(record)))
    }

    @Test
    fun aHuaweiRecordWithoutSamplePointsIsSkipped() {
        fun point(second: Long, speed: Float) = HuaweiSamplePoint("com.huawei.instantaneous.speed", second * 1_000_000_000, second * 1_000_000_000,
            listOf(HuaweiSampleValue("speed", floatValue = speed)))
        val empty = HuaweiDetailData("watch", 1004L * 1_000_000_000, emptyList(), 1000L * 1_000_000_000, id = "a")
        val record = HuaweiDetailData("watch", 1004L * 1_000_000_000, listOf(point(1000, 4f), point(1003, 6f)), 1000L * 1_000_000_000, id = "a")
        // The empty record comes first and shares the id "a". The expected speeds match the
        // single-record test, so it adds nothing and does not block the record after it.
        assertEquals(fourThenSix, speeds(HuaweiHealthDashBoardDataLoader(), "loadHuaweiActivityDataFromLocalStorage", listOf(empty, record)))
    }

    @Test
    fun suuntoAndIGPSportReadTheNormalSamplesOfTheirOwnStores() {
        val samples = listOf(normal(1000, 4f), normal(1003, 6f))
        // Both loaders get the same NormalSample list and differ only in the repository method
        // they call.
        assertEquals(fourThenSix, speeds(SuuntoDashBoardDataLoader(false), "loadSuuntoActivityDataFromLocalStorage", samples))
        assertEquals(fourThenSix, speeds(IGPSportDashBoardDataLoader(false), "loadIGPSportActivityDataFromLocalStorage", samples))
    }

    @Test
    fun pisciseaFishingSamplesBecomeTheFishingWidgets() {
        // Four samples one second apart, in nanoseconds from 1000 s. fileStartTime and the two
        // maxima are set after construction, not through the constructor.
        val samples = (0..3).map { PisciseaSample(sampleTime = (1000L + it) * 1_000_000_000, inputStrength = 2.0, motorStrength = 3.0,
            lengthSpeed = 1.5, length = 10.0 + it).apply { fileStartTime = 1000L * 1_000_000_000; maxInputStrength = 2.0; maxMotorStrength = 3.0 } }
        speeds(PisciseaDashBoardDataLoader(), "loadPccActivityDataFromLocalStorage", samples)
        // Only the widget list is checked here, and the speed map that speeds returns is ignored.
        // The list is the fishing widgets followed by the logo and date-time, in this order.
        assertEquals(listOf(FISHING_WIRE_SPEED, FISHING_POWER, FISHING_LINE_LENGTH, FISHING_STRENGTH, FISHING_STRENGTH_MANUAL,
            FISHING_STRENGTH_MACHINE, FISHING_DURATION, FISHING_CONTROL_MODE, PISCISEA_LOGO, DATETIME), lastResult!!.widgetEnumList)
    }

    @Test
    fun vehicleRecordsOfTBoxAndCfMotoBecomeSpeedsOverTheWork() {
        // One little-endian record a second from the work's start (1000 s): its time, then the dash speed in km/h.
        fun records(size: Int, time: (Long) -> ByteBuffer.() -> Unit) = ByteBuffer.allocate(4 * size).order(ByteOrder.LITTLE_ENDIAN).apply {
            (1000L..1003L).forEachIndexed { i, second -> position(i * size); time(second)(); put((if (second < 1002) 40 else 60).toByte()) }
        }.array()
        // Each T-Box record is 36 bytes: an 8-byte time in seconds, a 2-byte zero, then the speed
        // byte at offset 10.
        val tBox = records(36) { second -> { putLong(second); putShort(0) } }
        // Each CfMoto record is 195 bytes, with the time in milliseconds, so the speed byte comes
        // right after it at offset 8.
        val cfMoto = records(195) { second -> { putLong(second * 1000) } }
        // Seconds 1000 and 1001 carry 40 and the later ones 60. They come back unchanged, so the
        // bytes already hold km/h.
        val expected = mapOf(0 to 40f, 1 to 40f, 2 to 60f, 3 to 60f)
        // These loaders take their bytes from the params (getTBoxData, getCfMotoData), and no
        // repository is installed for them.
        for ((loader, data) in listOf(TBoxDashBoardDataLoader() to mapOf("getTBoxData" to tBox), CfMotoDashBoardDataLoader() to mapOf("getCfMotoData" to cfMoto))) {
            val work = fake(IWorkV2::class.java, mapOf("getCreationTime" to 1_000_000L, "getDurationInMs" to 5_000L))
            // hasGpsList is answered true, and each loader gets a name of its own.
            val params = fake(IDashBoardDelegateParams::class.java, data + mapOf("getWork" to work, "getName" to "VID_${System.nanoTime()}",
                "getDurationInMs" to 5_000.0, "getTrimEnd" to 5_000.0, "hasGpsList" to true))
            assertEquals(0, loader.load(params).code)
            assertEquals(expected, loader.buildDataHelper(false, emptyList()).apply { calculate(0.0) }.getTimestampSpeedMap())
        }
    }
}
