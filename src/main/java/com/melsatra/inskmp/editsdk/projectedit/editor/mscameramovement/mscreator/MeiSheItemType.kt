/*
 * Lists the three effect kinds that createMsEffect can build and resolves their JSON type strings;
 * an unknown string resolves to null.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.mscameramovement.mscreator

// meiShe json
enum class MeiSheItemType(val type: String) {
    VIDEO_FILTER("videoFilter"),
    STICKER("sticker"),
    COMPOUND_CAPTION("compoundCaption")
    ;

    companion object {
        fun createItemType(type: String): MeiSheItemType? {
            return entries.firstOrNull { it.type == type }
        }
    }
}
