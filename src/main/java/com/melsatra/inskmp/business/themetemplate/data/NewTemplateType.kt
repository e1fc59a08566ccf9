/*
 * Maps template type strings to enum constants; any string that matches no entry, such as an empty
 * or unrecognised one, falls back to COMMON.
 */
package com.melsatra.inskmp.business.themetemplate.data

enum class NewTemplateType(val type: String) {
    COMMON("common"),

    UGC("ugc"),

    AI_GEN("aiGen"),

    AI_GEN_MULTI("aiGenMulti"),

    TRIPLE_SPLIT_SCREEN("tripleSplitScreen"),

    AI_MATTING("aiMatting"),

    ;

    companion object {
        fun mapToEnum(type: String): NewTemplateType {
            // Matching is exact and case-sensitive, so "AIGEN" yields COMMON.
            return entries.find { it.type == type } ?: COMMON
        }
    }
}
