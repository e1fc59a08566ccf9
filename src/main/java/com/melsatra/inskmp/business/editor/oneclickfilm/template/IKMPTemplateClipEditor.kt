/*
 * Declares a clip's template support and type, and lets callers get, set, reset to default or
 * clear its FixedClipInfo template effect.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo

interface IKMPTemplateClipEditor {

    // 模板相关
    fun getTemplateClipType(): TemplateClipType?
    fun supportTemplateClip(): Boolean
    fun getTemplateClipEffect(): FixedClipInfo?
    fun setTemplateClipEffect(templateClipEffect: FixedClipInfo)
    fun getDefaultTemplateClipEffect(): FixedClipInfo?
    fun clearTemplateClipEffect()
}
