/*
 * Drives KMPCameraMovementEditViewModel through its intents on a story of one 10 s local video.
 * Each test reads back the clip's movement list, the panel's events and its player event. Template
 * selection is observed by collecting events until a success, or until a failure and its toast.
 * The host's repository and downloader are fakes. The player reports a mutable playhead, so each
 * selection starts from whatever time the test sets. Applied movements are checked for range,
 * keyframe yaw, and undo and redo on the module.
 */
package com.melsatra.inskmp.business.common.cameramovement

import com.melsatra.inskmp.business.common.cameramovement.intent.KMPCameraMovementIntent
import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.playerevent.KMPCommonPlayerEvent
import com.melsatra.inskmp.business.story.data.KMPStoryClipEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryEditBean
import com.melsatra.inskmp.business.story.data.KMPStoryNodeEditBean
import com.melsatra.inskmp.business.story.module.KMPStoryClipEditModule
import com.melsatra.inskmp.business.story.module.KMPStoryEditModule
import com.melsatra.inskmp.business.story.module.StoryEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementBuilder
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovementResult
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.StatePointProducer
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.KMPCameraMovementApplyMode
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.handler.CameraMovementHandler
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.fake
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.flow.transformWhile
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import okio.Path.Companion.toOkioPath
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.io.path.createTempDirectory

