/*
 * Names a remote work from its URL alone through WorkNameHelper and does not use the file type.
 */
package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.FileType

internal object RemoteNameBehavior : INameStrategy {
    override fun getName(url: String, getFileType: () -> FileType): String =
        WorkNameHelper.getRemoteName(url)
}
