/*
 * Immutable data class holding two flags, a result template string and a nullable items string.
 */
package com.melsatra.inskmp.business.editor.dashBoard.globalApply

internal data class TemplateReuse(
    val canReuseTemplate: Boolean,
    val resultTemplate: String,
    val curTemplateIsValid: Boolean,
    val targetEnableItemsStr: String?,
)
