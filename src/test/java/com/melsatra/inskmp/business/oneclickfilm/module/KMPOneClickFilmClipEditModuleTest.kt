/*
 * Checks KMPOneClickFilmClipEditModule built the way the film's node module builds it. Clip
 * metadata is first initialised over a 6 s 360 work, then the module is initialised from a clip
 * bean and the same work. The trim set on the bean is read back through the module and through the
 * bean from getEditData. copyClipModule gives a clip whose trim can change without touching the
 * original.
 */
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
import com.melsatra.inskmp.fakeWork
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** A one-click film clip built from a work, as the film's node module builds it, and copied as a manual slice copies it. */
class KMPOneClickFilmClipEditModuleTest {

    /** A 6 s 360 video as the host hands it in: neutral answers where the test names none. */
    private val video: IPairWorkV2 = fakeWork(mapOf("getName" to "VID_2.insv", "getDurationInMs" to 6000L, "getFileType" to FileType.VR360,
        "getWidthResolution" to 5760, "getHeightResolution" to 2880, "getExpectedPanoRatio" to null))

    /**
     * The SDK manager is initialised before any clip module is built, with a record callback
     * creator given under getRecordCallbackCreator.
     */
    @Before
    fun setUp() = INSKMPEditSDKMgr.init(fake(IINSEditDependency::class.java, mapOf("getRecordCallbackCreator" to KMPRecordCallbackCreator()), ""))

    /**
     * The metadata is initialised with the work first; initAndVerifyClipEditModule then runs on
     * the module built over it.
     */
    private fun clip(bean: KMPOneClickFilmClipEditBean) =
        KMPOneClickFilmClipEditModule(BasicClipEditMetaData(KMPRecordCallbackCreator()).apply { init(BasicClipEditBean(duration = 6000.0), video) })
            .apply { initAndVerifyClipEditModule(KMPOneClickFilmClipEditModuleConfig(bean, video)) }

    @Test
    fun clipKeepsItsTrimAndNameInItsBeanAndACopyIsEditedApart() {
        val clip = clip(KMPOneClickFilmClipEditBean.create("w1", "VID_2").apply { trimSection = Section(1000.0, 4000.0) })
        assertEquals(Section(1000.0, 4000.0), clip.getTrimRange())
        // getEditData takes the id to give the returned bean, while the name and trim come from
        // the clip.
        val bean = clip.getEditData("slice-2")
        assertEquals("slice-2", bean.id)
        assertEquals("VID_2", bean.vidName)
        assertEquals(Section(1000.0, 4000.0), bean.trimSection)

        // The copy takes the id slice-2 and starts with the source's trim.
        val copy = clip.copyClipModule("slice-2")
        assertEquals(Section(1000.0, 4000.0), copy.getTrimRange())
        copy.setTrimRange(Section(2000.0, 3000.0))
        // The source stays at 1000–4000 after the copy's trim changes, so the two do not share
        // trim state, and getEditData with no id gives the copy's new trim.
        assertEquals(Section(1000.0, 4000.0), clip.getTrimRange())
        assertEquals(Section(2000.0, 3000.0), copy.getEditData().trimSection)
    }
}
