/*
 * Runs share requests through KMPShareHelper with a proxy share dependency. The proxy answers
 * every call with a Success whose platformId is the called method's name, a colon, and the call's
 * arguments without the last one. Each case creates the platform from its id, wraps a 1920 x 1080
 * video input with the task model, and checks which host method was reached.
 */
package com.melsatra.inskmp.share.domain.share

import com.melsatra.inskmp.fake
import com.melsatra.inskmp.share.data.KMPShareTaskModel
import com.melsatra.inskmp.share.domain.common.KMPExportSharePlatformId
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPSharePlatformFactory
import com.melsatra.inskmp.share.domain.exportshare.platform.KMPShareWay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** Which host call a share request ends in, by platform and share way. */
class KMPShareHelperTest {

    /** The host answers each share call with Success(<its name>:<first argument>). */
    private fun share(platformId: String, way: KMPShareWay, model: KMPShareTaskModel = KMPShareTaskModel("", "", "/x/a.mp4"),
                      hostConfirmed: Boolean = false): KMPShareResult = runBlocking {
        // The last argument is dropped before joining; for example, opening the album for the
        // local platform yields openSystemAlbum:local.
        KMPShareDependencyCenter.register(IKMPShareDependency::class.java.cast(Proxy.newProxyInstance(javaClass.classLoader,
            arrayOf(IKMPShareDependency::class.java)) { _, m, a -> KMPShareResult.Success(m.name + ":" + a.dropLast(1).joinToString()) }))
        // The !! fails the test if the factory has no platform for the id.
        val platform = KMPSharePlatformFactory.createSharePlatform(platformId)!!
        val input = KMPShareInputParams("/x/a.mp4", 1920, 1080, isVideo = true, isPhoto = false, isPanorama = false)
        KMPShareHelper.share(KMPShareExecutionRequest(platform, way, input, model, hostConfirmed))
    }

    /**
     * Keeps only the method name, which is the part before the first colon.
     */
    private fun called(result: KMPShareResult) = (result as KMPShareResult.Success).platformId.substringBefore(":")

    @Test
    fun thePhotoLibraryOpensTheAlbumOrHandsTheFileToTheSystemSheet() {
        assertEquals("openSystemAlbum:local", (share(KMPExportSharePlatformId.LOCAL.id, KMPShareWay.OpenSystemAlbum) as KMPShareResult.Success).platformId)
        // hostConfirmed = true reaches the host as the last joined argument, and that is checked
        // below.
        val sheet = share(KMPExportSharePlatformId.LOCAL.id, KMPShareWay.SystemApiResource, hostConfirmed = true) as KMPShareResult.Success
        assertEquals("shareSystemResource", called(sheet))
        // substringAfterLast(", ") picks out the final joined argument.
        assertEquals("true", sheet.platformId.substringAfterLast(", "))
    }

    @Test
    fun douyinOpensItsPanoDialogOnlyForPanoVideosAndOtherAppsGoByShareWay() {
        // isOutputAsPano marks a pano output, and only this one reaches the pano dialog.
        val pano = KMPShareTaskModel("", "", "/x/a.mp4", isOutputAsPano = true)
        assertEquals("openDouyinPanoShareDialog", called(share(KMPExportSharePlatformId.DOUYIN.id, KMPShareWay.OpenApp, pano)))
        // The same pano request copied with isOutputAsPhoto true counts as a photo, so it goes to
        // openApp instead.
        assertEquals("openApp", called(share(KMPExportSharePlatformId.DOUYIN.id, KMPShareWay.OpenApp, pano.copy(isOutputAsPhoto = true))))
        // The other platforms are routed by share way alone.
        assertEquals("shareThirdPlatformLink", called(share(KMPExportSharePlatformId.WECHAT.id, KMPShareWay.ThirdPlatformApiLink)))
        assertEquals("copyToClipboard", called(share(KMPExportSharePlatformId.KWAI.id, KMPShareWay.CopyLink)))
    }
}
