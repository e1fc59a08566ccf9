/*
 * Runs AmbientEditTask end to end under Robolectric and checks its result code, its progress
 * reports and the sections in its JSON result. answer() runs the task and blocks up to 20 s for
 * the one result its callback delivers. sections() reads the result bytes as JSON and pairs each
 * section's material_id with its end_ms.
 */
package com.melsatra.inskmp.editsdk.ambientedit.task

import com.google.gson.JsonParser
import com.melsatra.graphicpath.render.source.ImageAsset
import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.editsdk.work.asset.expect.Asset
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AmbientEditTaskTest {

    /** Runs the task as the ambient memory pipeline does and waits for its one answer. */
    private fun AmbientEditTask.answer(onProgress: (Double) -> Unit = {}): Pair<Int, AmbientEditResult?> {
        // The queue carries the callback's answer from whichever thread runs it to the waiting
        // test thread.
        val answers = LinkedBlockingQueue<Pair<Int, AmbientEditResult?>>()
        run(onProgress, false) { answers.put(it) }
        // poll returns null on timeout, so !! fails the test if no answer arrives within 20 s.
        return answers.poll(20, TimeUnit.SECONDS)!!
    }

    private fun sections(result: AmbientEditResult?) =
        JsonParser.parseString(String(result!!.backendResultPbBytes)).asJsonObject["sections"].asJsonArray
            .map { it.asJsonObject.let { s -> s["material_id"].asString to s["end_ms"].asLong } }

    @Test
    fun worksAreAnalysedByTheEngineRunnerIntoTheirSections() {
        val works = listOf(localVideo(4000), localVideo(2500))
        val progress = mutableListOf<Double>()
        // Destructures the (code, result) pair that the task answers with.
        val (code, result) = AmbientEditTask(AmbientEditParams(works)).answer { progress += it }
        assertEquals(0, code)
        // Each material id is the file name without its extension plus "#seg0", and each section
        // ends at its video's length: 4000 and 2500 ms.
        assertEquals(works.map { "${it.name.substringBeforeLast('.')}#seg0" }.zip(listOf(4000L, 2500L)), sections(result))
        // Two works report progress in halves: 0, 0.5, 1.
        assertEquals(listOf(0.0, 0.5, 1.0), progress)
    }

    @Test
    fun aCancelDuringTheAnalysisStopsTheRunnerAndAnswersCancelled() {
        lateinit var task: AmbientEditTask
        // lateinit lets the progress lambda below refer to the task it belongs to.
        task = AmbientEditTask(AmbientEditParams(listOf(localVideo(1000), localVideo(2000))))
        val progress = mutableListOf<Double>()
        // The task is cancelled at the first positive progress, 0.5, so no 1.0 report follows.
        val (code, result) = task.answer { progress += it; if (it > 0) task.cancel() }
        // A cancelled run answers -33004 with no result.
        assertEquals(-33004, code)
        assertNull(result)
        assertEquals(listOf(0.0, 0.5), progress)
    }

    @Test
    fun anAssetTheEngineCannotReadIsReportedAsAFailedAnalysis() {
        val work: IPairWorkV2 = localVideo(1000)
        // nanoTime makes the file name unused, so the path points at a file that does not exist.
        val gone = Asset(ImageAsset(File(System.getProperty("java.io.tmpdir"), "gone-${System.nanoTime()}.jpg").path))
        val (code, result) = AmbientEditTask(AmbientEditParams(listOf(work), assets = arrayOf(gone))).answer()
        // An unreadable asset answers -30000 with no result.
        assertEquals(-30000, code)
        assertNull(result)
    }
}
