/*
 * Creates a story through KMPStoryProjectManager.createStoryEdit from create data, opens it in the
 * story module, and runs the load view model's camera-movement step. The step uses a resource
 * manager rooted at a temporary folder, with a downloader that throws if it is called. The test
 * then checks which camera movements received parsed template data. A second test checks that
 * create data with fewer clips than project nodes yields null.
 */
package com.melsatra.inskmp.business.story.viewmodel

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementResourcesManager
import com.melsatra.inskmp.business.common.cameramovement.ICameraMovementDownload
import com.melsatra.inskmp.business.editor.dashBoard.data.DashBoardEditData
import com.melsatra.inskmp.business.editor.timewatermark.TimeWatermarkParams
import com.melsatra.inskmp.business.localVideo
import com.melsatra.inskmp.business.story.data.create.KMPStoryClipCreateData
import com.melsatra.inskmp.business.story.data.create.KMPStoryEditBeanCreateData
import com.melsatra.inskmp.business.story.data.create.KMPStoryNodeCreateData
import com.melsatra.inskmp.business.story.manager.KMPStoryProjectManager
import com.melsatra.inskmp.business.story.module.KMPStoryEditModule
import com.melsatra.inskmp.business.story.module.StoryEditModuleConfig
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.editor.aefilter.AeFilterEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.offset.OffsetType
import com.melsatra.inskmp.editsdk.clipedit.editor.stabtypeoptions.StabTypeEditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.underwater3.Underwater3EditBean
import com.melsatra.inskmp.editsdk.clipedit.editor.urltype.UrlType
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.nodeedit.BasicNodeEditBean
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator.MeiSheJsonData
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import okio.Path.Companion.toOkioPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KMPProjectLoadViewModelTest {

    /**
     * JUnit reads rules from a public field or getter, so the annotation targets the property's
     * getter.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Create data for one clip with neutral defaults. Only its camera movement list varies.
     */
    private fun clip(movements: List<KMPCameraMovement> = emptyList()) = KMPStoryClipCreateData(
        recordSectionEditBeans = emptyList(), stabTypeEditData = StabTypeEditBean(), offsetType = OffsetType.ORIGINAL,
        urlType = UrlType.URL_ORIGINAL, dashBoardEditData = DashBoardEditData(), markPointList = emptyList(),
        kmpCameraMovementList = movements, underwater3EditBean = Underwater3EditBean(), aeFilterEditBean = AeFilterEditBean(),
        timeWaterMarkParams = TimeWatermarkParams(),
    )

    /**
     * The movement id comes from its start time, and its animation covers a 16:9 span from start
     * to start + 2 000 ms. The resource id decides which folder is looked up.
     */
    private fun movement(resourceId: String, start: Double) = KMPCameraMovement("move-$start",
        KMPCameraMovement.Animation(Ratio(16, 9), start, start + 2_000.0, emptyList(), emptyList()), "", StatePoint(), emptyList(),
        KMPCameraMovement.Resource(resourceId, "group", "", "", ""))

    /**
     * Builds `works` project nodes and one story node per clip create data, each node holding that
     * single clip.
     */
    private fun createData(works: Int, clips: List<KMPStoryClipCreateData>) = KMPStoryEditBeanCreateData(
        projectEditData = BasicEditBean(basicNodeEditBeanList = List(works) { BasicNodeEditBean(tracks = listOf(BasicClipEditBean())) }),
        createdBy = 0,
        clipBeanList = clips.map { KMPStoryNodeCreateData(listOf(it), emptyList()) },
    )

    @Test
    fun aCreatedStoryIsLoadedWithTheMeisheTemplateOfEachCameraMovementThatHasOne() {
        // The "fx" folder holds a valid file with version 2 and an extra key. The expected
        // MeiSheJsonData(version = 2) shows that the extra key does not stop parsing.
        folder.newFolder("fx").resolve("meishe.json").writeText("""{"version":2,"unknown":1}""")
        // The "bad" folder holds a file that is not valid JSON.
        folder.newFolder("bad").resolve("meishe.json").writeText("{")
        val works = listOf(localVideo(12_000L), localVideo(8_000L))
        // The four movements have a resource with a valid file, an empty id, an unparsable file,
        // and an id with no folder.
        val movements = listOf(movement("fx", 0.0), movement("", 3_000.0), movement("bad", 6_000.0), movement("gone", 9_000.0))
        // Two project nodes, two clips and two works match, so creation returns a bean.
        val bean = KMPStoryProjectManager.createStoryEdit(createData(2, listOf(clip(movements), clip())), works)!!
        val module = KMPStoryEditModule().apply { init(StoryEditModuleConfig(bean, works)) }
        // download throws if called, so the load step is expected to use only what is already on
        // disk.
        val noDownload = object : ICameraMovementDownload {
            override suspend fun download(zipUrl: String, targetFolder: okio.Path) = error("nothing is downloaded on load")
        }

        // The resource folder is the temporary root, so "fx" and "bad" resolve to the folders
        // written above.
        KMPProjectLoadViewModel().initCameraMovementMsJsonData(module, CameraMovementResourcesManager(folder.root.toOkioPath(), noDownload))

        // Only the first clip's movements are checked, in their original order. Only the movement
        // whose file parsed gets data.
        assertEquals(listOf(MeiSheJsonData(version = 2), null, null, null),
            module.getStoryClipModuleList()[0].cameraMovementList.map { it.resource.msJsonData })
    }

    @Test
    fun aStoryWhoseClipsDoNotMatchItsProjectClipsIsNotCreated() {
        // Two project nodes but only one clip and one work, so no story is created.
        assertNull(KMPStoryProjectManager.createStoryEdit(createData(2, listOf(clip())), listOf(localVideo(8_000L))))
    }
}
