/*
 * Tests the ambient memory use case end to end, with in-test fakes for asset loading, hybrid edit
 * parameters, backend result parsing and file paths, wired into a memory module built from local
 * videos. A run begins with start and ends on one of the callback's onFilmReady, onError or
 * onCancelled methods. Answers queues those results for the test thread. The tests cover a
 * successful run that rewrites the clip trims and reports progress, a load where no work loads,
 * and a cancel made inside a progress callback followed by reset.
 */
package com.melsatra.inskmp.business.recall.ambient.usecase

import com.google.gson.JsonParser
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.KMPTemplate
import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmNodeEditBean
import com.melsatra.inskmp.business.oneclickfilm.domain.RunMultiViewAnalyzeUseCase
import com.melsatra.inskmp.business.recall.ambient.platform.IAssetStabLoader
import com.melsatra.inskmp.business.recall.ambient.platform.IBackendResultParser
import com.melsatra.inskmp.business.recall.ambient.platform.IFilePathProvider
import com.melsatra.inskmp.business.recall.ambient.platform.IHybridEditParamsBuilder
import com.melsatra.inskmp.business.recall.module.MemoryEditModule
import com.melsatra.inskmp.business.recall.module.MemoryEditModuleConfig
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.business.task.hybridedit.TaskType
import com.melsatra.inskmp.editsdk.algorithm.pack.PackCallbackResult
import com.melsatra.inskmp.editsdk.ambientedit.model.MaterialPlan
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct
import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AmbientMemoryUseCaseTest {

    /** The platform side as the app hands it in: every work loads, sections become clips of the memory. */
    private val loader = object : IAssetStabLoader {
        override fun load(clipParams: List<Pair<IPairWorkV2, KMPClipStreamParams>>) =
            IAssetStabLoader.LoadResult(emptyArray(), emptyArray(), clipParams)
    }
    /**
     * The builder's steps do nothing, build gives an empty JSON object, and no template or bgm is
     * cached.
     */
    private val builder = object : IHybridEditParamsBuilder {
        override fun onDownloadMusic(scene: String, sectionCount: Int, sectionTimeMs: Double, ratio: String) = PackCallbackResult("{}", 0, "")
        override suspend fun prepareInitial(
            clipParamsList: List<Pair<IPairWorkV2, KMPClipStreamParams>>, materials: List<MaterialPlan>, outputPath: String,
            sessionId: String, ratio: String, minDurationMs: Double, maxDurationMs: Double, editModule: MemoryEditModule,
        ) {}
        override fun build() = "{}"
        override fun clear() {}
        override fun getCachedTemplate(): KMPTemplate? = null
        override fun getCachedBgm(): BgmStruct? = null
    }
    private val parser = object : IBackendResultParser {
        // Reads a JSON object whose sections array holds material_id, start_ms and end_ms, and
        // makes one clip per section, with that id and those times filling several clip fields. A
        // missing key makes it throw.
        override fun parse(bytes: ByteArray): HybridEditSuccessResult {
            val clips = JsonParser.parseString(String(bytes)).asJsonObject["sections"].asJsonArray.map {
                val s = it.asJsonObject
                val (id, start, end) = Triple(s["material_id"].asString, s["start_ms"].asDouble, s["end_ms"].asDouble)
                HybridEditClipInfo(id, "", start, end, null, 0, 0, id, id, 30.0, 0, 0, start, end, emptyList())
            }
            return HybridEditSuccessResult(TaskType.First, "daily", 0f, 0f, 0f, 0f, 1, 0.0, 0.0, 0.0, 0.0, null, null,
                clips.size, clips, "", emptyMap(), 0.0, "daily", "daily", clips.size)
        }
    }
    private val paths = object : IFilePathProvider {
        // Both paths sit under the JVM temp dir; the output path adds the session id as a child,
        // e.g. tmp/session-1.
        override fun rootDirFor(work: IPairWorkV2) = System.getProperty("java.io.tmpdir")
        override fun hybridEditOutputPath(sessionId: String) = System.getProperty("java.io.tmpdir") + "/$sessionId"
    }

    /**
     * Records each progress value and forwards it to onProgress. Every end result goes into a
     * blocking queue, so the test thread can wait for it while the use case works on its io scope.
     */
    private class Answers(val onProgress: (Double) -> Unit = {}) : IAmbientMemoryCallback {
        val progress = mutableListOf<Double>()
        val end = LinkedBlockingQueue<AmbientMemoryResult>()
        override fun onProgress(progress: Double) { this.progress += progress; onProgress.invoke(progress) }
        override fun onCancelled() = end.put(AmbientMemoryResult.Cancelled)
        override fun onFilmReady(result: AmbientMemoryResult.Success) = end.put(result)
        override fun onError(error: AmbientMemoryResult.Error) = end.put(error)
        // Waits up to 20 seconds for the next end result; if none comes, the !! throws and fails
        // the test.
        fun next() = end.poll(20, TimeUnit.SECONDS)!!
    }

    /**
     * Builds a memory module with one node and one clip per work, from matching lists of basic and
     * one-click-film beans.
     */
    private fun memoryOf(works: List<IPairWorkV2>) = MemoryEditModule().apply {
        init(MemoryEditModuleConfig(KMPOneClickFilmEditBean.create(
            BasicEditBean(basicNodeEditBeanList = works.map { BasicNodeEditBean(tracks = listOf(BasicClipEditBean())) }),
            works.map { KMPOneClickFilmNodeEditBean(clipBeanList = listOf(KMPOneClickFilmClipEditBean())) },
        ), works))
        // The works the memory is cut from, as the memory page hands them to the hybrid edit.
        originNodeEditModuleList = getNodeEditMetaDataListValue()
    }

    private fun useCase(module: MemoryEditModule, load: IAssetStabLoader = loader) = AmbientMemoryUseCase(
        load, builder, parser, paths, module, RunMultiViewAnalyzeUseCase(),
        KMPAmbientMemoryViewModel().ioScope, { null }, { null },
    )

    /**
     * Pairs each work with stream params that have no grain filter or effects, at a 16:9 ratio and
     * a fixed session id.
     */
    private fun params(works: List<IPairWorkV2>) =
        AmbientMemoryParams(works.map { it to KMPClipStreamParams(it, null, grainFilterData = null, effectParams = null) }, "16:9", "session-1")

    @Test
    fun worksAreAnalysedIntoAMemoryWhoseClipsTakeTheAnalysedSections() {
        val works = listOf(localVideo(4000), localVideo(2500))
        // The first clip is trimmed to 1000–2000 ms before the run, so the assert below shows that
        // the run replaces it.
        val module = memoryOf(works).apply { getMainClipEditModule(0)!!.setTrimRange(Section(1000.0, 2000.0)) }
        val useCase = useCase(module)
        val answers = Answers()

        useCase.start(params(works), answers)

        val film = answers.next() as AmbientMemoryResult.Success
        // The film handed to onFilmReady is the result the module now holds.
        assertEquals(film.hybridResult, module.getHybridEditResult())
        assertEquals(AmbientMemoryUseCase.State.COMPLETED, useCase.getState())
        // After the run each clip spans its whole work, 0–4000 and 0–2500 ms, instead of the
        // earlier trim.
        assertEquals(listOf(Section(0.0, 4000.0), Section(0.0, 2500.0)), module.clipEditModules.map { it.getTrimRange() })
        // Progress ends at exactly 1.0. The first nonzero value is 0.85 × 0.5 = 0.425.
        assertEquals(1.0, answers.progress.last(), 0.0)
        // Analysis progress takes the first 0.85 of the page's bar.
        assertEquals(0.425, answers.progress.first { it > 0.0 }, 1e-9)

        // A finished use case starts again only after a reset.
        useCase.start(params(works), answers)
        // A second start while the state is COMPLETED answers through onError with INVALID_STATE
        // instead of running again.
        assertEquals(AmbientMemoryErrorCode.INVALID_STATE, (answers.next() as AmbientMemoryResult.Error).errorCode)
    }

    @Test
    fun noWorkThatLoadsEndsInAnAssetLoadError() {
        val works = listOf(localVideo(1000))
        // Loads nothing and lists the name of every work in the fourth field, so the loaded list
        // is empty.
        val none = object : IAssetStabLoader {
            override fun load(clipParams: List<Pair<IPairWorkV2, KMPClipStreamParams>>) =
                IAssetStabLoader.LoadResult(emptyArray(), emptyArray(), emptyList(), clipParams.map { it.first.name })
        }
        val useCase = useCase(memoryOf(works), none)
        val answers = Answers()

        useCase.start(params(works), answers)

        // With no loaded work, the run ends in onError with ASSET_STAB_LOAD_FAILED and the state
        // becomes FAILED.
        assertEquals(AmbientMemoryErrorCode.ASSET_STAB_LOAD_FAILED, (answers.next() as AmbientMemoryResult.Error).errorCode)
        assertEquals(AmbientMemoryUseCase.State.FAILED, useCase.getState())
    }

    @Test
    fun aCancelDuringTheAnalysisEndsInCancelledAndAResetAllowsAnotherStart() {
        val works = listOf(localVideo(1000), localVideo(2000))
        val useCase = useCase(memoryOf(works))
        // Cancels from inside the first nonzero progress callback, so cancel runs while the
        // analysis is under way.
        val answers = Answers { if (it > 0.0) useCase.cancel() }

        useCase.start(params(works), answers)

        assertEquals(AmbientMemoryResult.Cancelled, answers.next())
        assertEquals(AmbientMemoryUseCase.State.CANCELLED, useCase.getState())
        // reset returns a CANCELLED use case to IDLE, the state from which start may run again.
        useCase.reset()
        assertEquals(AmbientMemoryUseCase.State.IDLE, useCase.getState())
    }
}
