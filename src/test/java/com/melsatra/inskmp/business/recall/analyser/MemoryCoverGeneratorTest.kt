/*
 * Tests the singleton MemoryCoverGenerator through a delegate installed at the start of each test,
 * replacing the one before. The delegate gives cover paths and frame folders and does the writing
 * or extracting of covers. The first test exports static covers for a batch of memories and
 * follows the listener's events. The second shows that a dynamic cover whose frames already fill
 * its folder needs no export task.
 */
package com.melsatra.inskmp.business.recall.analyser

import com.melsatra.inskmp.business.localPhoto
import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.recall.data.AutoMemoryInfoBuilder
import com.melsatra.inskmp.business.recall.data.CoverState
import com.melsatra.inskmp.business.recall.data.DynamicCoverExportTask
import com.melsatra.inskmp.business.recall.data.StaticCoverExportTask
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MemoryCoverGeneratorTest {

    @Test
    fun staticCoversAreExportedFromTheFirstLongEnoughVideoOfEachMemory() = runBlocking {
        val dir = kotlin.io.path.createTempDirectory("covers").toFile()
        // The app's exporter: writes the cover of the asked work and time into the asked path.
        MemoryCoverGenerator.installDelegate(object : MemoryCoverGenerator.Delegate {
            override fun coverImagePath(memoryId: String, fileName: String) = File(dir, "$memoryId/$fileName").path
            override fun dynamicCoverDir(memoryId: String) = File(dir, "$memoryId/dynamic").path
            override suspend fun extractCoverThumbnail(task: StaticCoverExportTask): Boolean {
                // Writes workName@timestampMs into the cover file, creating its folder, so the
                // asserts can read back which work and time were chosen.
                File(task.coverPath).apply { parentFile!!.mkdirs() }.writeText("${task.workName}@${task.timestampMs}")
                return true
            }
            override suspend fun extractAnimationFrames(task: DynamicCoverExportTask) = false
            override fun stopMemoryCoverExport() {}
        })
        val long = localVideo(5000)
        // m1 holds a photo, a 2000 ms video and the 5000 ms one, and the test expects the 5000 ms
        // video to be chosen. m2 has no video at all.
        val withCover = AutoMemoryInfoBuilder(listOf(localPhoto(), localVideo(2000), long)).id("m1").build()
        val noVideo = AutoMemoryInfoBuilder(listOf(localPhoto())).id("m2").build()
        val events = mutableListOf<MemoryCoverExportEvent>()
        MemoryCoverGenerator.registerExportEventListener { events += it }

        // Only m1 comes back as exported, since m2 has no video.
        val exported = MemoryCoverGenerator.exportStaticCoverBatch(listOf(withCover, noVideo), coordinator = null)

        assertEquals(listOf("m1"), exported)
        assertEquals(long.serializedKey, withCover.bestCoverView.workSerializedKey)
        val cover = (events.first() as MemoryCoverExportEvent.StaticCoverReady).coverPath
        assertTrue(cover.startsWith(File(dir, "m1").path))
        // The cover is taken at 0 ms of the long video.
        assertEquals("${long.name}@0", File(cover).readText())
        assertEquals(MemoryCoverExportEvent.AllStaticCoverReady(listOf("m1")), events.last())
    }

    @Test
    fun aMemoryWhoseDynamicFramesAreAllOnDiskCountsAsGeneratedWithoutATask() {
        val dir = kotlin.io.path.createTempDirectory("frames").toFile()
        // 0–3000 ms at 50 ms: 61 frames.
        repeat(61) { File(dir, "$it.jpg").writeText("") }
        MemoryCoverGenerator.installDelegate(object : MemoryCoverGenerator.Delegate {
            override fun coverImagePath(memoryId: String, fileName: String) = ""
            override fun dynamicCoverDir(memoryId: String) = dir.path
            override suspend fun extractCoverThumbnail(task: StaticCoverExportTask) = false
            override suspend fun extractAnimationFrames(task: DynamicCoverExportTask) = false
            override fun stopMemoryCoverExport() {}
        })
        val info = AutoMemoryInfoBuilder(listOf(localVideo(5000))).id("m3").build()

        // With every frame on disk, no task is collected and the memory's dynamic cover state is
        // set to GENERATED.
        assertEquals(emptyList<DynamicCoverExportTask>(), MemoryCoverGenerator.collectDynamicCoverTasks(listOf(info)))
        assertEquals(CoverState.GENERATED, info.dynamicCoverState)
    }
}
