/*
 * Thin wrapper over Android's ExifInterface for reading string tags from a file path. The path
 * constructor throws IOException if the file cannot be read, and getAttribute returns null when
 * the tag is absent.
 */
package com.melsatra.inskmp.editsdk.work.asset.expect

import java.io.IOException
import android.media.ExifInterface as AndroidExifInterface

class ExifInterface(val androidExifInterface: AndroidExifInterface) {

    @Throws(IOException::class)
    constructor(path: String): this(AndroidExifInterface(path))

    fun getAttribute(tag: String): String? {
        return androidExifInterface.getAttribute(tag)
    }

}
