package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.FileType

internal object RemoteFileTypeBehavior : IFileTypeStrategy {
    /**
     * The arguments are ignored, so a remote work is always UNPANORAMA.
     */
    override fun resolveFileType(isPanoramaFormat: Boolean, width: Int, height: Int): FileType {
        return FileType.UNPANORAMA
    }
}
