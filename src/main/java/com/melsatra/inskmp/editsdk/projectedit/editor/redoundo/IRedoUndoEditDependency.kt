/*
 * Edit metadata that also notifies edits and can copy itself.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.redoundo

import com.melsatra.inskmp.editsdk.notifiy.IEditNotifier
import com.melsatra.inskmp.editsdk.projectedit.IEditMetaData

interface IRedoUndoEditDependency : IEditMetaData, IEditNotifier {

    /**
     * 拷贝数据
     */
    fun copy(): IRedoUndoEditDependency

}
