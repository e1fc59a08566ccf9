/*
 * Contract for clip-level export params; a null result means nothing was built.
 */
package com.melsatra.inskmp.editsdk.stream.export

import com.melsatra.inskmp.editsdk.stream.model.KMPClipStreamParams

/**
 * @desc: clip 编辑时导出流 接口
 */
interface IClipExportStream {

    fun toClipExportStream(): KMPClipStreamParams?

}
