/*
 * Contract for splitting one source clip into trimmed sections and reading those sections back.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.jumpcut

import com.melsatra.inskmp.editsdk.clipedit.base.Section

interface IJumpCutEditor {

    fun supportJumpCut(): Boolean

    fun setJumpCut(jumpCutArray: List<Section>, sourceIndex: Int)

    fun getJumpCutList(): List<Section>
}
