/*
 * Edit metadata that can produce a copy of itself.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IEditDataCopy : IEditMetaData {

    /**
     * 拷贝数据
     */
    fun copy(): IEditDataCopy

}
