/*
 * Checks KMPOneClickFilmEditModule as it takes in the algorithm's result and then manual edits.
 * film opens the module on a 10 s and an 8 s local video, one whole-work node each, and stores
 * those nodes as originNodeEditModuleList before any result arrives. setHybridEditResult replaces
 * the nodes with the cut clips of a HybridEditSuccessResult, and streamed reads each node's work
 * name and trim back from the preview stream. Manual sections need their state set in order:
 * initManualSection, then caching the primary and secondary node lists, then the selected clip
 * index. restoreManualSecondaryCachedNodeList later returns the film to the secondary cache.
 */
package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmEditBean
import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmNodeEditBean
import com.melsatra.inskmp.business.task.hybridedit.HybridEditClipInfo
import com.melsatra.inskmp.business.task.hybridedit.HybridEditSuccessResult
import com.melsatra.inskmp.business.task.hybridedit.TaskType
import com.melsatra.inskmp.business.utils.FileNameUtils
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.vision.ext.trimEndTime
import com.melsatra.inskmp.editsdk.vision.ext.trimStartTime
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A one-click film built from local works: the algorithm's cut of them, streamed to the player, then manual sections. */
@RunWith(RobolectricTestRunner::class)
class KMPOneClickFilmEditModuleTest {

    /**
     * The two lengths differ, and the 8 s of works[1] is what bounds the last manual gap below.
     */
    private val works = listOf(localVideo(10_000L), localVideo(8_000L))

    /**
     * Used both as the vid name in each clip bean and as the media file name of each cut.
     */
    private fun name(work: IPairWorkV2) = FileNameUtils.dropExtension(work.name)

    /** The film opened on its works, one whole-work node each, those nodes kept as the algorithm's originals. */
    private fun film() = KMPOneClickFilmEditModule.create().apply {
        init(KMPOneClickFilmEditModuleConfig(KMPOneClickFilmEditBean(
            basicEditBean = BasicEditBean(basicNodeEditBeanList = works.map { BasicNodeEditBean(tracks = listOf(BasicClipEditBean())) }),
            nodeBeanList = works.map { KMPOneClickFilmNodeEditBean(clipBeanList = listOf(KMPOneClickFilmClipEditBean.create(it.serializedKey.orEmpty(), name(it)))) },
        ), works))
        // Set after init, once the node list exists.
        originNodeEditModuleList = getNodeEditMetaDataListValue()
    }

    /**
     * The id joins the start time and the work name, so two cuts of the same work differ; start
     * and end are given in two places of the argument list.
     */
    private fun cut(work: IPairWorkV2, start: Double, end: Double) = HybridEditClipInfo("$start-${name(work)}", "", start, end, null, 0, 0,
        work.name, name(work), 30.0, 0, 0, start, end, emptyList())

    /**
     * The clip count goes in as the last argument and always matches the clips given.
     */
    private fun result(taskType: TaskType, vararg clips: HybridEditClipInfo) = HybridEditSuccessResult(taskType, "travel", 10_000f, 30_000f, 30_000f, 0f,
        1, 0.0, 0.0, 0.0, 10_000.0, null, null, 0, clips.toList(), "", emptyMap(), 0.0, "", "", clips.size)

    /**
     * Every node is expected to have clip stream params; a node without them fails at the !!.
     */
    private fun KMPOneClickFilmEditModule.streamed() = toProjectPreviewStream().nodeStreamParamsList.map {
        val clip = it.clipStreamParams!!
        name(clip.work) to clip.trim
    }

    @Test
    fun theAlgorithmsCutOfTheWorksIsStreamedToThePlayer() {
        val film = film()
        // Streaming follows the result's clip order, not work order: works[1], then works[0], then
        // works[1].
        assertTrue(film.setHybridEditResult(result(TaskType.First, cut(works[1], 2_000.0, 5_000.0), cut(works[0], 1_000.0, 3_000.0), cut(works[1], 6_000.0, 7_500.0))))
        assertEquals(listOf(name(works[1]) to Section(2_000.0, 5_000.0), name(works[0]) to Section(1_000.0, 3_000.0), name(works[1]) to Section(6_000.0, 7_500.0)),
            film.streamed())
    }

