/*
 * Exercises PlayerV2ClipEditModule through PlayerV2EditModule, the way the player builds it from a
 * list of works. setUp initializes INSKMPEditSDKMgr with a dependency that supplies a
 * KMPRecordCallbackCreator. work() describes a 5 s 5760×2880 360 video, with extra answers added
 * to or overriding the defaults. Tests create a module with createPlayerEditModule(null, works)
 * and edit its clips, and often rebuild a module from getEditBean() to check that the edits
 * survive saving. Others cover speed sections, records, stabilization options, the export stream
 * and free-aspect cropping.
 */
package com.melsatra.inskmp.editsdk.clipedit

import com.melsatra.inskmp.business.player.editmodule.PlayerV2ClipEditModule
import com.melsatra.inskmp.business.player.editmodule.PlayerV2EditModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.filter.UnderWaterColorRestorationFilterOriginal
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.base.speed.SpeedSection
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.DragType
import com.melsatra.inskmp.editsdk.clipedit.editor.crop.FreeAspectCropEditor
import com.melsatra.inskmp.editsdk.utils.EdgeInsetsF
import com.melsatra.inskmp.editsdk.utils.PointF
import com.melsatra.inskmp.editsdk.utils.RectF
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeOptions
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.entity.record.IRecord
import com.melsatra.inskmp.editsdk.vision.entity.record.Record
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Clip edits made through the player's clip module, the way the player edits a clip of a 360 video it opened. */
class ClipEditModuleTest {

    /** A 5 s 360 video as the host hands it in: neutral answers where the test names none. */
    private fun work(vararg extra: Pair<String, Any?>): IPairWorkV2 {
        // extra is added last, so an extra entry with the same key replaces the default.
        val answers = mapOf("getName" to "VID_1.insv", "getDurationInMs" to 5000L, "getFileType" to FileType.VR360,
            "getWidthResolution" to 5760, "getHeightResolution" to 2880, "getExpectedPanoRatio" to null) + extra
        return fakeWork(answers)
    }

    /**
     * One work shared by every test, and used for each clip of a multi-clip module.
     */
    private val work = work()

