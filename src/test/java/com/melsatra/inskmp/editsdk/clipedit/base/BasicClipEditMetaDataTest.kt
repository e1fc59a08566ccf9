package com.melsatra.inskmp.editsdk.clipedit.base

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.beauty.BytedBeautyParams
import com.melsatra.inskmp.editsdk.clipedit.base.duckvolume.DuckVolumeInfo
import com.melsatra.inskmp.editsdk.clipedit.base.floralborder.FloralBorderFilterData
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.IRecordCallbackCreator
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.notifiy.IEditObserver
import com.melsatra.inskmp.editsdk.vision.convert.IStatePointConvert
import com.melsatra.inskmp.editsdk.vision.entity.SavedState
import com.melsatra.inskmp.editsdk.vision.entity.record.RecordCallback
import com.melsatra.inskmp.editsdk.work.data.GrainFilterData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class BasicClipEditMetaDataTest {

    /** A work that answers every question with an empty value. */
    private val work = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPairWorkV2::class.java)) { proxy, method, args ->
        when (method.name) {
            "equals" -> proxy === args?.get(0)
            "hashCode" -> System.identityHashCode(proxy)
            else -> when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                Integer.TYPE -> 0
                java.lang.Long.TYPE -> 0L
                java.lang.Float.TYPE -> 0f
                java.lang.Double.TYPE -> 0.0
                String::class.java -> ""
                List::class.java -> emptyList<Any>()
                else -> null
            }
        }
    } as IPairWorkV2

    private val noCallbacks = object : IRecordCallbackCreator {
        override fun init(clipEditMetaData: IClipEditMetaData) = Unit
        override fun createRecordCallbackList(
            savedStateList: List<SavedState>,
            converts: List<IStatePointConvert>?
        ): List<RecordCallback> = emptyList()
    }

    private fun clip() = BasicClipEditBean(
        id = "clip-1",
        serializedKey = "key-1",
        rotateDegree = 90,
        trim = Section(1.0, 4.0),
        fps = 30.0,
        stitchType = 2,
        isMotionBlurFilterOn = true,
        motionBlurIntensity = 0.5f,
        styleFilterIntensity = 0.7f,
        sharpnessIntensity = 0.2f,
        beautyParams = BytedBeautyParams(whiteSkin = 0.3f),
        grainFilterData = GrainFilterData(true, false, "2026", "grain/a.png"),
        underWaterColorRestorationFilterStrength = 0.6f,
        watermarkEnabled = true,
        watermarkPath = "/wm.png",
        audioTrackMixEnable = true,
        firstAudioTrackWeight = 0.5,
        duckVolumeInfo = DuckVolumeInfo(duckVolumeEnable = true),
        isEnableVoiceEnhanceModel = true,
        isEnableAiDenoiseWindModel = true,
        isAudioAmbisonicsOn = true,
        cameraFacing = 1,
        outputDisplayType = 2,
        floralBorderFilter = FloralBorderFilterData("rose", "border/rose.png", 1),
    )

    private fun metaData(bean: BasicClipEditBean) =
        BasicClipEditMetaData(recordCallbackCreator = noCallbacks).also { it.init(bean, work) }

    @Test
    fun clipBeanReadsBackAsItWasGiven() {
        val bean = clip()
        assertEquals(bean, metaData(bean).basicClipEditBean)
    }

    @Test
    fun editsReachTheBeanAndObserversAreTold() {
        val metaData = metaData(clip())
        val told = mutableListOf<String>()
        metaData.registerEditObserver(object : IEditObserver {
            override fun onChanged(triggerSource: Array<EditTriggerSource>) {
                told += triggerSource.first().name
            }
        })

        metaData.rotateDegreeValue = 180
        metaData.trimRangeValue = Section(2.0, 3.0)

        assertEquals(listOf("EditFieldType.RotateDegree", "EditFieldType.Trim"), told)
        assertEquals(180, metaData.basicClipEditBean.rotateDegree)
        assertEquals(Section(2.0, 3.0), metaData.basicClipEditBean.trim)
    }

    @Test
    fun overrideTakesTheOtherClipsValuesUnderOneSource() {
        val metaData = metaData(clip())
        val other = clip().copy(stitchType = 5, watermarkEnabled = false)
        val sources = mutableListOf<String>()
        metaData.registerEditObserver(object : IEditObserver {
            override fun onChanged(triggerSource: Array<EditTriggerSource>) {
                sources += triggerSource.last().name
            }
        })

        metaData.override(other)

        assertEquals(other, metaData.basicClipEditBean)
        assertTrue(sources.isNotEmpty())
        assertTrue(sources.all { it == "base_override" })
    }
}
