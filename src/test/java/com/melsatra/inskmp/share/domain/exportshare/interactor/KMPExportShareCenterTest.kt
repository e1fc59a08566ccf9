/*
 * Starts the export share center with a fake host dependency, then creates an interactor for an
 * export with no params and no id set. It checks that the returned id is non-empty and that
 * looking that id up returns the very same interactor.
 */
package com.melsatra.inskmp.share.domain.exportshare.interactor

import com.melsatra.inskmp.fake
import com.melsatra.inskmp.initEditSdk
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.data.KMPTotalExportShareParams
import com.melsatra.inskmp.share.domain.config.KMPSingleConfigProcessor
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Interactors are created and kept by export id (in a debug build, as this one is). */
@RunWith(RobolectricTestRunner::class)
class KMPExportShareCenterTest {

    @Test
    fun anExportWithoutAnIdGetsAGeneratedOne() {
        // The edit SDK is set up before the center is initialised and the interactor is created.
        initEditSdk()
        KMPExportShareCenter.init(fake(IKMPExportShareDependency::class.java,
            mapOf("getSharedPreferenceDelegate" to fake(KMPISharedPreferenceDelegate::class.java)), ""))
        // The center returns the id and the interactor as a pair; KMPSingleConfigProcessor is the
        // config processor passed in.
        val (id, interactor) = KMPExportShareCenter.createShareInteractor(KMPTotalExportShareParams(emptyList()), KMPSingleConfigProcessor())
        assertTrue(id.isNotEmpty())
        // assertSame checks identity, so the center must keep the instance it handed out rather
        // than build a new one on lookup.
        assertSame(interactor, KMPExportShareCenter.getInteractor(id))
    }
}
