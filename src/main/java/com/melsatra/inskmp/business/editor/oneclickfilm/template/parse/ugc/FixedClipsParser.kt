/*
 * Reports the template's fixed clip count together with its fixed-clip rules, each converted to
 * clip info.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse.ugc

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.FixedClipInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateOriginalData
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.toFixedClipInfo

class FixedClipsParser : IFixedClipsParser {

    override suspend fun parse(originalData: TemplateOriginalData): Pair<Int, List<FixedClipInfo>?> {
        return Pair(
            originalData.templateRule.fixedClipNum,
            originalData.templateRule.rules?.filter {
                it.rule == UgcRuleEnum.RULE_FIXED_CLIP.key
            }?.map {
                it.toFixedClipInfo()
            }
        )
    }

}
