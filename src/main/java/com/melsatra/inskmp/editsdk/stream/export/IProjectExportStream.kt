/*
 * Contract for building project-level export params; the result is always non-null.
 */
package com.melsatra.inskmp.editsdk.stream.export

import com.melsatra.inskmp.editsdk.stream.model.KMPProjectStreamParams

/**
 * @desc: project 编辑时的导出流
 */
interface IProjectExportStream {

    fun toProjectExportStream(): KMPProjectStreamParams

}
