/*
 * Tests the brief push memory analyser on one camera's day of three 20 s videos, with the clock at
 * 2026-03-10 12:00 UTC. getPushData gives MemoryGroupPushData as JSON for the group, or null data
 * when nothing is pushed. The first test uses a repository stub and checks the payload fields and
 * two cases that withhold it. The second uses the media SDK's own repository to show that a
 * soft-deleted memory with the same group key stops the push.
 */
package com.melsatra.inskmp.business.recall.analyser.brief

import com.melsatra.inskmp.business.recall.data.MemoryGroupPushData
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.business.recall.repository.IAutoMemoryRepository
import com.melsatra.inskmp.business.themetemplate.utils.KMPJsonUtils
import com.melsatra.inskmp.editsdk.ambientedit.model.AlgoAnalyzeSubFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.AnalyzeInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.EditFileInfoListKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.FileMetaKmp
import com.melsatra.inskmp.editsdk.ambientedit.model.ResultIndex
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.business.recall.album.AlbumAutoMemoryEvent
import com.melsatra.inskmp.business.recall.album.AlbumAutoMemoryListener
import com.melsatra.inskmp.business.recall.album.AlbumAutoMemoryQuery
import com.melsatra.inskmp.business.recall.data.AutoMemoryInfoBuilder
import com.melsatra.sdk.media.InstaMediaSDK
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BriefPushMemoryAnalyserTest {
    private fun ms(iso: String) = Instant.parse(iso).toEpochMilliseconds()

    /**
     * Each video has one algo info with a single PLANE result whose finish flag is planeDone, and
     * it needs idle analysis.
     */
    private fun video(name: String, time: String, planeDone: Boolean = true) = EditFileInfoKmp(
        filePath = "/DCIM/Camera01/$name",
        algoInfos = listOf(AlgoAnalyzeSubFileInfoKmp("/DCIM/Camera01/$name", analysisResults = listOf(AnalyzeInfoKmp(ResultIndex.PLANE, isFinish = planeDone)))),
        fileMeta = FileMetaKmp(creationTimeMs = ms(time), durationMs = 20_000),
        needsIdleAnalysis = true,
    )

    @Test
    fun aFullyAnalysedDayOfWorksIsPushedAsItsNewestMemoryGroup() = runBlocking {
        // The edit SDK gets a fake dependency whose auto memory repository maps queryAll to an
        // empty list.
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf(
            "getIAutoMemoryRepository" to fake(IAutoMemoryRepository::class.java, mapOf("queryAll" to emptyList<Any>()))
        )))
        val analyser = BriefPushMemoryAnalyser(BriefMemoryAnalyseConfig(
            clock = BriefAnalyseClock.fixed(ms("2026-03-10T12:00:00Z")), timeZone = TimeZone.UTC,
        ))
        val day = listOf(video("a.mp4", "2026-03-08T10:00:00Z"), video("b.mp4", "2026-03-08T11:00:00Z"), video("c.mp4", "2026-03-08T12:00:00Z"))

        val push = analyser.getPushData(EditFileInfoListKmp("SN1", "X5", day))

        val data = KMPJsonUtils.json.decodeFromString(MemoryGroupPushData.serializer(), push.data!!)
        assertEquals("SN1", data.cameraSN)
        // The group keys are the start and end of 8 March in UTC, written as epoch-millisecond
        // strings.
        assertEquals(ms("2026-03-08T00:00:00Z").toString() to ms("2026-03-09T00:00:00Z").toString(), data.groupByDateStart to data.groupByDateEnd)
        // The payload names the camera by X5's primary type.
        assertEquals(CameraType.X5.mainType, data.cameraPrimaryName)
        // A work still being analysed holds the group back; an unsupported camera is never analysed.
        assertNull(analyser.getPushData(EditFileInfoListKmp("SN1", "X5", day + video("d.mp4", "2026-03-08T13:00:00Z", planeDone = false))).data)
        assertNull(analyser.getPushData(EditFileInfoListKmp("SN1", "ONE R", day)).data)
    }

    @Test
    fun aMemoryTheUserDeletedIsKeptInTheMediaSdksRepositoryAndNotPushedAgain() = runBlocking {
        // The media SDK is set up on the Robolectric application before the repository is read
        // from the edit SDK's dependency.
        InstaMediaSDK.init(RuntimeEnvironment.getApplication())
        val repository = INSKMPEditSDKMgr.dependency.getIAutoMemoryRepository()
        val analyser = BriefPushMemoryAnalyser(BriefMemoryAnalyseConfig(
            clock = BriefAnalyseClock.fixed(ms("2026-03-10T12:00:00Z")), timeZone = TimeZone.UTC,
        ))
        val day = EditFileInfoListKmp("SN2", "X5", listOf(video("a.mp4", "2026-03-08T10:00:00Z"), video("b.mp4", "2026-03-08T11:00:00Z"), video("c.mp4", "2026-03-08T12:00:00Z")))
        val group = KMPJsonUtils.json.decodeFromString(MemoryGroupPushData.serializer(), analyser.getPushData(day).data!!)
        // The memory takes the push's camera serial and group bounds, so it shares the group key
        // of that day.
        val memory = AutoMemoryInfoBuilder(emptyList()).cameraSN("SN2").groupByDateStart(group.groupByDateStart).groupByDateEnd(group.groupByDateEnd).build()
        val events = mutableListOf<AlbumAutoMemoryEvent>()
        repository.registerListener(object : AlbumAutoMemoryListener { override fun onEvent(event: AlbumAutoMemoryEvent) { events += event } })

        repository.save(memory)
        repository.softDeleteById(memory.id)

        // After soft deletion, the memory is still found by group key but is left out of a camera
        // query.
        assertEquals(memory, repository.queryByGroupKey("SN2", group.groupByDateStart, group.groupByDateEnd))
        assertEquals(emptyList<Any>(), repository.query(AlbumAutoMemoryQuery(cameraSN = "SN2")))
        assertEquals(listOf(AlbumAutoMemoryEvent.ItemChanged(memory, AlbumAutoMemoryEvent.Reason.INSERT), AlbumAutoMemoryEvent.ItemDeleted(memory.id)), events)
        // The same day that was pushed before now gives null data, since its group key belongs to
        // a deleted memory.
        assertNull(analyser.getPushData(day).data)
    }
}
