/*
 * Derives a name from a url. The file type is passed as a function, so it is computed only if an
 * implementation calls it.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.FileType

interface INameStrategy {
    fun getName(url: String, getFileType: () -> FileType): String
}
