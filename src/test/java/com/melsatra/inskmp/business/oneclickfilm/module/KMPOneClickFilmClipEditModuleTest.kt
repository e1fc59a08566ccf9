package com.melsatra.inskmp.business.oneclickfilm.module

import com.melsatra.inskmp.business.oneclickfilm.data.KMPOneClickFilmClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditBean
import com.melsatra.inskmp.editsdk.clipedit.base.BasicClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.base.recordcallback.KMPRecordCallbackCreator
import com.melsatra.inskmp.editsdk.manager.IINSEditDependency
import com.melsatra.inskmp.editsdk.manager.INSKMPEditSDKMgr
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2
import com.melsatra.inskmp.fake
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import java.lang.reflect.Proxy

/** A one-click film clip built from a work, as the film's node module builds it, and copied as a manual slice copies it. */
class KMPOneClickFilmClipEditModuleTest {

    /** A 6 s 360 video as the host hands it in: neutral answers where the test names none. */
    private val video: IPairWorkV2 = IPairWorkV2::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IPairWorkV2::class.java)) { _, m, _ ->
        val answers = mapOf("getName" to "VID_2.insv", "getDurationInMs" to 6000L, "getFileType" to FileType.VR360,
            "getWidthResolution" to 5760, "getHeightResolution" to 2880, "getExpectedPanoRatio" to null)
        val r = m.returnType
        when {
            m.name in answers -> answers[m.name]
            r == java.lang.Boolean.TYPE -> false
            r == Integer.TYPE -> 0
            r == java.lang.Long.TYPE -> 0L
            r == java.lang.Double.TYPE -> 0.0
            r == java.lang.Float.TYPE -> 0f
            r == String::class.java -> ""
            r.isEnum -> r.enumConstants[0]
            r.isArray -> java.lang.reflect.Array.newInstance(r.componentType, 0)
            List::class.java.isAssignableFrom(r) -> emptyList<Any>()
            Map::class.java.isAssignableFrom(r) -> emptyMap<Any, Any>()
            else -> runCatching { r.getConstructor().newInstance() }.getOrNull()
        }
    })

    @Before
    fun setUp() = INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator()), ""))

    private fun clip(bean: KMPOneClickFilmClipEditBean) =
        KMPOneClickFilmClipEditModule(BasicClipEditMetaData(KMPRecordCallbackCreator()).apply { init(BasicClipEditBean(duration = 6000.0), video) })
            .apply { initAndVerifyClipEditModule(KMPOneClickFilmClipEditModuleConfig(bean, video)) }

    @Test
    fun clipKeepsItsTrimAndNameInItsBeanAndACopyIsEditedApart() {
        val clip = clip(KMPOneClickFilmClipEditBean.create("w1", "VID_2").apply { trimSection = Section(1000.0, 4000.0) })
        assertEquals(Section(1000.0, 4000.0), clip.getTrimRange())
        val bean = clip.getEditData("slice-2")
        assertEquals("slice-2", bean.id)
        assertEquals("VID_2", bean.vidName)
        assertEquals(Section(1000.0, 4000.0), bean.trimSection)

        val copy = clip.copyClipModule("slice-2")
        assertEquals(Section(1000.0, 4000.0), copy.getTrimRange())
        copy.setTrimRange(Section(2000.0, 3000.0))
        assertEquals(Section(1000.0, 4000.0), clip.getTrimRange())
        assertEquals(Section(2000.0, 3000.0), copy.getEditData().trimSection)
    }
}
