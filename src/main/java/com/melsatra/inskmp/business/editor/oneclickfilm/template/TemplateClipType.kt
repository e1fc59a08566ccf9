/*
 * Maps template clip kinds to integer codes; create returns null for an unknown code.
 */
package com.melsatra.inskmp.business.editor.oneclickfilm.template

enum class TemplateClipType(val type: Int) {
    COMMON(0), HEAD(1), TAIL(2);

    companion object {
        fun create(value: Int): TemplateClipType? {
            return entries.find { it.type == value }
        }
    }
}
