/*
 * Defines the single call every effect creator implements. It maps a template id, one resource
 * item, a time span and path info to exactly one IMeisheEffect. Because the return type is
 * non-null, an implementation cannot signal that it skipped an item.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplatePathInfo
import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateResourceItemData
import com.melsatra.inskmp.editsdk.projectedit.base.meishe.IMeisheEffect

interface IMeisheEffectCreator {

    fun create(
        templateId: Long,
        itemData: TemplateResourceItemData,
        startTime: Double,
        endTime: Double,
        pathInfo: TemplatePathInfo,
    ): IMeisheEffect

}
