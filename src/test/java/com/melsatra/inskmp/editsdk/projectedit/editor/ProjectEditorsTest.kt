/*
 * Builds projects from fake clips and drives each project editor through them: background music
 * sections, Dolby default, filter exclusion, transitions, bgm beats, cut scenes, nodes, screen
 * ratio and play-state interpolators. The Project wrapper hands one BasicEditMetaData to each
 * editor as every dependency it asks for. sdk installs a fake edit dependency, and the editors
 * read their media duration and Dolby support from it. Tests that need clip durations call sdk
 * first, because the SDK manager uses whichever dependency was installed last, as the Dolby test
 * shows.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor

import com.melsatra.inskmp.editsdk.base.module.BaseClipEditModule
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.editor.interpolator.IKMPPlayStateInterpolatorEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.interpolator.KMPProjectPlayStateInterpolatorEditor
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmStruct
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimInfo
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.BgmTrimSection
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.IDolbyFilterEditDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.Dolby.KMPDolbyFilterEditor
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatParams
import com.melsatra.inskmp.editsdk.projectedit.base.bgm.beat.BgmBeatSourceType
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.KMPBgmEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.BgmBeatEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.bgm.beat.IBgmBeatEditorDependency
import com.melsatra.inskmp.editsdk.projectedit.editor.cutscene.CutSceneEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.cutscene.ICutsceneEditDependency
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LocalLottieCutScene
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionEditor
import com.melsatra.inskmp.editsdk.projectedit.editor.exclusion.ExclusionMap
import com.melsatra.inskmp.editsdk.projectedit.editor.node.INodeEditDependencyV2
import com.melsatra.inskmp.editsdk.projectedit.editor.node.KMPNodeEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.IScreenRatioEditDependency
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.KMPScreenRatioEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.screenratio.config.RatioEditorConfig
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionEditorV2Dependency
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.ITransitionMetaData
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.KMPTransitionEditor
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.LottieTransition
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.MeiSheTransition
import com.melsatra.inskmp.editsdk.projectedit.v2.transition.TransitionEditorV2Config
import com.melsatra.inskmp.editsdk.utils.SupportCodeV2
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The project editors applied to a project the test builds from clips, and read back. */
class ProjectEditorsTest {

    /** A project as the edit modules hand it to their editors. */
    private class Project(val data: BasicEditMetaData = BasicEditMetaData.create()) : IEditMetaData by data,
        IDolbyFilterEditDependency, ITransitionEditorV2Dependency, IScreenRatioEditDependency, INodeEditDependencyV2, ICutsceneEditDependency, IBgmBeatEditorDependency {
        /**
         * Reads and writes go straight to data, so editors see the same clip list the test sets on
         * data.
         */
        override val editMetaDataListValue get() = data.editMetaDataListValue
        override fun setEditMetaDataListValue(list: List<IClipEditMetaData>) { data.editMetaDataListValue = list }
        /**
         * No clip module copies are made; the answer is null for every index.
         */
        override fun createCopyClipEditModule(index: Int): BaseClipEditModule<*, *>? = null
    }