/**
 * The camera movement panel on a story of one 10 s 360 video. Template files on disk are ciphertext
 * that only the native engine decrypts, so the story's clip starts out holding a movement parsed from
 * the same template in plain text; the panel applies the template again from its own draft of it.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class KMPCameraMovementEditViewModelTest {

    /**
     * The 3000 ms recommended duration matches recommendSrcDurationMs in the JSON and the duration
     * given to the builder.
     */
    private val template = KMPCameraMovementTemplate("orbit", "Orbit", "g1", "Group", "g1", zipUrl = "", imgPath = "", recommendDuration = 3000)
    /**
     * Two keyframes span the movement: k0 has a yaw offset with no value and k1 a yaw offset of
     * 90. One transition joins them.
     */
    private val json = """{"version":1,"id":"orbit","recommendSrcDurationMs":3000,"ratio":{"width":16,"height":9},
        "keyframeList":[{"id":"k0","timeFraction":0,"yaw":{"type":"offset"}},{"id":"k1","timeFraction":1,"yaw":{"type":"offset","offset":90}}],
        "transitionList":[{"fromKeyframeId":"k0","toKeyframeId":"k1"}]}"""
    /**
     * The source time in ms that the fake player reports. Tests move it before each selection.
     */
    private var playhead = 7_000.0

    /**
     * Main is swapped for an unconfined test dispatcher, so coroutines launched on Main run
     * eagerly in the calling thread. It is restored after each test.
     */
    @Before
    fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun tearDown() = Dispatchers.resetMain()

    /**
     * A story with one node whose single clip is trimmed to the whole 10 s of a fresh local video.
     */
    private fun story(): KMPStoryEditModule {
        val works = listOf(localVideo(10_000L))
        val bean = KMPStoryEditBean(
            projectEditData = BasicEditBean(basicNodeEditBeanList = works.map { BasicNodeEditBean(tracks = listOf(BasicClipEditBean(trim = Section(0.0, 10_000.0)))) }),
            nodeBeanList = works.map { KMPStoryNodeEditBean(nodeClipEditBeanList = listOf(KMPStoryClipEditBean())) },
        )
        return KMPStoryEditModule().apply { init(StoryEditModuleConfig(bean, works)) }
    }

    /** The template's movement from [at], added to this clip. */
    private fun KMPStoryClipEditModule.holdMovement(at: Double): KMPCameraMovement = runBlocking {
        // Parses the plain JSON with the template's resource and a 3000 ms duration. The movement
        // is anchored at a state point at [at] with yaw 30, using the clip's constraint ratio or
        // else its default.
        val parsed = KMPCameraMovementBuilder.Json(CameraMovementHandler.Format.V2, isCiphertext = false, value = json)
            .resource(KMPCameraMovement.Resource("orbit", "g1", "", "g1", ""))
            .durationMs(3000f)
            .animationFileInfo("anim.json")
            .statePointProducer(StatePointProducer(getConstraintRatio() ?: getConstraintRatioDefault()!!, dewarpValue, StatePoint(fov = 1.2f, time = at, yaw = 30f), work))
            .parse()
        // Parsing must succeed and yield apply data, and adding it as a new split must return
        // true.
        val apply = (parsed as KMPCameraMovementResult.Success).value.toApplyData()!!
        assertTrue(addCameraMovement(apply.cameraMovement, apply.recordCallback, KMPCameraMovementApplyMode.NewSplit(null)))
        apply.cameraMovement
    }

    /**
     * Passing a movement opens the panel as if a movement was selected, while passing none opens
     * it from the panel. The player gives the playhead as both state point time and source time.
     */
    private fun panel(module: KMPStoryEditModule, editing: KMPCameraMovement? = null) = KMPCameraMovementEditViewModel(
        createBy = if (editing == null) KMPCameraMovementEditViewModel.CREATE_BY_SHOW_PANEL else KMPCameraMovementEditViewModel.CREATE_BY_SELECT_CAMERA_MOVEMENT,
        editModule = module,
        redoUndoDependency = module,
        currentEditClipModule = module.getStoryClipEditModule(0)!!,
        cameraMovementRepository = fake(IKMPCameraMovementEffectRepository::class.java),
        playerDependency = object : IKMPCameraMovementPlayerDependency {
            override fun getCurrentStatePoint() = StatePoint(fov = 1.2f, time = playhead, yaw = 30f)
            override fun getCurrentSrcTimeInMs() = playhead
        },
        resourcesManager = CameraMovementResourcesManager(createTempDirectory("movements").toOkioPath(), fake(ICameraMovementDownload::class.java)),
        currentCameraMovement = editing,
    )

    /** Picks the template; the success, or the failure and the toast that follows it. */
    private fun select(panel: KMPCameraMovementEditViewModel): List<KMPCameraMovementEvent> = runBlocking {
        // Collection starts undispatched, so the collector is already running when the intent goes
        // out.
        val events = async(start = CoroutineStart.UNDISPATCHED) {
            // Only selection results and toasts are kept. transformWhile stops after the first
            // kept event that is not a failure, so a success ends the list at once, while a
            // failure lets its toast through first.
            panel.event.filter { it is KMPCameraMovementEvent.SelectSuccess || it is KMPCameraMovementEvent.SelectFailure || it is KMPCameraMovementEvent.ShowToast }
                .transformWhile { emit(it); it is KMPCameraMovementEvent.SelectFailure }.toList()
        }
        panel.onIntent(KMPCameraMovementIntent.SelectTemplate(template, "anim.json"))
        // The timeout turns a missing event into a test failure rather than a hang.
        withTimeout(30_000) { events.await() }
    }

    /**
     * Lists each movement on the first clip as its resource id with its animation start and end
     * source times.
     */
    private fun KMPStoryEditModule.movements() =
        getStoryClipEditModule(0)!!.cameraMovementList.map { it.resource.id to listOf(it.animation.startSrcTime, it.animation.endSrcTime) }

    @Test
    fun aTemplatePickedOnTheClipIsAppliedFromThePlayheadAndIsUndoneAndRedone() {
        val module = story()
        // The panel opens on a movement held at 7 s. Deleting it first leaves the clip empty for
        // the template.
        val panel = panel(module, editing = module.getStoryClipEditModule(0)!!.holdMovement(7_000.0))
        panel.onIntent(KMPCameraMovementIntent.DeleteEditingCameraMovement)
        assertTrue(module.movements().isEmpty())

        val replay = CoroutineScope(Dispatchers.Unconfined).async { panel.playerEvent.first() }
        val applied = (select(panel).single() as KMPCameraMovementEvent.SelectSuccess).cameraMovement
        // Applied from the 7 s playhead, the 3 s movement spans 7000 to 10000 ms and ends at the
        // clip end.
        assertEquals(listOf("orbit" to listOf(7_000.0, 10_000.0)), module.movements())
        // The player replays the movement's range on the story's first clip.
        assertEquals(KMPCommonPlayerEvent.ReloadAndPlayRange(0, Section(7_000.0, 10_000.0)), runBlocking { withTimeout(30_000) { replay.await() } })
        assertEquals(applied, panel.uiState.value.selectCameraMovement)
        // Each keyframe's yaw is the state point's 30 plus its offset: 30 + 0 = 30 and 30 + 90 =
        // 120.
        assertEquals(listOf(30f, 120f), applied.animation.keyframeList.map { it.yaw })
        panel.onIntent(KMPCameraMovementIntent.Confirm)

        module.undoProject()
        assertTrue(module.movements().isEmpty())
        module.redoProject()
        assertEquals(listOf("orbit" to listOf(7_000.0, 10_000.0)), module.movements())
    }

    @Test
    fun aTemplateIsRefusedTooNearTheClipEndJustBeforeAMovementOrInsideIt() {
        val module = story()
        // The held movement occupies 7000 to 10000 ms, and the panel opens at 1 s with no movement
        // selected.
        module.getStoryClipEditModule(0)!!.holdMovement(7_000.0)
        playhead = 1_000.0
        val panel = panel(module)
        fun refusalAt(time: Double): List<KMPCameraMovementEvent> {
            playhead = time
            return select(panel)
        }

        // At 9700 ms only 300 ms remain before the clip end, less than the 3 s movement needs.
        assertEquals(listOf(KMPCameraMovementEvent.SelectFailure("orbit", "camera movement duration is too short"),
            KMPCameraMovementEvent.ShowToast("cannot_add_movement_no_space")), refusalAt(9_700.0))
        // At 6800 ms there are only 200 ms before the held movement's 7000 ms start, so the
        // template gets the same no-space toast.
        assertEquals(listOf(KMPCameraMovementEvent.SelectFailure("orbit", "no space before existing record for camera movement"),
            KMPCameraMovementEvent.ShowToast("cannot_add_movement_no_space")), refusalAt(6_800.0))
        // At 8000 ms the playhead is inside the held movement, which gives a conflict with its own
        // toast key.
        assertEquals(listOf(KMPCameraMovementEvent.SelectFailure("orbit", "camera movement conflicts with existing record"),
            KMPCameraMovementEvent.ShowToast("editor2_project_menu_disable_common_view_angle_record_conflict")), refusalAt(8_000.0))
        // None of the refusals changed the clip, so the held movement is still the only one.
        assertEquals(1, module.movements().size)
    }
}
