/*
 * Classifies a work as panoramic or not from a format flag and the frame size.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.FileType

interface IFileTypeStrategy {
    fun resolveFileType(isPanoramaFormat: Boolean, width: Int, height: Int): FileType
}
