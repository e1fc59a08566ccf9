/*
 * Defines a quick-edit step: run maps one QuickEditClipBean to a new one, and linkOperation by
 * default appends to linkedOperations.
 */
package com.melsatra.inskmp.business.quickedit.operation

import com.melsatra.inskmp.business.quickedit.data.QuickEditClipBean

interface IQuickEditOperation {
    val uuid: String
    val linkedOperations: MutableList<IQuickEditOperation>
    fun linkOperation(operation: IQuickEditOperation) {
        linkedOperations.add(operation)
    }

    fun run(input: QuickEditClipBean): QuickEditClipBean
}
