package com.melsatra.inskmp.share.domain.exportshare

import com.melsatra.inskmp.fake
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

/** The remaining time shown while exporting, from the media time the engine reports. */
class KMPExportRemainingTimeUtilsTest {

    @Test
    fun theEstimateCountsTheRealTimeBetweenTwoUpdates() {
        val base = fake(IKMPExportShareDependency::class.java, mapOf("getSharedPreferenceDelegate" to fake(KMPISharedPreferenceDelegate::class.java)), "")
        KMPExportShareCenter.init(IKMPExportShareDependency::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IKMPExportShareDependency::class.java)) { _, m, a ->
            // The text is the remaining time in seconds, from its hours, minutes and seconds.
            if (m.name == "getString") (a[1] as Array<*>).fold(0) { total, part -> total * 60 + part as Int }.toString() else m.invoke(base, *(a ?: emptyArray()))
        }))
        val utils = KMPExportRemainingTimeUtils()
        val start = System.currentTimeMillis()
        utils.calculateRemainingTime(0.0, 100_000.0)
        Thread.sleep(2000)
        val seconds = utils.calculateRemainingTime(1000.0, 100_000.0).toInt()
        val took = System.currentTimeMillis() - start
        // 1 s of media took 2 s (or a little more), so the 99 s left take 198 s or more.
        assertTrue("$seconds s", seconds.toLong() in 198..99 * took / 1000)
    }
}
