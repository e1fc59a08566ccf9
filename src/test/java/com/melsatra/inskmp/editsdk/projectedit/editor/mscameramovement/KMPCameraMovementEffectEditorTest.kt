/*
 * Tests KMPCameraMovementEffectEditor on a project whose params hold one camera-movement sticker
 * and one user sticker, and whose clip list holds a single reflection proxy clip. The movement's
 * resource names two effect ids: one present in the params and one absent. Reading the bound
 * effects looks those ids up in the params and skips any that are missing. A delete takes a clip
 * id and goes through that clip's camera-movement editor. The bound effects leave the params only
 * when the clip id matches and the clip's delete answers true; otherwise the result is ERROR and
 * the params stay as they were.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement

import com.melsatra.inskmp.business.common.cameramovement.CameraMovementEffectErrorCode
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.KMPCameraMovement
import com.melsatra.inskmp.editsdk.clipedit.v3.cameramovement.editor.IKMPCameraMovementEditorV3
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMSStickerEffect
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectParams
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.v2.KMPMeisheEffectType
import com.melsatra.inskmp.editsdk.projectedit.editor.meishe.v2.IKMPMeisheParamsEditor
import com.melsatra.inskmp.editsdk.vision.entity.StatePoint
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** A camera movement's bound Meishe effects read and removed with it on the project's effect params. */
class KMPCameraMovementEffectEditorTest {

    /**
     * Both interfaces delegate to one data object, so effects written by the editor show up in
     * meisheEffectParamsV2Value.
     */
    private class Project(val data: BasicEditMetaData = BasicEditMetaData.create()) : IEditMetaData by data,
        IKMPMeisheParamsEditor by data, IKMPCameraMovementEffectEditorDependency

    /** A clip module whose camera-movement editor answers [deleted] to a delete. */
    private fun clip(deleted: Boolean): IClipEditMetaData = Proxy.newProxyInstance(javaClass.classLoader,
        arrayOf(IClipEditMetaData::class.java, IKMPCameraMovementEditorV3::class.java)) { self, m, a ->
        when (m.name) {
            "hashCode" -> System.identityHashCode(self)
            "equals" -> self === a[0]
            "getId" -> "clip1"
            "getBasicClipEditBean" -> BasicClipEditBean(id = "clip1")
            "getWork" -> fake(IPairWorkV2::class.java)
            "getRecordCallbackCreator" -> KMPRecordCallbackCreator()
            "deleteCameraMovement" -> deleted
            "getCameraMovementList", "getRecordCallbackListValue" -> emptyList<Any>()
            else -> if (m.returnType == java.lang.Boolean.TYPE) false else null
        }
    } as IClipEditMetaData

    /**
     * Each sticker spans 0–1000 ms on z 0; only the id and the type differ.
     */
    private fun sticker(id: String, type: KMPMeisheEffectType) = KMPMSStickerEffect(id, "pkg", type, 0.0, 1000.0, 0, false)

    /**
     * The resource's msEffectIds point at "fx1", which the project holds, and at "gone", which it
     * never holds.
     */
    private val movement = KMPCameraMovement("move", KMPCameraMovement.Animation(Ratio(16, 9), 0.0, 1000.0, emptyList(), emptyList()), "",
        StatePoint(), emptyList(), KMPCameraMovement.Resource("res", "group", "", "", "",
            msEffectIds = listOf(KMPCameraMovement.KMPMsConfigEffectStruct("cfg", "fx1"), KMPCameraMovement.KMPMsConfigEffectStruct("cfg", "gone"))))

    /**
     * Builds a project whose only clip answers deleted to a delete, and whose params hold fx1 as a
     * camera-movement sticker and mine as an ordinary sticker.
     */
    private fun project(deleted: Boolean) = Project().apply {
        data.editMetaDataListValue = listOf(clip(deleted))
        meisheEffectParamsV2Value = KMPMeisheEffectParams(msStickerEffectList = mutableListOf(
            sticker("fx1", KMPMeisheEffectType.CAMERA_MOVEMENT_MS_STICKER), sticker("mine", KMPMeisheEffectType.STICKER)))
    }

    @Test
    fun deletingAMovementRemovesOnlyItsBoundCameraMovementEffects() {
        val project = project(deleted = true)
        // init must come before any read or delete.
        val editor = KMPCameraMovementEffectEditor().apply { init(project) }
        // An id whose effect is gone is skipped; the user's own sticker is not the movement's.
        assertEquals(listOf("fx1"), editor.getCameraMovementMeiSheEffects(movement).map { it.uuid })
        // clip1 matches the proxy's id and its delete answers true, so the bound effects are
        // removed.
        assertEquals(CameraMovementEffectErrorCode.SUCCESS, editor.deleteCameraMovementEffect("clip1", movement))
        assertEquals(listOf("mine"), project.meisheEffectParamsV2Value.msStickerEffectList.map { it.uuid })

        // Here the clip's delete answers false.
        val refused = project(deleted = false)
        assertEquals(CameraMovementEffectErrorCode.ERROR, KMPCameraMovementEffectEditor().apply { init(refused) }.deleteCameraMovementEffect("clip1", movement))
        // After the refused delete, both stickers are still in place.
        assertEquals(listOf("fx1", "mine"), refused.meisheEffectParamsV2Value.msStickerEffectList.map { it.uuid })
        // No clip in the project has the id other-clip, so the delete fails.
        assertEquals(CameraMovementEffectErrorCode.ERROR, editor.deleteCameraMovementEffect("other-clip", movement))
    }
}
