/*
 * Tests that KMPDynamicNDEditor fills a clip's motion blur intensity map once dynamic ND is
 * switched on. The clip is a reflection proxy backed by a value map. Getters read from that map,
 * setters write under the matching getter key, and registered observers are kept so the test can
 * fire the change itself. After the speed map is set and the enable flag flips, the enable field's
 * trigger source is fired, and the editor writes the intensities.
 */
package com.melsatra.inskmp.editsdk.clipedit.v2.motionblur

import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.editor.WorkSupportTypeEnum
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class KMPDynamicNDEditorTest {

    @Test
    fun switchingDynamicNDOnBlursTheClipByItsSpeed() {
        // A 360 video clip whose dynamic ND is off; what the editor sets there is read back.
        val values = hashMapOf<String, Any?>(
            "getWork" to fakeWork(mapOf("isVideo" to true, "getFileType" to FileType.VR360)),
            "supportMotionBlur" to WorkSupportTypeEnum.SUPPORTED,
            "getDynamicMotionBlurEnableValue" to false,
            "getDashBoardDynamicMotionBlurConfig" to KMPDynamicMotionBlurConfig(enabled = false, speedThreshold = 10f, maxIntensity = 1.2f),
        )
        val observers = ArrayList<IEditObserver>()
        val clip = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IKMPDynamicNDDependency::class.java)) { _, method, args ->
            when {
                method.name == "registerEditObserver" -> observers.add(args[0] as IEditObserver).let { null }
                // A setX call is stored under getX, so the intensity map the editor sets can be
                // read back from values.
                method.name.startsWith("set") -> values.put("get" + method.name.removePrefix("set"), args[0]).let { null }
                else -> values[method.name]
            }
        } as IKMPDynamicNDDependency
        val editor = KMPDynamicNDEditor().apply { init(clip); initObserver() }
        editor.dynamicMotionBlurSpeedMap = mapOf(0 to 5f, 1 to 20f, 2 to 30f)

        values["getDynamicMotionBlurEnableValue"] = true
        observers.forEach { it.onChanged(arrayOf(BasicClipEditMetaData.EDIT_FIELD_DYNAMIC_MOTION_BLUR_ENABLE.triggerSource)) }
        // With the dashboard threshold 10 and maximum 1.2, speeds 5, 20 and 30 give 0, 0.6 and
        // 1.2.
        assertEquals(mapOf(0 to 0f, 1 to 0.6f, 2 to 1.2f), values["getDynamicMotionBlurIntensityMap"])
    }
}
