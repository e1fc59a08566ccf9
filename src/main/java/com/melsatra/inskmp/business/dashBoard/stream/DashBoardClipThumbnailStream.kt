/*
 * Builds clip thumbnail params for the dashboard by taking the base result, marking whether a
 * dashboard overlay applies, and pinning the size.
 */
package com.melsatra.inskmp.business.dashBoard.stream

import com.melsatra.inskmp.business.editor.dashBoard.IKMPDashBoardEditor
import com.melsatra.inskmp.editsdk.stream.thumbnail.SimpleClipThumbnailStream
import com.melsatra.inskmp.editsdk.stream.thumbnail.model.KMPThumbnailImageParams

class DashBoardClipThumbnailStream : SimpleClipThumbnailStream() {

    override fun toThumbnailImageParams(thumbnailImageParams: KMPThumbnailImageParams?): KMPThumbnailImageParams {
        val params = super.toThumbnailImageParams(thumbnailImageParams)

        // True only when the metadata is a dashboard editor with a non-empty config; a failed cast
        // gives null, which counts as empty, so the result is false.
        params.applyDashBoard =
            !(clipEditMetaData as? IKMPDashBoardEditor)?.getDashBoardConfig().isNullOrEmpty()

        // 仪表盘缩略图尺寸固定为256*256
        params.width = 256
        params.height = 256
        return params
    }
}
