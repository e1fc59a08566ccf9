/*
 * Writes a camera folder under root holding one JPEG of the given size. Only when state is not
 * empty does it add a camera.properties file of key=value lines. It then points the
 * onecamera.storage system property at that folder.
 */
package com.melsatra.sdk.camera

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Makes a camera storage folder holding one [width]x[height] JPEG and points the camera at it. */
fun cameraStorage(root: File, width: Int = 64, height: Int = 32, state: Map<String, String> = emptyMap()): File {
    val storage = File(root, "camera").apply { mkdirs() }
    val image = BufferedImage(width, height, BufferedImage.TYPE_INT_RGB)
    // Pixel values rise with x and y, so the image is not one flat colour.
    for (x in 0 until width) for (y in 0 until height) image.setRGB(x, y, (x * 4 shl 16) or (y * 8))
    ImageIO.write(image, "jpg", File(storage, "IMG_20260101_120000_00_001.jpg"))
    if (state.isNotEmpty()) {
        File(storage, "camera.properties").writeText(state.entries.joinToString("\n") { "${it.key}=${it.value}" })
    }
    System.setProperty("onecamera.storage", storage.path)
    return storage
}
