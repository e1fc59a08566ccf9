/*
 * Names a local work from the last path segment of its URL, handing that name and the file-type
 * supplier to WorkNameHelper.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.FileType
import okio.Path.Companion.toPath

internal object LocalNameBehavior : INameStrategy {
    override fun getName(url: String, getFileType: () -> FileType): String {
        val raw = url.toPath().name
        return WorkNameHelper.computeName(raw, getFileType)
    }
}