    @Test
    fun aManualSectionIsSetBetweenSlicesOfItsWorkAndUndoneFromTheCache() {
        val film = film()
        film.setHybridEditResult(result(TaskType.First, cut(works[1], 1_000.0, 2_000.0), cut(works[0], 0.0, 3_000.0), cut(works[1], 6_000.0, 7_000.0)))
        film.initManualSection(0)
        film.cacheManualPrimaryDataList(film.nodeEditMetaDataListValue)
        film.cacheManualSecondaryNodeList(film.nodeEditMetaDataListValue)
        film.selectedClipIndex = 0

        // With clip 0 selected, the section joins works[1] and goes in at film index 2, just
        // before that work's slice at 6000–7000, so that work's slices stay in time order.
        assertEquals(2, film.addManualSectionNode(Section(3_000.0, 4_000.0), "manual-1"))
        assertEquals(listOf(Section(1_000.0, 2_000.0), Section(3_000.0, 4_000.0), Section(6_000.0, 7_000.0)),
            film.getNodeListOfTheSameWork(0).map { it.mainClipEditModule.getTrimRange() })
        // The work's gaps around its slices are covered: before the first, and after each up to the next slice or the work's end.
        val slices = film.getNodeListOfTheSameWork(0).map { it.mainClipEditModule }
        // Reads a gap as its record's trim times; a missing pair or record gives null and fails
        // the comparison.
        fun Pair<*, IRecord>?.range() = this?.second?.let { Section(it.trimStartTime, it.trimEndTime) }
        assertEquals(Section(0.0, 1_000.0), slices[0].manualSelectBeforeSection.range())
        // The gap after slice 0 runs to the manual section's start at 3000, not to 6000.
        assertEquals(Section(2_000.0, 3_000.0), slices[0].manualSelectAfterSection.range())
        // The last slice's gap ends at the work's 8000 ms length.
        assertEquals(Section(7_000.0, 8_000.0), slices[2].manualSelectAfterSection.range())
        assertEquals(name(works[1]) to Section(3_000.0, 4_000.0), film.streamed()[2])
        assertTrue(film.hasManualSectionChange())

        // The secondary cache was taken before the insert, so restoring it returns true and drops
        // the manual node, leaving 3 streamed nodes and no change flagged.
        assertTrue(film.restoreManualSecondaryCachedNodeList())
        assertEquals(3, film.streamed().size)
        assertFalse(film.hasManualSectionChange())
    }

    @Test
    fun aResultNamingNoWorkKeepsTheFilmAndAnEmptyOneKeepsTheLastCut() {
        val film = film()
        film.setHybridEditResult(result(TaskType.First, cut(works[0], 0.0, 3_000.0), cut(works[1], 1_000.0, 2_000.0)))
        val kept = film.streamed()
        // A clip of a work the film was not built from is left out; an empty result leaves the film as it was.
        assertFalse(film.setHybridEditResult(result(TaskType.Reset)))
        assertEquals(kept, film.streamed())
        // Both the hash id and the media file name are changed, so the clip names no work the film
        // was built from.
        val stranger = cut(works[0], 0.0, 1_000.0).copy(hashId = "x", mediaFileName = "VID_elsewhere")
        film.setHybridEditResult(result(TaskType.First, stranger, cut(works[1], 4_000.0, 5_000.0)))
        // Only the clip of a known work remains, and the earlier cut is replaced entirely.
        assertEquals(listOf(name(works[1]) to Section(4_000.0, 5_000.0)), film.streamed())
    }

    @Test
    fun aCopyOfTheFilmKeepsItsCutAndItsSubStreamChoice() {
        val film = film()
        film.setHybridEditResult(result(TaskType.First, cut(works[1], 1_000.0, 2_000.0), cut(works[0], 0.0, 3_000.0)))
        film.setUseSubStreamPlay(true)
        // copy returns the base type, so it is cast back to read the film's own state.
        val copy = film.copy() as KMPOneClickFilmEditModule
        assertEquals(film.streamed(), copy.streamed())
        // The sub-stream choice is carried into the copy rather than reset.
        assertTrue(copy.isUseSubStreamPlay())
    }
}
