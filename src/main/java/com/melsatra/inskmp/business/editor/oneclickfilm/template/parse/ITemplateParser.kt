/*
 * Declares a suspending parse from raw template data into a result type that the implementer
 * chooses.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template.parse

import com.melsatra.inskmp.business.editor.oneclickfilm.template.data.TemplateOriginalData

interface ITemplateParser<T> {

    suspend fun parse(originalData: TemplateOriginalData): T

}
