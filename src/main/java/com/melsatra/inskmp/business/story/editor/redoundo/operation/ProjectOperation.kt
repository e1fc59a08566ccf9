/*
 * Wraps one operation with flags marking it as the undo or redo target, the user operations to run
 * then, and a free tag.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.operation

data class ProjectOperation(
    val operation:IOperation,
    /**
     * 是否是撤销的目标操作
     */
    val isUndoOperation: Boolean,

    /**
     * 是否是重做的目标操作
     */
    val isRedoOperation: Boolean,

    /**
     * 撤销或者重做时，用户应该执行的操作集合
     */
    val redoUndoUserOperationList: List<IOperation> = emptyList(),


    /**
     * 标识，哪个模块添加的该标识 以及用来做什么的
     */
    var redoUndoTag: Any? = null
){
    /**
     * Expands the user operation list inline so logs show each entry.
     */
    override fun toString(): String {
        return "ProjectOperation(operation=$operation, isUndoOperation=$isUndoOperation, " +
                "isRedoOperation=$isRedoOperation, redoUndoUserOperationList=[${redoUndoUserOperationList.joinToString { it.toString() }}])"
    }
}
