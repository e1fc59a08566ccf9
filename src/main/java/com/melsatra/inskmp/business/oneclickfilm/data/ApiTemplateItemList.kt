/*
 * Carries one page of template items with page and total counts; any field may be null.
 */
package com.melsatra.inskmp.business.oneclickfilm.data

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateItemDataV2

data class ApiTemplateItemList(
    val list: MutableList<TemplateItemDataV2>?,
    val page_number: Int?,
    val page_size: Int?,
    val total_count: Int?,
    val total_page: Int?
)
