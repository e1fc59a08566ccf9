/*
 * Holds an optional template item and an optional Boolean algo_recommend, which is null when
 * omitted.
 */
package com.melsatra.inskmp.business.oneclickfilm.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateItemDataV2

data class ApiRecommendTemplateData(
    var item: TemplateItemDataV2?,
    var algo_recommend: Boolean? = null
) {
}
