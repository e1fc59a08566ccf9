package com.melsatra.inskmp.editsdk.work.v2.model

import com.melsatra.inskmp.editsdk.work.type.FileType

internal object RemoteFileTypeBehavior : IFileTypeStrategy {
    /**
     * A remote work is VR360 when its asset says panorama format; the size is not checked.
     */
    override fun resolveFileType(isPanoramaFormat: Boolean, width: Int, height: Int): FileType {
        return if (isPanoramaFormat) FileType.VR360 else FileType.UNPANORAMA
    }
}
