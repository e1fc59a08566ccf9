package com.melsatra.inskmp.business.editor.oneclickfilm.template.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateClipType
import com.melsatra.inskmp.business.editor.oneclickfilm.template.TemplateType
import com.melsatra.inskmp.editsdk.base.editor.config.IEditorConfig
import com.melsatra.inskmp.editsdk.clipedit.base.ratio.Ratio
import com.melsatra.inskmp.editsdk.nodeedit.INodeEditMetaData
import com.melsatra.inskmp.editsdk.work.v2.IPairWorkV2

// 模板设置
data class TemplateConfig(
    val createNode: (work: IPairWorkV2, clipType: TemplateClipType) -> INodeEditMetaData,
    // 模板比例
    var defaultRatio: Ratio = Ratio(9, 16),
    // 是否应用MS过滤器
    var applyMsFilter: Boolean = true,
    // 是否允许显示吸贴ICON
    var isTemplateStickerWrapVisible: Boolean = true,
    var template: KMPTemplate = KMPTemplate(-1L, TemplateType.COMMON),
) : IEditorConfig
