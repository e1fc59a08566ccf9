/*
 * Checks the bitrate and frame-rate processors that take the share target's lists and defaults
 * first and fall back to the export mode's. The providers are anonymous subclasses that return
 * fixed numbers, so each expected value can be traced to one of them. A target value is only used
 * when it lies within the list in effect.
 */
package com.melsatra.inskmp.share.domain.config

import com.melsatra.inskmp.share.domain.config.bitrate.KMPBitrateProcessorShareTargetFirst
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPBitrateListProviderFixed
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPModeBitrateProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetBitrateListProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetBitrateProvider
import com.melsatra.inskmp.share.domain.config.bitrate.provider.KMPShareTargetRecommendBitrateProvider
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPFrameRateProcessorShareTargetFirst
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPPlayerCameraMovementFrameRateProvider
import com.melsatra.inskmp.share.domain.config.framerate.provider.KMPShareTargetFrameRateProvider
import org.junit.Assert.assertEquals
import org.junit.Test

/** The export config's bitrate and frame-rate picks: the share target first, the mode as fallback. */
class KMPShareTargetFirstProcessorsTest {

    /**
     * The export mode's provider, with a fixed default and an optional recommendation.
     */
    private fun origin(default: Int, recommend: Int?) = object : KMPModeBitrateProvider() {
        override fun getExportBitrateDefault(isToFlat: Boolean, exportWidth: Int, exportHeight: Int, exportFps: Double) = default
        override fun getExportBitrateRecommend(isToFlat: Boolean, exportWidth: Int, exportHeight: Int, originalFps: Double) = recommend
    }

    /**
     * The share target's provider, which overrides only the default.
     */
    private fun target(default: Int) = object : KMPShareTargetBitrateProvider() {
        override fun getExportBitrateDefault(isToFlat: Boolean, exportWidth: Int, exportHeight: Int, exportFps: Double) = default
    }

    /**
     * The share target's supported bitrates; an empty list means the target constrains nothing.
     */
    private fun targetList(list: List<Int>) = object : KMPShareTargetBitrateListProvider() {
        override fun getSupportBitrateList() = list
    }

    /**
     * The target's recommendation, which may be null.
     */
    private fun recommend(value: Int?) = object : KMPShareTargetRecommendBitrateProvider() {
        override fun getExportBitrateRecommend(isToFlat: Boolean, exportWidth: Int, exportHeight: Int, originalFps: Double) = value
    }

    @Test
    fun bitrateTakesTheTargetValueInsideItsListElseTheModeElseTheTop() {
        val modeList = KMPBitrateListProviderFixed(listOf(1, 5, 10, 50, 150))
        // The target list 5, 25, 50 replaces the mode list 1 to 150.
        val withTarget = KMPBitrateProcessorShareTargetFirst(target(40), origin(100, 80), targetList(listOf(5, 25, 50)), modeList, recommend(20))
        assertEquals(listOf(5, 25, 50), withTarget.getSupportBitrateList())
        // The target default 40 lies within 5..50, so it is used as is.
        assertEquals(40, withTarget.getExportBitrateDefault(false, 3840, 2160, 30.0))
        // The target recommendation 20 wins over the mode's 80.
        assertEquals(20, withTarget.getExportBitrateRecommend(false, 3840, 2160, 30.0))

        // The target's default (60) and recommendation (200) fall outside 5..50: the mode's
        // default 100 does too, so the top of the list wins; the mode's recommendation is taken
        // as given.
        val outOfRange = KMPBitrateProcessorShareTargetFirst(target(60), origin(100, 80), targetList(listOf(5, 25, 50)), modeList, recommend(200))
        assertEquals(50, outOfRange.getExportBitrateDefault(true, 1920, 1080, 60.0))
        assertEquals(80, outOfRange.getExportBitrateRecommend(true, 1920, 1080, 60.0))

        // No share target: the mode's list and default apply.
        val modeOnly = KMPBitrateProcessorShareTargetFirst(null, origin(100, null), targetList(emptyList()), modeList, null)
        assertEquals(listOf(1, 5, 10, 50, 150), modeOnly.getSupportBitrateList())
        assertEquals(100, modeOnly.getExportBitrateDefault(false, 5760, 2880, 30.0))
        // Neither the mode nor the target recommends, so the top of the mode list, 150, is
        // returned.
        assertEquals(150, modeOnly.getExportBitrateRecommend(false, 5760, 2880, 30.0))
    }

    @Test
    fun frameRateIgnoresATargetDefaultOutsideTheMergedList() {
        // The target offers 24 and 30 fps but defaults to 60, which isn't among them.
        val target = object : KMPShareTargetFrameRateProvider() {
            override fun getSupportedFrameRateList(): List<Int>? = listOf(24, 30)
            override fun getExportFrameRateDefault() = 60
        }
        val processor = KMPFrameRateProcessorShareTargetFirst(KMPPlayerCameraMovementFrameRateProvider(isToLivePhoto = true), target)
        // The merged list keeps only 24 and 30.
        assertEquals(listOf(24, 30), processor.getSupportedFrameRateList())
        // The target's 60 is ignored, and 30, the largest entry in the list, is the default.
        assertEquals(30, processor.getExportFrameRateDefault())

        // Without a target, the camera-movement provider for non-live-photo export offers 30 and
        // 60 and defaults to 60.
        val modeOnly = KMPFrameRateProcessorShareTargetFirst(KMPPlayerCameraMovementFrameRateProvider(isToLivePhoto = false), null)
        assertEquals(listOf(30, 60), modeOnly.getSupportedFrameRateList())
        assertEquals(60, modeOnly.getExportFrameRateDefault())
    }
}
