/*
 * Shares an exported video to a platform through KMPSingleShareViewModel with both host
 * dependencies wrapped by recording, which logs every call and every reported event before
 * forwarding it to fake answers. viewModel() must run first in each test: it installs the export
 * dependency in KMPExportShareCenter, registers the share dependency and hands the view model the
 * exported file, after which the test selects a platform and waits on the view model's events
 * through awaitEvent.
 */
package com.melsatra.inskmp.share.ui.share

import com.melsatra.inskmp.fake
import com.melsatra.inskmp.share.common.dependency.IKMPExportShareDependency
import com.melsatra.inskmp.share.common.dependency.KMPISharedPreferenceDelegate
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.interactor.KMPExportShareCenter
import com.melsatra.inskmp.share.domain.share.IKMPShareDependency
import com.melsatra.inskmp.share.domain.share.KMPShareDependencyCenter
import com.melsatra.inskmp.share.domain.share.KMPShareError
import com.melsatra.inskmp.share.domain.share.KMPShareInputParams
import com.melsatra.inskmp.share.domain.share.KMPShareResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/** An exported video shared to a platform: the platform's manager reached through the host, the UI and the reporter told. */
class KMPSingleShareViewModelTest {

    /** Host calls and reported events, in order. */
    private val calls = CopyOnWriteArrayList<String>()
    /**
     * Name and parameter map of each reportEvent call.
     */
    private val reported = CopyOnWriteArrayList<Pair<String, Map<*, *>>>()
    /**
     * A blocking queue so awaitEvent can wait for events posted from other threads.
     */
    private val uiEvents = java.util.concurrent.LinkedBlockingQueue<KMPShareEvent>()

    private fun <T> recording(type: Class<T>, base: T): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, a ->
        val args = a ?: emptyArray()
        // reportEvent goes to reported and every other method to calls; either way the call is
        // then forwarded to base.
        if (m.name == "reportEvent") reported += args[0] as String to args[1] as Map<*, *> else calls += m.name
        m.invoke(base, *args)
    })

    private fun viewModel(shareAnswers: Map<String, Any?>): KMPSingleShareViewModel {
        val prefs = fake(KMPISharedPreferenceDelegate::class.java)
        val export = recording(IKMPExportShareDependency::class.java,
            fake(IKMPExportShareDependency::class.java, mapOf("getSharedPreferenceDelegate" to prefs), ""))
        KMPExportShareCenter.init(export)
        KMPShareDependencyCenter.register(recording(IKMPShareDependency::class.java, fake(IKMPShareDependency::class.java,
            shareAnswers + mapOf("getSharedPreferenceDelegate" to prefs, "getExportShareDependency" to export, "isPlatformInstalled" to true), "")))
        return KMPSingleShareViewModel().apply {
            event.addListener { uiEvents += it }
            // The export id given here is the one the share reports carry as export_id.
            onExportCompleted(KMPShareInputParams("/x/trip.mp4", 1920, 1080, 5000, isVideo = true, isPhoto = false, isPanorama = false, exportId = "e1"))
        }
    }

    private inline fun <reified T : KMPShareEvent> awaitEvent(): T {
        while (true) {
            // Each poll waits up to 5 s and events of other types are skipped, so the total wait
            // can run longer; a time-out lists the host calls made so far.
            val event = uiEvents.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("no ${T::class.simpleName}; host calls: $calls")
            if (event is T) return event
        }
    }

    @Test
    fun copyLinkIsDoneByTheHostsClipboardAndReportedAsAClickOnThePlatform() {
        val vm = viewModel(mapOf("copyToClipboard" to KMPShareResult.Success("copied")))
        vm.onPlatformSelect(KMPExportSharePlatformId.COPY_LINK.id)
        // The success event carries the value the host's clipboard answered with.
        assertEquals("copied", awaitEvent<KMPShareEvent.ShareSuccess>().platformId)
        assertTrue("copyToClipboard" in calls)
        val (name, params) = reported.single { it.first == "click_share_other_platform" }
        // The click report names the platform as Copylink and carries the export id from
        // onExportCompleted.
        assertEquals("Copylink" to "e1", params["platform_name"] to params["export_id"])
        assertTrue(name.isNotEmpty())
    }

    @Test
    fun anAppShareWaitsForTheHostsConfirmationAndAFailureIsReportedWithItsCode() {
        val vm = viewModel(mapOf("openApp" to KMPShareResult.Failed(KMPShareError.PlatformError(7, "denied"))))
        vm.onPlatformSelect(KMPExportSharePlatformId.FACEBOOK.id)
        assertEquals("facebook", awaitEvent<KMPShareEvent.NeedHostConfirmOpenApp>().platformId)
        // The app is not opened until the host confirms.
        assertTrue("openApp" !in calls)
        vm.onHostConfirmShare()
        assertEquals(KMPShareError.PlatformError(7, "denied"), awaitEvent<KMPShareEvent.ShareFailed>().error)
        val finish = reported.single { it.first == "export_finish_share" }.second
        // The finish report carries the platform error's code and message, with status false.
        assertEquals(listOf(false, 7, "denied"), listOf(finish["status"], finish["fail_code"], finish["fail_reason"]))
    }

    @Test
    fun aShareCancelledInTheOtherAppIsReportedAsACancel() {
        val vm = viewModel(mapOf("openApp" to KMPShareResult.Cancelled))
        vm.onPlatformSelect(KMPExportSharePlatformId.TWITTER.id)
        awaitEvent<KMPShareEvent.NeedHostConfirmOpenApp>()
        vm.onHostConfirmShare()
        awaitEvent<KMPShareEvent.ShareCancelled>()
        // A Cancelled answer is reported as a cancel with the platform's name.
        assertEquals("Twitter", reported.single { it.first == "cancel_share_other_platform" }.second["ins_platform"])
    }
}
