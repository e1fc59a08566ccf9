package com.melsatra.inskmp.share.domain.config.resolution.provider

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.share.domain.config.resolution.KMPResolution
import org.junit.Assert.assertEquals
import org.junit.Test

/** A camera-movement export offers the ratio's tiers from 720 upward, the top one capped at 3840 wide. */
class KMPPlayerCameraMovementResolutionListProviderTest {

    @Test
    fun aThreeToOneOutputOffersTheTiersFrom720UpCappedAt3840Wide() {
        assertEquals(listOf(KMPResolution(2160, 720), KMPResolution(3240, 1080), KMPResolution(4320, 1440), KMPResolution(3840, 1280)),
            KMPPlayerCameraMovementResolutionListProvider(Ratio(3, 1), isToLivePhoto = false).getResolutionList(true))
    }
}
