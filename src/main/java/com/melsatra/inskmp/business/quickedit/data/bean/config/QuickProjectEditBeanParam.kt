/*
 * Bundles a basic edit bean with per-clip POV types, a jump-cut flag and a nullable bottom POV
 * type.
 */
package com.melsatra.inskmp.business.quickedit.data.bean.config

import com.melsatra.inskmp.editsdk.clipedit.editor.povtype.PovType
import com.melsatra.inskmp.editsdk.projectedit.base.BasicEditBean
import com.melsatra.inskmp.editsdk.utils.generateUUID

data class QuickProjectEditBeanParam(
    val basicEditBean: BasicEditBean,
    val clipPovTypeList: List<PovType> = emptyList(),
    val hasJumpCut: Boolean = false,
    val bottomPovType: PovType?,
) {
    init {
        // Runs on every construction, copy() included, so the shared bean passed in gets its uuid
        // overwritten each time.
        basicEditBean.uuid = generateUUID()
    }
}
