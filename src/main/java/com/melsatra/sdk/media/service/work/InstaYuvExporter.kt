/*
 * Turns a headered NV12 frame into a Bitmap: startExport reads six integers from the first 24
 * bytes, takes pixels from byte 40 on, swaps chroma to NV21 and round-trips it through JPEG in
 * nv12ToBitmap. An exception or a null decode gives (-1, null), and success gives (0, bitmap).
 */
package com.melsatra.sdk.media.service.work

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.YuvImage
import com.melsatra.insta360.basemedia.asset.ByteConvertUtils
import java.io.ByteArrayOutputStream
import kotlin.math.min

class InstaYuvExporter {

    class Yuv(val version : Int, val yuvSize : Int, val colorSpace : Int, val range : Int, val yuvW : Int, val yuvH : Int)

    fun startExport(bytes: ByteArray): Pair<Int, Bitmap?> {
        return try {
            val listBytes = bytes.copyOfRange(0, 4)
            val version = readInt(listBytes)

            val listBytes1 = bytes.copyOfRange(4, 8)
            val yuvSize = readInt(listBytes1)

            val listBytes14 = bytes.copyOfRange(8, 12)
            val colorSpace = readInt(listBytes14)

            val listBytes19 = bytes.copyOfRange(12, 16)
            val range = readInt(listBytes19)

            val listBytes2 = bytes.copyOfRange(16, 20)
            val yuvW = readInt(listBytes2)

            val listBytes23 = bytes.copyOfRange(20, 24)
            val yuvH = readInt(listBytes23)

            // pixel data starts after the 40-byte header
            val nv12Data: ByteArray = bytes.copyOfRange(40, bytes.size)
            val yuv = Yuv(version, yuvSize, colorSpace, range, yuvW, yuvH)
            val nv21Data = convertNV12toNV21(nv12Data, yuvW, yuvH)
            val bitmap = nv12ToBitmap(nv21Data, yuvW, yuvH)
            if (bitmap == null) {
                Pair(-1, null)
            } else {
                Pair(0, bitmap)
            }
        } catch (e: Exception) {
            Pair(-1, null)
        }
    }

    private fun nv12ToBitmap(nv12Data: ByteArray, width: Int, height: Int): Bitmap? {
        // The input is already NV21, matching this format, and null strides mean rows are packed
        // at the image width.
        val yuvImage = YuvImage(nv12Data, ImageFormat.NV21, width, height, null)
        val out = ByteArrayOutputStream()
        val rect = Rect(0, 0, width, height)
        // Quality 100 limits JPEG loss before the image is decoded to 16-bit RGB_565.
        yuvImage.compressToJpeg(rect, 100, out)
        val imageBytes: ByteArray = out.toByteArray()
        val options: BitmapFactory.Options = BitmapFactory.Options()
        options.inPreferredConfig = Bitmap.Config.RGB_565
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)
    }

    /**
     * Swaps each interleaved U/V pair after the luma plane. For example, a 4x2 image has size 8
     * and halfSize 2, so bytes 8/9 and 10/11 are swapped. Data shorter than size plus 2*halfSize
     * throws, which startExport turns into (-1, null).
     */
    private fun convertNV12toNV21(nv12Data: ByteArray, width: Int, height: Int): ByteArray {
        val size = width * height
        val halfSize = size / 4
        // Works on a clone so the caller's array stays unchanged.
        var nv21Data = nv12Data.clone()
        for (i in 0 until halfSize) {
            val index = size + i * 2
            val temp = nv21Data[index]
            nv21Data[index] = nv21Data[index+1]
            nv21Data[index+1] = temp
        }
        return nv21Data
    }

    private fun readInt(bytes: ByteArray): Int {
        return ByteConvertUtils.bytes2Int(bytes)
    }

    // Zero-pads when the range runs past the end of the array
    private fun ByteArray.copyOfRange(start: Int, end: Int): ByteArray {
        require(start <= end) { "$start > $end" }
        val newArray = ByteArray(end - start)
        // A start past the end makes the length negative, and arraycopy then throws.
        System.arraycopy(this, start, newArray, 0, min(size - start, end - start))
        return newArray
    }
}
