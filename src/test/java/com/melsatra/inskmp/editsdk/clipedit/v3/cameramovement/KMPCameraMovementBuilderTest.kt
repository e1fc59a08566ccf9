/*
 * Tests KMPCameraMovementBuilder parsing a camera movement template and applying the result to the
 * first clip of a KMPQuickEditFilmModule. The builder takes the JSON, an animation file name and a
 * StatePointProducer holding where the viewer looks at 7000 ms. Parsing yields either Success with
 * the movement or Failure with a reason. Adding the movement as a new split gives the clip a
 * CAMERA_MOVEMENT record section and a speed section, and stores it in the film's edit bean.
 * Deleting the movement removes all three.
 */
package com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement

import com.melsatra.inskmp.business.dashBoard.data.model.IDashboardRepository
import com.melsatra.inskmp.business.quickedit.data.bean.FilmClipEditBean
import com.melsatra.inskmp.business.quickedit.data.bean.FilmEditBean
import com.melsatra.inskmp.business.quickedit.module.film.KMPFilmEditModuleConfig
import com.melsatra.inskmp.business.quickedit.module.film.KMPQuickEditFilmModule
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.record.section.RecordSectionType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.CameraMovementHandler
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.vision.ext.getPrimaryId
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.fake
import com.melsatra.inskmp.fakeWork
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A camera movement template parsed from where the viewer looks at 7 s and applied to a clip of a 10 s 360 video in a quick-edit film. */
class KMPCameraMovementBuilderTest {

    /**
     * Its 10 s duration matches the 10000 ms clip in the film bean below.
     */
    private val video = fakeWork(mapOf("getName" to "VID_3.insv", "getDurationInMs" to 10_000L, "getFileType" to FileType.VR360,
        "isVideo" to true, "getWidthResolution" to 5760, "getHeightResolution" to 2880, "getExpectedPanoRatio" to null, "isValid" to true))

    /**
     * Keyframe and speed fractions are scaled over recommendSrcDurationMs, 3000 ms. The first
     * keyframe has no yaw offset, which gives a yaw offset of zero.
     */
    private val template = """{"version":1,"id":"orbit","recommendSrcDurationMs":3000,"ratio":{"width":16,"height":9},
        "keyframeList":[{"id":"k0","timeFraction":0,"yaw":{"type":"offset"}},
                        {"id":"k1","timeFraction":1,"yaw":{"type":"offset","offset":90},"fov":{"type":"factor","factor":0.5}}],
        "transitionList":[{"fromKeyframeId":"k0","toKeyframeId":"k1"}],
        "speedInfoList":[{"startTimeFraction":0.25,"endTimeFraction":0.5,"factor":2}]}"""

    private fun parse(json: String) = runBlocking {
        // The producer's state point (7000 ms, yaw 30, fov 1.2) is the base that the keyframes
        // offset and scale.
        KMPCameraMovementBuilder.Json(CameraMovementHandler.Format.V2, isCiphertext = false, value = json)
            .animationFileInfo("anim.json")
            .statePointProducer(StatePointProducer(Ratio(16, 9), false, StatePoint(fov = 1.2f, time = 7000.0, yaw = 30f), video))
            .parse()
    }

    @Test
    fun aParsedTemplateAppliedToAClipAddsItsRecordAndSpeedSectionAndIsSavedAndDeletedWithIt() {
        INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator(),
            "getDashBoardRepository" to fake(IDashboardRepository::class.java)), ""))
        // One node with one track clip c0 of 10000 ms, linked to work w0 by the film clip bean.
        val film = FilmEditBean("film", "project", BasicEditBean(basicNodeEditBeanList = listOf(
            BasicNodeEditBean(tracks = listOf(BasicClipEditBean(id = "c0", duration = 10_000.0))))), mutableListOf(FilmClipEditBean("c0", "m0", "w0")))
        val module = KMPQuickEditFilmModule().apply { init(KMPFilmEditModuleConfig(film, listOf(video), null)) }
        val clip = module.getFilmClipEditModule(0)!!

        // The yaws work out to 30 + 0 = 30 and 30 + 90 = 120.
        val movement = (parse(template) as KMPCameraMovementResult.Success).value
        // Offsets turn from where the viewer looked; the movement runs the template's length from there.
        assertEquals(listOf(30f, 120f), movement.animation.keyframeList.map { it.yaw })
        // The viewer's fov 1.2 times the factor 0.5.
        assertEquals(0.6f, movement.animation.keyframeList[1].fov, 1e-6f)
        // The viewer's 7000 ms plus the template's 3000 ms gives 10000, the video's end.
        assertEquals(listOf(7000.0, 10_000.0), listOf(movement.animation.startSrcTime, movement.animation.endSrcTime))

        // toApplyData runs with the clip as receiver and returns the movement with its record
        // callback.
        val apply = with(clip) { movement.toApplyData() }!!
        assertTrue(clip.addCameraMovement(apply.cameraMovement, apply.recordCallback, KMPCameraMovementApplyMode.NewSplit(null)))
        assertEquals(listOf(movement.recordId), clip.cameraMovementList.map { it.recordId })
        assertTrue(clip.getRecordSections().any { (bean, record) ->
            bean.recordSectionType == RecordSectionType.CAMERA_MOVEMENT && record.getPrimaryId() == movement.recordId })
        // The template's factor 2 over its second quarter becomes a section at speed 0.5.
        val speed = clip.speedSectionListValue.single { it.id == movement.speedInfoList.single().id }
        // Start is 7000 + 0.25 × 3000 = 7750, end is 7000 + 0.5 × 3000 = 8500, and the speed is 1
        // / 2 = 0.5.
        assertEquals(listOf(7750.0, 8500.0, 0.5), listOf(speed.getStartTime(), speed.getEndTime(), speed.speed))
        // The film's saved bean holds the movement for clip 0.
        assertEquals(movement.recordId, module.getEditBean().filmClipEditBeans[0].kmpCameraMovement?.recordId)

        // Deleting clears the movement's entry, its record section and its speed section.
        assertTrue(clip.deleteCameraMovement(movement))
        assertTrue(clip.cameraMovementList.isEmpty())
        assertTrue(clip.getRecordSections().none { it.first.recordSectionType == RecordSectionType.CAMERA_MOVEMENT })
        assertTrue(clip.speedSectionListValue.none { it.id == speed.id })
    }

    @Test
    fun templatesOfANewerVersionWithoutARatioOrThatDoNotDecodeAreRefusedAtTheirStep() {
        fun reason(json: String) = (parse(json) as KMPCameraMovementResult.Failure).reason
        // Only the version differs from the good template.
        assertEquals(KMPCameraMovementResult.Failure.Reason.Unsupported, reason(template.replace("\"version\":1", "\"version\":2")))
        // Valid JSON without a ratio or keyframes is refused at ParseTemplate.
        assertEquals(KMPCameraMovementResult.Failure.Reason.ParseTemplate, reason("""{"version":1,"id":"x","recommendSrcDurationMs":3000}"""))
        // This object does not decode, so the reason is DecodeString.
        assertEquals(KMPCameraMovementResult.Failure.Reason.DecodeString, reason("""{"version":1,"ratio":{"width":16}}"""))
    }
}
