package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo

interface IKMPTemplateClipEditor {

    // 模板相关
    val templateClipType: TemplateClipType
    fun supportTemplateClip(): Boolean
    /**
     * Mutable current effect, kept apart from the read-only default below.
     */
    var templateClipEffect: FixedClipInfo
    val defaultTemplateClipEffect: FixedClipInfo
    fun clearTemplateClipEffect()
}
