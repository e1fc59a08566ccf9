package com.alrilix.capture

import java.io.BufferedInputStream
import java.io.DataInputStream
import java.io.File

// Only the head of the file is scanned for the GPano XMP projection tag.
internal fun isEquirectangularJpeg(file: File): Boolean {
    // Reads at most 256 KiB; a shorter file is read whole.
    val metadata = ByteArray(minOf(file.length(), (256 * 1024).toLong()).toInt())
    DataInputStream(BufferedInputStream(file.inputStream(), 8 * 1024)).use { it.readFully(metadata) }
    // ISO-8859-1 maps each byte to one char, so the ASCII tag matches amid binary data.
    val text = String(metadata, Charsets.ISO_8859_1)
    return text.contains("GPano:ProjectionType=\"equirectangular\"") ||
        text.contains("<GPano:ProjectionType>equirectangular</GPano:ProjectionType>")
}
