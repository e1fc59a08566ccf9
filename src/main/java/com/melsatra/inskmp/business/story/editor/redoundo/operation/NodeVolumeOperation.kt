/*
 * Records entering a clip's volume edit under NODE_VOLUME; childOperation may later hold the
 * related ducking record.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.operation

class NodeVolumeOperation(
    private val volumeClipIndex:Int,
    var childOperation: NodeDuckVolumeOperation? = null
):NodeOperation(ProjectOperationState.NODE_VOLUME, volumeClipIndex) {

    override val operationState = ProjectOperationState.NODE_VOLUME

}
