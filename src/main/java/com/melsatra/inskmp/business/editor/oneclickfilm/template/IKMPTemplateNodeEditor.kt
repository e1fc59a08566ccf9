package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.MultiView
import com.melsatra.inskmp.editsdk.bmg.Transform
import com.melsatra.inskmp.editsdk.vision.entity.multiview.RectInfo

interface IKMPTemplateNodeEditor {

    // 片段节点相关
    fun supportTemplateNode(): Boolean
    val templateNodeType: TemplateClipType
    var multiViewConfig: List<MultiView>
    fun hasMultiViewConfig(): Boolean
    /**
     * Each lookup maps a sub-window RectInfo to a Transform, or to null to skip that window;
     * onUpdateSubRecord may be omitted.
     */
    fun updateAllMultiViewSubWindowAngles(
        currentSrcTime: Double,
        getSubTransform: (RectInfo) -> Transform?,
        getSubViewAngle: (RectInfo) -> Transform?,
        onUpdateSubRecord: ((Transform, Transform, Any?) -> Unit)? = null,
    )
}