    /**
     * Every media duration query returns clipDurationMs, so each clip counts as that long, and
     * Dolby support is whatever the test passes.
     */
    private fun sdk(clipDurationMs: Double, dolbySupport: Boolean = false) = INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java,
        mapOf("getMediaDuration" to clipDurationMs, "isDolbyFilterSupport" to dolbySupport)))

    /**
     * Clips default to 360 files with color space 0; the fake pair work answers getFileType and
     * getVideoNamedColorSpace from these arguments.
     */
    private fun clip(id: String, fileType: FileType = FileType.VR360, colorSpace: Int = 0) =
        BasicClipEditMetaData(KMPRecordCallbackCreator()).apply {
            init(BasicClipEditBean(id = id), fake(IPairWorkV2::class.java,
                mapOf("getFileType" to fileType, "getVideoNamedColorSpace" to colorSpace)))
        }

    private fun project(vararg clips: IClipEditMetaData) = Project().apply { data.editMetaDataListValue = clips.toList() }

    /**
     * The section sits at position on the video timeline and plays trimStart to trimEnd of a
     * 20000-long track, with the same length for fade in and fade out.
     */
    private fun bgm(position: Float, trimStart: Float, trimEnd: Float, fade: Double = 0.0) =
        BgmTrimSection.create(BgmStruct("/m.mp3", 0.5f, trimStart.toLong(), 20_000, BgmStruct.MUSIC_SOURCE_LOCAL), 1.0,
            BgmTrimInfo(trimStart, trimEnd, 20_000f, position), fade, fade)

    @Test
    fun bgmSectionsAreKeptInTimeOrderAndRefusedWhereTheyWouldOverlap() {
        val project = Project()
        val sources = ArrayList<EditTriggerSource>()
        project.registerEditObserver(object : IEditObserver {
            override fun onChanged(triggerSource: Array<EditTriggerSource>) { sources += triggerSource.last() }
        })
        val editor = KMPBgmEditor().apply { init(project) }
        editor.addBgmTrimSection(bgm(5000f, 0f, 2000f))
        // This section is added after the one at 5000 but still lands first, since sections are
        // kept sorted by video position.
        editor.addBgmTrimSection(bgm(1000f, 0f, 2000f))
        assertEquals(listOf(1000f, 5000f), editor.getBgmTrimSectionList().map { it.trimInfo!!.videoPosition })
        assertTrue(KMPBgmEditor.EDIT_TRIGGER_SOURCE_ADD_BGM in sources)

        // The two 2000-long sections cover 1000 to 3000 and 5000 to 7000, and 2000 falls inside
        // the first.
        assertEquals(SupportCodeV2.UN_SUPPORT_MUSIC_CONFLICT, editor.supportAddBgm(2000.0, 10_000.0))
        // 950 is outside every section but only 50 before the one at 1000, and 9950 is only 50
        // before the 10000 end, so neither position is allowed.
        assertEquals(SupportCodeV2.UN_SUPPORT_MUSIC_CURRENT_POSITION_NOT_ADD, editor.supportAddBgm(950.0, 10_000.0))
        assertEquals(SupportCodeV2.UN_SUPPORT_MUSIC_CURRENT_POSITION_NOT_ADD, editor.supportAddBgm(9950.0, 10_000.0))
        // 3500 sits in the free gap from 3000 to 5000.
        assertEquals(SupportCodeV2.SUPPORT, editor.supportAddBgm(3500.0, 10_000.0))

        // A shorter replacement keeps its own length and scales the fades with it.
        val old = bgm(1000f, 0f, 10_000f, fade = 500.0)
        editor.replaceBgmTrimSection(old, 0)
        val shorter = BgmTrimSection.create(BgmStruct("/n.mp3", 0.5f, 2000, 8000, BgmStruct.MUSIC_SOURCE_LOCAL), 1.0, null)
        editor.replaceBgmWithStruct(shorter, 0)
        // The position 1000 is kept from the replaced section, while the trim 2000 to 8000 and the
        // length 8000 come from the new struct.
        assertEquals(BgmTrimInfo(2000f, 8000f, 8000f, 1000f), editor.getBgmTrimSectionList()[0].trimInfo)
        // The old section played 10000 and the new one plays 6000, so the 500 fade becomes 500 *
        // 6000 / 10000 = 300.
        assertEquals(300.0, editor.getBgmTrimSectionList()[0].afadeInDurationMs, 1e-9)

        project.bgmClipWeightValue = 0.8
        editor.deleteAllBgmTrimSection()
        assertTrue(editor.getBgmTrimSectionList().isEmpty())
        // Deleting every section also resets the bgm clip weight to 0.5.
        assertEquals(0.5, project.bgmClipWeightValue, 0.0)
    }

    @Test
    fun dolbyIsOnByDefaultOnlyWhenSupportedAndAClipIsHdr() {
        // Dolby support is on, and clip b reports color space 4, which this test treats as HDR.
        sdk(1000.0, dolbySupport = true)
        val hdr = project(clip("a"), clip("b", colorSpace = 4))
        val editor = KMPDolbyFilterEditor().apply { init(hdr) }
        // With support and one HDR clip, the reset turns Dolby on and writes it to the project.
        editor.resetToDefaultDolbyEditData()
        assertTrue(editor.isDolbyFilterEnabled())
        assertTrue(hdr.dolbyEnabledValue)

        val sdr = project(clip("c", colorSpace = 1))
        val sdrEditor = KMPDolbyFilterEditor().apply { init(sdr) }
        // Turning Dolby on by hand does not survive the reset when no clip is HDR.
        sdrEditor.setDolbyFilterEnabled(true)
        sdrEditor.resetToDefaultDolbyEditData()
        assertFalse(sdr.dolbyEnabledValue)
        // Reinstalling the dependency without support turns Dolby off on the same HDR project.
        sdk(1000.0, dolbySupport = false)
        KMPDolbyFilterEditor().apply { init(hdr) }.resetToDefaultDolbyEditData()
        assertFalse(hdr.dolbyEnabledValue)
    }

    @Test
    fun turningOnAFilterTurnsOffTheFiltersItExcludesOnThatClipOnly() {
        val first = clip("a")
        val second = clip("b")
        val project = project(first, second)
        // From here on the exclusion editor reacts to the flags the test sets directly on the
        // project and its clips.
        ExclusionEditor().init(project.data, ExclusionMap.get())
        project.dolbyEnabledValue = true
        second.tiltShiftFilterValue = true
        // Turning tilt shift on for any clip turns the project-wide Dolby off.
        assertFalse(project.dolbyEnabledValue)

        first.tiltShiftFilterValue = true
        first.cartoonFilterValue = true
        // Cartoon and tilt shift exclude each other on one clip; the other clip's tilt shift is
        // untouched.
        assertFalse(first.tiltShiftFilterValue)
        assertTrue(second.tiltShiftFilterValue)
        // Dolby is project-wide: turning it on turns the filters it excludes off on every clip.
        project.dolbyEnabledValue = true
        assertFalse(second.tiltShiftFilterValue)
        assertFalse(first.cartoonFilterValue)
    }

    @Test
    fun transitionsAreCheckedAgainstTheClipsAndFollowTheirClipWhenNodesChange() {
        sdk(1000.0)
        // Each clip is 1000 long, and only a is a 360 file.
        val project = project(clip("a", FileType.VR360), clip("b", FileType.UNPANORAMA), clip("c", FileType.UNPANORAMA))
        // The transition editor learns of the later removeNode only through the project, because
        // the node editor is a separate object.
        val editor = KMPTransitionEditor().apply { init(project, TransitionEditorV2Config(emptyList())); initObserver() }
        editor.setTransition(0, LottieTransition("vr", 500.0, null, true, "", ""))
        editor.setTransition(1, MeiSheTransition("ms", 1500.0, null, null, null))
        editor.setTransition(2, MeiSheTransition("last", 300.0, null, null, null))
        val applied = editor.getCurrentAppliedTransitionList()
        // A 360 transition needs two 360 clips; a long one is cut to the shorter clip; the last clip has none.
        assertSame(ITransitionMetaData.INVALID, applied[0])
        assertEquals(1000.0, applied[1].duration, 0.0)
        assertSame(ITransitionMetaData.INVALID, applied[2])
        // The full list keeps the requested 1500; only the applied list is capped.
        assertEquals(1500.0, editor.getAllTransitionList()[1].duration, 0.0)

        // Removing the first clip moves clip b's transition to index 0.
        KMPNodeEditor().apply { init(project) }.removeNode(0)
        // Two clips remain, so the applied list has two entries, and the last clip still has none.
        assertEquals(listOf("ms", ITransitionMetaData.INVALID.uuid), editor.getCurrentAppliedTransitionList().map { it.uuid })
        // deleteTransition returns the transition it removed.
        assertEquals("ms", editor.deleteTransition(0)!!.uuid)
    }

    @Test
    fun deletingATransitionLeavesOneAppliedEntryPerClipInClipOrder() {
        sdk(1000.0)
        val project = project(clip("a", FileType.UNPANORAMA), clip("b", FileType.UNPANORAMA), clip("c", FileType.UNPANORAMA))
        val editor = KMPTransitionEditor().apply { init(project, TransitionEditorV2Config(emptyList())); initObserver() }
        editor.setTransition(0, MeiSheTransition("m0", 500.0, null, null, null))
        editor.setTransition(1, MeiSheTransition("m1", 500.0, null, null, null))
        editor.deleteTransition(0)
        // m1 stays at index 1; deleting index 0 leaves an INVALID entry there instead of shifting
        // the list.
        assertEquals(listOf(ITransitionMetaData.INVALID.uuid, "m1", ITransitionMetaData.INVALID.uuid),
            editor.getCurrentAppliedTransitionList().map { it.uuid })
    }

    @Test
    fun settingAllBeatsToTheEditorsOwnListKeepsThem() {
        val project = Project()
        val beats = listOf(BgmBeatParams(bgmUuid = "m", sourceType = BgmBeatSourceType.MANUAL, bgmSrcTimeInMs = 500.0))
        val editor = BgmBeatEditor().apply { init(project, beats) }
        // The setter gets the same list the getter returned, and the beat at 500 for bgm m is
        // still there afterwards.
        editor.setAllBgmBeatList(editor.getAllBgmBeatList())
        assertEquals(listOf(500.0), editor.getBgmBeatList("m").map { it.bgmSrcTimeInMs })
    }

    @Test
    fun cutScenesAreCappedByTheShorterClipAndPanoOnesNeedTwo360Clips() {
        sdk(1000.0)
        val project = project(clip("a", FileType.UNPANORAMA), clip("b", FileType.UNPANORAMA), clip("c"))
        val editor = CutSceneEditor().apply { init(project, emptyList()) }
        // Every cut scene asks for 1500 on clips 1000 long; the first two are capped to 998 and
        // the last entry is 0.
        editor.applyAllCutScene(LocalLottieCutScene(LottieCutScene.Type.BLUR_MOVE, 1500))
        assertEquals(listOf(998, 998, 0), project.cutSceneListValue.map { it.duration })
        // Clips a and b are flat files, so the pano scene at 0 comes out as NONE; the test also
        // expects the blur at 1, between flat b and 360 c, to be NONE.
        editor.setCutScene(0, LocalLottieCutScene(LottieCutScene.Type.VR360_PANO_SLIDE_TOP, 500))
        editor.setCutScene(1, LocalLottieCutScene(LottieCutScene.Type.BLUR_MOVE, 1200))
        assertEquals(listOf(LottieCutScene.Type.NONE, LottieCutScene.Type.NONE, LottieCutScene.Type.NONE),
            project.cutSceneListValue.map { (it as LottieCutScene).type })
    }

    @Test
    fun nodeEditorAddsAndRemovesClipsWithTheirCutScenes() {
        val project = project(clip("a"))
        val editor = KMPNodeEditor().apply { init(project) }
        // Index 0 puts b before a; index 2 then adds c at the end.
        editor.addNode(0, clip("b"))
        editor.addNode(2, clip("c"))
        assertEquals(listOf("b", "a", "c"), project.editMetaDataListValue.map { it.id })
        assertEquals(3, project.nodeEditMetaDataListValue.size)
        // Three clips added through the node editor give two cut scenes.
        assertEquals(2, project.cutSceneListValue.size)
        // An index past the end changes nothing; index 1 then removes a, and one cut scene goes
        // with it.
        editor.removeNode(5)
        editor.removeNode(1)
        assertEquals(listOf("b", "c"), project.editMetaDataListValue.map { it.id })
        assertEquals(1, project.cutSceneListValue.size)
    }

    @Test
    fun screenRatioIsSetOnTheProjectAndDefaultsBySrategy() {
        val project = project(clip("a"))
        val editor = KMPScreenRatioEditor().apply { init(project, RatioEditorConfig()) }
        // With the default config and one 360 clip, the default ratio is 16:9, one of four
        // supported ratios.
        assertEquals(Ratio(16, 9), editor.screenRatioDefault)
        assertEquals(listOf(Ratio(9, 16), Ratio(1, 1), Ratio(16, 9), Ratio(235, 100)), editor.supportScreenRatioList)
        editor.screenRatio = Ratio(9, 16)
        // Setting the ratio through the editor writes it to the project.
        assertEquals(Ratio(9, 16), project.ratioValue)
        editor.resetToDefaultData()
        assertEquals(Ratio(16, 9), editor.screenRatio)
    }

    /** A clip module whose play-state interpolator counts the updates it is asked for. */
    private class InterpolatedClip(val clip: BasicClipEditMetaData) : IClipEditMetaData by clip,
        IKMPPlayStateInterpolatorEditor by fake(IKMPPlayStateInterpolatorEditor::class.java) {
        /**
         * Counts calls to updatePlayStateInterpolator; the rest of the interpolator interface goes
         * to a fake.
         */
        var updates = 0
        override fun updatePlayStateInterpolator() { updates++ }
    }

    @Test
    fun aRecordListChangeUpdatesThePlayStateInterpolatorsOfThatNodeOnly() {
        val first = InterpolatedClip(clip("a"))
        val second = InterpolatedClip(clip("b"))
        val project = project(first, second)
        KMPProjectPlayStateInterpolatorEditor().apply { init(project); initObserver() }
        // The change is made on the wrapped clip, yet the editor updates only the wrapper the
        // project holds for that node.
        first.clip.recordListValue = emptyList()
        assertEquals(1 to 0, first.updates to second.updates)
        first.clip.trimRangeValue = Section(0.0, 500.0)
        // A trim range change is not a record list change, so the count stays at 1.
        assertEquals(1, first.updates)
    }
}