    /**
     * Runs before each test, so every module is created after the SDK manager holds this
     * dependency.
     */
    @Before
    fun setUp() = INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator()), ""))

    /**
     * The module's list holds the base metadata type, so each clip is cast to the player's clip
     * module.
     */
    private fun PlayerV2EditModule.clip(index: Int = 0) = editMetaDataListValue[index] as PlayerV2ClipEditModule

    @Test
    fun clipEditsAreToldToObserversAndRestoredFromTheSavedEditBean() {
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(work, work))
        val clip = module.clip()
        val told = ArrayList<EditTriggerSource>()
        clip.registerEditObserver(object : IEditObserver {
            // Each change arrives as an array of trigger sources; told flattens them into one
            // list.
            override fun onChanged(triggerSource: Array<EditTriggerSource>) { told += triggerSource }
        })
        // A new clip's trim spans the whole 0–5000 ms work.
        assertEquals(Section(0.0, 5000.0), clip.getTrimRange())
        clip.setTrimRange(Section(1000.0, 4000.0))
        clip.setStitchType(2)
        clip.setUnderWaterColorRestoration(true)
        clip.firstAudioTrackWeight = 0.3
        assertTrue(BasicClipEditMetaData.EDIT_FIELD_TRIM.triggerSource in told)
        assertTrue(BasicClipEditMetaData.EDIT_FIELD_STITCH_TYPE.triggerSource in told)
        // Underwater colour restoration and the de-purple filter exclude each other.
        assertFalse(clip.isDePurpleOn())

        // The rebuilt module gets the saved bean and the same works, so each clip's edits are
        // matched back to its work.
        val restored = PlayerV2EditModule.createPlayerEditModule(module.getEditBean(), listOf(work, work)).clip()
        assertEquals(Section(1000.0, 4000.0), restored.getTrimRange())
        assertEquals(2, restored.getStitchType())
        assertTrue(restored.isUnderWaterColorRestoration())
        assertEquals(0.3, restored.firstAudioTrackWeight, 0.0)
        // The second clip keeps the full trim, so edits stay on the clip they were made on.
        assertEquals(Section(0.0, 5000.0), module.clip(1).getTrimRange())
    }

    @Test
    fun speedSectionsAreAddedUnlessTheyOverlapAndRemovedById() {
        val clip = PlayerV2EditModule.createPlayerEditModule(null, listOf(work)).clip()
        val slow = SpeedSection(type = SpeedSection.TYPE_NORMAL, startTime = 1000.0, endTime = 2000.0, speed = 0.5)
        clip.addSpeedSection(slow)
        // 1.5–3 s overlaps the accepted 1–2 s section and is rejected; 0.5–2.5 s below overlaps it
        // too.
        clip.addSpeedSection(SpeedSection(type = SpeedSection.TYPE_NORMAL, startTime = 1500.0, endTime = 3000.0, speed = 2.0))
        clip.addSpeedSection(SpeedSection(type = SpeedSection.TYPE_NORMAL, startTime = 500.0, endTime = 2500.0, speed = 2.0))
        assertEquals(listOf(0.5), clip.speedSectionListValue.map { it.speed })
        // A section starting exactly where slow ends, at 2000, can be concatenated; one starting
        // at 2500 leaves a gap and cannot.
        assertTrue(clip.canConcat(slow, SpeedSection(type = SpeedSection.TYPE_NORMAL, startTime = 2000.0, endTime = 3000.0, speed = 2.0)))
        assertFalse(clip.canConcat(slow, SpeedSection(type = SpeedSection.TYPE_NORMAL, startTime = 2500.0, endTime = 3000.0, speed = 2.0)))
        assertTrue(clip.removeSpeedSection(slow))
        assertTrue(clip.speedSectionListValue.isEmpty())
        // Removing slow again returns false because it is no longer present.
        assertFalse(clip.removeSpeedSection(slow))
    }

    @Test
    fun piecesOfASpeedSectionCutByAFreezeTakeIdsNoOtherSectionHas() {
        val clip = PlayerV2EditModule.createPlayerEditModule(null, listOf(work)).clip()
        clip.setSpeedSections(listOf(
            SpeedSection(id = 1, type = SpeedSection.TYPE_NORMAL, startTime = 0.0, endTime = 3000.0, speed = 2.0),
            SpeedSection(id = 2, type = SpeedSection.TYPE_FREEZE, startTime = 1000.0, endTime = 1500.0, speed = 1.0)), true)
        // The freeze at 1000–1500 splits section 1 into pieces given ids 3 and 4, which neither
        // existing section uses, ordered as first piece, freeze, second piece.
        assertEquals(listOf(3, 2, 4), clip.speedSectionListValue.map { it.id })
    }

    @Test
    fun aRecordPlacedAgainInAnEarlierGapLeavesNoCopyAtItsOldPlace() {
        val clip = PlayerV2EditModule.createPlayerEditModule(null, listOf(work)).clip()
        fun record(start: Double, end: Double) = Record.create(IRecord.Type.VIEWFINDER, intArrayOf(16, 9), "",
            listOf(StatePoint(1.2f, 0.5f, start), StatePoint(1.2f, 0.5f, end)), null)
        val moved = record(4000.0, 4500.0)
        // Records at 0–1 s, 2–3 s and 4–4.5 s leave a gap from 1 to 2 s.
        clip.setIRecordList(listOf(record(0.0, 1000.0), record(2000.0, 3000.0), moved))
        // The same record (same id) goes into the gap at 1.5 s.
        clip.addOrReplaceRecordByTimeStamp(1500.0, record(0.0, 5000.0).apply { setPrimaryId(moved.getPrimaryId()) })
        // The 0–5 s record is cut to the 1–2 s gap around 1.5 s, and the old 4–4.5 s copy with the
        // same id is gone.
        assertEquals(listOf(0.0 to 1000.0, 1000.0 to 2000.0, 2000.0 to 3000.0),
            clip.getIRecordListSortedByStartTime().map { it.getTrimStartTime() to it.getTrimEndTime() })
    }

    @Test
    fun theUnderwater3UpdateTimeIsRestoredFromTheSavedEditBean() {
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(work))
        module.clip().setUnderwater3Strength(0.5f)
        // Setting the strength stamps an update time greater than zero.
        val updated = module.clip().underwater3UpdateTime
        assertTrue(updated > 0)
        // The rebuilt clip keeps the saved stamp rather than taking a new one.
        assertEquals(updated, PlayerV2EditModule.createPlayerEditModule(module.getEditBean(), listOf(work)).clip().underwater3UpdateTime)
    }

    @Test
    fun aScreenRatioChangeKeepsEachClipsStandardRotation() {
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(work, work))
        module.clip().rotateStandard = -90
        // −90 is stored as 270, the same angle within 0–359.
        assertEquals(270, module.clip().rotateStandard)
        module.screenRatio = Ratio(9, 16)
        assertEquals(Ratio(9, 16), module.ratioValue)
        // The ratio change leaves clip 0 at 270 and clip 1 at its default of 0.
        assertEquals(listOf(270, 0), listOf(module.clip().rotateStandard, module.clip(1).rotateStandard))
    }

    @Test
    fun flowStateIsOfferedOnlyWhenTheCameraLeftStabilizingToTheAppAndIsKeptInTheBean() {
        // A photo that has stabilizer data but was not stabilized in camera.
        val photo = work("getName" to "IMG_1.insp", "isPhoto" to true, "hasStabilizerData" to true)
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(photo))
        val clip = module.clip()
        assertEquals(listOf(StabTypeOptions.FlowStateOff, StabTypeOptions.FlowStateStandard), clip.supportStabTypeOptionsList.toList())
        clip.setStabTypeOptions(StabTypeOptions.FlowStateOff)
        assertEquals(StabTypeOptions.FlowStateOff, clip.getStabTypeOptionsValue())
        assertEquals(StabTypeOptions.FlowStateOff,
            PlayerV2EditModule.createPlayerEditModule(module.getEditBean(), listOf(photo)).clip().getStabTypeOptionsValue())

        val stabilizedInCamera = work("getName" to "IMG_1.insp", "isPhoto" to true, "hasStabilizerData" to true, "isStabilizedInCamera" to true)
        // With isStabilizedInCamera also true, no stabilization options are offered.
        assertTrue(PlayerV2EditModule.createPlayerEditModule(null, listOf(stabilizedInCamera)).clip().supportStabTypeOptionsList.isEmpty())
    }

    @Test
    fun theClipsEditsReachTheExportStreamHandedToTheEngine() {
        val module = PlayerV2EditModule.createPlayerEditModule(null, listOf(work))
        val clip = module.clip()
        clip.setTrimRange(Section(500.0, 4500.0))
        clip.setStitchType(2)
        clip.setUnderWaterColorRestoration(true)
        clip.setUnderWaterColorRestorationFilterStrength(0.7f)
        clip.addSpeedSection(SpeedSection(type = SpeedSection.TYPE_NORMAL, startTime = 1000.0, endTime = 2000.0, speed = 2.0))
        // The one work gives one node, whose clip stream params carry this clip's edits.
        val params = module.toProjectExportStream().nodeStreamParamsList.single().clipStreamParams!!
        assertEquals(Section(500.0, 4500.0), params.trim)
        assertEquals(2, params.stitchType)
        // Turning restoration on selects a filter other than the original one.
        assertTrue(params.underWaterColorRestorationFilter != UnderWaterColorRestorationFilterOriginal)
        assertEquals(0.7f, params.underWaterColorRestorationFilterStrength, 0f)
        assertEquals(listOf(2.0), params.speedSectionList.map { it.speed })
    }
    @Test
    fun draggingTheCropBoxRightEdgeNarrowsItWithinTheImage() {
        val clip = PlayerV2EditModule.createPlayerEditModule(null, listOf(work)).clip()
        // The starting box is the 2000×1000 image fitted into a 1000-wide area: 1000×500, centred
        // from 250 to 750.
        clip.initFreeAspectCropEditor(EdgeInsetsF(0f), 1000, 1000, 2000, 1000)
        assertEquals(RectF(0f, 250f, 1000f, 750f), clip.getFreeAspectCropRect())
        clip.onFreeAspectCropEventStart(FreeAspectCropEditor.EVENT_SCENE_FIRST_POINTER)
        // Dragging the right edge from 1000 to 800 moves it by −200, giving a right edge of 800.
        clip.handleFreeAspectCropMoveEvent(PointF(1000f, 500f), PointF(800f, 500f), DragType.Right)
        assertEquals(RectF(0f, 250f, 800f, 750f), clip.getFreeAspectCropRect())
        // The move of +300 is measured from the gesture's start point at 1000, which would give
        // 1300, and the box stops at the image's right edge of 1000.
        clip.handleFreeAspectCropMoveEvent(PointF(1000f, 500f), PointF(1300f, 500f), DragType.Right)
        // Each move is measured from where the gesture began, and the box stops at the image's edge.
        assertEquals(RectF(0f, 250f, 1000f, 750f), clip.getFreeAspectCropRect())
        // Dragging the top edge by +150 moves it from 250 to 400, while the other edges stay.
        clip.handleFreeAspectCropMoveEvent(PointF(500f, 250f), PointF(500f, 400f), DragType.Top)
        assertEquals(RectF(0f, 400f, 1000f, 750f), clip.getFreeAspectCropRect())
    }
}
