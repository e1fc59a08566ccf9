/*
 * Records one effect split into two ids; firstEffectId doubles as the inherited meisheId, under
 * MEISHE_SPLIT.
 */
package com.melsatra.inskmp.business.story.editor.redoundo.operation

class MeiSheSplitOperation(
    meisheType: MeiSheOperation.MeiSheType,
    val firstEffectId: String,
    val secondEffectId:String,
):MeiSheOperation(ProjectOperationState.MEISHE_SPLIT,meisheType,firstEffectId) {

    override val operationState = ProjectOperationState.MEISHE_SPLIT


}
