/*
 * Contract for building node-level export params for a given screen ratio; the result is always
 * non-null.
 */
package com.melsatra.inskmp.editsdk.stream.export

import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.stream.model.KMPNodeStreamParams

/**
 * @desc: node 编辑时导出流 接口
 */
interface INodeExportStream {

    fun toNodeExportStream(screenRatio: Ratio): KMPNodeStreamParams

}
