/*
 * Callbacks for node edits, where trackIndex is the changed clip's position, or -1 for node-wide
 * changes.
 */
package com.melsatra.inskmp.editsdk.nodeedit

import com.melsatra.inskmp.editsdk.field.EditTriggerSource

interface INodeEditObserver {

    fun onNodeChanged(trackIndex: Int, triggerSource: Array<EditTriggerSource>)

    fun onNodeBeforeChanged(trackIndex: Int, triggerSource: Array<EditTriggerSource>)

    fun onNodeAfterChanged(trackIndex: Int, triggerSource: Array<EditTriggerSource>)

}
