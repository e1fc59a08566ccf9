/*
 * Builds bare clip metadata from a scripted work and runs one view editor at a time on it. The
 * lens-facing editor runs through a wrapper that supplies its dependency, the output display
 * editor is reset, and the FOV interpolation editor's static ratio lookup needs no clip. Results
 * are read from the clip's stored values or from the editor's default.
 */
package com.melsatra.inskmp.editsdk.clipedit.editor

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.work.model.CameraType
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.OutputDisplayType
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.clipedit.editor.lensfacing.ILensFacingEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.lensfacing.ILensFacingEditorDependency
import com.melsatra.inskmp.editsdk.clipedit.editor.lensfacing.LensFacingEditor
import com.melsatra.inskmp.editsdk.clipedit.editor.outputdisplay.KMPOutputDisplayEditor
import com.melsatra.inskmp.editsdk.clipedit.v2.fovInterp.KMPFovInterpConfigEditorV2
import com.melsatra.inskmp.editsdk.work.type.FileRenderParseType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Test

/** How a clip is shown: which lens a power-pano clip faces, plane or sphere output, and the FOV curve's ratio. */
class ClipViewEditorsTest {

    /**
     * Map keys are the work's method names and values their answers, and a new clip is built on
     * every call.
     */
    private fun clip(answers: Map<String, Any?>) = BasicClipEditMetaData(KMPRecordCallbackCreator()).apply {
        init(BasicClipEditBean(id = "c"), fake(IPairWorkV2::class.java, answers))
    }

    /** A clip module handing its clip to the lens-facing editor. */
    private class LensClip(clip: BasicClipEditMetaData) : ILensFacingEditorDependency, IClipEditMetaData by clip

    @Test
    fun aPowerPanoClipFacesTheLensOfItsFocusSensorMirroredOnCamerasWithSwappedSensors() {
        // Each call builds a fresh clip and editor, so lensFacingDefault reflects only the given
        // camera and sensor.
        fun facing(camera: String, sensor: Int) = LensFacingEditor().apply {
            init(LensClip(clip(mapOf("isPowerPano" to true, "getFocusSensor" to sensor, "getCameraType" to camera))))
        }.lensFacingDefault
        // On an X4, sensor 1 faces LEFT and sensor 2 faces RIGHT; a GO3 mirrors this so sensor 1
        // faces RIGHT, and sensor 3 maps to UNKNOWN.
        assertEquals(ILensFacingEditor.LensFacing.LEFT, facing(CameraType.X4.mainType, 1))
        assertEquals(ILensFacingEditor.LensFacing.RIGHT, facing(CameraType.X4.mainType, 2))
        assertEquals(ILensFacingEditor.LensFacing.RIGHT, facing(CameraType.GO3.mainType, 1))
        assertEquals(ILensFacingEditor.LensFacing.UNKNOWN, facing(CameraType.X4.mainType, 3))

        val chosen = clip(emptyMap())
        // Setting lensFacing stores the enum's value in the clip's cameraFacingValue, even for a
        // clip with no scripted answers.
        LensFacingEditor().apply { init(LensClip(chosen)) }.lensFacing = ILensFacingEditor.LensFacing.LEFT
        assertEquals(ILensFacingEditor.LensFacing.LEFT.value, chosen.cameraFacingValue)
    }

    @Test
    fun outputIsPlaneForPlaneWorksAndSphereOtherwiseAndTheFovCurveTakesTheNearestRatio() {
        fun display(parse: FileRenderParseType) = clip(mapOf("getFileRenderParseType" to parse)).let {
            // resetToDefaultData writes the default output type into the clip as an int, which is
            // then turned back into the enum.
            KMPOutputDisplayEditor().apply { init(it); resetToDefaultData() }
            OutputDisplayType.fromInt(it.outputDisplayTypeValue)
        }
        assertEquals(OutputDisplayType.PLANE, display(FileRenderParseType.PLANE))
        // The first parse type other than PLANE stands in for every non-plane case.
        assertEquals(OutputDisplayType.SPHERE, display(FileRenderParseType.entries.first { it != FileRenderParseType.PLANE }))
        // A 2:1 array lands on 16:9 and 0:1 on 1:1, so a zero width still yields a ratio.
        assertEquals(Ratio(16, 9), KMPFovInterpConfigEditorV2.getRatioNearestFromList(intArrayOf(2, 1)))
        assertEquals(Ratio(1, 1), KMPFovInterpConfigEditorV2.getRatioNearestFromList(intArrayOf(0, 1)))
    }
}
