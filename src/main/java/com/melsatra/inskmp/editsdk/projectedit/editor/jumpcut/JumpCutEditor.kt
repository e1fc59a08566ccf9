/*
 * Splits one clip node into several copies, each trimmed to one Section, through a weakly held
 * controller. init must run first. setJumpCut then records the sections, inserts a copied node per
 * section, trims it and drops every node past the last section, all inside one collectChangeNotify
 * block. supportJumpCut reports whether the first node holds video, and getJumpCutList hands back
 * the stored sections.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.jumpcut

import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.clipedit.base.Section
import com.melsatra.inskmp.editsdk.clipedit.v2.trim.IKMPTrimEditorV2
import com.melsatra.inskmp.editsdk.field.EditTriggerSource
import com.melsatra.inskmp.editsdk.utils.EditWeakRef

class JumpCutEditor : IJumpCutEditor {

    companion object {
        /**
         * Tags the edits made by setJumpCut when they are passed to collectChangeNotify.
         */
        val EDIT_TRIGGER_SOURCE_SET_JUMPCUT = EditTriggerSource.createInstance("JumpCutEditor.setJumpCut")
    }

    /**
     * Because this is lateinit, init must run before any other method or reading it throws; once
     * the weak reference is cleared, calls return false or do nothing.
     */
    private lateinit var projectEditControllerRef: EditWeakRef<IJumpCutEditDependency>
    /**
     * Empty until setJumpCut runs; after that, the last list passed in.
     */
    private var jumpCutArray: List<Section> = mutableListOf()

    fun init(projectEditController: IJumpCutEditDependency) {
        this.projectEditControllerRef = EditWeakRef(projectEditController)
    }

    override fun supportJumpCut(): Boolean {
        val projectEditController = projectEditControllerRef.get() ?: return false
        // Only the first node decides, and the cast is unchecked, so a first node that is not
        // IClipEditMetaData throws ClassCastException.
        return (projectEditController.editMetaDataListValue[0] as IClipEditMetaData).work.isVideo()
    }

    override fun setJumpCut(jumpCutArray: List<Section>, sourceIndex: Int) {
        // Without a live controller, nothing is stored and no node changes.
        val projectEditController = projectEditControllerRef.get() ?: return
        projectEditController.collectChangeNotify(EDIT_TRIGGER_SOURCE_SET_JUMPCUT) {
            // Kept as the caller's own list, not copied, and returned unchanged by getJumpCutList.
            this@JumpCutEditor.jumpCutArray = jumpCutArray
            // Each copy is inserted at its section's index, pushing older nodes (the source too, now
            // at sourceIndex + index) right. Example: one clip and three sections give copies at 0,
            // 1 and 2, with the original moved to 3.
            for ((index, trimRange) in jumpCutArray.withIndex()) {
                // add clip
                projectEditController.addNode(index, projectEditController.copyNode(sourceIndex + index))
                // set new trimRange
                (projectEditController.editMetaDataListValue.getOrNull(index) as? IKMPTrimEditorV2)?.setTrimRange(trimRange)
            }

            // 移除多余的
            for (i in jumpCutArray.size..<projectEditController.editMetaDataListValue.size) {
                // The range is fixed when the loop starts, so the loop runs once per node beyond
                // jumpCutArray.size and each pass removes the last node. With one clip and three
                // sections the list holds four nodes, so the loop runs once and removes the
                // original at index 3. An empty jumpCutArray removes every node.
                projectEditController.removeNode(projectEditController.editMetaDataListValue.size - 1)
            }
        }
    }

    override fun getJumpCutList(): List<Section> {
        return this.jumpCutArray
    }
}
