/*
 * Checks how BasicThumbnailStream turns ThumbnailBusinessParams into thumbnail parameters: which
 * task types it queues and in what order, how the export size is widened to the screen ratio, and
 * what fast mode and panorama export switch off. video is a base 1920×1080 360 work video with
 * most effects on. Tests derive variants of it with copy(), and one() converts a single item.
 */
package com.melsatra.inskmp.business.thumbnail

import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.work.asset.AssetConstants
import com.melsatra.inskmp.editsdk.work.type.FileType
import com.melsatra.inskmp.business.thumbnail.ThumbnailTaskType.CLOUD_APEI
import com.melsatra.inskmp.business.thumbnail.ThumbnailTaskType.FRAME_EXPORT
import com.melsatra.inskmp.business.thumbnail.ThumbnailTaskType.THUMB_EXPORT
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class BasicThumbnailStreamTest {

    /**
     * A 1920×1080 export against a 2:1 screen, with logo, colour adjust, fusion, plate blurring
     * and de-purple enabled and work thumbnails in use.
     */
    private val video = ThumbnailBusinessParams(
        exportWidth = 1920, exportHeight = 1080, transform = null, isCloud = false, hasPreviewThumb = true,
        isExportPanorama = false, logoEnabled = true, colorAdjustEnabled = true, stitchType = 2, imageFusion = true,
        sharpnessIntensity = 0.5f, numberPlateBlurringOn = true, dePurpleFilterOn = true, fitMode = 0,
        viewDecorationList = emptyList(), isVideo = true, isInstaMedia = true, fileType = FileType.VR360,
        isBulletTime = false, isPowerPano = false, stabType = 0, pureShotType = AssetConstants.PureShotType.NO_PURESHOT,
        screenRatio = Ratio(2, 1), url = null, thumbnailStitchType = 0, thumbnailType = 0, isCuttingThumbnail = false,
        hasAnyFilter = { _, _ -> false }, rollCorrect = 0.0, useWorkThumbnail = true, fastMode = false,
        runApei = false, isExportWidthHeightAccurate = false,
    )

    /**
     * Converts a one-item list and returns its only result.
     */
    private fun one(params: ThumbnailBusinessParams) = BasicThumbnailStream().toThumbnailParams(listOf(params)).single()

    @Test
    fun workVideoWithPreviewThumbFallsBackToThumbThenFrameExport() {
        val result = one(video)
        // The tasks are queued in fallback order: cloud first, then the work's thumbnail, then a
        // frame export.
        assertEquals(listOf(CLOUD_APEI, THUMB_EXPORT, FRAME_EXPORT), result.taskItemList.map { it.taskType })
        // widened to the 2:1 screen ratio, never shrunk
        assertArrayEquals(intArrayOf(2160, 1080), intArrayOf(result.exportWidth, result.exportHeight))
        assertTrue(result.logoEnabled)
        assertFalse(result.isLrvPreferred)
    }

    @Test
    fun fastModeAndTransformAndPanoramaExport() {
        // Fast mode prefers the LRV, turns off logo, colour adjust, fusion and plate blurring, and
        // forces stitch type 0 and fit mode 3, while a transform is still used.
        val fast = one(video.copy(fastMode = true, transform = Transform(fov = 90f)))
        assertTrue(fast.isLrvPreferred)
        assertFalse(fast.logoEnabled || fast.colorAdjustEnabled || fast.imageFusion || fast.numberPlateBlurringOn)
        assertEquals(0, fast.stitchType)
        assertEquals(3, fast.fitMode)
        assertTrue(fast.isUseTransform)

        // a panorama export drops the transform and goes to 2:1
        val pano = one(video.copy(isExportPanorama = true, transform = Transform(fov = 90f), screenRatio = Ratio(16, 9)))
        assertNull(pano.transform)
        assertFalse(pano.isUseTransform)
        assertArrayEquals(intArrayOf(2160, 1080), intArrayOf(pano.exportWidth, pano.exportHeight))

        // an album video without work thumbnails only exports a frame
        assertEquals(listOf(FRAME_EXPORT), one(video.copy(useWorkThumbnail = false)).taskItemList.map { it.taskType })
    }
}
