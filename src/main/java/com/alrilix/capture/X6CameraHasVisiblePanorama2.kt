/*
 * Checks that an exported panorama is a 2:1 image at least 512 pixels wide and not entirely black.
 */
package com.alrilix.capture

import android.graphics.BitmapFactory

import java.io.File

import kotlin.math.max

internal fun checkPanoramaVisible(output: File): Boolean {
    val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(output.absolutePath, options)
    // A file that cannot be decoded leaves outWidth negative, so it fails here too.
    check(options.outWidth >= 512 && options.outWidth == options.outHeight * 2) { "导出的照片不是有效的 2:1 全景" }
    options.inJustDecodeBounds = false
    // Sampling down to about 256 wide keeps the pixel scan small; a 4096x2048 image gives a sample
    // size of 16.
    options.inSampleSize = max(1, options.outWidth / 256)
    val bitmap = BitmapFactory.decodeFile(output.absolutePath, options) ?: error("无法解码导出的全景")
    // The bitmap is recycled even if reading its pixels throws.
    return try {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // Visible if any pixel has a non-zero RGB value.
        pixels.any { (it and 0x00FFFFFF) != 0 }
    } finally { bitmap.recycle() }
}
